/*
 * Scans for nearby mesh peripherals and sorts them into ChannelGroups keyed by mesh name, so the
 * user can switch the app to another mesh or move a device into the current one. onCreate builds
 * the list, puts the logged-in mesh first as the active group and schedules a ten-second scan.
 * Scan results that pass the advertise filter and carry a mesh name flow through onDeviceScanned
 * into mGroups, which GroupAdapter renders as an expandable list. Group and channel buttons lead
 * to changeMesh and addChannel, which may ask for a password first and then hand work to
 * MeshClient after a 500 ms delay. Results come back as string-typed library events through
 * performed and are posted to mHandler. mMoveGroupPos and mMoveChannelPos carry the device being
 * moved from doAddChannel to onMeshUpdateSuccess.
 */
package com.welnenix.ble.ui;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welnenix.ble.model.Channel;
import com.welnenix.ble.model.ChannelGroup;
import com.welnenix.ble.model.ChannelGroups;
import com.welnenix.ble.model.Channels;
import com.welnenix.ble.model.GroupId;
import com.welnenix.ble.model.Mesh;
import com.welnenix.ble.model.ScannedPeripherals;
import com.welnenix.ble.sdk.DeviceScanner;
import com.welnenix.ble.sdk.LeDeviceScanner;
import com.welnenix.ble.sdk.MeshAddressRepository;
import com.welnenix.ble.sdk.MeshClient;
import com.welnenix.ble.sdk.MoxibustionService;
import com.welnenix.ble.utils.DeviceNameUtils;
import com.welnenix.ble.utils.JDFMeshUtils;
import com.welnenix.moxa.ActionBarActivity;
import com.welnenix.moxa.MoxaModule;
import com.welnenix.moxa.R;
import com.welnenix.moxa.utils.AndroidUtils;
import com.telink.TelinkApplication;
import com.telink.bluetooth.LeBluetooth;
import com.telink.bluetooth.TelinkLog;
import com.telink.bluetooth.event.DeviceEvent;
import com.telink.bluetooth.event.MeshEvent;
import com.telink.bluetooth.event.NotificationEvent;
import com.telink.bluetooth.light.DefaultAdvertiseDataFilter;
import com.telink.bluetooth.light.DeviceInfo;
import com.telink.bluetooth.light.LightPeripheral;
import com.telink.bluetooth.light.OnlineStatusNotificationParser;
import com.telink.util.Event;
import com.telink.util.EventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own scan listener, click listener for the search button, and listener for
 * the string-keyed mesh events registered in registerEvent.
 */
