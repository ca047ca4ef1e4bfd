/*
 * Drives RemindAlarmUtils directly on the application context, with no login. It schedules a
 * reminder for a time that has already passed today and inspects the alarm Robolectric recorded.
 * It then fires the alarm's PendingIntent and expects RemindAlarmActivity to start. Finally it
 * closes the reminder and expects no alarm to remain.
 */
package com.welnenix.yangsheng.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.welnenix.moxa.utils.RemindAlarmUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/** E3 的提醒: 设定的时刻已过则定在明天; 闹钟响时 RemindAlarmReceiver 打开提醒界面; 关闭提醒取消闹钟. */
public class RemindAlarmTest extends PlansTestBase {

    @Test
    public void reminderRollsToTomorrowFiresAndCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // past is now minus one hour, so at 10:15 the reminder asks for 09:15, and the alarm is
        // expected at 09:15 tomorrow.
        Calendar past = Calendar.getInstance();
        past.add(Calendar.HOUR_OF_DAY, -1);
        RemindAlarmUtils.init(app).remindJiuLiao(past.get(Calendar.HOUR_OF_DAY), past.get(Calendar.MINUTE));
        // getNextScheduledAlarm takes the earliest alarm the shadow recorded.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Only the day of year and the hour are compared; minutes are not checked.
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(past.get(Calendar.HOUR_OF_DAY), at.get(Calendar.HOUR_OF_DAY));

        // Sending the PendingIntent delivers the broadcast, and the receiver's activity start goes
        // through the application, where the shadow records it.
        alarm.operation.send();
        assertTrue(waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.welnenix.moxibustadvisor.RemindAlarmActivity", className(started));

        // closeRemind is called on a new init(app) result, and afterwards no alarm may remain
        // queued.
        RemindAlarmUtils.init(app).closeRemind();
        assertNull(alarms.getNextScheduledAlarm());
    }
}
