/*
 * Shared base activity that puts a title bar above a content frame from activity_base. Subclasses
 * call setContentView, which inflates their layout into that frame and binds it with ButterKnife;
 * onDestroy releases the binding. The title bar's back button runs a registered GoBack callback if
 * one is set and otherwise finishes the activity. It also provides a main-thread Handler and
 * helpers for keyboards, toasts and confirm or text-input dialogs.
 */
package com.welnenix.yangsheng.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.YangshengApp;
import com.welnenix.yangsheng.activity.StatisticsActivity;
import com.welnenix.yangsheng.dialog.MyAlertDialog;
import com.welnenix.yangsheng.interfaces.EditDialogClickListener;
import com.welnenix.yangsheng.widget.TitleBar;

public abstract class BaseActivity extends StatisticsActivity {
    private Unbinder unbinder = null;
    private FrameLayout mContentLayout;
    private TitleBar mTitleBar;
    private GoBack mGoBack;
    protected Handler handler;
    private InputMethodManager inputManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass setContentView directly, because the override below would try to
        // add to mContentLayout before it has been looked up.
        super.setContentView(R.layout.activity_base);
        // Created in onCreate on the main thread, so the Handler posts to the main looper.
        handler = new Handler();
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mContentLayout = (FrameLayout) findViewById(R.id.content_layout);

        // If setGoBack has registered a callback, the back arrow runs it instead of finishing, and
        // the callback must finish the activity itself if needed. The close button always
        // finishes.
        mTitleBar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mGoBack) {
                    mGoBack.doSomeThing();
                } else {
                    finish();
                }
            }
        });
        mTitleBar.getClosedView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unBind();
    }

    /**
     * 由子类来设定
     */
    public void initializeContentView(int contentLayoutId) {
        // The layout is inflated with no parent, so the root's layout_ attributes are not applied,
        // and the view is then added to the content frame. Each call adds another child and
        // replaces the stored binder, so only the latest binding is released in onDestroy.
        View contentView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(contentLayoutId, null);
        mContentLayout.addView(contentView);
        bindView(contentView);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Routes every subclass setContentView into the content frame below the title bar instead
        // of replacing the whole window.
        initializeContentView(layoutResID);
    }

    public void showTitleBar() {
        if (mTitleBar != null) {
            mTitleBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideTitleBar() {
        if (mTitleBar != null) {
            mTitleBar.setVisibility(View.GONE);
        }
    }

    protected TitleBar getTitleBar() {
        return mTitleBar;
    }

    protected void setCommonTitle(String title) {
        // An empty or null title is passed on with visibility false.
        getTitleBar().showTitle(!TextUtils.isEmpty(title), title);

    }

    protected void setCommonTitle(int titleId) {
        setCommonTitle(getString(titleId));
    }

    protected YangshengApp getYangshengApp() {
        return (YangshengApp) getApplicationContext();
    }

    protected void hideKeyboard() {
        // Does nothing when the window's soft input mode equals STATE_HIDDEN or no view has focus,
        // because the focused view's window token is needed to hide the keyboard.
        if (getWindow().getAttributes().softInputMode !=
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputManager.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void showDialog(String content, View.OnClickListener confirmListener) {
        MyAlertDialog dialog = new MyAlertDialog(this)
                .builder();
        // The title is always the delete-reminder string, so this dialog is meant for delete
        // confirmations; the cancel button has an empty listener.
        dialog.setTitle(getString(R.string.delete_remind));
        dialog.setMsg(content);
        dialog.setNegativeButton(getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        dialog.setPositiveButton(getString(R.string.confirm), confirmListener);
        dialog.show();
    }

    protected void showEditDialog(int maxLength, String title, String hindMessage, final EditDialogClickListener listener) {
        View view = getLayoutInflater().inflate(R.layout.layout_edittext, null);
        MyAlertDialog dialog = new MyAlertDialog(this)
                .builder();
        dialog.setTitle(title);
        dialog.setView(view);

        final EditText editText = (EditText) view.findViewById(R.id.edit_content);
        editText.setHint(hindMessage);
        // A maxLength of 0 or less leaves the input unlimited.
        if (maxLength > 0)
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

        dialog.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onCancelClick(v);
            }
        });
        dialog.setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The entered text is trimmed before it reaches the listener, so
                    // whitespace-only input arrives as an empty string.
                    String content = editText.getText().toString().trim();
                    listener.onConfirmClick(v, content);
                }
            }
        });
        dialog.show();
    }

    public void mToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void mToast(int resId) {
        mToast(getString(resId));
    }

    private void bindView(View view) {
        unbinder = ButterKnife.bind(this, view);
    }

    private void unBind() {
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    protected void setGoBack(GoBack goBack) {
        mGoBack = goBack;
    }

    public interface GoBack {
        void doSomeThing();
    }

    @Override
    public Context getAppContext() {
        return this;
    }
}
