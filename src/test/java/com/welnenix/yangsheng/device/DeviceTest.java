/*
 * Robolectric tests of the moxibustion tab and its device flows. Each test builds the home
 * activity or a single screen, drives it with clicks, touches and Bluetooth events, and advances
 * the main looper until the expected fragment, dialog, toast or server record appears. setUp
 * resets state the app keeps in statics, namely the simulated mesh, the saved device model, the
 * moxa module's initialised flag and the channel list, so that tests start alike. LE devices come
 * from SimulatedMesh advertising to registered scan callbacks, and the classic device comes from
 * ClassicMoxaDevice on the app's socket. Tests run in name order.
 */
package com.welnenix.yangsheng.device;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.app.Dialog;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telink.bluetooth.LeBluetooth;
import com.telink.bluetooth.light.SimulatedMesh;
import com.welnenix.ble.model.Channels;
import com.welnenix.ble.sdk.DeviceModelHelper;
import com.welnenix.ble.sdk.MeshClient;
import com.welnenix.ble.ui.ChooseModelActivity;
import com.welnenix.ble.ui.DeviceScanActivity;
import com.welnenix.ble.ui.PasswdInputDialog;
import com.welnenix.ble.ui.Moxa210ListActivity;
import com.welnenix.ble.utils.DeviceNameUtils;
import com.hyphenate.easeui.EaseUIApplication;
import com.iflytek.cloud.SpeechRecognizer;
import com.welnenix.moxa.MoxaExperActivity;
import com.welnenix.moxa.MoxaModule;
import com.welnenix.moxa.SettingActivity;
import com.welnenix.moxa.utils.MoxaUtils;
import com.welnenix.moxa.view.DragLayout;
import com.welnenix.moxibustadvisor.ChannelView;
import com.welnenix.moxibustadvisor.MoxaBleComm;
import com.welnenix.speech.SpeechToCommandUtil;
import com.welnenix.yangsheng.AppTestBase;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.AddMoxaUserActivity;
import com.welnenix.yangsheng.activity.SelMoxaUserActivity;
import com.welnenix.yangsheng.db.AjzbbDataDao;
import com.welnenix.yangsheng.service.AjzbbDataService;
import com.welnenix.yangsheng.service.WebTreatService;
import com.welnenix.yangsheng.ui.PrescriptionDetailActivity;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.TreatItem;
import com.welnenix.yangsheng.view.LabelEditView;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kankan.wheel.widget.WheelView;

