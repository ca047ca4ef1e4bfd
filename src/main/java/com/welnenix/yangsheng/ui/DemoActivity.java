/*
 * Sets up a demo screen driven by DemoPresenter, which receives this activity as its IDemoView.
 * Button clicks go to the presenter's sayHello. The view callbacks either show a short toast or
 * write text into the EditText. At startup the activity also writes to logcat, under the "Demo"
 * tag, the launcher icon's intrinsic size at medium density, high density and the device's own
 * density, followed by the display's density figures.
 */
package com.welnenix.yangsheng.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.presenter.DemoPresenter;
import com.welnenix.yangsheng.presenter.IDemoView;

public class DemoActivity extends BaseActivity implements IDemoView {
    EditText mEdit;
    Button mSayHiBtn;

    DemoPresenter mDemoPresenter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initializeContentView(R.layout.activity_demo);

        // The presenter is created before the click listener is attached, so mDemoPresenter is
        // already set when the first click arrives.
        mDemoPresenter = new DemoPresenter(this);
        mEdit = (EditText) findViewById(R.id.et);
        mSayHiBtn = (Button) findViewById(R.id.btn_say_hi);
        mSayHiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDemoPresenter.sayHello();
            }
        });

        // getDrawableForDensity loads the resource as scaled for the requested density bucket, not
        // the screen's. Comparing its intrinsic size with the next lines shows the scaling.
        Drawable mdpiIcon = getResources().getDrawableForDensity(R.drawable.ic_launcher, DisplayMetrics.DENSITY_MEDIUM);
        Drawable hdpiIcon = getResources().getDrawableForDensity(R.drawable.ic_launcher, DisplayMetrics.DENSITY_HIGH);
        // This call resolves at the device's current density, whatever the variable name says.
        Drawable xhdpiIcon = getResources().getDrawable(R.drawable.ic_launcher);

        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics fills dm in place. It must run before the density log below reads the fields.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Log.d("Demo", String.format("mdpiIcon w=%d,h=%d)", mdpiIcon.getIntrinsicWidth(), mdpiIcon.getIntrinsicHeight()));
        Log.d("Demo", String.format("hdpiIcon w=%d,h=%d)", hdpiIcon.getIntrinsicWidth(), hdpiIcon.getIntrinsicHeight()));
        Log.d("Demo", String.format("xhdpiIcon w=%d,h=%d)", xhdpiIcon.getIntrinsicWidth(), xhdpiIcon.getIntrinsicHeight()));
        // density is a scale factor and densityDpi is dots per inch. For example, an extra-high
        // screen typically logs 2.000000 and 320.
        Log.d("Demo", String.format("display density=%f,dpi=%d", dm.density, dm.densityDpi));
    }

    @Override
    public void showLoadingView() {
        Toast.makeText(this, "showLoadingView", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void dismissLoadingView() {
        Toast.makeText(this, "dismissLoadingView", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateData(String str) {
        // The presenter's result replaces the whole field content rather than appending to it.
        mEdit.setText(str);
    }
}
