/*
 * Shows a long-press menu for one chat message. onCreate picks a layout from the message type and
 * its boolean attributes, then wires whichever delete, copy and forward views that layout
 * contains. Each click calls the matching Listener method and dismisses the dialog. The message
 * and listener must be supplied to the constructor before the dialog is shown.
 */
package com.welnenix.yangsheng.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.welnenix.yangsheng.R;

public class ContextMenuDialog extends Dialog implements View.OnClickListener{

    private EMMessage message;
    private TextView mCopy;
    private TextView mDelete;
    private TextView mForward;

    /**
     * Callbacks for the three menu actions; the dialog dismisses itself after calling each one.
     */
    public interface Listener{
        void onCopy();

        void onForward();

        void onDelete();
    }
    private Listener listener;

    /**
     * Touching outside the dialog cancels it without calling any listener method.
     */
    public ContextMenuDialog(Context context, EMMessage message, Listener listener) {
        super(context, R.style.MyDialogStyle);
        this.setCanceledOnTouchOutside(true);
        this.message = message;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For example, a TXT message with is_voice_call true gets the location menu and one with
        // em_is_big_expression gets the image menu, and FILE also uses the location menu. Any
        // other type sets no layout, so no buttons are found below.
        switch (message.getType()) {
            case TXT:
                if (message.getBooleanAttribute("is_video_call", false)
                        || message.getBooleanAttribute("is_voice_call", false))
                    setContentView(R.layout.em_context_menu_for_location);
                else if (message.getBooleanAttribute("em_is_big_expression", false))
                    setContentView(R.layout.em_context_menu_for_image);
                else
                    setContentView(R.layout.em_context_menu_for_text);
                break;
            case LOCATION:
                setContentView(R.layout.em_context_menu_for_location);
                break;
            case IMAGE:
                setContentView(R.layout.em_context_menu_for_image);
                break;
            case VOICE:
                setContentView(R.layout.em_context_menu_for_voice);
                break;
            case VIDEO:
                setContentView(R.layout.em_context_menu_for_video);
                break;
            case FILE:
                setContentView(R.layout.em_context_menu_for_location);
                break;
            default:
                break;
        }

        // Layouts differ in which of these ids they contain, so each lookup may return null.
        mDelete = (TextView) findViewById(R.id.delete);
        mCopy = (TextView) findViewById(R.id.copy);
        mForward = (TextView) findViewById(R.id.forward);

        // Only views present in the chosen layout get a click listener.
        if (mDelete != null) {
            mDelete.setOnClickListener(this);
        }
        if (mCopy != null) {
            mCopy.setOnClickListener(this);
        }
        if (mForward != null) {
            mForward.setOnClickListener(this);
        }
    }

    /**
     * The listener runs before dismiss, and it must not be null.
     */
    public void copy(View view) {
        listener.onCopy();
        dismiss();
    }

    public void delete(View view) {
        listener.onDelete();
        dismiss();
    }

    public void forward(View view) {
        listener.onForward();
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Routes a click to copy, delete or forward by the view's id.
        int id = v.getId();
        if (id == R.id.delete) {
            delete(v);
        } else if (id == R.id.copy) {
            copy(v);
        } else if (id == R.id.forward) {
            forward(v);
        }
    }
}
