// Stand-in for the Telink BLE mesh SDK's com.telink.TelinkApplication (not served by any registry):
// the Application with the SDK's event bus and its light service.
package com.telink;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.telink.bluetooth.LeBluetooth;
import com.telink.bluetooth.event.DeviceEvent;
import com.telink.bluetooth.event.ServiceEvent;
import com.telink.bluetooth.light.DeviceInfo;
import com.telink.bluetooth.light.LightService;
import com.telink.util.Event;
import com.telink.util.EventListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TelinkApplication extends Application {

    private static TelinkApplication sThis;

    private final Map<String, CopyOnWriteArrayList<EventListener<String>>> mListeners = new ConcurrentHashMap<>();
    private final ExecutorService mBackground = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "TelinkEvents");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile DeviceInfo mConnectDevice;
    private LightService mLightService;

    public static TelinkApplication getInstance() {
        return sThis;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sThis = this;
    }

    public void doInit() {
        mConnectDevice = null;
    }

    public void doDestroy() {
        stopLightService();
        LeBluetooth.getInstance().stopScan();
    }

    /** The device the app is logged in through, null when it is not. */
    public DeviceInfo getConnectDevice() {
        return mConnectDevice;
    }

    /** Creates the light service and starts it; its listeners hear EVENT_SERVICE_CONNECTED when it is up. */
    public void startLightService(Class<? extends LightService> serviceClass) {
        if (serviceClass.isInstance(mLightService)) {
            return;
        }
        stopLightService();
        try {
            // The service is built by reflection and attached directly in this stub, where the SDK
            // binds it as an Android service and reports SERVICE_CONNECTED from that binding.
            mLightService = serviceClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        mLightService.attach(this);
        mMainHandler.post(() -> dispatchEvent(new ServiceEvent(this, ServiceEvent.SERVICE_CONNECTED)));
    }

    public void stopLightService() {
        if (mLightService != null) {
            LightService service = mLightService;
            mLightService = null;
            service.onDestroy();
            dispatchEvent(new ServiceEvent(this, ServiceEvent.SERVICE_DISCONNECTED));
        }
    }

    public void addEventListener(String eventType, EventListener<String> listener) {
        mListeners.computeIfAbsent(eventType, type -> new CopyOnWriteArrayList<>()).addIfAbsent(listener);
    }

    public void removeEventListener(EventListener<String> listener) {
        for (List<EventListener<String>> listeners : mListeners.values()) {
            listeners.remove(listener);
        }
    }

    /** Hands the event to its type's listeners on the thread its ThreadMode names. */
    public void dispatchEvent(final Event<String> event) {
        if (event instanceof DeviceEvent && DeviceEvent.STATUS_CHANGED.equals(event.getType())) {
            DeviceInfo info = ((DeviceEvent) event).getArgs();
            if (info.status == 3) {
                mConnectDevice = info;
            } else if (info.status == 4) {
                mConnectDevice = null;
            }
        }
        List<EventListener<String>> listeners = mListeners.get(event.getType());
        if (listeners == null) {
            return;
        }
        for (final EventListener<String> listener : listeners) {
            switch (event.getThreadMode()) {
                case Background:
                    mBackground.execute(() -> listener.performed(event));
                    break;
                case Main:
                    mMainHandler.post(() -> listener.performed(event));
                    break;
                default:
                    listener.performed(event);
                    break;
            }
        }
    }
}
