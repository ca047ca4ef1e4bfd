// Stand-in for the JPush SDK (cn.jpush.android.service): the service the app extends so the push SDK can run in its process; it offers no binding.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
