/*
 * Subclasses the JPush common service without adding or overriding behavior.
 */
package com.welnenix.yangsheng.service;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {}
