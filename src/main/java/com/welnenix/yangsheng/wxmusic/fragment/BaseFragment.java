/*
 * Base class for the music screens' fragments that sets up views in a fixed order and reports page
 * start and end to a stats service. It also offers toast and confirmation-dialog helpers. The
 * PlayService is read from a MusicActivity host when attached, or lazily on first request.
 */
package com.welnenix.yangsheng.wxmusic.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.wxmusic.activity.MusicActivity;
import com.welnenix.yangsheng.wxmusic.service.PlayService;
import com.utils.JDFStatService;

public abstract class BaseFragment extends Fragment {

    /**
     * Becomes true once init and setListener have run in onViewCreated, not on onResume; it is
     * never set back to false here.
     */
    protected boolean hasResume;
    private Handler handler;
    private PlayService playService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a MusicActivity host supplies the service; with any other host the field stays null
        // until getPlayService is called.
        if (activity instanceof MusicActivity) {
            playService = ((MusicActivity) activity).getPlayService();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // init runs before setListener so subclasses can attach listeners to views they found in
        // init.
        init(view);
        setListener();
        hasResume = true;
    }

    /**
     * 初始化Views
     */
    protected abstract void init(View view);

    /**
     * 监听事件
     */
    protected abstract void setListener();


    @Override
    public void onResume() {
        super.onResume();
        // Pages are keyed by the concrete subclass's simple name, so each fragment type is counted
        // separately.
        JDFStatService.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        JDFStatService.onPageEnd(this.getClass().getSimpleName());
    }

    public boolean hasResume() {
        return hasResume;
    }

    protected void mToast(int resId) {
        mToast(getString(resId));
    }

    protected void mToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    protected void showAlertDialog(String msg, DialogInterface.OnClickListener listener) {
        // A no-op negative listener is passed so the cancel button only dismisses the dialog.
        showAlertDialog(null, msg, null, null, listener, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    protected void showAlertDialog(String msg, String positiveText, DialogInterface.OnClickListener listener) {
        showAlertDialog(null, msg, positiveText, null, listener, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    protected void showAlertDialog(String title, String message, String positiveText,
                                   String negativeText,
                                   DialogInterface.OnClickListener positiveOnClickListener,
                                   DialogInterface.OnClickListener negativeOnClickListener) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        // Null or empty title and button texts fall back to the default hint, confirm and cancel
        // strings.
        title = TextUtils.isEmpty(title) ? getString(R.string.dialog_hint) : title;
        positiveText = TextUtils.isEmpty(positiveText) ? getString(R.string.confirm) : positiveText;
        negativeText = TextUtils.isEmpty(negativeText) ? getString(R.string.cancel) : negativeText;
        alertDialog.setTitle(title);
        alertDialog.setPositiveButton(positiveText, positiveOnClickListener);
        alertDialog.setNegativeButton(negativeText, negativeOnClickListener);
        alertDialog.setMessage(message);
        alertDialog.show();
    }

    protected boolean isResume() {
        return hasResume;
    }

    protected PlayService getPlayService() {
        if (playService == null) {
            // Casts the current host to MusicActivity and caches the result for later calls.
            playService = ((MusicActivity) getActivity()).getPlayService();
        }
        return playService;
    }
}
