package com.welnenix.moxibustadvisor;

/**
 * 一个灸头的执行状态: 控制值(当前下发的温度/时间/状态), 设备回报的设定值, 计时
 * 状态: 0 停止, 1 工作中, 2 暂停, 3 不存在
 */
public class JaExecuteStru {

    public int mCtrlTemp;
    public int mCtrlTime;
    public int mCtrlState;

    public int mSetTemp;
    public int mSetTime;
    public int mSetState;

    /** 计时开始时的总秒数和剩余秒数 */
    public int mTotalSec;
    public int mRemainSec;
    public long mStartTimePoint;

    public boolean mInitialized;

    /** 用户设定的总时间(秒), 用于显示进度 */
    private int mSettingTime;

    public void setControlState(int temp, int time, int state) {
        mCtrlTemp = temp;
        mCtrlTime = time;
        mCtrlState = state;
    }

    public void setSetBakState(int temp, int time, int state) {
        mSetTemp = temp;
        mSetTime = time;
        mSetState = state;
    }

    /** 从现在起按当前的控制时间重新计时 */
    public void setStartTimePoint() {
        mStartTimePoint = System.currentTimeMillis();
        mTotalSec = mCtrlTime;
        mRemainSec = mCtrlTime;
    }

    /**
     * @param force true 用户重新设定; false 设备回报的时间, 只在超过已知设定时间时更新
     */
    public void setSettingTime(int time, boolean force) {
        if (force || time > mSettingTime) {
            mSettingTime = time;
        }
    }

    public int getSettingTime() {
        return mSettingTime;
    }
}
