/*
 * Builds a bottom-anchored dialog through the nested Builder, which gathers options into its own
 * fields and a Params holder, then create() inflates a picker layout and fills in a caption, a
 * two-digit number picker, optional title and menu rows separated by thin lines, and a cancel
 * button. Menu entries are kept as BottomMenu pairs of label and click listener in the order they
 * were added. The builder keeps the picker it finds in create(), so setTimeValue and getTime need
 * create() to have run first; before that the picker field is null.
 */
package com.welnenix.yangsheng.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/*
 *
 *公共Dialog
 **/

public class CommonDialog extends Dialog {

    public CommonDialog(Context context) {
        super(context);
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CommonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public static class Builder {
        private boolean canCancel=true;
        private boolean shadow=true;
        /**
         * Set only inside create(), and points at the picker of the most recently created dialog
         * if create() is called more than once.
         */
        private NumberPicker numberPicker;
        private String titles;
        private TextView pickerTitle;
        /**
         * Initial picker value applied in create(); with the default 0 the formatter shows "00".
         */
        private int time=0;

        /**
         * Holds the context and the menu data that create() reads; one Params lives for the whole
         * builder, so menus added before each create() call accumulate.
         */
        private final Params p;

        public Builder(Context context) {
            p = new Params();
            p.context = context;
        }

        public Builder setCanCancel(boolean setCancel){
            this.canCancel=setCancel;
            return this;
        }
        public Builder setShadow(boolean shadow){
            this.shadow=shadow;
            return this;
        }
        public Builder setTitle(CharSequence title){
            p.menuTitle = title;
            return this;
        }
        public Builder addMenu(String funName, View.OnClickListener listener){
            p.menuList.add(new BottomMenu(funName,listener));
            return this;
        }
        public Builder addMenu(int resId, View.OnClickListener listener){
            // Resolves the resource through the context passed to the constructor, then stores it
            // like any other label.
            return addMenu(p.context.getString(resId), listener);
        }

        public Builder setCancelListener(View.OnClickListener cancelListener){
            p.cancelListener = cancelListener;
            return this;
        }
        public Builder setTitleText(String titles){
            this.titles = titles;
            return this;
        }

        public Builder setCancelText(int resId){
            p.cancelText = p.context.getString(resId);
            return this;
        }
        public Builder setCancelText(String cancelText){
            p.cancelText = cancelText;
            return this;
        }
        public Builder setTimes(int time){
            this.time = time;
            return this;
        }

        /**
         * Throws a NullPointerException unless create() has already assigned the picker.
         */
        public void setTimeValue(int value){
            numberPicker.setValue(value);
        }

        public int getTime(){
            return numberPicker.getValue();
        }


        public CommonDialog create(){
            // The shadow flag only chooses between two dialog themes; it defaults to true.
            final CommonDialog commonDialog = new CommonDialog(p.context,shadow?R.style.Theme_Light_NoTitle_Dialog:R.style.Theme_Light_NoTitle_NoShadow_Dialog);
            /*隐藏边框*/
            Window window = commonDialog.getWindow();
            window.setWindowAnimations(R.style.BottomCheckDialog);
            // Zero decor padding plus full width and bottom gravity make the content span the
            // screen edge to edge and sit at the bottom.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            window.setGravity(Gravity.BOTTOM);
            View view = LayoutInflater.from(p.context).inflate(R.layout.common_picker_dialog, null);
            commonDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView btn_cancel = view.findViewById(R.id.btn_cancel);
            pickerTitle = view.findViewById(R.id.picker_title);
            pickerTitle.setText(titles);
            numberPicker = view.findViewById(R.id.common_picker);
            numberPicker.setValue(time);
            // Pads values below 10 with a leading zero: 7 becomes "07", while 12 stays "12".
            numberPicker.setFormatter(value -> {
                if (value<10){
                    return "0"+value;
                }else {
                    return String.valueOf(value);
                }
            });
            ViewGroup containMenu =  view.findViewById(R.id.lay_container);

            ViewGroup.LayoutParams menuParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Divider lines are one pixel tall with 50-pixel side margins in raw pixels, so they
            // do not scale with density.
            ViewGroup.MarginLayoutParams lineParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            lineParams.setMargins(50, 0, 50, 0);
            
            // Rounds the display density to a whole number: 2.75 gives 3.25 and truncates to 3, so
            // row padding is 36 pixels; 1.5 gives 2 and padding 24.
            int density=(int) (p.context.getResources().getDisplayMetrics().density *1+0.5f);
            int padding=12*density;
            //设置标题
            if(!TextUtils.isEmpty(p.menuTitle)){
                // The title row and its divider are added only when a non-empty title was set, and
                // they go above all menu rows.
                TextView textView = new TextView(p.context);
                textView.setLayoutParams(menuParams);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(p.context.getResources().getColor(R.color.colorAccent));
                textView.setText(p.menuTitle);
                textView.setPadding(0, padding, 0, padding);
                containMenu.addView(textView);
                View line = new View(p.context);
                line.setLayoutParams(lineParams);
                line.setBackgroundColor(0xFFCED2D6);
                containMenu.addView(line);
            }


            for (int i=0; i<p.menuList.size(); i++){
                final BottomMenu bottomMenu=p.menuList.get(i);
                TextView textView = new TextView(p.context);
                textView.setLayoutParams(menuParams);
                textView.setPadding(0, padding, 0, padding);
                textView.setGravity(Gravity.CENTER);
                textView.setText(bottomMenu.funName);
                textView.setTextColor(0xFF007AFF);
                textView.setTextSize(16);
                textView.setOnClickListener(bottomMenu.listener);
                containMenu.addView(textView);
                // A divider follows every row except the last, so three menus get two lines
                // between them.
                if(i != p.menuList.size()-1){
                    View line = new View(p.context);
                    line.setLayoutParams(lineParams);
                    line.setBackgroundColor(0xFFCED2D6);
                    containMenu.addView(line);
                }
            }
            // An empty or unset cancel text leaves whatever text the layout already defines.
            if (!TextUtils.isEmpty(p.cancelText)) {
                btn_cancel.setText(p.cancelText);
            }
            // A custom cancel listener replaces the default dismiss, so it has to dismiss the
            // dialog itself if that is wanted.
            if (p.cancelListener != null) {
                btn_cancel.setOnClickListener(p.cancelListener);
            } else {
                btn_cancel.setOnClickListener(v -> commonDialog.dismiss());
            }
            commonDialog.setContentView(view);
            // The one flag governs both touches outside the dialog and the back key; it defaults
            // to true.
            commonDialog.setCanceledOnTouchOutside(canCancel);
            commonDialog.setCancelable(canCancel);
            return commonDialog;
        }

    }

    /**
     * Plain data bag filled by the builder's setters and read only in create(); menuList keeps
     * insertion order and allows duplicate labels.
     */
    public static class Params {
        private Context context;
        private CharSequence menuTitle;
        private final List<BottomMenu> menuList = new ArrayList<>();
        private View.OnClickListener cancelListener;
        private String cancelText;
    }

    /**
     * Pairs a menu label with the listener attached to its row in create(); a null listener leaves
     * that row with no click handler.
     */
    private static class BottomMenu{
        public String funName;
        public View.OnClickListener listener;

        public BottomMenu(String funName, View.OnClickListener listener) {
            this.funName = funName;
            this.listener = listener;
        }
    }
}
