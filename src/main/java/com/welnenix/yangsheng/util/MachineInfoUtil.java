package com.welnenix.yangsheng.util;

import com.hyphenate.easeui.utils.MobileInfoUtil;

/**
 * 设备信息：即 MobileInfoUtil
 */
public class MachineInfoUtil extends MobileInfoUtil {
}
