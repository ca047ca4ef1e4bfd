/*
 * Sends commands to mesh nodes through one background worker thread that takes them from a queue
 * and waits at least 350 ms after each send. Commands that need an acknowledgement are tracked in
 * a concurrent map keyed by destination address and command code. Incoming custom notifications
 * are decoded, matched against that map by the request code they answer, and re-dispatched as
 * success events. A timer firing every second re-queues or reports as failed any tracked command
 * whose timeout has elapsed. The shared instance registers its listeners and starts the worker
 * when it is built, and destroy() undoes both.
 */
package com.welnenix.ble.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.welnenix.ble.model.Channel;
import com.welnenix.ble.model.Command;
import com.welnenix.ble.model.CommandId;
import com.welnenix.ble.model.Mesh;
import com.welnenix.ble.utils.DeviceNameUtils;
import com.welnenix.moxa.MoxaModule;
import com.telink.TelinkApplication;
import com.telink.bluetooth.LeBluetooth;
import com.telink.bluetooth.event.DeviceEvent;
import com.telink.bluetooth.event.NotificationEvent;
import com.telink.bluetooth.light.DeviceInfo;
import com.telink.bluetooth.light.LeAutoConnectParameters;
import com.telink.bluetooth.light.LeDeleteParameters;
import com.telink.bluetooth.light.LeRefreshNotifyParameters;
import com.telink.bluetooth.light.LeUpdateParameters;
import com.telink.bluetooth.light.LightPeripheral;
import com.telink.bluetooth.light.NotificationInfo;
import com.telink.bluetooth.light.Parameters;
import com.telink.util.Arrays;
import com.telink.util.Event;
import com.telink.util.EventListener;

