/*
 * A header bar that inflates its own layout into this RelativeLayout, sends clicks from five child
 * views through one handler to a single optional TopStateListener, and exposes setters for the
 * Bluetooth status text, the progress spinner, the settings button and an extra text view. It also
 * keeps a local lamp on/off flag; switchLampState and setLampState change it, and setLampState
 * reports each change through onLampStateChange.
 */
package com.welnenix.moxibustadvisor;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenix.moxa.R;

public class TopStateView extends RelativeLayout implements View.OnClickListener{
    private ImageView mLampImgView = null;
    private TextView mBleStateTextView = null;
    private ProgressBar mProgressBar = null;
    private ImageButton mReceipControl;
    private TextView otherTextView;
    private TopStateListener mListener = null;

    /**
     * Starts as on; switchLampState flips it and setLampState overwrites it.
     */
    private boolean mLampState = true;
    private Context contexts = null;

    public interface TopStateListener{
        public void onHeadClicked(View headView);
        public void onLampStateChange(boolean isOn);
        public void clickSettingBtn();
        public void clickBlueStateText();
        public void onClickLeftView(View view);
    }

    /**
     * Only this XML-inflation constructor is declared, and the child views are found in initView
     * before any setter can run on them.
     */
    public TopStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contexts = context;
        initView();
    }

    public TextView getBleStateView(){
        return mBleStateTextView;
    }

    private void initView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this with attachToRoot set to true puts the layout's children directly
        // under this view, so the findViewById calls below can find them.
        inflater.inflate(R.layout.top_state_view, this, true);
        // The color view is kept in no field; it is only wired to the click handler, where it
        // behaves like the Bluetooth text.
        View view = findViewById(R.id.top_state_color_iv);
        mLampImgView = (ImageView) findViewById(R.id.lamp_iv);
        mReceipControl = findViewById(R.id.settings_icon_ib);
        mBleStateTextView = (TextView) findViewById(R.id.blue_state_iv);
        mProgressBar = findViewById(R.id.progress);
        otherTextView = findViewById(R.id.text_other);

        view.setOnClickListener(this);
        mLampImgView.setOnClickListener(this);
        mReceipControl.setOnClickListener(this);
        mBleStateTextView.setOnClickListener(this);
        otherTextView.setOnClickListener(this);
    }

    public ImageView getHeadIconView(){
        return mLampImgView;
    }

    public void showReceipControl(boolean show){
        if(show){
            mReceipControl.setVisibility(VISIBLE);
        }else {
            mReceipControl.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view id, and a null listener drops them silently. The color view
        // and the Bluetooth text both map to clickBlueStateText, and a lamp click goes to
        // onHeadClicked, not onLampStateChange.
        int id = v.getId();
        if (id == R.id.lamp_iv) {
            if(mListener != null)
                mListener.onHeadClicked(v);
        } else if (id == R.id.blue_state_iv || id == R.id.top_state_color_iv) {
            if(mListener != null)
                mListener.clickBlueStateText();
        } else if (id == R.id.settings_icon_ib) {
            if(mListener != null)
                mListener.clickSettingBtn();
        } else if (id == R.id.text_other) {
            if(mListener != null)
                mListener.onClickLeftView(v);
        }
    }

    /**
     * The no-argument overload only ever shows the view.
     */
    public void setOtherTextViewVisibility() {
        setOtherTextViewVisibility(true);
    }

    public void setOtherTextViewVisibility(boolean visibility) {
        otherTextView.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the new value and notifies the listener only when update is true, through
     * setLampState. For example, with the state true, switchLampState(false) returns false and
     * fires no callback.
     */
    public boolean switchLampState(boolean update){
        mLampState = !mLampState;
        if(update){
            setLampState(mLampState);
        }
        return mLampState;
    }

    public void setLampState(boolean on){
        if(on){
            mLampState = true;
        }else {
            mLampState = false;
        }
        // The listener is notified even when the new value equals the old one.
        if(mListener != null)
            mListener.onLampStateChange(mLampState);
    }

    public boolean getLampState(){
        return mLampState;
    }

    public void setBlueState(String str){
        // Markup characters inside str are parsed as HTML together with the underline tags.
        mBleStateTextView.setText(Html.fromHtml("<u>" + str +"</u>"));
    }

    public String getBlueStateText() {
        // toString drops the underline span, so the caller gets only the visible characters,
        // trimmed.
        String str =mBleStateTextView.getText().toString().trim();
       return str == null ? "" : str;
    }

    public void showProgressBar(){
        mProgressBar.setVisibility(VISIBLE);
    }

    public void hideProgressBar(){
        // INVISIBLE rather than GONE keeps the spinner's space in the layout, so neighbouring
        // views do not shift.
        mProgressBar.setVisibility(INVISIBLE);
    }

    public void setTopStateListener(TopStateListener listener){
        // Holds one listener; a later call replaces it, and null turns off every callback.
        mListener = listener;
    }
}
