/*
 * Dialog that asks for a new six-digit password for the device named in its header.
 * onCreateContentView builds the content and stores the EditText that the button handler reads.
 * The positive button checks that the input is exactly six digits. If it is not, a hint message is
 * shown and this handler leaves the dialog open. If it is, the handler dismisses the dialog and
 * passes the password to the listener with code 2. The negative button passes null with code 1.
 * Both callbacks are skipped when the listener is null.
 */
package com.welnenix.moxa.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welnenix.moxa.R;
import com.welnenix.moxibustadvisor.MoxaClueDialog;
import com.welnenix.moxibustadvisor.PasswordModify;

public class PswdModifyDialog extends CustomDialog {

    private String mDeviceName;
    private EditText mPasswordEditText;

    private PasswordModify.ModifyPasswordListener mListener;
    public PswdModifyDialog(Context context, String deviceName,
                            PasswordModify.ModifyPasswordListener listener) {
        super(context);
        mDeviceName = deviceName;
        mListener = listener;
        setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        String password = mPasswordEditText.getText().toString();
                        // matches() needs the whole text to be six ASCII digits, so "12345",
                        // "1234567" and "12a456" all fail.
                        if (!password.matches("[0-9]{6}")){
                            MoxaClueDialog.ShowMsgForClue(
                                    getContext(),
                                    getContext().getResources()
                                            .getString(R.string.moxa_input_sixnum_pw_hint));
                        } else {
                            dialog.dismiss();
                            if (mListener != null) {
                                mListener.whenModifyPasswordListener(password, 2);
                            }
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        if (mListener != null) {
                            // Cancel reports no password with code 1; this handler does not
                            // dismiss the dialog itself.
                            mListener.whenModifyPasswordListener(null, 1);
                        }
                        break;
                    default:
                        break;
                }


            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setWindowAnimations(R.style.dialog_popup_anim);
    }

    @Override
    protected View onCreateContentView() {
        LayoutInflater inflater = (LayoutInflater) getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.moxa_dialog_pswd_modify, null);
        mPasswordEditText = (EditText) contentView.findViewById(R.id.password_etext);
        TextView tv = (TextView) contentView.findViewById(R.id.device_name);
        // The device name is shown in parentheses; a null name shows as "(null)" through string
        // concatenation.
        tv.setText("(" + mDeviceName + ")");
        return contentView;
    }

 }
