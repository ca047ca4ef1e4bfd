/*
 * Checks that every action string the app launches screens with resolves, through the Robolectric
 * application's package manager, to the expected activity class. Each table row pairs an action
 * with a fully qualified activity name. If no declared filter matches, the null check fails; if
 * the filter sits on a different activity, the name comparison fails. In both cases the action
 * itself is the failure message, so the broken row is named.
 */
package com.welnenix.yangsheng;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** 应用按 action 启动的每个界面 (new Intent("…") 再 startActivity), 清单都声明了, 设备上不会 ActivityNotFoundException. */
public class ManifestActionsTest extends AppTestBase {

    @Test
    public void everyStartedActionHasItsScreen() {
        // Column 0 is the action given to new Intent and column 1 the activity that must handle
        // it. Rows from the ble and moxibustadvisor packages show the table also covers activities
        // outside this package. One action, add_remind_target, is a bare string with no dotted
        // prefix.
        String[][] actions = {
                {"com.welnenix.intent.action.SplashActivity", "com.welnenix.yangsheng.ui.SplashActivity"},
                {"com.yangsheng.action.MAIN", "com.welnenix.yangsheng.ui.HomeActivity"},
                {"com.yangsheng.action.AGREE", "com.welnenix.yangsheng.ui.AgreeActivity"},
                {"com.welnenix.intent.action.LOGIN", "com.welnenix.yangsheng.activity.LoginActivity"},
                {"com.welnenix.intent.action.EditUserInfoActivity", "com.welnenix.yangsheng.ui.EditUserInfoActivity"},
                {"com.welnenix.intent.action.WebNewsActivity", "com.welnenix.yangsheng.ui.WebNewsActivity"},
                {"com.welnenix.intent.action.VIEW_DETAIL", "com.welnenix.yangsheng.ui.WebPageActivity"},
                {"com.welnenix.intent.action.MoxaExperienceActivity", "com.welnenix.yangsheng.ui.MoxaExperienceActivity"},
                {"com.welnenix.intent.action.PrescriptionDetailActivity", "com.welnenix.yangsheng.ui.PrescriptionDetailActivity"},
                {"com.welnenix.intent.action.QuestionDetailActivity", "com.welnenix.yangsheng.ui.QuestionDetailActivity"},
                {"com.welnenix.intent.action.SchemeEnd", "com.welnenix.yangsheng.ui.SchemeEndActivity"},
                {"com.welnenix.intent.action.AcupointActivity", "com.welnenix.yangsheng.ui.AcupointActivity"},
                {"com.welnenix.intent.action.AcupointDetailActivity", "com.welnenix.yangsheng.ui.AcupointDetailActivity"},
                {"com.welnenix.intent.action.MediaListActivity", "com.welnenix.yangsheng.classroom.MediaListActivity"},
                {"com.welnenix.intent.action.SNSActivity", "com.welnenix.yangsheng.ui.SNSActivity"},
                {"com.welnenix.ble.ui.Moxa210ListActivity", "com.welnenix.ble.ui.Moxa210ListActivity"},
                {"com.welnenix.intent.action.SHOW_RECIPEL_LIST", "com.welnenix.moxibustadvisor.RecipelListActivity"},
                {"add_remind_target", "com.welnenix.moxibustadvisor.AddRemindTargetActivity"},
        };
        for (String[] a : actions) {
            // The intent carries only the action, with no component or data, so the match is made
            // purely on the intent filters declared in the manifest; resolveActivity returns null
            // when none fits.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(new Intent(a[0]), 0);
            assertNotNull(a[0], info);
            // Compares info.activityInfo.name, the class that actually won resolution, so a filter
            // copied onto the wrong activity is caught here even though resolution succeeded.
            assertEquals(a[0], a[1], info.activityInfo.name);
        }
    }
}
