/*
 * Holds string keys and plan-state codes shared across the package, plus one mutable static flag.
 */
package com.hyphenate.easeui.utils;

public class JDFConstants {

    public static final String KEY_IS_END = "isEnd";

    public static final String STEP = "step";

    public static final String REMIND_TIME = "remind_time";

    public static final String CONTENT = "content";

    public static final String NAME = "name";

    public static final String TYPE = "type";

    public static final String OBJECT = "object";

    public static final String COME_FORM = "come_form";

    public static final String ACUPOINT_NAME = "acupoint_name";

    public static final String ID = "id";

    /**
     * Not final: a process-wide switch that any caller can clear. It starts as true again only
     * when the class is loaded in a new process.
     */
    public static boolean isShowLastMoxaRecordDialog = true;

    /**
     * PLAN_DOING (0) and PLAN_END (1) are the two plan-state codes callers compare against.
     */
    public static final int PLAN_DOING = 0;

    public static final int PLAN_END = 1;
}
