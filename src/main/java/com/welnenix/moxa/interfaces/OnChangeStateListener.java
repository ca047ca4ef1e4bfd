package com.welnenix.moxa.interfaces;

/**
 * desc  : 改变艾灸过程中各种数值的监听器
 */

public interface OnChangeStateListener {
    /**
     * 当艾灸过程中各种数值发生改变时调用。
     * @param machineMode 灸疗仪工作状态
     * @param machineRuntime 灸疗仪运行时间
     * @param power 功率
     * @param movePause 是否移动暂停
     * @param airPumpIsOn 是否风泵开启
     */
    void onChangeState(int machineMode, int machineRuntime, int power,
                       boolean movePause, boolean airPumpIsOn);
}
