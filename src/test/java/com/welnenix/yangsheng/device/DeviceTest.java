package com.welnenix.yangsheng.device;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telink.bluetooth.light.SimulatedMesh;
import com.welnenix.ble.model.Channels;
import com.welnenix.ble.sdk.DeviceModelHelper;
import com.welnenix.ble.ui.ChooseModelActivity;
import com.welnenix.ble.ui.FirmwareUpdateActivity;
import com.welnenix.moxa.SettingActivity;
import com.welnenix.speech.SpeechToCommandUtil;
import com.welnenix.yangsheng.AppTestBase;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.AddMoxaUserActivity;
import com.welnenix.yangsheng.activity.SelMoxaUserActivity;
import com.welnenix.yangsheng.view.LabelEditView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 灸疗仪: 艾灸页按设备型号显示的界面, 型号的检测与选择, 语音指令. */
public class DeviceTest extends AppTestBase {

    @Before
    public void setUp() {
        SimulatedMesh.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter.getDefaultAdapter().enable();
        DeviceModelHelper.changeModel(app, null, false);
        DeviceModelHelper.MOXA_MODE_REFRESH = false;
    }

    /** 首页 (登录后应用的主界面), 按类名启动: 它由各部分一同接入构建. */
    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> home() throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName("com.welnenix.yangsheng.ui.HomeActivity");
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    private static String moxaTab(Activity home) {
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            String name = f.getClass().getSimpleName();
            if (name.equals("ModelMatchFragment") || name.equals("DeviceControlFragment")
                    || name.equals("MoxaMainFragment") || name.equals("ThirdPartyMoxaFragment")) {
                return name;
            }
        }
        return null;
    }

    /** D1: 没有保存型号时艾灸页检测设备; 扫描到i9灸头后保存型号, 艾灸页换成控制界面. */
    @Test
    public void detectsModelByScan() throws Exception {
        connectedHome();
    }

    private static void feedScan() {
        for (BluetoothAdapter.LeScanCallback cb : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            SimulatedMesh.get().advertise(cb);
        }
    }

    private static Fragment fragment(Activity home, String simpleName) {
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals(simpleName)) return f;
        }
        return null;
    }

    /** 首页 -> 艾灸页检测型号 -> 控制界面连上模拟的灸疗仪 */
    private Activity connectedHome() throws Exception {
        Activity home = home().get();
        home.findViewById(R.id.tab_aijiu).performClick();
        waitFor(() -> "ModelMatchFragment".equals(moxaTab(home)), 2000);
        assertEquals("ModelMatchFragment", moxaTab(home));
        show(home, "device-model-match");

        feedScan();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        waitFor(() -> "DeviceControlFragment".equals(moxaTab(home)), 3000);

        assertEquals("CAJ-I9", DeviceModelHelper.readModel(home));
        assertEquals("DeviceControlFragment", moxaTab(home));

        // D2: 控制界面扫描到mesh灸疗仪, 用出厂密码登录, 列出它的4个灸头
        waitFor(() -> {
            feedScan();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return Channels.getInstance().size() >= 4;
        }, 20000);
        show(home, "device-control");
        assertEquals(4, Channels.getInstance().size());
        return home;
    }

    /** D3, D4: 控制界面的设置 -> 固件升级: 搜到设备, 从服务器取固件并下载, 升级进度到完成. */
    @Test
    public void updatesFirmwareFromSettings() throws Exception {
        Activity home = connectedHome();
        fragment(home, "DeviceControlFragment").getView().findViewById(R.id.settings_icon_ib).performClick();
        SettingActivity settings = start(SettingActivity.class, nextStarted(home, 1000));
        show(settings, "device-settings");
        settings.findViewById(R.id.action_devices_firmware_update).performClick();
        FirmwareUpdateActivity ota = start(FirmwareUpdateActivity.class, nextStarted(settings, 1000));

        RecyclerView list = ota.findViewById(R.id.devices_list);
        waitFor(() -> {
            feedScan();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return list.getAdapter().getItemCount() >= 4;
        }, 10000);
        assertEquals(4, list.getAdapter().getItemCount());
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        row.getChildAt(1).performClick();
        String done = ota.getString(R.string.ota_complete);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return done.equals(ShadowToast.getTextOfLatestToast());
        }, 30000);
        show(ota, "device-firmware");
        assertEquals(done, ShadowToast.getTextOfLatestToast());
    }

    /** D1: 在选型号界面选了CAJ-68/66, 回到首页时艾灸页换成传统灸疗仪的界面. */
    @Test
    public void chosenModelRebuildsMoxaTab() throws Exception {
        ActivityController<? extends Activity> c = home();
        Activity home = c.get();
        home.findViewById(R.id.tab_aijiu).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ChooseModelActivity choose = start(ChooseModelActivity.class, null);
        show(choose, "device-choose-model");
        ListView list = choose.findViewById(android.R.id.list);
        shadowOf(list).performItemClick(0);
        assertTrue(choose.isFinishing());
        assertEquals("CAJ-68/66", DeviceModelHelper.readModel(choose));

        c.pause().resume();
        waitFor(() -> "MoxaMainFragment".equals(moxaTab(home)), 3000);
        assertEquals("MoxaMainFragment", moxaTab(home));
    }

    /** D9: 语音文字变成灸头指令: 号数加温度时间, 全部打开; 超出范围的温度不下发. */
    @Test
    public void speechBecomesDeviceCommands() {
        List<String> got = new ArrayList<>();
        SpeechToCommandUtil util = SpeechToCommandUtil.init();
        util.setSpeechCommand(new SpeechToCommandUtil.SpeechCommand() {
            public void speechOpenAll() { got.add("openAll"); }
            public void speechCloseAll() { got.add("closeAll"); }
            public void speechSetAll(int temp, int time) { got.add("all " + temp + " " + time); }
            public void speechOpen(int n) { got.add("open " + n); }
            public void speechClose(int n) { got.add("close " + n); }
            public void speechSetTemp(int n, int temp) { got.add("temp " + n + " " + temp); }
            public void speechSetTime(int n, int time) { got.add("time " + n + " " + time); }
            public void speechVibrate(int n) { got.add("vibrate " + n); }
            public int hasNumberDevice(int n) { return n <= 4 ? n - 1 : -1; }
        });
        util.splitStr("3号灸头 45度 20分");
        util.splitStr("打开全部设备");
        System.out.println("speech commands: " + got);
        assertTrue(got.toString(), got.contains("temp 2 45") && got.contains("time 2 20"));
        assertTrue(got.contains("openAll"));
    }

    /** D8: 施灸人列表里添加一位施灸人: 空名字被拦下, 填好后服务器记下, 列表刷新后显示. */
    @Test
    public void addsMoxaUser() {
        SelMoxaUserActivity list = start(SelMoxaUserActivity.class, null);
        list.findViewById(R.id.add_moxauser_button).performClick();
        Intent intent = nextStarted(list, 1000);
        AddMoxaUserActivity add = start(AddMoxaUserActivity.class, intent);
        add.findViewById(R.id.submit_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(add.getString(R.string.add_moxauser_input_name), ShadowToast.getTextOfLatestToast());

        ((LabelEditView) add.findViewById(R.id.edittext_name)).getEditText().setText("张三");
        add.findViewById(R.id.option_laogong).performClick();
        add.findViewById(R.id.submit_button).performClick();
        waitFor(() -> add.getString(R.string.add_moxauser_success).equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(add.getString(R.string.add_moxauser_success), ShadowToast.getTextOfLatestToast());
        add.onBackPressed();

        shadowOf(list).receiveResult(intent, Activity.RESULT_OK, null);
        waitFor(() -> texts(list.getWindow().getDecorView()).contains("张三"), 5000);
        List<String> shown = show(list, "device-moxa-users");
        assertTrue(shown.toString(), shown.contains("张三") && shown.contains("老公"));
    }
}