import stubserver.DeviceHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 灸疗仪: 艾灸页按设备型号显示的界面, 型号的检测与选择, 设备密码, 语音指令. i9灸疗仪连上后读设备名即停, 见README. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DeviceTest extends AppTestBase {

    @Before
    public void setUp() {
        // The simulated mesh is static, so devices or machines added by an earlier test are
        // cleared here.
        SimulatedMesh.reset();
        Application app = RuntimeEnvironment.getApplication();
        // Grants the location and Bluetooth permissions that scanning and connecting check.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter.getDefaultAdapter().enable();
        // With no saved model the moxa tab opens on model detection, unless a test saves a model
        // itself.
        DeviceModelHelper.changeModel(app, null, false);
        DeviceModelHelper.MOXA_MODE_REFRESH = false;
        DeviceModelHelper.IS_HIDE_MOXA_OTHER_MODE_LIST = true;
        MoxaModule.getInstance().setMesh(null);
        try { // 每个测试像新启动的应用: 灸疗模块按这次登录的用户初始化
            java.lang.reflect.Field initialized = MoxaModule.class.getDeclaredField("isInitialized");
            initialized.setAccessible(true);
            initialized.setBoolean(MoxaModule.getInstance(), false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Channels.getInstance().clear();
    }

    /** 首页 (登录后应用的主界面), 按类名启动: 它由各部分一同接入构建. */
    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> home() throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName("com.welnenix.yangsheng.ui.HomeActivity");
        return controller(type, null);
    }

    private static String moxaTab(Activity home) {
        // Returns the first of the four moxa tab fragments found, or null while none of them is
        // attached.
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            String name = f.getClass().getSimpleName();
            if (name.equals("ModelMatchFragment") || name.equals("DeviceControlFragment")
                    || name.equals("MoxaMainFragment") || name.equals("ThirdPartyMoxaFragment")) {
                return name;
            }
        }
        return null;
    }


    private static void feedScan() {
        // Each LE scan callback registered on the default adapter receives the simulated mesh's
        // advertisements; with no callback registered, nothing is advertised.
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

    /** D1: 没有保存型号时艾灸页检测设备, 扫描到i9灸头后保存型号, 艾灸页换成控制界面; D3: 它的设置. */
    @Test
    public void detectsModel() throws Exception {
        Activity home = home().get();
        home.findViewById(R.id.tab_aijiu).performClick();
        // Polls for up to 2000 ms until the detection fragment is shown.
        waitFor(() -> "ModelMatchFragment".equals(moxaTab(home)), 2000);
        assertEquals("ModelMatchFragment", moxaTab(home));
        show(home, "device-model-match");

        feedScan();
        // After advertising to the scan that detection started, 3.5 s of main looper time let
        // timed work on the main thread run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        waitFor(() -> "DeviceControlFragment".equals(moxaTab(home)), 3000);
        assertEquals("CAJ-I9", DeviceModelHelper.readModel(home));
        assertEquals("DeviceControlFragment", moxaTab(home));
        show(home, "device-control");
        View control = fragment(home, "DeviceControlFragment").getView();
        // A positive height shows that the channel grid was laid out, not only inflated.
        assertTrue(control.findViewById(R.id.home_channel_grid).getHeight() > 0);

        // D3: 控制界面的设置
        control.findViewById(R.id.settings_icon_ib).performClick();
        // Robolectric does not launch started activities, so nextStarted takes the intent the
        // click started and start builds the settings screen from it.
        SettingActivity settings = start(SettingActivity.class, nextStarted(home, 1000));
        List<String> shown = show(settings, "device-settings");
        assertTrue(shown.toString(), shown.contains(settings.getString(R.string.device_action_devices_firmware_update)));
    }

    /** D1: 打开选型号界面没有选, 换个标签再回到艾灸页: 仍然检测型号. */
    @Test
    public void detectsModelAfterModelListLeft() throws Exception {
        Activity home = home().get();
        home.findViewById(R.id.tab_aijiu).performClick();
        waitFor(() -> "ModelMatchFragment".equals(moxaTab(home)), 2000);
        // Opens the model list from the detection fragment but chooses nothing; switching to the
        // home tab and back must still lead to detection.
        fragment(home, "ModelMatchFragment").getView().findViewById(R.id.settings_icon_ib).performClick();
        home.findViewById(R.id.tab_homepage).performClick();
        home.findViewById(R.id.tab_aijiu).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        feedScan();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertTrue(waitFor(() -> "DeviceControlFragment".equals(moxaTab(home)), 3000));
    }

    /** D3: 控制界面的设置 → 灸疗体会: 体会列表的页 (/treat/taste/list). */
    @Test
    public void settingsShowExperiences() throws Exception {
        ConfigUtil.setAgreeUsed(true);
        MyApp.getInstance().reInitSdk();
        loginWithCode(newPhone("1390056"));
        // Putting every simulated device out of range keeps the control screen from connecting, so
        // only the settings flow runs.
        for (SimulatedMesh.Device d : SimulatedMesh.get().getDevices()) d.inRange = false;
        // Saving the model directly skips detection, so the moxa tab opens on the control
        // fragment.
        DeviceModelHelper.saveModel(RuntimeEnvironment.getApplication(), "CAJ-I9");
        Activity home = homeTab(R.id.tab_aijiu);
        View control = fragment(home, "DeviceControlFragment").getView();
        SettingActivity settings = tapOpens(home, control.findViewById(R.id.settings_icon_ib), SettingActivity.class);
        MoxaExperActivity exp = tapOpens(settings, settings.findViewById(R.id.action_show_exp), MoxaExperActivity.class);
        // Waits up to 10 s for a known entry, since the experiences are fetched over the network.
        assertTrue(waitFor(() -> texts(exp.getWindow().getDecorView()).contains("灸了一周关元穴，手脚暖和多了。"), 10000));
        // 每条体会显示它的发布人, 不是登录的用户
        assertTrue(texts(exp.getWindow().getDecorView()).contains("艾友小王"));
        show(exp, "device-experiences");
    }

    /**
     * D2: 改过设备密码 (不是出厂的0000) 的灸疗仪: 设备列表 (点连接状态打开) 搜到它的组和灸头,
     * 换到这个组要密码; 输错了提示密码错误, 不连接.
     */
    @Test
    public void deviceWithOwnPasswordAsksForIt() throws Exception {
        ConfigUtil.setAgreeUsed(true);
        MyApp.getInstance().reInitSdk();
        loginWithCode("13900005678");
        for (SimulatedMesh.Device d : SimulatedMesh.get().getDevices()) d.inRange = false;
        // Only this machine is in range, and it carries its own password, so switching to its
        // group must ask for that password.
        SimulatedMesh.get().addMachine("23456", 2, 0, "5678");
        DeviceModelHelper.saveModel(RuntimeEnvironment.getApplication(), "CAJ-I9");
        Activity home = home().get();
        home.findViewById(R.id.tab_aijiu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View control = fragment(home, "DeviceControlFragment").getView();

        control.findViewById(R.id.blue_state_iv).performClick();
        Intent scanIntent = nextStarted(home, 1000);
        DeviceScanActivity scan = start(DeviceScanActivity.class, scanIntent);
        ExpandableListView groups = scan.findViewById(R.id.channel_list);
        // Each poll advertises again and advances 500 ms of looper time, until at least one group
        // is listed or 10 s pass.
        waitFor(() -> {
            feedScan();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return groups.getExpandableListAdapter().getGroupCount() > 0;
        }, 10000);
        // A list view creates its row views only on layout, so it is measured and laid out at 480
        // by 800 before getChildAt(0) is used.
        groups.measure(480, 800);
        groups.layout(0, 0, 480, 800);
        List<String> shown = show(scan, "device-scan");
        assertTrue(shown.toString(), shown.contains(scan.getString(R.string.fmt_mesh_name, "23456")));
        // The change button in the first row asks for the machine's password.
        groups.getChildAt(0).findViewById(R.id.btn_change_mesh).performClick();
        refuses(scan.getString(R.string.msg_input_pswd));
    }

    /** D2: 连上出厂密码的灸疗仪, 灸头出现在控制界面上; 点一个灸头, 打开设温度和时间的滚轮. */
    @Test
    public void tappedChannelOpensWheelControl() throws Exception {
        DeviceModelHelper.saveModel(RuntimeEnvironment.getApplication(), "CAJ-I9");
        Activity home = home().get();
        home.findViewById(R.id.tab_aijiu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowChoreographer.setPaused(true); // 灸头的呼吸动画不停: 画面只随时钟走
        RecyclerView grid = fragment(home, "DeviceControlFragment").getView().findViewById(R.id.home_channel_grid);
        BluetoothAdapter radio = LeBluetooth.getInstance().getAdapter(home); // 控制界面扫描用的 (SDK 记下的第一个)
        // Up to 100 rounds of advertising plus 100 ms each, about 10 s of looper time, ending as
        // soon as the grid has a child.
        for (int i = 0; i < 100 && grid.getChildCount() == 0; i++) { // 扫描、连接, 到灸头出现 (读设备名之前)
            for (BluetoothAdapter.LeScanCallback cb : shadowOf(radio).getLeScanCallbacks()) SimulatedMesh.get().advertise(cb);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View first = grid.getChildAt(0);
        assertNotNull(first);
        // With the first channel set to 60000 ms, the time wheel is expected to open at 1 minute.
        Channels.getInstance().get(0).getTargetState().setTimeMilliseconds(60 * 1000); // 这个灸头设的是1分钟
        // The touch lands 2 px inside the first cell's top-left corner, in grid coordinates,
        // because the events are sent to the grid.
        float x = first.getLeft() + 2, y = first.getTop() + 2;
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make a tap on that cell.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The wheel is a popup window rather than a dialog, so it is taken from the application
        // shadow.
        PopupWindow wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(wheel);
        assertNotNull(wheel.getContentView().findViewById(R.id.wheelview_temp_setting_dialog));
        // 不动滚轮就确定: 下发的是滚轮上的1分钟
        assertEquals(1, ((WheelView) wheel.getContentView().findViewById(R.id.wheelview_time_setting_dialog)).getCurrentValue());
        wheel.getContentView().findViewById(R.id.text_setting_ensure_dialog).performClick();
        // The 1 minute on the wheel reaches the channel as 60 seconds.
        assertEquals(60, Channels.getInstance().get(0).getTargetState().getTimeSeconds());
    }

    /** 要密码的对话框说着 ask; 输错密码后提示密码错误, 灸疗仪没有连上. */
    private static void refuses(String ask) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PasswdInputDialog && dialog.isShowing());
        assertEquals(ask, ((TextView) dialog.findViewById(R.id.msg_view)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_input)).setText("1111");
        dialog.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog now = ShadowDialog.getLatestDialog();
        assertEquals(dialog.getContext().getString(R.string.pswd_error), ((TextView) now.findViewById(R.id.msg_view)).getText().toString());
        assertFalse(MeshClient.getInstance().isLogin());
    }

    /**
     * D9: 控制界面上按住艾灸键说话: 语音框打开, 识别出的话显示出来并变成指令; 没有连上的灸头, 语音框说它不存在.
     */
    @Test
    public void voiceCommandFromMoxaTab() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        DeviceModelHelper.saveModel(RuntimeEnvironment.getApplication(), "CAJ-I9");
        Activity home = home().get();
        View tab = home.findViewById(R.id.tab_aijiu);
        tab.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The stub recognizer will report this phrase as heard.
        SpeechRecognizer.setHeardText("3号灸头 45度 20分");
        long t = SystemClock.uptimeMillis();
        // Holding the tab down, not clicking it, opens the speech popup; the up event follows only
        // after the listening prompt shows and 1.5 s of looper time pass.
        tab.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        PopupWindow speech = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(speech);
        TextView content = speech.getContentView().findViewById(R.id.tv_speech_content);
        waitFor(() -> "正在听您说...".equals(content.getText().toString()), 3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        tab.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        show(home, "device-voice");
        // No channel is connected in this test, so channel 3 is reported as missing.
        assertEquals("3号灸头不存在", content.getText().toString());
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
        // The first entry is the classic CAJ-68/66; choosing it saves the model and finishes the
        // list screen.
        shadowOf(list).performItemClick(0);
        assertTrue(choose.isFinishing());
        assertEquals("CAJ-68/66", DeviceModelHelper.readModel(choose));

        // Pausing and resuming home is what must make it pick up the saved model and swap the
        // tab's fragment.
        c.pause().resume();
        waitFor(() -> "MoxaMainFragment".equals(moxaTab(home)), 3000);
        assertEquals("MoxaMainFragment", moxaTab(home));
        c.pause().stop().destroy(); // 传统灸疗仪的串口服务是静态的: 随界面释放
    }

    /**
     * D5: 传统灸疗仪 (CAJ-68/66): 搜到的设备经蓝牙串口连上, 用出厂密码登录, 读出4个灸头并告诉服务器在用的机器;
     * 长按1号灸头设温度和时间并点燃, 灸头显示工作中的温度和剩余时间, 再点一下停下.
     */
    @Test
    public void classicDeviceHeatsAndStopsChannel() throws Exception {
        String uid = server.accounts().create("13900006868").get("uid").getAsString();
        // A fresh account and its token let the stub server record the app's calls under this uid.
        EaseUIApplication.token = server.accounts().newToken(uid);
        DeviceModelHelper.saveModel(RuntimeEnvironment.getApplication(), "CAJ-68/66");
        ActivityController<? extends Activity> c = home();
        Activity home = c.get();
        home.findViewById(R.id.tab_aijiu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment moxa = fragment(home, "MoxaMainFragment");
        assertNotNull(moxa);
        TextView oneKey = moxa.getView().findViewById(R.id.one_key_on_off);
        assertEquals(home.getString(R.string.one_key_open), oneKey.getText().toString()); // 灸头都关着

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A bonded device with a classic device name, announced through ACTION_FOUND while
        // discovery runs, is the device the app is expected to connect to.
        BluetoothDevice found = adapter.getRemoteDevice("44:A6:E6:00:68:01");
        shadowOf(found).setName("AJ68-006801");
        shadowOf(found).setBondState(BluetoothDevice.BOND_BONDED);
        assertTrue(adapter.isDiscovering());
        home.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        // One-element array, so the lambda can pass the socket out.
        BluetoothSocket[] socket = new BluetoothSocket[1];
        assertTrue(waitFor(() -> {
            try {
                // Polls until the app's connect thread holds a connected socket; reflection errors
                // become test failures.
                return (socket[0] = ClassicMoxaDevice.connectedSocket()) != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 5000));
        // The device can be built only once the socket exists, since it takes that socket's pipes;
        // it answers with password 000000 and 4 channels.
        ClassicMoxaDevice device = new ClassicMoxaDevice(socket[0], "000000", 4);
        device.start();

        ChannelView first = moxa.getView().findViewById(R.id.channel_view_41);
        // ticks keeps the app's timed exchange with the device running while it waits for channel
        // 1 to reach the stop state.
        assertTrue(ticks(() -> first.getState() == ChannelView.STATE_STOP, 15000));
        // The app must report the connected machine's name to the server as the one in use.
        assertTrue(ticks(() -> "AJ68-006801".equals(server.part(DeviceHandler.class).usedMachine(uid)), 5000));

        ((DragLayout.OnItemLongClickListener) moxa).onItemLongClick(null, first, 0);
        Dialog setting = ShadowDialog.getLatestDialog();
        ((WheelView) setting.findViewById(R.id.temp_setting)).setCurrentItem(45 - 38);
        ((WheelView) setting.findViewById(R.id.time_setting)).setCurrentItem(20);
        setting.findViewById(R.id.confirm).performClick();
        assertTrue(ticks(() -> device.isOn(0), 10000));
        // The device holds the target byte that the app converts 45 degrees into, not 45 itself.
        assertEquals(MoxaBleComm.JaComm_ConvertLocalTempToTarget(45), device.temp[0]);
        assertEquals(20 * 60, device.seconds[0]);
        assertEquals(ChannelView.STATE_WORK, first.getState());
        List<String> shown = show(home, "device-classic");
        // The countdown may already be below 20:00 when the screen is read, so 19:xx is accepted
        // too.
        assertTrue(shown.toString(), shown.contains(home.getString(R.string.she_shi_du, 45))
                && shown.stream().anyMatch(t -> t.equals("20:00") || t.startsWith("19:")));

        ((DragLayout.OnItemClickListener) moxa).onItemClick(null, first, 0);
        assertTrue(ticks(() -> !device.isOn(0), 10000));
        assertEquals(ChannelView.STATE_STOP, first.getState());
        c.pause().stop().destroy();
    }

    /** 等到条件成立, 其间让主线程的定时 (灸疗仪300ms一次的收发) 走下去. */
    private static boolean ticks(java.util.function.BooleanSupplier condition, long timeoutMs) {
        // Each check first advances the main looper by 300 ms, so timed sends and reads run
        // between checks.
        return waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return condition.getAsBoolean();
        }, timeoutMs);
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
            // Channels 1 to 4 map to indexes 0 to 3; any other number returns -1, as for a channel
            // that is not connected.
            public int hasNumberDevice(int n) { return n <= 4 ? n - 1 : -1; }
        });
        // Channel 3 becomes index 2, so the expected calls are temp 2 45 and time 2 20.
        util.splitStr("3号灸头 45度 20分");
        util.splitStr("打开全部设备");
        util.splitStr("5号灸头 45度 20分"); // 没有连上的灸头: 指令不能落到别的灸头上
        System.out.println("speech commands: " + got);
        assertTrue(got.toString(), got.contains("temp 2 45") && got.contains("time 2 20"));
        assertTrue(got.contains("openAll"));
        assertFalse(got.toString(), got.contains("temp 5 45"));
    }

    /** D2: 加灸头时比对的序列号取设备名最后一个'-'后的5位; 不足5位的名字没有序列号. */
    @Test
    public void serialNumberNeedsFiveCharsAfterDash() {
        // After the last '-' comes 1234501; its first five characters form the serial, and the
        // trailing 01 is not part of it.
        assertEquals("12345", DeviceNameUtils.parseSerialNumber("i9-2-1234501"));
        // Only 12 follows the last dash, fewer than five characters, so there is no serial.
        assertNull(DeviceNameUtils.parseSerialNumber("i9-2-12"));
    }

    /** D8: 施灸人列表里添加一位施灸人: 空名字被拦下, 填好后服务器记下, 列表刷新后显示; 删除另一位; 点它就选中了他. */
    @Test
    public void addsMoxaUser() throws Exception {
        loginWithCode(newPhone("1390068"));
        SelMoxaUserActivity list = start(SelMoxaUserActivity.class, null);
        list.findViewById(R.id.add_moxauser_button).performClick();
        Intent intent = nextStarted(list, 1000);
        AddMoxaUserActivity add = start(AddMoxaUserActivity.class, intent);
        add.findViewById(R.id.submit_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Submitting with an empty name must be stopped with a prompt toast.
        assertEquals(add.getString(R.string.add_moxauser_input_name), ShadowToast.getTextOfLatestToast());

        ((LabelEditView) add.findViewById(R.id.edittext_name)).getEditText().setText("张三");
        add.findViewById(R.id.option_laogong).performClick();
        add.findViewById(R.id.submit_button).performClick();
        waitFor(() -> add.getString(R.string.add_moxauser_success).equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(add.getString(R.string.add_moxauser_success), ShadowToast.getTextOfLatestToast());
        add.onBackPressed();

        // A second user is added on the server directly, so the list must show both after it
        // reloads.
        assertTrue(WebTreatService.addPatient(MyApp.sUserInfo.mUsername, "王小五", "老公"));
        // Robolectric does not pass results between activities, so RESULT_OK is delivered to the
        // list by hand to make it reload.
        shadowOf(list).receiveResult(intent, Activity.RESULT_OK, null);
        waitFor(() -> texts(list.getWindow().getDecorView()).containsAll(Arrays.asList("张三", "王小五")), 5000);
        List<String> shown = show(list, "device-moxa-users");
        assertTrue(shown.toString(), shown.contains("张三") && shown.contains("老公"));

        // 删除 → 勾选王小五 → 删除: 列表只剩张三, 服务器上张三还在
        ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) list.findViewById(R.id.moaxuser_listview)).getRefreshableView();
        // The first click of the manage button turns on delete selection; the second, after the
        // checkbox is ticked, deletes the ticked rows.
        list.findViewById(R.id.manage_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains("王小五")) rows.getChildAt(i).findViewById(R.id.del_sel_cb).performClick();
        }
        list.findViewById(R.id.manage_button).performClick();
        assertTrue(waitFor(() -> !texts(list.getWindow().getDecorView()).contains("王小五"), 5000));
        assertTrue(texts(list.getWindow().getDecorView()).contains("张三"));
        // The server must then hold only the user added through the screen.
        ArrayList<TreatItem> kept = WebTreatService.getPatientList("moxaUserCache", MyApp.sUserInfo.mUsername, 0);
        assertEquals(1, kept.size());
        assertEquals("张三", kept.get(0).getmPatientid());

        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains("张三")) {
                int position = rows.getPositionForView(rows.getChildAt(i));
                // Clicking a row picks that user: the last broadcast must carry the treat item,
                // and the list must finish.
                rows.performItemClick(rows.getChildAt(i), position, rows.getItemIdAtPosition(position));
            }
        }
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("BROADCAST_TREATITEM", sent.get(sent.size() - 1).getAction());
        assertTrue(list.isFinishing());
    }

    /** D7: Moxa-210 列表 (隐式动作打开) 列出 jdf210 开头的设备, 并把它们的编码传给服务器. */
    @Test
    public void listsMoxa210AndUploadsCodes() {
        String uid = server.accounts().create("13900006210").get("uid").getAsString();
        EaseUIApplication.token = server.accounts().newToken(uid);
        Intent intent = new Intent("com.welnenix.ble.ui.Moxa210ListActivity");
        // The list must be reachable through its implicit action name, not only by its class.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        Moxa210ListActivity activity = start(Moxa210ListActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice moxa = adapter.getRemoteDevice("11:22:33:44:55:66");
        shadowOf(moxa).setName("jdf210A1B2C3");
        BluetoothDevice other = adapter.getRemoteDevice("11:22:33:44:55:77");
        shadowOf(other).setName("phone");
        // Feeds one device whose name starts with jdf210 and one whose name does not to every
        // registered LE scanner callback.
        for (ScanCallback cb : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            cb.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(moxa, null, -50, 0));
            cb.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(other, null, -60, 0));
        }
        idleFor(2100); // 上传不能紧跟着扫描 (NoFrequentlyUtils 按真实时间)
        // Ten seconds of looper time then let the upload run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        DeviceHandler handler = server.part(DeviceHandler.class);
        waitFor(() -> !handler.moxa210Codes(uid).isEmpty(), 5000);
        // The code is the part of the name after jdf210; the other device is neither uploaded nor
        // listed.
        assertEquals("[A1B2C3]", handler.moxa210Codes(uid).toString());
        RecyclerView list = activity.findViewById(R.id.moxa210_device_list);
        assertEquals(1, list.getAdapter().getItemCount());

        // 下拉重新扫描, 这次只有名字没有编码的 jdf210: 它的行显示它的地址, 不留上一台的
        idleFor(2100);
        activity.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        BluetoothDevice bare = adapter.getRemoteDevice("11:22:33:44:55:88");
        shadowOf(bare).setName("jdf210");
        for (ScanCallback cb : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            cb.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(bare, null, -50, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("11:22:33:44:55:88", ((TextView) list.getChildAt(0).findViewById(R.id.tv_item_address)).getText().toString());
    }

    /** D7: 附近没有 Moxa-210: 扫描结束时说没有检测到设备. */
    @Test
    public void moxa210ListSaysNoDevice() {
        start(Moxa210ListActivity.class, new Intent("com.welnenix.ble.ui.Moxa210ListActivity"));
        // Fifteen seconds of looper time let the scan end with no result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("没有检测到任何设备", ShadowToast.getTextOfLatestToast());
    }

    /** D6: 方案"胃痛"开始灸疗, 艾灸页的"其他灸疗仪"选艾灸盒: 引导界面是这个方案的每一天和穴位, 计时; 计时开始后一分钟内不能停. */
    @Test
    public void otherMakersDeviceGuidesThePlan() throws Exception {
        ConfigUtil.setAgreeUsed(true); // 同意了隐私协议 (AgreeActivity): 各 SDK 初始化
        MyApp.getInstance().reInitSdk();
        loginWithCode(newPhone("1390066"));
        // The start time is static, so it is cleared before the plan runs; a positive value
        // further down shows that timing has started.
        MoxaUtils.OTHER_MOXA_START_TIME = 0;
        DeviceModelHelper.saveModel(RuntimeEnvironment.getApplication(), "CAJ-I9");
        ActivityController<? extends Activity> controller = home();
        Activity home = controller.get();
        Intent started;
        // Robolectric records started services without running them, so the disease data service
        // started by home is built and started here; other started services are taken off the
        // queue unused.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(AjzbbDataService.class.getName())) { // 首页启动的病症数据服务
                Robolectric.buildService(AjzbbDataService.class, started).create().startCommand(0, 1);
            }
        }
        AjzbbDataDao dao = AjzbbDataDao.getInstance(home);
        // The plan screen needs the disease data, so the test waits up to 30 s for the table to
        // fill.
        assertTrue(waitFor(() -> dao.getCount() > 0, 30000));

        PrescriptionDetailActivity plan = start(PrescriptionDetailActivity.class,
                new Intent(home, PrescriptionDetailActivity.class).putExtra("tagName", "胃痛"));
        assertTrue(waitFor(() -> texts(plan.getWindow().getDecorView()).contains("第2天"), 10000));
        plan.findViewById(R.id.start_moxa_btn).performClick();
        // The start button launches home again, and newIntent hands that intent to the existing
        // home activity.
        controller.newIntent(nextStarted(plan, 3000)); // 回到首页的艾灸页
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.text_other).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView others = fragment(home, "DeviceControlFragment").getView().findViewById(R.id.list_other_moxi);
        // Choosing the first other device must replace the control fragment with the third-party
        // guide.
        shadowOf(others).performItemClick(0);
        waitFor(() -> "ThirdPartyMoxaFragment".equals(moxaTab(home)), 3000);
        assertEquals("ThirdPartyMoxaFragment", moxaTab(home));

        View tab = fragment(home, "ThirdPartyMoxaFragment").getView();
        TextView title = tab.findViewById(R.id.text_title_third_party_moxa);
        assertEquals("胃痛", title.getText().toString());
        assertTrue(texts(tab).toString(), waitFor(() -> texts(tab).contains("第1天") && texts(tab).contains("第2天")
                && texts(tab).toString().contains("中脘"), 5000));
        // The first tap starts timing and records the start time; a second tap within a minute is
        // refused with a toast.
        tab.findViewById(R.id.text_control_third_party_moxa).performClick();
        assertTrue(MoxaUtils.OTHER_MOXA_START_TIME > 0);
        tab.findViewById(R.id.text_control_third_party_moxa).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.less_one_minute), ShadowToast.getTextOfLatestToast());
        show(home, "device-third-party");
        controller.pause().stop().destroy();
    }
}
