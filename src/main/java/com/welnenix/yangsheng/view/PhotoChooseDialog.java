/*
 * Shows a bottom-placed dialog with gallery, camera and cancel buttons and forwards each tap to a
 * DialogListener. The constructor inflates the layout at full width, sets an animation style and
 * the window position, then wires the three buttons to onClick. Gallery and camera taps dismiss
 * the dialog only when a listener is set; cancel dismisses it in all cases.
 */
package com.welnenix.yangsheng.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.welnenix.yangsheng.v2.R;

/**
 * 照片更换Dialog窗口
 */

public class PhotoChooseDialog extends Dialog implements View.OnClickListener {

    private DialogListener listener;

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public PhotoChooseDialog(Context context) {
        // Uses the app's transparent frame style resource as the default theme.
        this(context, R.style.transparentFrameWindowStyle);
    }

    public PhotoChooseDialog(Context context, int theme) {
        super(context, theme);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.photo_choose_dialog, null);
        // Match-parent width with wrap-content height makes the dialog span the screen but only as
        // tall as its content.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window win = this.getWindow();
        win.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams params = win.getAttributes();
        params.x = 0;
        // Setting y to the screen height in pixels offsets the window downward toward the bottom
        // edge.
        params.y = getContext().getResources().getDisplayMetrics().heightPixels;
        // 对话框的位置和大小
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Passes the edited attributes back through the dialog's window-attribute callback so the
        // new position and size are applied.
        this.onWindowAttributesChanged(params);
        setCanceledOnTouchOutside(true);
        // Must run after setContentView, because findViewById searches the inflated layout.
        init();
    }

    private void init() {
        ((Button) findViewById(R.id.btn_gallery_dialog)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_camera_dialog)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_cancel_dialog)).setOnClickListener(this);
    }

    /**
     * 设置事件监听器
     *
     * @param listener 监听器实现类
     */
    public void setDialogListener(DialogListener listener) {
        this.listener = listener;
    }

    public interface DialogListener {
        void onClickGallery(View view);

        void onClickCamera(View view);

        void onClickCancel(View view);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; with no listener, gallery and camera taps do nothing and leave
        // the dialog open.
        int id = v.getId();
        if (id == R.id.btn_gallery_dialog) {
            if (listener != null) {
                listener.onClickGallery(v);
                dismiss();
            }
        } else if (id == R.id.btn_camera_dialog) {
            if (listener != null) {
                listener.onClickCamera(v);
                dismiss();
            }
        } else if (id == R.id.btn_cancel_dialog) {
            if (listener != null) {
                listener.onClickCancel(v);
            }
            // Outside the null check, so cancel closes the dialog even when no listener is set.
            dismiss();
        }
    }
}
