/*
 * Declares an empty screen whose behaviour all comes from BaseActivity.
 */
package com.welnenix.yangsheng.ui;

public class QuestionActivity extends BaseActivity{
}
