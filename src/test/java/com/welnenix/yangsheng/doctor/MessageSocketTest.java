/*
 * Checks offline delivery over the stub's socket. A doctor's message is queued for user 100001
 * before login. After login the test advances the main looper past the first connection, then
 * waits until the stub has nothing pending for that user and MessageManager holds exactly one
 * message from the doctor with the sent text.
 */
package com.welnenix.yangsheng.doctor;

import android.os.Looper;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.util.MessageItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.RealSleep;

import java.time.Duration;
import java.util.ArrayList;

import stubserver.DoctorHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** I7: 登录后 MessageManager 经 socket 连上服务器替身, 登录 socket, 收下离线消息存进 global.db 并确认. */
public class MessageSocketTest extends DoctorTestBase {

    @Before
    public void realSleep() {
        // Sleeps run in real time for this test only; the @After method restores faked sleep for
        // later tests.
        RealSleep.on();
    }

    @After
    public void fakeSleep() {
        RealSleep.off();
    }

    @Test
    public void offlineMessageReachesGlobalDb() throws Exception {
        DoctorHandler doctors = server.part(DoctorHandler.class);
        // The stub's socket is polled until it exists, so send below has a target.
        assertTrue(waitFor(() -> doctors.socket() != null, 3000));
        String doctor = doctors.doctorUids().get(0);
        doctors.socket().send(doctor, "100001", "记得按时艾灸");

        agreeAndLogin("100001", "123456");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // 第一次连接在登录 5 秒后

        assertTrue("the app took the offline message",
                waitFor(() -> doctors.socket().pending("100001") == 0, 15000));
        assertTrue(waitFor(() -> MyApp.getMessageManager().getTotalNum(doctor) == 1, 5000));
        ArrayList<MessageItem> list = MyApp.getMessageManager().getList(doctor, 0, 10);
        assertEquals("记得按时艾灸", list.get(0).mMessage);
    }
}
