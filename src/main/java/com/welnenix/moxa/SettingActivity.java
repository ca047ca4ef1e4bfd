/*
 * Settings screen for the moxa device app. It loads the stored Configuration, registers itself as
 * click listener on every settings row and dispatches clicks by view id. Some actions open another
 * screen from here, while others report back to the screen that started this one by setting a
 * result Intent whose action names the request and then finishing. The voice flag is read once in
 * onCreate, flipped and saved on each toggle, and mirrored in the switch icon. The recipe and
 * experience entries need a logged-in user and otherwise start the login screen.
 */
package com.welnenix.moxa;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.welnenix.ble.sdk.DeviceModelHelper;
import com.welnenix.ble.ui.ChooseModelActivity;
import com.welnenix.ble.ui.FirmwareUpdateActivity;
import com.welnenix.ble.ui.ForgotPasswdActivity;
import com.welnenix.ble.ui.ResetPasswdActivity;
import com.welnenix.moxa.model.Configuration;
import com.welnenix.moxa.model.User;
import com.welnenix.moxa.utils.VoiceUtils;
import com.welnenix.moxibustadvisor.RecipelListActivity;

public class SettingActivity extends ActionBarActivity implements
			View.OnClickListener{

    /**
     * Request codes passed to startActivityForResult; onActivityResult matches on them to decide
     * whether to forward a result to the caller or just close.
     */
    private static final int REQCODE_GET_PASSWD = 1;
    private static final int REQCODE_RESET_PASSWD = 2;
    private static final int REQCODE_ADD_RECIPE=3;
    private static final int REQCODE_SWITCH_MODEL =4;

    private String mDeviceName;
    private String mDevicePasswd;


    private ImageButton mVoiceSwitch;

    private Configuration mAppConf = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moxa_activity_setting);
        setTitle(R.string.title_setting);

        // The configuration must be read before toggleVoiceSwitch below, which reads its voice
        // flag to choose the icon.
        mAppConf = new Configuration();
        mAppConf.read(this);

        Intent arg = getIntent();

        // getStringExtra yields null when the caller did not supply the extra, so both fields may
        // be null.
        mDeviceName = arg.getStringExtra("com.welnenix.moxa.extras.DEVICE_NAME");
        mDevicePasswd = arg.getStringExtra("com.welnenix.moxa.extras.DEVICE_PSWD");

        mVoiceSwitch = (ImageButton)findViewById(R.id.voice_switch);
        // Despite its name, this only sets the icon to match the stored flag; it does not flip it.
        toggleVoiceSwitch();


        findViewById(R.id.action_setting_pswd).setOnClickListener(this);
        findViewById(R.id.action_manage).setOnClickListener(this);
        findViewById(R.id.action_show_exp).setOnClickListener(this);
        findViewById(R.id.action_show_help).setOnClickListener(this);
        findViewById(R.id.action_switch_model).setOnClickListener(this);
        findViewById(R.id.action_show_recipe).setOnClickListener(this);
        findViewById(R.id.action_show_record).setOnClickListener(this);
        findViewById(R.id.action_forgot_pswd).setOnClickListener(this);
        findViewById(R.id.action_devices_firmware_update).setOnClickListener(this);

        // With no user, or a user who is not logged in, the manage entry and its divider are set
        // to GONE, so the row takes no space and cannot be clicked.
        User user = MoxaModule.getInstance().getUser();
        if(user == null || !user.isLogin()) {
            findViewById(R.id.action_manage_divider).setVisibility(View.GONE);
            findViewById(R.id.action_manage).setVisibility(View.GONE);
        }
    }

    /**
     * True only when the last remembered device model equals the literal; calling equals on the
     * literal makes a null model give false rather than throw.
     */
    private boolean isAJi9Model(){
        String lastModel = DeviceModelHelper.getLastDeviceModel();

        if("CAJ-I9".equals(lastModel)){
            return true;
        }

        return false;
    }

    private void toggleVoiceSwitch() {
        if(mAppConf.isVoiceOn()) {
            mVoiceSwitch.setImageResource(R.drawable.btn_set_s_on);
        } else {
            mVoiceSwitch.setImageResource(R.drawable.btn_set_s_off);
        }
    }

    /**
     * Reads the int stored under "id" in that preferences file; 0 is returned when none is stored,
     * and callers treat 0 as "no recipe selected".
     */
    private int getCurrRecipeId() {
        SharedPreferences sp = getSharedPreferences("curr_recipel_name", MODE_PRIVATE);
        return sp.getInt("id", 0);
    }

    /**
     * Does not open the record list itself. With a recipe selected it returns the LIST_RECORD
     * action plus recipeId to the starting screen and closes; with id 0 it only shows a hint.
     */
    public void showJiuLiaoRecord(View v) {
        int recipeId = getCurrRecipeId();
        if(recipeId == 0) {
            showToast(getString(R.string.hint_no_recipe_selected));
        } else {
            Intent data = new Intent("com.welnenix.action.LIST_RECORD");
            data.putExtra("recipeId", recipeId);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    public void showRecipeList(View v) {
        // Opens the recipe list for a result, and an OK result closes this screen too (see
        // onActivityResult); without a logged-in user the login screen starts instead.
        if (MoxaModule.getInstance().getUser() != null && MoxaModule.getInstance().getUser().isLogin()) {
            Intent intent = new Intent();
            intent.setClass(this, RecipelListActivity.class);
            startActivityForResult(intent, REQCODE_ADD_RECIPE);
        } else {
            login();
        }
    }

    /**
     * For the model checked by isAJi9Model the reset screen is opened from here; for any other
     * model the MODIFY_PSWD action is returned to the caller and this screen closes.
     */
    public void onSettingPswd(View view) {
        if(isAJi9Model()){
            Intent intent = new Intent();
            intent.setClass(this, ResetPasswdActivity.class);
            startActivityForResult(intent, REQCODE_RESET_PASSWD);
        }else {
            setResult(RESULT_OK, new Intent("com.welnenix.moxa.action.MODIFY_PSWD"));
            finish();
        }
    }

    public void onForgotPswd() {
        Intent intent = new Intent();
        intent.setClass(this, ForgotPasswdActivity.class);
        startActivityForResult(intent, REQCODE_GET_PASSWD);
    }

    /**
     * Starts an activity in another package by explicit component. If it is not installed, the
     * ActivityNotFoundException is caught and logged, the screen stays open, and the transition
     * override is skipped because the throw comes first.
     */
    public void onManagerObject(View view) {
        try {
            Intent intent = new Intent();
            ComponentName comp = new ComponentName("com.welnenix.yangsheng",
                    "com.welnenix.yangsheng.activity.SelMoxaUserActivity");
            intent.setComponent(comp);
            startActivity(intent);
            overridePendingTransition(R.anim.a2, R.anim.a1);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void onShowExp(View view) {
        if (MoxaModule.getInstance().getUser() != null && MoxaModule.getInstance().getUser().isLogin()) {
            Intent intent = new Intent();
            intent.setClass(this, MoxaExperActivity.class);
            startActivity(intent);
        } else {
            login();
        }
    }

    public void onToggleVoice(View view) {
        mAppConf.setVoiceOn(!mAppConf.isVoiceOn());
        // The new state is saved right away so it outlives this screen.
        mAppConf.save(this);

        // Turning voice off also stops any prompt already playing; VoiceUtils is given the updated
        // config so it sees the off state.
        if(!mAppConf.isVoiceOn()) {
            VoiceUtils voice = new VoiceUtils(this);
            voice.setAppConfig(mAppConf);
            voice.stopAllVoice();
        }

        toggleVoiceSwitch();
        if(!mAppConf.isVoiceOn())
        	android.widget.Toast.makeText(SettingActivity.this, getResources().getString(R.string.moxa_sound_off),
        			android.widget.Toast.LENGTH_SHORT).show();
        else
        	android.widget.Toast.makeText(SettingActivity.this, getResources().getString(R.string.moxa_sound_on),
        			android.widget.Toast.LENGTH_SHORT).show();
    }

    public void onShowHelp(View view) {
        Intent intent = new Intent();
        intent.setClass(this, HelpActivity.class);
        startActivity(intent);
    }

    public void onFirmwareUpdate(View view){
        Intent intent = new Intent();
        intent.setClass(this, FirmwareUpdateActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled here; any other result is passed to the superclass.
        if (resultCode == RESULT_OK) {
            // A recovered password is reported to the caller as the FORGOT_PSWD action, and this
            // screen closes.
            if (requestCode == REQCODE_GET_PASSWD) {
                setResult(resultCode, new Intent("com.welnenix.moxa.action.FORGOT_PSWD"));
                finish();
            } else if (requestCode == REQCODE_SWITCH_MODEL) {
                finish();
            } else if (requestCode == REQCODE_ADD_RECIPE) {
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Starts the login screen by implicit action and not for a result, so this screen is left
     * unchanged when the user returns.
     */
    private void login() {
        startActivity(new Intent("com.welnenix.intent.action.LOGIN"));
    }

    @Override
    public void onClick(View view) {
        // Every row registered in onCreate routes here. The model switch is the one case started
        // inline, using its request code so that an OK result closes this screen.
        int id = view.getId();
        if (id == R.id.action_setting_pswd) {
            onSettingPswd(view);
        } else if (id == R.id.action_manage) {
            onManagerObject(view);
        } else if (id == R.id.action_show_exp) {
            onShowExp(view);
        } else if (id == R.id.action_show_help) {
            onShowHelp(view);
        } else if (id == R.id.action_switch_model) {
            Intent intent1 = new Intent(this, ChooseModelActivity.class);
            startActivityForResult(intent1, REQCODE_SWITCH_MODEL);
        } else if (id == R.id.action_show_recipe) {
            showRecipeList(view);
        } else if (id == R.id.action_show_record) {
            showJiuLiaoRecord(view);
        } else if (id == R.id.action_forgot_pswd) {
            onForgotPswd();
        } else if (id == R.id.action_devices_firmware_update) {
            onFirmwareUpdate(view);
        }
    }
}