import java.util.Collection;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class MeshClient implements EventListener<String> {
    /**
     * Passed to the worker as its pause in milliseconds after each send, so consecutive commands
     * leave the queue at least this far apart.
     */
    private static final int MIN_INTERVAL = 350;
    private static final String TAG = "MeshClient";
    /**
     * Built lazily by getInstance() and set back to null by destroy(), so the next getInstance()
     * builds a fresh client that registers its listeners again and starts a new worker.
     */
    private static MeshClient sInstance;
    /**
     * Stays null until the first successful send starts the retry timer; stopCheckTimer() cancels
     * it and resets it to null.
     */
    private Timer mCheckTimer;
    private LightPeripheral mPeripheral;
    /**
     * Unbounded FIFO filled by enqueue() from callers and from the retry timer, and drained one
     * command at a time by the worker thread.
     */
    private BlockingQueue<Command> commandQueue = new LinkedBlockingQueue<>();
    private CommandService commandService = new CommandService(MIN_INTERVAL);
    /**
     * Commands awaiting a reply. Entries are added after a send or directly by the batch methods,
     * and removed when a matching reply arrives or the timer times them out. The worker, timer and
     * event threads all touch it, hence the concurrent map.
     */
    private ConcurrentHashMap<CommandId, Command> waitAckCmds = new ConcurrentHashMap<>();
    /**
     * Bound to the main looper, so scan start/stop and status-change handling always run on the
     * main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Private so instances come only from getInstance(); building one has side effects, because it
     * subscribes to Telink events and starts the worker thread at once.
     */
    private MeshClient() {
        registerEvent();
        this.commandService.start();
    }

    /**
     * A static synchronized method already locks MeshClient.class, and the inner block takes the
     * same lock, so concurrent first calls still build only one instance.
     */
    public static synchronized MeshClient getInstance() {
        MeshClient meshClient;
        synchronized (MeshClient.class) {
            if (sInstance == null) {
                sInstance = new MeshClient();
            }
            meshClient = sInstance;
        }
        return meshClient;
    }

    /**
     * Listeners are removed first, so no further notifications reach this instance; then the timer
     * and the worker are stopped. Queued and tracked commands stay in this discarded instance.
     */
    public void destroy() {
        unregisterEvent();
        stopCheckTimer();
        this.commandService.stop();
        sInstance = null;
    }

    /**
     * With no Telink application available this returns without subscribing, and nothing retries
     * later, so this instance never receives replies or status changes.
     */
    private void registerEvent() {
        TelinkApplication telinkApp = MoxaModule.getInstance().getTelinkApp();
        if (telinkApp == null) {
            return;
        }
        telinkApp.addEventListener("com.telink.bluetooth.light.EVENT_CUSTOM", this);
        telinkApp.addEventListener("com.telink.bluetooth.light.EVENT_STATUS_CHANGED", this);
    }

    private void unregisterEvent() {
        TelinkApplication telinkApp = MoxaModule.getInstance().getTelinkApp();
        if (telinkApp == null) {
            return;
        }
        telinkApp.removeEventListener(this);
    }

    @Override
    public void performed(Event<String> event) {
        // Routes by event type string; the casts depend on the dispatcher delivering a
        // NotificationEvent for the custom type and a DeviceEvent for status changes.
        if ("com.telink.bluetooth.light.EVENT_CUSTOM".equals(event.getType())) {
            handleCustomNotify((NotificationEvent) event);
        } else if ("com.telink.bluetooth.light.EVENT_STATUS_CHANGED".equals(event.getType())) {
            onDeviceStatusChanged((DeviceEvent) event);
        }
    }

    /**
     * Posted to the main thread. A status value of 4 drops every queued and tracked command; the
     * retry timer keeps running, but with an empty map each tick returns at once.
     */
    private void onDeviceStatusChanged(final DeviceEvent event) {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (event.getArgs().status == 4) {
                    MeshClient.this.cleanUp();
                }
            }
        });
    }

    /**
     * Turns one raw notification into a success event and clears the tracked request it answers,
     * if there is one.
     */
    private void handleCustomNotify(NotificationEvent event) {
        Command command;
        NotificationInfo notificationInfo = event.getArgs();
        Packet packet = Packet.decode(notificationInfo.params);
        String str = TAG;
        Log.d(str, "handleCustomNotify params=" + Arrays.bytesToHexString(notificationInfo.params, ","));
        // Payloads that Packet.decode rejects end here, with no event and no change to the tracked
        // map.
        if (packet == null) {
            return;
        }
        // sender mesh address, little-endian in bytes 8 and 9
        int address = (notificationInfo.params[8] & 0xff) + (notificationInfo.params[9] << 8 & 0xff00);
        // Wraps the reply itself, keyed by the reply's own code with opcode 0; this is the command
        // that listeners receive in the success event.
        Command command2 = new Command(new CommandId(address, packet.strucCmd), (byte) 0, packet);
        // Key of the request this reply answers, used to find the tracked command.
        CommandId reqCmdId = new CommandId(address, Packet.getReqForAck(packet.strucCmd));
        // An invalid key is only logged; the lookup below still runs and simply finds nothing.
        if (!reqCmdId.isValidID()) {
            Log.e(str, "cmdId not valid, " + reqCmdId);
        }
        // The null check covers the timer thread removing the same entry between containsKey and
        // remove.
        if (this.waitAckCmds.containsKey(reqCmdId) && (command = this.waitAckCmds.remove(reqCmdId)) != null) {
            Log.d(str, "recv ack for cmd=" + command.id);
        }
        // Sent for every decodable notification, whether or not it matched a tracked request, and
        // delivered on a background thread.
        CommandEvent commandEvent = new CommandEvent(this, "com.welnenix.bluetooth.event.cmd.SEND_SUCCESS", command2);
        commandEvent.setThreadMode(Event.ThreadMode.Background);
        MoxaModule.getInstance().getTelinkApp().dispatchEvent(commandEvent);
    }

    public LightPeripheral getPeripheral() {
        return this.mPeripheral;
    }

    public void setPeripheral(LightPeripheral peripheral) {
        this.mPeripheral = peripheral;
    }

    /**
     * Returns false only when a scan is already running. True means a scan was scheduled after
     * delayMilliseconds, not that it started; the automatic stop is scheduled only if the start
     * succeeds, so the timeout counts from the real start.
     */
    public boolean startScan(final int delayMilliseconds, final int timeoutMilliseconds) {
        if (LeBluetooth.getInstance().isScanning()) {
            return false;
        }
        this.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (LeBluetooth.getInstance().startScan(null)) {
                    MeshClient.this.stopScan(timeoutMilliseconds);
                }
            }
        }, delayMilliseconds);
        return true;
    }

    /**
     * A delay of zero or less stops the scan at once; otherwise the stop is posted to the main
     * thread after the delay.
     */
    public void stopScan(int delayMilliseconds) {
        LeBluetooth.getInstance().isScanning();
        if (delayMilliseconds <= 0) {
            LeBluetooth.getInstance().stopScan();
        } else {
            this.mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LeBluetooth.getInstance().stopScan();
                }
            }, delayMilliseconds);
        }
    }

    /**
     * enqueue() and the worker's sendCommand both check this before they queue or transmit
     * anything.
     */
    public boolean isLogin() {
        return MoxibustionService.getInstance().isLogin();
    }

    public void autoConnect() {
        autoConnect(null);
    }

    /**
     * A non-null peripheral first passes its device type to Packet.loadCommandWithType, so packets
     * built afterwards use that type's command set; a null peripheral skips that step but is still
     * passed on as the input-lights parameter.
     */
    public void autoConnect(LightPeripheral peripheral) {
        String mac = peripheral == null ? "null" : peripheral.getMacAddress();
        Log.d(TAG, "connect to " + mac);
        if (peripheral != null) {
            peripheral.getDevicesType();
            loadCommandWithType(peripheral.getDevicesType());
        }
        if (MoxibustionService.getInstance() == null) {
            return;
        }
        // Mode 8 skips the auto-connect step but still falls through to the notify-refresh setup
        // below.
        if (MoxibustionService.getInstance().getMode() != 8) {
            // Without a mesh this returns before the notify-refresh setup as well.
            if (MoxaModule.getInstance().isEmptyMesh()) {
                return;
            }
            Mesh moxaAppMesh = MoxaModule.getInstance().getMesh();
            LeAutoConnectParameters connectParams = Parameters.createAutoConnectParameters();
            connectParams.setMeshName(moxaAppMesh.name);
            connectParams.setPassword(moxaAppMesh.password);
            connectParams.setTimeoutSeconds(10);
            connectParams.autoEnableNotification(true);
            connectParams.set("com.telink.bluetooth.light.PARAM_INPUT_LIGHTS", peripheral);
            MoxibustionService.getInstance().autoConnect(connectParams);
            Log.d(TAG, "auto connect " + mac);
        }
        // Asks the service to refresh notifications twice, 2000 apart, after the connection step.
        LeRefreshNotifyParameters refreshNotifyParams = Parameters.createRefreshNotifyParameters();
        refreshNotifyParams.setRefreshRepeatCount(2);
        refreshNotifyParams.setRefreshInterval(2000);
        MoxibustionService.getInstance().autoRefreshNotify(refreshNotifyParams);
    }

    public void vibrateChannel(Channel channel) {
        if (channel == null) {
            return;
        }
        Packet packet = Packet.createVibrateMotorPacket();
        CommandId id = new CommandId(channel.getMeshAddress(), Packet.CMD_VIBRATE_MOTOR);
        Command command = new Command(id, (byte) 53, packet);
        // With a retry limit of 1, a timed-out vibrate is never resent: the first timeout raises
        // failCount to 1, which is at least 1, so the timer fires the failure event.
        command.setMaxRetryCount(1);
        enqueue(command);
    }

    public void openChannel(Channel channel) {
        if (channel == null) {
            return;
        }
        // Temperature and time in seconds come from the channel's target state.
        Packet packet = Packet.JaComm_GetOpenChannelCmd(0, channel.getTargetState().getTemp(), channel.getTargetState().getTimeSeconds());
        CommandId commandId = new CommandId(channel.getMeshAddress(), Packet.CMD_OPENCHANNEL);
        enqueue(new Command(commandId, (byte) 53, packet));
    }

    public void closeChannel(Channel channel) {
        if (channel == null) {
            return;
        }
        Packet packet = Packet.JaComm_GetCloseChannelCmd(0);
        CommandId commandId = new CommandId(channel.getMeshAddress(), Packet.CMD_CLOSECHANNEL);
        enqueue(new Command(commandId, (byte) 53, packet));
    }

    /**
     * The first loop queues one close per channel, all sharing one packet. The second loop tracks
     * each channel right away with its own new command. If a queued copy is later sent and needs
     * an ack, sendCommand replaces that entry under the same key.
     */
    public void closeChannels(List<Channel> channels) {
        Packet packet = Packet.JaComm_GetCloseChannelCmd(0);
        for (Channel channel : channels) {
            CommandId commandId = new CommandId(channel.getMeshAddress(), Packet.CMD_CLOSECHANNEL);
            enqueue(new Command(commandId, (byte) 53, packet));
        }
        for (Channel channel2 : channels) {
            Packet packet2 = Packet.JaComm_GetCloseChannelCmd(0);
            CommandId commandId2 = new CommandId(channel2.getMeshAddress(), Packet.CMD_CLOSECHANNEL);
            this.waitAckCmds.put(commandId2, new Command(commandId2, (byte) 53, packet2));
        }
    }

    public void setTime(Channel channel) {
        // Uses the target state's time in seconds; unlike openChannel, channel is not null-checked
        // here.
        Packet packet = Packet.JaComm_GetSetChannelTimeCmd(0, channel.getTargetState().getTimeSeconds());
        CommandId commandId = new CommandId(channel.getMeshAddress(), Packet.CMD_SETTIME);
        enqueue(new Command(commandId, (byte) 53, packet));
    }

    public void setTemp(Channel channel) {
        Packet packet = Packet.JaComm_GetSetChannelTempCmd(0, channel.getTargetState().getTemp());
        CommandId commandId = new CommandId(channel.getMeshAddress(), Packet.CMD_SETTEMP);
        Command command = new Command(commandId, (byte) 53, packet);
        // Drops a still-queued set-temp for the same address before adding the new one. Three
        // quick calls before the worker runs therefore leave only the last value queued, while
        // commands the worker has already taken still go out.
        remove(commandId);
        enqueue(command);
    }

    /**
     * Queues one read per channel, then tracks fresh read commands whose sent times are stamped
     * now, so their timeouts run from this call and not from the actual send.
     */
    public void readInfo(List<Channel> channels) {
        if (channels == null || channels.isEmpty()) {
            return;
        }
        for (Channel channel : channels) {
            readInfo(channel.getMeshAddress());
        }
        for (Channel channel2 : channels) {
            Command command = createReadInfoCmd(channel2.getMeshAddress());
            this.waitAckCmds.put(command.id, command);
        }
    }

    /**
     * Both timestamps come from elapsedRealtime, which is monotonic since boot, the same clock the
     * retry timer compares against.
     */
    private Command createReadInfoCmd(int meshAddress) {
        Packet packet = Packet.JaComm_GetReadChannelCmd(0);
        CommandId commandId = new CommandId(meshAddress, Packet.CMD_READCHANNEL);
        Command command = new Command(commandId, (byte) 53, packet);
        command.setFirstSentTime(SystemClock.elapsedRealtime());
        command.setLastSentTime(SystemClock.elapsedRealtime());
        return command;
    }

    public void readInfo(int dstAddr) {
        enqueue(createReadInfoCmd(dstAddr));
    }

    private Command createReadBatteryCmd(int dstAddr) {
        Packet packet = Packet.createReadBatteryPacket();
        CommandId commandId = new CommandId(dstAddr, Packet.CMD_READ_POWER);
        return new Command(commandId, (byte) 53, packet);
    }

    public void readBattery(int dstAddr) {
        enqueue(createReadBatteryCmd(dstAddr));
    }

    /**
     * A null packet ends the whole method at once. Remaining channels are skipped, and so is the
     * tracking loop, so no channel from this call gets tracked. An empty list does nothing.
     */
    public void resetPassword(List<Channel> channels, String newPassword) {
        for (Channel channel : channels) {
            Packet packet = Packet.JaComm_GetSetPasswordCmd(newPassword);
            if (packet == null) {
                return;
            }
            CommandId commandId = new CommandId(channel.getMeshAddress(), Packet.CMD_SETPASSWORD);
            enqueue(new Command(commandId, (byte) 53, packet));
        }
        for (Channel channel2 : channels) {
            Packet packet2 = Packet.JaComm_GetSetPasswordCmd(newPassword);
            CommandId commandId2 = new CommandId(channel2.getMeshAddress(), Packet.CMD_SETPASSWORD);
            this.waitAckCmds.put(commandId2, Command.createCommand(commandId2, packet2));
        }
    }

    public void readDeviceName(List<Channel> channels) {
        if (channels == null || channels.isEmpty()) {
            return;
        }
        for (Channel channel : channels) {
            readDeviceName(channel);
        }
        for (Channel channel2 : channels) {
            Packet packet = Packet.createReadNamePacket();
            CommandId commandId = new CommandId(channel2.getMeshAddress(), Packet.CMD_READ_NAME);
            this.waitAckCmds.put(commandId, Command.createCommand(commandId, packet));
        }
    }

    public void readDeviceName(Channel channel) {
        Packet packet = Packet.createReadNamePacket();
        CommandId commandId = new CommandId(channel.getMeshAddress(), Packet.CMD_READ_NAME);
        enqueue(new Command(commandId, (byte) 53, packet));
    }

    public void loadCommandWithType(int devicesType) {
        Packet.loadCommandWithType(devicesType);
    }

    /**
     * Both checks run before anything is built, so invalid input throws and queues nothing.
     */
    public void rename(int dstAddr, String machineCode, int no) {
        if (!DeviceNameUtils.isMachineCode(machineCode) || !DeviceNameUtils.isChannelNo(no)) {
            throw new IllegalArgumentException("invalid machine code or no");
        }
        // Layout: machine-code bytes from index 0, channel number in index 4; for example no = 3
        // sets payload[4] = 3.
        byte[] payload = new byte[5];
        byte[] machineCodes = DeviceNameUtils.machineCodeToBytes(machineCode);
        System.arraycopy(machineCodes, 0, payload, 0, machineCodes.length);
        payload[4] = (byte) no;
        CommandId commandId = new CommandId(dstAddr, Packet.CMD_RENAME);
        Packet packet = Packet.createRenamePacket(payload);
        enqueue(new Command(commandId, (byte) 53, packet));
    }

    /**
     * Sends a single command to address 65535 built from temp and time; sendCommand never tracks
     * that address for an acknowledgement.
     */
    public void startOldTest(List<Channel> channels, int temp, int time) {
        CommandId commandId = new CommandId(65535, Packet.CMD_OLD_TEST);
        Packet packet = Packet.createOldTestPacket(temp, time);
        enqueue(new Command(commandId, (byte) 53, packet));
    }

    public void startOldTest(Channel channel) {
        CommandId commandId = new CommandId(channel.getMeshAddress(), Packet.CMD_OLD_TEST);
        Packet packet = Packet.createOldTestPacket(channel.getTargetState().getTemp(), channel.getTargetState().getTimeSeconds());
        enqueue(new Command(commandId, (byte) 53, packet));
    }

    public void activeDevices(Channel channel, int value) {
        CommandId commandId = new CommandId(channel.getMeshAddress(), Packet.CMD_ACTIVE_DEVICES);
        Packet packet = Packet.createActiveDevicesPacket(value);
        enqueue(new Command(commandId, (byte) 53, packet));
    }

    public void readJdfDevicesId(Channel channel) {
        readJdfDevicesId(channel.getMeshAddress());
    }

    public void readJdfDevicesId(int dstAddr) {
        CommandId commandId = new CommandId(dstAddr, Packet.CMD_JDF_DEVICES_ID);
        Packet packet = Packet.readJdfDevicesIdPacket();
        enqueue(new Command(commandId, (byte) 53, packet));
    }

    public void readJdfDevicesId(List<Channel> channels) {
        for (Channel channel : channels) {
            readJdfDevicesId(channel);
        }
    }

    public void updateMesh(Mesh mesh, String newMeshName, String newMeshPwd) {
        LeUpdateParameters params = Parameters.createUpdateParameters();
        params.setOldMeshName(mesh.name);
        params.setOldPassword(mesh.password);
        params.setNewMeshName(newMeshName);
        params.setNewPassword(newMeshPwd);
        // The service is put into idle mode before the update is issued.
        MoxibustionService.getInstance().idleMode(true);
        MoxibustionService.getInstance().updateMesh(params);
    }

    /**
     * Sends through the service directly instead of the queue, using the fixed old password "123"
     * and the target mesh's name and password. It returns true regardless of the outcome.
     */
    public boolean addNode(Mesh mesh, List<LightPeripheral> peripherals) {
        LeUpdateParameters params = Parameters.createUpdateParameters();
        params.setOldPassword("123");
        params.setNewMeshName(mesh.name);
        params.setNewPassword(mesh.password);
        params.set("com.telink.bluetooth.light.PARAM_INPUT_LIGHTS", peripherals);
        MoxibustionService.getInstance().updateMesh(params);
        return true;
    }

    /**
     * Goes straight to the service rather than the queue, so no spacing, retry or ack tracking
     * applies.
     */
    public void removeNode(int meshAddress) {
        MoxibustionService.getInstance().sendCommand((byte) -29, meshAddress, null);
    }

    /**
     * Identifies the node only by its MAC address, with a 5-second timeout.
     */
    public void removeNode(Mesh mesh, LightPeripheral node) {
        LeDeleteParameters params = Parameters.createDeleteParameters();
        params.setMeshName(mesh.name);
        params.setPassword(mesh.password);
        params.setTimeoutSeconds(5);
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.macAddress = node.getMacAddress();
        params.setDeviceInfo(deviceInfo);
        MoxibustionService.getInstance().delete(params);
    }

    /**
     * Fired in three cases: enqueue() while logged out, a send the service rejects, and a command
     * whose retries are exhausted. It is delivered on a background thread.
     */
    private void fireCommandSendFailEvent(Command command) {
        CommandEvent commandEvent = new CommandEvent(this, "com.welnenix.bluetooth.event.cmd.SEND_FAILURE", command);
        commandEvent.setThreadMode(Event.ThreadMode.Background);
        MoxaModule.getInstance().getTelinkApp().dispatchEvent(commandEvent);
        Log.e(TAG, "send fail cmd=" + command.id);
    }

    /**
     * Single consumer of commandQueue. Its thread lives from start() until stop() interrupts it.
     */
    private class CommandService implements Runnable {
        private final int delay;
        private Thread mThread = null;
        /**
         * Read and written only while holding this object's monitor, so stop() is seen by the loop
         * on its next pass.
         */
        private boolean mQuit = false;
        /**
         * Used only for the timed pause; nothing in this class notifies it, so each pause lasts
         * the full delay unless the thread is interrupted.
         */
        private Object mDelayLock = new Object();

        @Override
        public void run() {
            // stop() interrupts either the blocking take or the pause; the exception is caught,
            // and the loop exits at its next check of mQuit.
            while (true) {
                synchronized (this) {
                    if (this.mQuit) {
                        break;
                    }
                }
                try {
                    sendCommand(MeshClient.this.commandQueue.take());
                    // keep a minimum gap between consecutive commands
                    if (this.delay > 0) {
                        synchronized (this.mDelayLock) {
                            this.mDelayLock.wait(this.delay);
                        }
                    }
                } catch (InterruptedException e) {
                    Log.w(MeshClient.TAG, "Command service interrupted. quit=" + this.mQuit);
                }
            }
            Log.d(MeshClient.TAG, "Command service stopped.");
        }

        /**
         * Logged out, the command is discarded without a failure event.
         */
        private void sendCommand(Command command) {
            if (!MeshClient.this.isLogin()) {
                return;
            }
            boolean success = MoxibustionService.getInstance().sendCommandNoResponse(command.opcode, command.id.address, command.packet.encode(), null, 0, true);
            // A rejected send is reported at once and is neither tracked nor retried.
            if (!success) {
                MeshClient.this.fireCommandSendFailEvent(command);
                return;
            }
            // The first-sent time is set only on the first attempt, so resends keep it; the
            // last-sent time is updated on every send and is what the timer measures against.
            if (command.getFailCount() == 0) {
                command.setFirstSentTime(SystemClock.elapsedRealtime());
            }
            command.setLastSentTime(SystemClock.elapsedRealtime());
            // Address 65535 is never tracked, because there is no single reply to match it.
            if (command.isNeedAck() && command.id.address != 65535) {
                MeshClient.this.waitAckCmds.put(command.id, command);
            }
            // The timer starts lazily on the first successful send.
            if (MeshClient.this.mCheckTimer == null) {
                MeshClient.this.startCheckTimer();
            }
            Log.d(MeshClient.TAG, "send cmd,dst_addr=" + command.id.address + " data=" + command.packet);
        }

        public CommandService(int delay) {
            this.delay = delay;
        }

        /**
         * Calling this while a thread is running does nothing.
         */
        public synchronized void start() {
            if (this.mThread != null) {
                return;
            }
            this.mQuit = false;
            this.mThread = new Thread(this);
            this.mThread.start();
        }

        /**
         * Clearing mThread lets a later start() create a new worker thread.
         */
        public synchronized void stop() {
            this.mQuit = true;
            if (this.mThread != null) {
                this.mThread.interrupt();
                this.mThread = null;
            }
        }
    }

    /**
     * Runs immediately and then every 1000 ms.
     */
    private void startCheckTimer() {
        if (this.mCheckTimer != null) {
            return;
        }
        this.mCheckTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (MeshClient.this.waitAckCmds == null || MeshClient.this.waitAckCmds.isEmpty()) {
                    return;
                }
                // Removing entries while iterating is allowed, because ConcurrentHashMap iterators
                // are weakly consistent.
                Collection<Command> cmds = MeshClient.this.waitAckCmds.values();
                long currentTime = SystemClock.elapsedRealtime();
                for (Command command : cmds) {
                    // For example, if getTimeout returned 3000 and the last send was at 10000, the
                    // command times out at the first tick at or after 13000.
                    if (currentTime - command.getLastSentTime() >= command.getTimeout()) {
                        // Removed before the resend so it is not timed out again while waiting in
                        // the queue; sendCommand tracks it again after the resend.
                        MeshClient.this.waitAckCmds.remove(command.id);
                        int failCount = command.incrAndGetFailCount();
                        // With a limit of 3, the first two timeouts resend the command and the
                        // third reports failure, for three sends in all.
                        if (failCount >= command.getMaxRetryCount()) {
                            MeshClient.this.fireCommandSendFailEvent(command);
                        } else {
                            Log.e(MeshClient.TAG, "re-send cmd=" + command.id);
                            MeshClient.this.enqueue(command);
                        }
                    }
                }
            }
        };
        this.mCheckTimer.schedule(task, 0L, 1000L);
    }

    private void stopCheckTimer() {
        Timer timer = this.mCheckTimer;
        if (timer != null) {
            timer.cancel();
            this.mCheckTimer = null;
        }
    }

    /**
     * The worker's current command and the timer are not affected.
     */
    private void cleanUp() {
        this.commandQueue.clear();
        this.waitAckCmds.clear();
    }

    /**
     * Removes only the first command with this key and returns, so the iterator is not used after
     * the removal.
     */
    private void remove(CommandId cmdId) {
        for (Command command : this.commandQueue) {
            if (command.id.equals(cmdId)) {
                Log.d("TempPager", "remove command");
                this.commandQueue.remove(command);
                return;
            }
        }
    }

    /**
     * Logged out, the command fails at once instead of being queued; offer on this unbounded queue
     * never rejects.
     */
    private void enqueue(Command command) {
        if (!isLogin()) {
            fireCommandSendFailEvent(command);
        } else {
            this.commandQueue.offer(command);
        }
    }
}
