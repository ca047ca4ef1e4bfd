/*
 * Runs a bound Android service, built on the Telink LightService, that counts down each working
 * channel's target time once a second and broadcasts intents so the UI can refresh or react to
 * pause, end and waiting states. The countdown timer and an eight-second battery timer run on
 * Timer threads but only post messages to MessageHandler, so channel updates run on the handler's
 * looper thread. The battery timer starts when a status event reports status 3 and stops on status
 * 4 or in onDestroy. The live instance is kept in a static field for getInstance.
 */
package com.welnenix.ble.sdk;

import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.welnenix.ble.model.Channel;
import com.welnenix.ble.model.Channels;
import com.welnenix.moxa.MoxaModule;
import com.telink.bluetooth.event.DeviceEvent;
import com.telink.bluetooth.light.DeviceInfo;
import com.telink.bluetooth.light.LightAdapter;
import com.telink.bluetooth.light.LightService;
import com.telink.util.Event;
import com.telink.util.EventListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MoxibustionService extends LightService implements EventListener<String> {

    /**
     * The extra key for the position of the channel whose data was updated.
     */
    static public final String EXTRA_POSITION = "channelPosition";

    /**
     * This action will lead to refresh UI or refresh data.
     */
    static public final String ACTION_DATA_UPDATE = "com.welnenix.moxa.intent.ACTION_DATA_UPDATE";

    /**
     * This action will lead to refresh UI or show channel waiting start moxa.
     */
    static public final String ACTION_WAITING_START = "com.welnenix.moxa.intent.ACTION_WAITING_START";

    /**
     * This action will lead to refresh UI or show channel start moxa.
     */
    static public final String ACTION_START = "com.welnenix.moxa.intent.ACTION_START";

    /**
     * This action will lead to refresh UI or show channel stop moxa.
     */
    static public final String ACTION_STOP = "com.welnenix.moxa.intent.ACTION_STOP";

    /**
     * This action will lead to refresh UI or show channel end moxa.
     */
    static public final String ACTION_MOXA_OVER = "com.welnenix.moxa.intent.MOVA_OVER";


    /**
     * What codes for MessageHandler, one for each timer.
     */
    private static final int MSG_COUNT_DOWN = 0x1;
    private static final int MSG_READ_BATTERY = 0x2;

    /**
     * Battery poll period in milliseconds; after the initial delay a read round for every channel
     * is queued every 8 s.
     */
    private static final int BAT_COLLECT_INTERVAL = 8 * 1000;

    /**
     * Lets ACTION_STOP go out once per pause: cleared after sending, set again by any tick that
     * finds a working channel.
     */
    private boolean onceTime = true;
    /**
     * Gates ACTION_WAITING_START: cleared while a channel works or after the broadcast, set again
     * when a session ends.
     */
    private boolean waitingOnceTime = true;
    /**
     * Qualifying waiting ticks; starting at 0, the broadcast goes out on the third one, and it is
     * reset only when a session ends.
     */
    private int waitCount = 0;
    private Timer mCountDownTimer;
    private Timer mCollectTimer;
    /**
     * Built with the service object, so messages run on the looper of the thread that constructs
     * the service.
     */
    private final Handler mMessageHandler = new MessageHandler(this);

    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this instance.
     */
    private static MoxibustionService sInstance;

    public static MoxibustionService getInstance() {
        return sInstance;
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the service
     * reachable; a message arriving after the service is collected is dropped.
     */
    private static class MessageHandler extends Handler {

        private final WeakReference<MoxibustionService> mServiceRef;

        public MessageHandler(MoxibustionService service) {
            this.mServiceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {

            MoxibustionService service = mServiceRef.get();
            if (service != null) {
                switch (msg.what) {
                    case MSG_COUNT_DOWN: {
                        service.countDown((Long) msg.obj);
                    }
                    break;

                    case MSG_READ_BATTERY: {

                        // Without a mesh login this round is skipped; the next timer tick tries
                        // again.
                        if (!MeshClient.getInstance().isLogin()) {
                            return;
                        }

                        List<Channel> channelList = Channels.getInstance().get();
                        Channel channel;
                        // Queues one readBattery request per channel, addressed by its mesh
                        // address.
                        for (int i=0; i<channelList.size(); i++) {
                            channel = channelList.get(i);
                            MeshClient.getInstance().readBattery(channel.getMeshAddress());
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Returned from onBind so clients in the same process can call the service object directly.
     */
    public class LocalBinder extends Binder {
        public MoxibustionService getService() {
            return MoxibustionService.this;
        }
    }

    /**
     * Runs once per tick on the handler thread: charges elapsed time to every working channel,
     * then checks pause, session end and waiting, in that order.
     */
    private void countDown(long currentTime) {
        if (Channels.getInstance().isEmpty())
            return;

        List<Channel> channels = Channels.getInstance().get();

        boolean isStart = false;
        for (int i = 0; i < channels.size(); ++i) {
            Channel channel = channels.get(i);

            if (channel.isWorking()) {
                // A working channel re-arms the pause broadcast and disarms the waiting broadcast.
                onceTime = true;
                isStart = true;
                waitingOnceTime = false;
                Channel.Info targetChannelState = channel.getTargetState();
                // A target time of 0 means no time limit: refresh ui but never stop the channel.
                boolean isCountUp = targetChannelState.getTimeMilliseconds() == 0;

                // The interval is measured against the clock at this moment, not the message time.
                long now = SystemClock.elapsedRealtime();
                long interval = now - channel.getLastCountDownTime();
                // A last count-down time of 0 makes the interval equal to now; for example now
                // 50000 and last 0 give 50000, which is replaced by 200 ms instead of charging the
                // whole uptime.
                if (interval == now)
                    interval = 200; // The first countdown.

                // Newest time.
                long newTime = Math.max(targetChannelState.getTimeMilliseconds() - interval, 0);
                targetChannelState.setTimeMilliseconds((int) newTime);

                // A nonzero value marks the channel as started, which checkMoxaPause and
                // checkMoxaWaitingStart rely on.
                channel.setLastCountDownTime(now);

                if (newTime == 0 && !isCountUp) { // stop normal work channel.
                    targetChannelState.setState(Channel.State.STOPPED);
                }

                // One broadcast per working channel per tick, carrying its index in the channel
                // list.
                Intent intent = new Intent(ACTION_DATA_UPDATE);
                intent.putExtra(EXTRA_POSITION, i);

                sendBroadcast(intent);
            }
        }

        if (checkMoxaPause() && onceTime) {
            onceTime = false;
            sendBroadcast(new Intent(ACTION_STOP));
        }

        // Only a tick that found a working channel can end the session, so ACTION_MOXA_OVER is
        // sent once, on the tick after which no channel is working, not on later idle ticks.
        if (isStart) {
            if (checkMoxaOver()) {
                waitingOnceTime = true;
                waitCount = 0;
                // Resets times so that, with every channel idle, checkMoxaWaitingStart can hold
                // again.
                setDefaultTime();
                sendBroadcast(new Intent(ACTION_MOXA_OVER));
            }
        }

        if (checkMoxaWaitingStart() && waitingOnceTime) {
            if (waitCount >= 2) {
                waitingOnceTime = false;
                sendBroadcast(new Intent(ACTION_WAITING_START));
            }
            waitCount++;
        }
    }

    /**
     * Prepares channels for a new session: a target time of zero seconds becomes 30 minutes and
     * every last count-down time goes back to 0.
     */
    private void setDefaultTime() {
        List<Channel> channels = Channels.getInstance().get();
        for (Channel channel : channels) {
            Channel.Info targetState = channel.getTargetState();
            if (targetState.getTimeSeconds() == 0) {
                targetState.setTimeMilliseconds(30 * 60 * 1000); // 30minutes.
            }

            if (channel.getLastCountDownTime() > 0)
                channel.setLastCountDownTime(0);
        }
    }

    /**
     * True when every channel still has time, has not counted down since the last reset and is not
     * working; an empty list also gives true, since 0 equals 0.
     */
    private boolean checkMoxaWaitingStart() {
        List<Channel> channels = Channels.getInstance().get();
        int pausedCount = 0;
        for (Channel channel : channels) {
            Channel.Info targetState = channel.getTargetState();
            long lastCountDownTime = channel.getLastCountDownTime();
            long targetTime = targetState.getTimeMilliseconds();

            if (targetTime > 0 && lastCountDownTime == 0 && !channel.isWorking()) {
                pausedCount++;
            }
        }

        return pausedCount == channels.size();
    }

    /**
     * Check moxa end normal.
     *
     * @return true: moxa end
     */
    private boolean checkMoxaOver() {
        // Also true for an empty list.
        List<Channel> channels = Channels.getInstance().get();
        for (Channel channel : channels) {
            if (channel.isWorking()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Check moxa suspend.
     *
     * @return true: suspend by manual.
     */
    private boolean checkMoxaPause() {
        // A channel counts as paused when it has counted down before, still has time and is not
        // working.
        List<Channel> channels = Channels.getInstance().get();
        int pausedCount = 0;
        int notWorkCount = 0;
        for (Channel channel : channels) {
            Channel.Info targetState = channel.getTargetState();
            long lastCountDownTime = channel.getLastCountDownTime();
            long targetTime = targetState.getTimeMilliseconds();

            if (lastCountDownTime > 0 && targetTime > 0 && !channel.isWorking()) {
                pausedCount++;
            } else if (!channel.isWorking()) {
                notWorkCount++;
            }
        }

        // For example three channels, one paused and two finished at 0: pausedCount 1 plus
        // notWorkCount 2 equals 3 and pausedCount is above 0, so true.
        return pausedCount == channels.size() || ((notWorkCount + pausedCount == channels.size()) && (pausedCount > 0));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        // An adapter already set on the inherited field is reused; otherwise a new one is created
        // before starting.
        super.onCreate();
        sInstance = this;
        if (mAdapter == null)
            mAdapter = new LightAdapter();

        mAdapter.start(this);

        //timer for count down job
        this.startCountDownTimer();

        //Monitor device state. if login, start collect timer.
        MoxaModule.getInstance().getTelinkApp().addEventListener("com.telink.bluetooth.light.EVENT_STATUS_CHANGED", this);

        Log.d(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling both timers stops new messages; ones already queued still run while the weak
        // reference resolves.
        this.stopCollectTimer();
        this.stopCountDownTimer();
        MoxaModule.getInstance().getTelinkApp().removeEventListener(this);
        if (sInstance == this)
            sInstance = null;
        Log.d(TAG, "onDestroy");
    }

    @Override
    public void performed(Event<String> event) {
        // Device status changed; the argument is a DeviceInfo.
        if ("com.telink.bluetooth.light.EVENT_STATUS_CHANGED".equals(event.getType())) {
            DeviceEvent e = (DeviceEvent) event;

            DeviceInfo status = e.getArgs();

            // Repeated status 3 events while a timer exists are ignored by startCollectTimer, so
            // the first battery read comes 10 s after the first one.
            if (status.status == 3) // logged in
                this.startCollectTimer(10 * 1000);
            else if (status.status == 4) // logged out
                this.stopCollectTimer();
        }
    }

    private void startCollectTimer(int delayTime) {
        if (mCollectTimer != null) {
            return;
        }

        // A cancelled Timer cannot be scheduled again, so each start makes a new one and each stop
        // drops it.
        mCollectTimer = new Timer();

        mCollectTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Runs on the Timer thread and only hands the work to the handler.
                mMessageHandler.sendEmptyMessage(MSG_READ_BATTERY);
            }

        }, delayTime, BAT_COLLECT_INTERVAL);
    }

    private void stopCollectTimer() {
        if (mCollectTimer != null) {
            mCollectTimer.cancel();
            mCollectTimer = null;
        }
    }

    private void startCountDownTimer() {
        if (mCountDownTimer != null) {
            Log.w("", "Timer is already started.");
            return;
        }
        this.mCountDownTimer = new Timer();

        // First tick at once, then every 1000 ms with fixed delay; late ticks do not lose time
        // because countDown measures the real interval.
        this.mCountDownTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // The time is boxed as a Long, matching the cast in MessageHandler.
                Message msg = mMessageHandler.obtainMessage(MSG_COUNT_DOWN, SystemClock.elapsedRealtime());
                mMessageHandler.sendMessage(msg);
            }

        }, 0, 1000);
    }

    private void stopCountDownTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * One binder per service, handed to every client by onBind.
     */
    private final LocalBinder mBinder = new LocalBinder();

    public final static String TAG = "MoxiService";
}
