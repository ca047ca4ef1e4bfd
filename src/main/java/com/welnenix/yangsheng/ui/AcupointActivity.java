/*
 * Hosts the acupoint fragment in a title-less window and starts loading JingLuo data when that
 * fragment asks for it. onCreate puts the fragment into framelayout_jingluo and registers this
 * activity as its check listener, and focus changes are passed on to the fragment. onResume and
 * onPause start and stop user action tracking under the "acupoint" key, together with the stat
 * service. A check request starts the app's JingLuoDataManager. Its timeout posts to the UI thread
 * and shows the net_ungeiliable message only if no JingLuo data has loaded.
 */
package com.welnenix.yangsheng.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Toast;

import com.welnenix.jacupoint.fragment.AcupointFragment;
import com.welnenix.jacupoint.utils.JingLuoData;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.StatisticsActivity;
import com.welnenix.yangsheng.model.ITimeoutListener;
import com.welnenix.yangsheng.model.JingLuoDataManager;
import com.welnenix.yangsheng.util.UserActionCollectionUtils;
import com.utils.JDFStatService;

public class AcupointActivity extends StatisticsActivity implements
        AcupointFragment.CheckJingLuoFilesListener {

    private UserActionCollectionUtils action;
    private AcupointFragment acupointFragment;

    private Class<?> clazz;

    private Object object;
    /**
     * Created with the activity on the main thread, so runnables posted from the timeout callback
     * run on the UI thread, where the toast is shown.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_acupoint);

        acupointFragment = new AcupointFragment();
        // The listener is set before the fragment is added, so the fragment's first check request
        // already reaches onCheckJingLuoFiles.
        acupointFragment.setOnCheckJingLuoFilesListener(this);
        getSupportFragmentManager().beginTransaction().add(R.id.framelayout_jingluo, acupointFragment).commit();

        action = new UserActionCollectionUtils(this, "acupoint");

    }

    @Override
    protected void onResume() {
        super.onResume();
        action.start();
        JDFStatService.onResume(this);
    }

    @Override
    protected int getSystemBarColor() {
        return getResources().getColor(R.color.black);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the tracking started in onResume, so each start is matched by a report.
        action.stopAndReport();
        JDFStatService.onPause(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (acupointFragment != null) {
            acupointFragment.onWindowFocusChanged(hasFocus);
        }
    }


    @Override
    public void onCheckJingLuoFiles() {
        JingLuoDataManager jingLuoDataManager = MyApp.getJingLuoDataManager();
        // If the app has no data manager, nothing is started and no timeout toast can appear.
        if (jingLuoDataManager != null) {
            jingLuoDataManager.start(this, new ITimeoutListener() {
                @Override
                public void onTimeOut() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The timeout may fire after the user has left, or after the data
                            // arrived anyway. The toast shows only if the activity is still alive
                            // and JingLuoData still holds nothing.
                            if (!isFinishing() && JingLuoData.getJingLuoData() == null) {
                                Toast.makeText(AcupointActivity.this, R.string.net_ungeiliable, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
        }


    }
}
