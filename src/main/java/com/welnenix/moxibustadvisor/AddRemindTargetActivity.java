/*
 * Lets the user pick a care target and an optional daily reminder time for a recipe passed in the
 * launching intent, then saves it. The recipe (NameItem) and its point list (DetailItem) arrive as
 * extras. The chosen time lives only as "HH:mm" text in a TextView; the time dialog writes that
 * text and the submit step parses it back. On submit the plan is checked for duplicates and saved
 * through RecipelAdapter. An AlarmManager alarm is then set or cancelled, the plan is posted to
 * the server in the background, and control returns to RecipelListActivity.
 */
package com.welnenix.moxibustadvisor;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.easeui.EaseUIApplication;
import com.hyphenate.easeui.service.RetrofitManager;
import com.welnenix.moxa.R;
import com.welnenix.moxa.receiver.RemindAlarmReceiver;
import com.welnenix.moxa.view.TimeSettingDialog;
import com.jx.recipels.DayItem;
import com.jx.recipels.DetailItem;
import com.jx.recipels.NameItem;
import com.jx.recipels.RecipelAdapter;
import com.jx.recipels.WebNewRecipeService;
import com.jx.recipels.WebRecipelService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddRemindTargetActivity extends Activity implements OnClickListener {
    public static final String TAG = "AddRemindTargetActivity";
    public static final String ACTION = "add_remind_target";
    /**
     * Separator written between hour and minute in the displayed time; the parsers split on the
     * literal ":".
     */
    public static final String SPIT = ":";
    private EditText mNameEditText;
    private TextView mJiuLiaoTime;
    private TextView mJiuLiaoTip;
    /**
     * Holds the target text that gets saved. The spinner copies its choice here, and the custom
     * entry lets the user type into it directly.
     */
    private EditText mRemindTarget;
    private CheckBox mRemindBox;

    /**
     * Recipe being edited; doSubmit fills in its reminder and target fields before it is saved and
     * uploaded.
     */
    private NameItem mItem;
    private ArrayList<DetailItem> mXwList;
    private ImageButton mButtonBack;
    private TextView mButtonSubmit;
    /** 灸疗对象 */
    private Spinner mSpinner;
    private ArrayList<String> mSpinnerList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_remind_target);
        // Views are looked up before the extras are read, because init writes into them.
        initView();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mItem = (NameItem)bundle.get("item");
            mXwList = (ArrayList<DetailItem>)bundle.getSerializable("xwList");
            // Both extras are required; without either one, the activity closes at once.
            if (mItem == null || mXwList == null) {
                Log.e(TAG, "item is null");
                finish();
            } else {
                init(mItem);
            }
        } else {
            Log.e(TAG, "extras is null");
            finish();
        }
    }

    private void initView() {
        mButtonBack = (ImageButton)findViewById(R.id.moxa_back);
        mButtonSubmit = (TextView)findViewById(R.id.submit);
        mNameEditText = (EditText)findViewById(R.id.recipel_name);
        mRemindTarget = (EditText)findViewById(R.id.jiuliaoduixiang);
        mJiuLiaoTip = (TextView)findViewById(R.id.tv_remind);
        mJiuLiaoTime = (TextView)findViewById(R.id.tv_time_choose);
        mJiuLiaoTime.getPaint().setAntiAlias(true);//抗锯齿
        mJiuLiaoTime.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mRemindBox = (CheckBox)findViewById(R.id.cb_remind);

        mButtonBack.setOnClickListener(this);
        mButtonSubmit.setOnClickListener(this);
        mJiuLiaoTime.setOnClickListener(this);
        mRemindBox.setOnClickListener(this);

        mSpinner = (Spinner) findViewById(R.id.spinner);
        mSpinnerList = new ArrayList<>();
        String[] arr = getResources().getStringArray(R.array.care_target);
        mSpinnerList.addAll(Arrays.asList(arr));
        mSpinner.setAdapter(new ArrayAdapter<>(this, R.layout.tv_spinner_listview, mSpinnerList));
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The last entry of the care_target array acts as the custom choice. With four
                // entries, choosing position 3 swaps the spinner for the editable field, clears it
                // and forces the soft keyboard open so a name can be typed.
                if (mSpinnerList.get(position).equals(mSpinnerList.get(mSpinnerList.size()-1))){ // 自定义
                    mSpinner.setVisibility(View.GONE);
                    mRemindTarget.setVisibility(View.VISIBLE);
                    mRemindTarget.setText("");
                    mRemindTarget.setHint(R.string.input_jiuliao_target);
                    mRemindTarget.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(mRemindTarget, InputMethodManager.SHOW_FORCED);
                } else {
                    // Any other entry becomes the target text directly.
                    mRemindTarget.setText(mSpinnerList.get(position));
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });


    }

    /**
     * The recipe name is shown read-only, the reminder starts on, and the default time is 20:00.
     */
    private void init(NameItem item) {
        mNameEditText.setText(item.getName());
        mNameEditText.setEnabled(false);
        mJiuLiaoTip.setText(R.string.remind_jiuliao_on);
        mRemindBox.setChecked(true);
        mJiuLiaoTime.setTextColor(Color.parseColor("#fc902d"));
        mJiuLiaoTime.setText(String.format("%02d", 20) + SPIT+ String.format("%02d", 0));

    }

    @Override
    public void onClick(View v) {
        int vID = v.getId();
        if (vID == R.id.moxa_back) { // 返回
            finish();
        } else if (vID == R.id.submit) {
            doSubmit();
        } else if (vID == R.id.tv_time_choose) {
            doTimeChoose();
        } else if (vID == R.id.cb_remind) {
            doRemindChange();
        }

    }

    private void doSubmit() {
        RecipelAdapter adapter = new RecipelAdapter(this);
        // If a plan with the same category, name and target is already stored, the submit stops
        // with a toast and the screen stays open.
        if (adapter.existsRecipel(mItem.getCategory(), mItem.getName(), mRemindTarget.getText().toString())) {
            // 如果相同对象的计划已存在则提示
            Toast.makeText(this, getString(R.string.already_exists), Toast.LENGTH_SHORT).show();
            return;
        }
        boolean remindOn = mRemindBox.isChecked();
        if (remindOn) {
            String time = mJiuLiaoTime.getText().toString();
            if (TextUtils.isEmpty(time) == false) {
                // "20:30" splits into two parts. Text of any other shape skips scheduling and
                // leaves the remind time as it was.
                String temp[] = time.split(":");
                if (temp.length == 2) {
                    int hour;
                    int minute;
                    try {
                        hour = Integer.parseInt(temp[0]);
                        minute = Integer.parseInt(temp[1]);
                        remindJiuLiao(hour, minute);
                        // Stored as seconds since midnight: 20:30 gives 20*3600 + 30*60 = 73800.
                        mItem.setRemindTime(hour*60*60 + minute * 60 + 0);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        // On a parse failure no alarm is set and the remind time becomes 0.
                        mItem.setRemindTime(0);
                    }
                }
            }
            mItem.setRemindOn(true);
            mItem.setTargetObject(mRemindTarget.getText().toString());
        } else {
            // Turning the reminder off cancels any pending alarm right away, before saving.
            closeAlarm();
            mItem.setRemindOn(false);
            mItem.setTargetObject(mRemindTarget.getText().toString());
        }

        // The upload runs only after a successful local save, because its callback updates that
        // saved row.
        if (adapter.save(mItem, mXwList)) {
            Toast.makeText(this, R.string.save_recipel_success, Toast.LENGTH_SHORT).show();
            // 服务器保存灸疗方案
            addRecipe(mItem, buildInfo(mXwList), adapter);
        } else {
            Log.e(TAG, "save recipel failer");
        }
        // CLEAR_TOP with SINGLE_TOP returns to an existing list activity and removes the screens
        // above it, instead of stacking a new one. This happens whether or not the save worked.
        Intent intent = new Intent(this, RecipelListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /** 服务器保存灸疗方案 */
    private void addRecipe(final NameItem item, String info, final RecipelAdapter adapter) {
        // The request is asynchronous and may finish after this activity has closed, so the
        // callback uses the captured item and adapter.
        RetrofitManager.getRetrofit().create(WebNewRecipeService.class)
                .addRecipePlan(EaseUIApplication.token, 0, item.getName(), item.getTargetObject(),
                        item.getRemindTime(), item.getDescription(), info)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        Log.e("TAG", "addRecipe result:" + response.body());
                        try {
                            if (!TextUtils.isEmpty(response.body())) {
                                JSONObject object = new JSONObject(response.body());
                                // A missing "error" key reads as -1000, so only an explicit 0
                                // counts as success.
                                int error = object.optInt("error", -1000);
                                if (error == 0) {
                                    JSONObject data = object.optJSONObject("data");
                                    String id = data.optString("id");
                                    // A non-empty server id is stored on the item, and the local
                                    // row is updated with it; otherwise the row keeps no remote
                                    // id.
                                    if (!TextUtils.isEmpty(id)) {
                                        item.setRemoteId(id);
                                        adapter.updateRecipel(item);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Groups the points by day and returns a JSON array string with one element per DayItem; a
     * JSONException yields an empty string.
     */
    private String buildInfo(ArrayList<DetailItem> items) {
        try {
            JSONArray array = new JSONArray();
            for (DayItem item : WebRecipelService.groupByDay(items)) {
                array.put(item.toJson());
            }
            return array.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";

    }

    /**
     * Opens the dialog at the displayed time; text that is not two numbers opens it at 00:00.
     */
    private void doTimeChoose() {
        String time = mJiuLiaoTime.getText().toString();
        int hour;
        int minute;

        TimeSettingDialog dialog;
        String temp[] = time.split(":");
        if ((temp != null) && (temp.length == 2)) {
            try {
                hour = Integer.parseInt(temp[0]);
                minute = Integer.parseInt(temp[1]);
                dialog = new TimeSettingDialog(this, hour, minute);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                dialog = new TimeSettingDialog(this);
            }
        } else {
            dialog = new TimeSettingDialog(this);
        }

        dialog.setListener(new TimeSettingDialog.OnClickListener() {
            // OK writes the picked time back as zero-padded "HH:mm" (7 and 5 become "07:05") and
            // turns the reminder on. No alarm is set until submit.
            @Override
            public void onOK(int hour, int minute) {
                mJiuLiaoTime.setTextColor(Color.parseColor("#fc902d"));
                mJiuLiaoTime.setText(String.format("%02d", hour) + SPIT+ String.format("%02d", minute));
                mJiuLiaoTip.setText(R.string.remind_jiuliao_on);
                mRemindBox.setChecked(true);
            }

            // Close cancels any pending alarm immediately and turns the reminder off on screen.
            @Override
            public void onClose(int hour, int minute) {
                closeAlarm();
                mJiuLiaoTime.setTextColor(Color.GRAY);
                mJiuLiaoTip.setText(R.string.remind_jiuliao_off);
                mRemindBox.setChecked(false);
            }

            // Cancel leaves the time and the reminder state unchanged.
            @Override
            public void onCancel(int hour, int minute) {

            }
        });
        dialog.show();
    }

    /**
     * Builds the same broadcast PendingIntent as remindJiuLiao, with the same receiver and request
     * code 0. AlarmManager needs that match to find and cancel the alarm.
     */
    private void closeAlarm() {
        Intent intent = new Intent(this, RemindAlarmReceiver.class);
        PendingIntent broactCastIntent = PendingIntent.getBroadcast(this, 0, intent,
                0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(broactCastIntent);
    }

    /**
     * Only changes how the time and tip look; the alarm itself is set or cancelled on submit.
     */
    private void doRemindChange() {
        boolean remind = mRemindBox.isChecked();
        if (remind) {
            mJiuLiaoTime.setTextColor(Color.parseColor("#fc902d"));
            mJiuLiaoTip.setText(R.string.remind_jiuliao_on);
        } else {
            mJiuLiaoTime.setTextColor(Color.GRAY);
            mJiuLiaoTip.setText(R.string.remind_jiuliao_off);
        }
    }
    /**
     * Schedules one wake-up broadcast for the next occurrence of hour:minute. Every reminder uses
     * the same intent and request code, so a new call replaces any alarm still pending.
     */
    protected void remindJiuLiao(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int m = calendar.get(Calendar.MINUTE);
        // The comparison is to the minute: at 21:15 a target of 20:00 has passed and goes to
        // tomorrow, while a target of 21:15 stays today.
        if ((hour > h) || ((hour == h) && (minute >= m))) {
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH), hour, minute, 0);
        } else {
            // Calendar is lenient by default, so day 31 plus one rolls into the next month.
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH) + 1, hour, minute, 0);
        }

        /* 设置提醒闹钟 */
        long alarmTime = calendar.getTimeInMillis();
        Intent intent = new Intent(this, RemindAlarmReceiver.class);
        PendingIntent broactCastIntent = PendingIntent.getBroadcast(this, 0, intent,
                0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
        alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, broactCastIntent);

    }
}
