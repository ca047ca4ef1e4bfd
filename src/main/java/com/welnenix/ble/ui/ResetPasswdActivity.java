/*
 * Lets the user set a new mesh password and sends it to every connected channel, then gathers one
 * result per channel before deciding the outcome. resetPasswd validates the two fields, checks the
 * login, copies the connected channels into mOnlineChannels, sends the reset, marks each channel
 * in progress and shows a progress dialog. Send results arrive through performed, are posted to
 * the main thread and update each channel's reset state by mesh address. Once every channel has
 * succeeded, the password is saved under the mesh name and the screen closes. If any channel
 * fails, a failure toast appears once no channel is still pending.
 */
package com.welnenix.ble.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welnenix.ble.model.Channel;
import com.welnenix.ble.model.Channels;
import com.welnenix.ble.sdk.CommandEvent;
import com.welnenix.ble.sdk.MeshClient;
import com.welnenix.ble.sdk.Packet;
import com.welnenix.ble.utils.JDFMeshUtils;
import com.welnenix.moxa.ActionBarActivity;
import com.welnenix.moxa.MoxaModule;
import com.welnenix.moxa.R;
import com.telink.TelinkApplication;
import com.telink.util.Event;
import com.telink.util.EventListener;

import java.util.ArrayList;
import java.util.List;

public class ResetPasswdActivity extends ActionBarActivity implements EventListener<String> {
    private EditText mNewPasswd;
    private EditText mAgainPasswd;
    private Button mResetButton;
    private Button mClearPasswdButton;
    private Button mClearPasswdAgainButton;
    private CustomProgressDialog mProDialog;

    /**
     * Holds the channels that the last reset was sent to. Every completion check loops only over
     * this list, so it must be filled before any result is handled. The 6 is only an initial
     * capacity.
     */
    private List<Channel> mOnlineChannels = new ArrayList<>(6);