public class DeviceScanActivity extends ActionBarActivity implements EventListener<String>, View.OnClickListener, DeviceScanner.DeviceScanListener
{
    private static final String TAG = "DeviceScanActivity";
    private Button mScanButton;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted from
     * library callbacks run on that thread, where views, dialogs and mGroups are touched.
     */
    private Handler mHandler = new Handler();
    private ExpandableListView mGroupListView;
    private GroupAdapter mAdapter;
    private TextView mEmptyView;
    private TelinkApplication mApp;
    /**
     * At most one progress dialog exists at a time, because showProgressDialog hides and nulls the
     * previous one before creating another.
     */
    private CustomProgressDialog mProDialog;
    private PasswdInputDialog mPasswdDialog;
    /**
     * Group of the mesh the client is logged into, or null when not logged in. onDeviceScanned
     * never adds new channels to it, and addChannel compares against its peripheral's device type.
     */
    private ChannelGroup mCurrGroup;
    private TextView mCurrGroupView;
    private LeDeviceScanner mScanner;
    /**
     * Together with mMoveChannelPos, holds the positions of the channel being moved by
     * doAddChannel; onMeshUpdateSuccess reads them back to remove that channel from its old group.
     * They are positions, not references, so they point at the right channel only while mGroups
     * keeps its order in between.
     */
    private int mMoveGroupPos;
    private ChannelGroups mGroups;
    private int mMoveChannelPos;
    /**
     * Runs 500 ms after doChangeMesh has saved the new mesh: it starts an automatic connection and
     * closes this screen. It is kept as a field so doChangeMesh can cancel a pending run before
     * posting again.
     */
    private Runnable mChangeMeshTask = new Runnable()
    {
        @Override
        public void run()
        {
            MeshClient.getInstance().autoConnect(null);
            finish();
        }
    };
    /**
     * Turns raw advertisements into LightPeripheral objects and returns null for ones it does not
     * accept; onDeviceScanned drops those.
     */
    private DefaultAdvertiseDataFilter mAdvFilter = DefaultAdvertiseDataFilter.create();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moxa_activity_device_scan);
        setTitle(getString(R.string.title_device_scan));
        initUI();

        // mGroups and the adapter must exist before addConnectChannelGroup runs, because
        // setCurrentGroup calls mGroups.active and mAdapter.notifyDataSetChanged.
        mGroups = new ChannelGroups();
        mAdapter = new GroupAdapter();
        mGroupListView.setAdapter(mAdapter);

        addConnectChannelGroup();

        showEmpty(false);

        registerEvent();

        // When a scan is already running, idleMode(false) is called on the service before this
        // screen schedules its own scan.
        if (LeBluetooth.getInstance().isScanning())
        {
            MoxibustionService.getInstance().idleMode(false);
        }
        // The scan starts after 100 ms and then runs for 10 seconds; see startScan.
        startScan(100);
    }

    /**
     * Puts the logged-in mesh at position 0, holding the currently connected channel, and makes it
     * the current group. onScanFinished also calls this, so the current group comes back on top
     * after a rescan has cleared mGroups. When not logged in, it only resets the current group to
     * null.
     */
    private void addConnectChannelGroup()
    {
        // add currently group and current channel
        if (MeshClient.getInstance().isLogin())
        {
            Mesh mesh = MoxaModule.getInstance().getMesh();
            ChannelGroup group = new ChannelGroup(new GroupId(mesh));
            group.add(Channels.getInstance().get());
            addFirstGroup(group);
            setCurrentGroup(group);
        } else
        {
            setCurrentGroup(null);
        }
    }

    /**
     * Updates the header text, then tells mGroups which group id is active; the adapter reads
     * isActive to hide the change-mesh and add buttons for that group. With null, the header shows
     * the not-connected label and null is passed to active.
     */
    private void setCurrentGroup(ChannelGroup group)
    {
        mCurrGroup = group;

        if (group == null)
        {
            mCurrGroupView.setText(getString(R.string.fmt_curr_group,
                    getString(R.string.ununited)));
        } else
        {
            mCurrGroupView.setText(getString(R.string.fmt_curr_group,
                    mCurrGroup.getName()));
        }
        mGroups.active(group == null ? null : group.getGroupId());
        mAdapter.notifyDataSetChanged();
    }

    private void initUI()
    {
        mGroupListView = (ExpandableListView) findViewById(R.id.channel_list);
        // Returning true consumes header taps, so tapping a group never expands or collapses it;
        // groups are expanded in code by addGroup and addFirstGroup.
        mGroupListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id)
            {
                return true;
            }
        });
        mEmptyView = (TextView) findViewById(R.id.empty_view);
        mScanButton = (Button) findViewById(R.id.btn_search);
        mScanButton.setOnClickListener(this);

        mCurrGroupView = (TextView) findViewById(R.id.curr_group);
    }

    /**
     * Opens ForgotPasswdActivity. Both password dialogs offer this as their neutral button.
     */
    private void getPassword()
    {
        Intent intent = new Intent();
        intent.setClass(this, ForgotPasswdActivity.class);
        startActivity(intent);
    }

    /**
     * Switches mesh without asking when the group's password is the default one, or equals the one
     * saved earlier under the group name. Otherwise it dismisses any open password dialog and asks
     * for the password. A null password that is not the default always leads to the dialog.
     */
    private void changeMesh(ChannelGroup group)
    {
        String password = group.getPassword();
        if (JDFMeshUtils.isDefaultPassword(password))
        {
            doChangeMesh(group);
        } else
        {
            if (password != null && password.equals(JDFMeshUtils.readPassword(this, group.getName())))
            {
                doChangeMesh(group);
            } else
            {
                if (mPasswdDialog != null)
                {
                    if (mPasswdDialog.isShowing())
                    {
                        mPasswdDialog.dismiss();
                    }
                }
                showMeshPasswdDialog(password, group, getString(R.string.msg_input_pswd));
            }
        }
    }

    /**
     * Returns without showing anything when the user has no bound mobile. On a wrong entry the
     * dialog reopens itself with the error text. On a match it switches mesh, points MeshClient at
     * the group's peripheral and saves the password, so the next changeMesh for that name skips
     * the dialog.
     */
    private void showMeshPasswdDialog(final String password,final ChannelGroup group,
                                      String msg)
    {
        if (false == MoxaModule.getInstance().getUser().isBindMobile())
        {
            return;
        }

        mPasswdDialog = PasswdInputDialog.create(this)
                .setMessage(msg)
                .setPositiveListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        mPasswdDialog.dismiss();
                        String inputPasswd = mPasswdDialog.getInputPasswd();
                        if (inputPasswd.equals(password))
                        {
                            doChangeMesh(group);
                            // This runs after doChangeMesh, which only posts the reconnect with a
                            // 500 ms delay, so the peripheral is set before mChangeMeshTask runs.
                            MeshClient.getInstance().setPeripheral(group.findPeripheral());
                            JDFMeshUtils.savePassword(DeviceScanActivity.this, group.getName(), password);
                        } else
                        {
                            showMeshPasswdDialog(password, group, getString(R.string.pswd_error));
                        }
                    }
                })
                .setNeutralListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        getPassword();
                    }
                });
        mPasswdDialog.show();
    }

    /**
     * Clears the channel list and puts the service into idle mode with auto-refresh notify turned
     * off. It then saves a Mesh named after the group, makes it the module's mesh and schedules
     * mChangeMeshTask. The password stored here is the same fixed value used for every GroupId
     * built in this class, not anything the user typed.
     */
    private void doChangeMesh(ChannelGroup group)
    {
        Channels.getInstance().clear();
        MoxibustionService.getInstance().idleMode(true);
        MoxibustionService.getInstance().disableAutoRefreshNotify();

        Mesh mesh = new Mesh();
        mesh.name = group.getGroupId().getName();
        mesh.password = "123";

        mesh.saveOrUpdate();
        MoxaModule.getInstance().setMesh(mesh);

        // Removing the pending task first means that several group taps within 500 ms leave only
        // the latest switch scheduled.
        mHandler.removeCallbacks(mChangeMeshTask);
        mHandler.postDelayed(mChangeMeshTask, 500);
    }

    /**
     * Falls back to the library's application singleton when the module has none yet, and stores
     * it so later callers share the same instance. onDestroy removes the listener from mApp, so
     * this must run in onCreate. Six event types are registered; performed has cases for five of
     * them, and online-status events reach its default branch.
     */
    private void registerEvent()
    {
        mApp = MoxaModule.getInstance().getTelinkApp();
        if (null == mApp)
        {
            mApp = TelinkApplication.getInstance();
            MoxaModule.getInstance().setTelinkApp(mApp);
        }
        mApp.addEventListener("com.telink.bluetooth.light.EVENT_UPDATE_COMPLETED", this);
        mApp.addEventListener("com.telink.bluetooth.light.EVENT_UPDATE_FAILURE", this);
        mApp.addEventListener("com.telink.bluetooth.light.EVENT_UPDATE_ALL_COMPLETED", this);
        mApp.addEventListener("com.telink.bluetooth.light.EVENT_ONLINE_STATUS", this);
        mApp.addEventListener("com.telink.bluetooth.light.EVENT_STATUS_CHANGED", this);
        mApp.addEventListener("com.telink.bluetooth.light.EVENT_ERROR", this);
    }

    // handle online status notification.
    private void onOnlineStatusNotify(NotificationEvent event)
    {
        TelinkLog.d("Thread ID : " + Thread.currentThread().getId());
        final List<OnlineStatusNotificationParser.DeviceNotificationInfo> notificationInfoList = (List<OnlineStatusNotificationParser.DeviceNotificationInfo>) event.parse();
        if (notificationInfoList != null && notificationInfoList.size() > 0)
        {
            this.mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (OnlineStatusNotificationParser.DeviceNotificationInfo notificationInfo : notificationInfoList)
                    {
                    }
                }
            });
        }
    }

    /**
     * Unregisters from mApp and dismisses both dialogs before releasing the scanner. Setting
     * mScanner to null makes any scan runnable still queued by startScan do nothing.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mApp.removeEventListener(this);
        if (mPasswdDialog != null)
        {
            mPasswdDialog.dismiss();
        }
        if (mProDialog != null)
        {
            mProDialog.dismiss();
        }

        if (mScanner != null)
        {
            mScanner.removeListener(this);
            mScanner.stopScan();
            mScanner = null;
        }

    }

    /**
     * Appends the group and expands the last position, which is the new group.
     * notifyDataSetChanged must come first so the adapter reports the new count.
     */
    public void addGroup(ChannelGroup group)
    {
        mGroups.add(group);
        mAdapter.notifyDataSetChanged();
        mGroupListView.expandGroup(mAdapter.getGroupCount() - 1);
    }

    /**
     * Removes any existing group with the same id, so the list never holds two copies, then
     * inserts this group at position 0.
     */
    private void addFirstGroup(ChannelGroup group)
    {
        if (mGroups == null || group == null)
        {
            return;
        }
        if (mGroups.findById(group.getGroupId()) != null)
        {
            mGroups.remove(mGroups.findById(group.getGroupId()));
        }
        mGroups.add(group, 0);
        mAdapter.notifyDataSetChanged();
        mGroupListView.expandGroup(mAdapter.getGroupCount() - 1);
    }

    private void showEmpty(boolean show)
    {
        if (show)
        {
            mGroupListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else
        {
            mEmptyView.setVisibility(View.GONE);
            mGroupListView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Shows a one-button alert; the confirm button has no listener, so it only closes the alert.
     */
    private void showConnectErrorDialog()
    {
        new AlertDialog.Builder(this).setTitle(R.string.moxa_connect_error_title)
                .setMessage(R.string.moxa_connect_error_msg).setNeutralButton(R.string.btn_confirm, null)
                .create().show();
    }

    /**
     * When no dialog is showing, this only nulls the field, so callers can invoke it
     * unconditionally.
     */
    private void hideProgressDialog()
    {
        if (mProDialog != null && mProDialog.isShowing())
        {
            mProDialog.dismiss();
        }
        mProDialog = null;
    }

    /**
     * Hides any previous dialog first, so only one is ever open. The dialog ignores touches
     * outside it, and the cancel listener is attached only when one is given.
     */
    private void showProgressDialog(String message, DialogInterface.OnCancelListener l)
    {
        hideProgressDialog();
        mProDialog = new CustomProgressDialog(this);
        if (l != null)
        {
            mProDialog.setOnCancelListener(l);
        }
        mProDialog.setCanceledOnTouchOutside(false);
        mProDialog.setMessage(message);
        mProDialog.show();
    }

    private void showProgressDialog(String message)
    {
        showProgressDialog(message, null);
    }

    /**
     * Creates the scanner once and registers this activity as its listener, then posts the start
     * after delay ms. Each scan lasts 1000 * 10 = 10,000 ms. The scanner's onScanStarted and
     * onScanFinished callbacks drive the progress dialog.
     */
    private void startScan(int delay)
    {
        if (mScanner == null)
        {
            mScanner = new LeDeviceScanner(this,
                    AndroidUtils.getBluetoothAdapter(this));
            mScanner.addListener(this);
        }

        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // the scanner is released in onDestroy
                if (mScanner != null)
                {
                    mScanner.startScan(1000 * 10);
                }
            }
        }, delay);
    }

    /**
     * Moves onto the handler thread before touching dialogs and mGroups. On a logged-in status it
     * closes the progress dialog and, if a group with the device's mesh name is listed, makes that
     * group the current one. The GroupId uses the same fixed password as onDeviceScanned so that
     * findById can match.
     */
    private void onDeviceStatusChanged(final DeviceEvent event)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                DeviceInfo deviceInfo = event.getArgs();
                // status 3: logged in
                if (deviceInfo.status == 3)
                {
                    hideProgressDialog();
                    Log.d(TAG, "login success");
                    ChannelGroup group = mGroups.findById(new GroupId(deviceInfo.meshName, "123"));
                    if (null != group)
                    {
                        setCurrentGroup(group);
                    }
                }
            }
        });
    }

    /**
     * Any error event shows an alert with the restart_bluetooth1 message; the event's contents are
     * not read.
     */
    private void onMeshEvent(MeshEvent event)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                new AlertDialog.Builder(DeviceScanActivity.this).setMessage(R.string.restart_bluetooth1).show();
            }
        });
    }

    /**
     * Finishes a move started by doAddChannel. It removes the channel at mMoveChannelPos from the
     * group at mMoveGroupPos and drops that group if it is now empty. It then adds the device to
     * the group matching its new mesh name, unless a channel with that mesh address is already
     * there, and records the address in MeshAddressRepository. For example, moving the only
     * channel of group 2 removes group 2, and later groups shift down one position.
     */
    private void onMeshUpdateSuccess(final MeshEvent event)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                DeviceInfo deviceInfo = event.getDeviceInfo();
                // Normalizes the device name before the info is turned into a Channel below.
                deviceInfo.deviceName = DeviceNameUtils.fillDeviceName(deviceInfo.deviceName, deviceInfo.devicesTypeStatus == 1);

                ChannelGroup group = mGroups.get(mMoveGroupPos);
                group.remove(mMoveChannelPos);
                if (group.isEmpty())
                {
                    mGroups.remove(mMoveGroupPos);
                }
                group = mGroups.findById(new GroupId(deviceInfo.meshName,
                        "123"));
                if (group != null && group.findChannelByMeshAddress(deviceInfo.meshAddress) == null)
                {
                    group.add(Channel.create(deviceInfo));
                    MeshAddressRepository.getInstance().collect(deviceInfo.meshName, deviceInfo.meshAddress);
                }

                mAdapter.notifyDataSetChanged();

                Log.d(TAG, "end move channel deviceInfo name=" + deviceInfo.meshName + " addr=" + deviceInfo.meshAddress);
            }
        });
    }

    /**
     * Idles the service right away on the calling thread. After 500 ms on the handler, it closes
     * the progress dialog and reconnects through MeshClient.
     */
    private void onAllUpdate()
    {
        MoxibustionService.getInstance().idleMode(true);
        MoxibustionService.getInstance().disableAutoRefreshNotify();
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                hideProgressDialog();
                // mesh已更新 重新登录
                MeshClient.getInstance().autoConnect();
            }
        }, 500);
    }

    /**
     * Dispatches library events by their type string. Each branch casts the event to the class it
     * handles, so adding a type here also needs the matching cast.
     */
    @Override
    public void performed(Event<String> event)
    {
        switch (event.getType())
        {
            case "com.telink.bluetooth.light.EVENT_UPDATE_COMPLETED":
                onMeshUpdateSuccess((MeshEvent) event);
                break;
            case "com.telink.bluetooth.light.EVENT_UPDATE_FAILURE":
                onMeshUpdateFailure((MeshEvent) event);
                break;
            case "com.telink.bluetooth.light.EVENT_UPDATE_ALL_COMPLETED":
                onAllUpdate();
                break;
            case "com.telink.bluetooth.light.EVENT_STATUS_CHANGED":
                onDeviceStatusChanged((DeviceEvent) event);
                break;
            case "com.telink.bluetooth.light.EVENT_ERROR":
                onMeshEvent((MeshEvent) event);
                break;
            default:
                break;
        }
    }

    private void onMeshUpdateFailure(MeshEvent event)
    {
    }

    /**
     * Does nothing while a scan is running. Otherwise it clears every listed group, including the
     * current one, and starts a scan at once; onScanFinished puts the current group back through
     * addConnectChannelGroup.
     */
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.btn_search)
        {
            boolean scanning = LeBluetooth.getInstance().isScanning();
            if (!scanning)
            {
                if (mGroups.size() != 0)
                {
                    mGroups.clear();
                }
                startScan(0);
            }
        }
    }


    /**
     * Cancelling the progress dialog stops the scan early.
     */
    @Override
    public void onScanStarted()
    {

        showProgressDialog(getString(R.string.searching),
                new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        mScanner.stopScan();
                    }
                });
    }

    /**
     * Re-adds the logged-in group at the top before closing the dialog.
     */
    @Override
    public void onScanFinished()
    {
        addConnectChannelGroup();
        hideProgressDialog();
    }

    /**
     * Stores every peripheral the filter accepts in ScannedPeripherals, even one that is then
     * skipped for having no mesh name. A device already listed in its group, matched by mesh
     * address, gets its peripheral and info refreshed. A new device is added unless its mesh is
     * the current group, so scanning never adds channels to the current group.
     */
    @Override
    public void onDeviceScanned(BluetoothDevice device, int rssi,
                                byte[] scanRecord)
    {
        LightPeripheral peripheral = mAdvFilter.filter(device, rssi,
                scanRecord);
        if (peripheral == null)
        {
            return;
        }

        ScannedPeripherals.getInstance().put(peripheral);

        DeviceInfo deviceInfo = DeviceNameUtils.create(peripheral);
        Channel channel = Channel.create(deviceInfo);
        channel.setPeripheral(peripheral);

        if (TextUtils.isEmpty(deviceInfo.meshName))
        {
            return;
        }

        // Groups are keyed by mesh name plus the same fixed password used across this class.
        // Devices advertising mesh name A therefore share one group, and the first device seen
        // from mesh B creates and appends a second group.
        GroupId groupId = new GroupId(deviceInfo.meshName, "123");
        ChannelGroup group = mGroups.findById(groupId);

        if (group != null)
        {
            Channel c = group.findChannelByMeshAddress(deviceInfo.meshAddress);
            if (c != null)
            {
                c.setPeripheral(peripheral);
                c.setDeviceInfo(deviceInfo);
            } else
            {
                // The current group is matched by name rather than by id.
                if (mCurrGroup == null || false == mCurrGroup.getName().equals(group.getName()))
                {
                    group.add(channel);
                }
            }
            mAdapter.notifyDataSetChanged();

        } else
        {
            group = new ChannelGroup(groupId);
            if (mCurrGroup == null || false == mCurrGroup.getName().equals(group.getName()))
            {
                group.add(channel);
                addGroup(group);
            }
        }

    }

    /**
     * Devices collected by testScan, keyed by Bluetooth address; clearMap empties it and
     * printResult logs it.
     */
    private Map<String, BluetoothDevice> testMap = new HashMap<String, BluetoothDevice>();

    /**
     * Keeps the first device seen for each address whose advertised name starts with "0"; later
     * sightings of the same address are ignored.
     */
    private void testScan(BluetoothDevice device, int rssi, byte[] scanRecord)
    {
        String address = device.getAddress();
        String name = device.getName();

        if (testMap.get(address) == null)
        {
            if (!TextUtils.isEmpty(name) && name.startsWith("0"))
            {
                testMap.put(address, device);
            }
        }
    }

    private void clearMap()
    {
        testMap.clear();
    }

    /**
     * Logs the name and address of each collected device at info level.
     */
    private void printResult()
    {
        for (Map.Entry<String, BluetoothDevice> entry : testMap.entrySet())
        {
            BluetoothDevice device = entry.getValue();
            String result = String.format(
                    "onDeviceScanned: name=>%s     address=>%s  "
                    , device.getName(), device.getAddress());
            Log.i(TAG, result);
        }
    }

    /**
     * Checks three conditions in order: the client must be logged in, the channel must have a
     * peripheral from a scan, and its device type must equal that of the current group's
     * peripheral. The password check then passes when the channel uses the default password, or
     * when the current mesh name equals the serial number parsed from the device name. Otherwise
     * the user is asked for the password.
     */
    private void addChannel(int groupPos, int chindPos)
    {
        if (!MeshClient.getInstance().isLogin())
        {
            showToast(getString(R.string.hint_no_connection));
            return;
        }
        Channel channel = mGroups.get(groupPos)
                .get(chindPos);

        if (channel.getPeripheral() == null)
        {
            // device info not ready
            showToast(getString(R.string.hint_no_info));
            return;
        }

        // only support one devices
        int devicesType = channel.getDeviceInfo().devicesTypeStatus;
        if (mCurrGroup.findPeripheral().getDevicesType() != devicesType) {
            showToast(getString(R.string.diff_devices_not_support));
            return;
        }

        String channelPasswd = channel.getPassword();
        Mesh mesh = MoxaModule.getInstance().getMesh();
        String devicePasswd = mesh.name;
        String deviceSn = DeviceNameUtils.parseSerialNumber(channel.getDeviceName());

        if (JDFMeshUtils.isDefaultPassword(channelPasswd)
                || devicePasswd.equals(deviceSn))
        {
            doAddChannel(groupPos, chindPos);
        } else
        {
            if (mPasswdDialog != null)
            {
                if (mPasswdDialog.isShowing())
                {
                    mPasswdDialog.dismiss();
                }
            }
            showChannelPswdDialog(channelPasswd, groupPos, chindPos,
                    getString(R.string.fmt_add_to_group, channel.getDeviceName()));
        }

    }

    /**
     * A wrong entry reopens the dialog with the error text, and a match moves the channel. This
     * dialog has no bound-mobile check and saves nothing, so the password is asked for on every
     * attempt.
     */
    private void showChannelPswdDialog(final String password,
                                       final int groupPos, final int channelPos, String msg)
    {
        mPasswdDialog = PasswdInputDialog.create(this)
                .setMessage(msg)
                .setPositiveListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        mPasswdDialog.dismiss();
                        String inputPasswd = mPasswdDialog.getInputPasswd();
                        if (inputPasswd.equals(password))
                        {
                            doAddChannel(groupPos, channelPos);
                        } else
                        {
                            showChannelPswdDialog(password, groupPos, channelPos,
                                    getString(R.string.pswd_error));
                        }
                    }
                })
                .setNeutralListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        getPassword();
                    }
                });
        mPasswdDialog.show();
    }

    /**
     * First allocates a free address in the current mesh; a result of -1 means none is left. It
     * then shows the progress dialog, idles the service and records the positions for
     * onMeshUpdateSuccess. Finally it gives the peripheral its new address and, after 500 ms, asks
     * MeshClient to add it to the current mesh. Progress comes back through performed as update
     * events.
     */
    private void doAddChannel(final int groupPos, final int chinPos)
    {
        final Mesh mesh = MoxaModule.getInstance().getMesh();
        final int address = MeshAddressRepository.getInstance()
                .allocAddress(mesh.name);
        if (address == -1)
        {
            // can not add new device in this group
            showToast(getString(R.string.upper_limit));
            return;
        }
        Log.d(TAG, "start move channel");
        showProgressDialog(getString(R.string.adding));
        MoxibustionService.getInstance().idleMode(true);
        MoxibustionService.getInstance().disableAutoRefreshNotify();
        mMoveGroupPos = groupPos;
        mMoveChannelPos = chinPos;
        final List<LightPeripheral> peripherals = new ArrayList<LightPeripheral>();
        LightPeripheral peripheral = mGroups.get(groupPos).get(chinPos)
                .getPeripheral();
        peripheral.setNewMeshAddress(address);
        peripherals.add(peripheral);

        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                MeshClient.getInstance().addNode(mesh, peripherals);
            }
        }, 500);
    }

    /**
     * Caches the views of a child row so getChildView looks them up only once per inflated row.
     */
    private class ChannelViewHolder
    {
        TextView mDeviceName;
        ImageButton mControlButtton;

        public ChannelViewHolder(View view)
        {
            mDeviceName = (TextView) view.findViewById(R.id.device_name);
            mControlButtton = (ImageButton) view.findViewById(R.id.btn_action);
        }
    }

    /**
     * Caches the views of a group header row; the root view is kept so bindGroupView can set its
     * padding.
     */
    private class GroupViewHolder
    {
        View mItemView;
        TextView mNameView;
        ImageButton mChangeButton;

        public GroupViewHolder(View view)
        {
            mItemView = view;
            mNameView = (TextView) view.findViewById(R.id.group_name);
            mChangeButton = (ImageButton) view.findViewById(R.id.btn_change_mesh);
        }
    }

    /**
     * Reads mGroups directly on every call, so any change to mGroups must be followed by
     * notifyDataSetChanged. Group and child ids are their plain positions.
     */
    private class GroupAdapter extends BaseExpandableListAdapter
    {

        /**
         * Top padding in pixels for every group header except the first, which puts a gap between
         * groups.
         */
        private int mGroupDividerHeight = 0;

        public GroupAdapter()
        {
            mGroupDividerHeight = getResources().getDimensionPixelSize(
                    R.dimen.group_divider_height);
        }

        @Override
        public int getGroupCount()
        {
            return mGroups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition)
        {
            return mGroups.get(groupPosition).size();
        }

        @Override
        public ChannelGroup getGroup(int groupPosition)
        {
            return mGroups.get(groupPosition);
        }

        @Override
        public Channel getChild(int groupPosition, int childPosition)
        {
            ChannelGroup group = mGroups.get(groupPosition);
            return group.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition)
        {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition)
        {
            return childPosition;
        }

        @Override
        public boolean hasStableIds()
        {
            return true;
        }


        /**
         * Removes a child from its group and refreshes the list.
         */
        public void remove(int groupPosition, int childPosition)
        {
            getGroup(groupPosition).remove(childPosition);
            notifyDataSetChanged();
        }

        /**
         * The click listener is attached only once, when a row is inflated. The group it acts on
         * comes from the tag that bindGroupView resets on every bind, so a recycled row acts on
         * its current position.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent)
        {
            GroupViewHolder viewHolder;
            if (convertView == null)
            {
                convertView = getLayoutInflater().inflate(R.layout.moxa_channel_group_item, null);
                viewHolder = new GroupViewHolder(convertView);
                viewHolder.mChangeButton.setOnClickListener(new GroupButtonClickListener());
                convertView.setTag(viewHolder);
            } else
                viewHolder = (GroupViewHolder) convertView.getTag();
            bindGroupView(viewHolder, groupPosition);
            return convertView;
        }

        /**
         * As with group rows, the listener is attached once per inflated row, and
         * bindChannelView's tag tells it which channel was tapped.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent)
        {
            ChannelViewHolder holder = null;
            if (convertView == null)
            {
                convertView = getLayoutInflater().inflate(R.layout.moxa_channel_list_item, null);
                holder = new ChannelViewHolder(convertView);
                holder.mControlButtton.setOnClickListener(new ButtonClickListener());
                convertView.setTag(holder);
            } else
            {
                holder = (ChannelViewHolder) convertView.getTag();
            }
            bindChannelView(holder, groupPosition, childPosition);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
            return true;
        }

        /**
         * Hides the change-mesh button on the active group, so the mesh already in use offers no
         * switch. The button is tagged with the Integer position that GroupButtonClickListener
         * reads.
         */
        private void bindGroupView(GroupViewHolder holder, final int groupPos)
        {
            if (mGroups != null && mGroups.size() != 0)
            {
                ChannelGroup group = mGroups.get(groupPos);
                if (group.isActive())
                {
                    holder.mChangeButton.setVisibility(View.INVISIBLE);
                } else
                {
                    holder.mChangeButton.setVisibility(View.VISIBLE);
                }
                if (groupPos == 0)
                {
                    holder.mItemView.setPadding(0, 0, 0, 0);
                } else
                {
                    holder.mItemView.setPadding(0, mGroupDividerHeight, 0, 0);
                }

                holder.mChangeButton.setTag(groupPos);
                holder.mNameView.setText(getString(R.string.fmt_mesh_name, group.getName()));

            }

        }

        /**
         * Hides the add buttons for channels of the active group. The tag encodes both positions
         * as "group_channel": for example, "2_5" is child 5 of group 2, which ButtonClickListener
         * splits apart again.
         */
        private void bindChannelView(ChannelViewHolder holder,
                                     final int groupPos, final int chinPos)
        {
            ChannelGroup group = getGroup(groupPos);
            Channel channel = getChild(groupPos, chinPos);
            DeviceInfo devInfo = channel.getDeviceInfo();
            if (devInfo != null)
            {
                holder.mDeviceName.setText(getString(R.string.fmt_chl_id, devInfo.deviceName));
            } else
            {
                holder.mDeviceName.setText(getString(R.string.fmt_chl_id, "Unkown device"));
            }

            if (group.isActive())
            {
                holder.mControlButtton.setVisibility(View.INVISIBLE);
            } else
            {
                holder.mControlButtton.setVisibility(View.VISIBLE);
            }
            holder.mControlButtton.setTag(groupPos + "_" + chinPos);
        }
    }

    /**
     * Parses the "group_channel" tag and ignores taps on the active group, a check on top of the
     * button being hidden there.
     */
    private class ButtonClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            String[] arr = ((String) v.getTag()).split("_");
            int groupPos = Integer.parseInt(arr[0]);
            int channelPos = Integer.parseInt(arr[1]);
            if (mAdapter.getGroup(groupPos).isActive() == false)
            {
                addChannel(groupPos, channelPos);
            }
        }

    }

    /**
     * The tag is the Integer position set in bindGroupView.
     */
    private class GroupButtonClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            int groupPos = (Integer) v.getTag();
            ChannelGroup group = mGroups.get(groupPos);
            changeMesh(group);
        }

    }
}