    /**
     * Created together with the activity, so it posts to the main thread's looper. performed
     * relies on it to move UI work off the event thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Set once success has been handled, so a repeated acknowledgement cannot save the password or
     * toast a second time.
     */
    private boolean hasSet;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_passwd);
        setTitle(R.string.title_reset_passwd);

        // Both send outcomes are registered on the application-wide object and routed to
        // performed. They are removed in onDestroy.
        TelinkApplication app = MoxaModule.getInstance().getTelinkApp();
        app.addEventListener("com.welnenix.bluetooth.event.cmd.SEND_SUCCESS", this);
        app.addEventListener("com.welnenix.bluetooth.event.cmd.SEND_FAILURE", this);

        mNewPasswd = (EditText) findViewById(R.id.et_new_passwd);
        mAgainPasswd = (EditText) findViewById(R.id.et_again_passwd);

        mResetButton = (Button) findViewById(R.id.btn_confirm);
        mResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPasswd();
            }
        });

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The application outlives this screen, so without this it would keep the activity and
        // keep posting results to it.
        MoxaModule.getInstance().getTelinkApp().removeEventListener(this);
    }

    /**
     * Only empties the field. The View parameter gives it the click-handler signature.
     */
    public void clearNewPasswd(View view) {
        mNewPasswd.setText("");
    }

    public void clearNewPasswdAgain(View view) {
        mAgainPasswd.setText("");
    }

    private void resetPasswd() {
        String newPwd = mNewPasswd.getText().toString();
        String newPwdAgain = mAgainPasswd.getText().toString();
        // Each field is checked on its own, then the two are compared. The first failing check
        // shows its toast and returns, so nothing is sent.
        if (!JDFMeshUtils.isValidPwd(newPwd)) {
            showToast(getString(R.string.pswd_error_2));
            return;
        } else if (!JDFMeshUtils.isValidPwd(newPwdAgain)) {
            showToast(getString(R.string.pswd_error_2));
            return;
        } else if (!newPwd.equals(newPwdAgain)) {
            showToast(getString(R.string.pswd_not_same));
            return;
        }

        if (!MeshClient.getInstance().isLogin()) {
            showToast(getString(R.string.hint_no_connection));
            return;
        }

        // On a null or empty list it returns before mOnlineChannels is touched, so no reset is
        // tracked.
        List<Channel> channels = Channels.getInstance().getConnectedChannels();
        if (channels == null || channels.isEmpty()) {
            showToast(getString(R.string.no_online));
            return;
        }

        // Clearing first keeps channels from an earlier attempt out of the completion checks.
        mOnlineChannels.clear();
        mOnlineChannels.addAll(channels);
        // Results are handled only through mHandler.post, which queues behind this main-thread
        // method. So the states below are always set before any result is processed.
        MeshClient.getInstance().resetPassword(mOnlineChannels, newPwd);
        // 1: reset in progress
        for (Channel channel : mOnlineChannels) {
            channel.setResetState(Channel.RESET_STATE_PROGRESS);
        }
        showProgressDialog(getString(R.string.msg_reseting_passwd));
    }

    private void showProgressDialog(String msg) {
        // Dismisses any earlier dialog so that only one is referenced at a time.
        hideProgressDialog();
        mProDialog = new CustomProgressDialog(this);
        mProDialog.setCanceledOnTouchOutside(false);
        mProDialog.setMessage(msg);
        mProDialog.show();
    }

    private void hideProgressDialog() {
        if (mProDialog != null && mProDialog.isShowing()) {
            mProDialog.dismiss();
        }
        // The reference is dropped even when the dialog was not showing.
        mProDialog = null;
    }

    /**
     * True once no channel is idle or in progress, whatever mix of success and failure remains. An
     * empty list gives true.
     */
    private boolean isAllResetComplete() {
        boolean complete = true;
        for (Channel channel : mOnlineChannels) {
            // 0: waiting, 1: in progress
            if (channel.getResetState() == Channel.RESET_STATE_IDLE || channel.getResetState() == Channel.RESET_STATE_PROGRESS) {
                complete = false;
                break;
            }
        }
        return complete;
    }

    /**
     * True only when every tracked channel reached the success state. An empty list also gives
     * true.
     */
    private boolean isAllResetSuccess() {
        boolean success = true;
        for (Channel channel : mOnlineChannels) {
            if (channel.getResetState() != Channel.RESET_STATE_SUCCESS) {
                success = false;
                break;
            }
        }
        return success;
    }

    @Override
    public void performed(Event<String> event) {
        // Events of any other type fall through untouched. Both handled types are cast to
        // CommandEvent.
        switch (event.getType()) {
            case "com.welnenix.bluetooth.event.cmd.SEND_SUCCESS":
                final CommandEvent e = (CommandEvent) event;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleCommandSuccess(e);
                    }
                });
                break;
            case "com.welnenix.bluetooth.event.cmd.SEND_FAILURE":
                final CommandEvent cmdFail = (CommandEvent) event;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleCommandFailure(cmdFail);
                    }
                });
                break;
        }
    }

    /**
     * Updates every tracked channel whose mesh address matches, including duplicates. An unknown
     * address changes nothing.
     */
    private void markResetState(int addr, int state) {
        for (Channel channel : mOnlineChannels) {
            if (channel.getMeshAddress() == addr) {
                channel.setResetState(state);
            }
        }
    }

    private void onResetSuccess() {
        // Guards against a second acknowledgement arriving after success was already handled.
        if (hasSet)
            return ;
        hideProgressDialog();
        showToast(getString(R.string.msg_pswd_reset_success));
        // The field is read again at success time and saved under the current mesh's name.
        String newPwd = mNewPasswd.getText().toString();
        JDFMeshUtils.savePassword(ResetPasswdActivity.this, MoxaModule.getInstance().getMesh().name, newPwd);
        hasSet = true;
        finish();
    }

    private void handleCommandSuccess(CommandEvent event) {
        // Masking keeps only the low 8 bits as a non-negative int, so a command byte above 127
        // still equals its constant.
        int cmd = event.getArgs().packet.strucCmd & 0xFF;
        // Only the set-password acknowledgement counts as success. Other successful commands are
        // ignored.
        if (cmd == Packet.CMD_ACKSETPASSWORD) {
            int addr = event.getArgs().id.address;
            // 2: reset succeeded
            markResetState(addr, Channel.RESET_STATE_SUCCESS);
            // Example with channels A, B and C: A and B acknowledge and C fails. Whichever event
            // comes last leaves all three complete but not all successful, so the failure toast
            // shows. If all three acknowledge, the third acknowledgement calls onResetSuccess.
            if (isAllResetSuccess()) {
                onResetSuccess();
            } else if (isAllResetComplete()) {
                hideProgressDialog();
                showToast(getString(R.string.msg_pswd_reset_failure));
            }
        }
    }

    private void handleCommandFailure(CommandEvent event) {
        int cmd = event.getArgs().packet.strucCmd & 0xFF;
        // On failure the outgoing set-password command is matched, not its acknowledgement.
        if (cmd == Packet.CMD_SETPASSWORD) {
            int addr = event.getArgs().id.address;
            // 3: reset failed
            markResetState(addr, Channel.RESET_STATE_FAILURE);
            // The dialog stays up until every tracked channel has left the idle and in-progress
            // states.
            if (isAllResetComplete()) {
                hideProgressDialog();
                showToast(getString(R.string.msg_pswd_reset_failure));
            }
        }
    }
}
