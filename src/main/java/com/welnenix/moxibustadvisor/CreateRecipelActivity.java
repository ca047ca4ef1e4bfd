/*
 * Lets the user create a custom moxibustion plan, or view and edit one passed in with the
 * "from_list" extra. A plan holds a name, a description, a care target, an optional daily reminder
 * time and a list of acupoint strings, one per day. onCreate fixes the mode before initView and
 * initEvent run, because the adapter type, the footer and the title depend on it, and then fills
 * the form from the stored NameItem and its DetailItem rows. Each row of mList holds one day's
 * point names separated by spaces. doSubmit splits those rows back into DetailItem objects, saves
 * them locally through RecipelAdapter, schedules or cancels the reminder alarm, and then syncs the
 * plan to the server through Retrofit or RecipeHelper.
 */
package com.welnenix.moxibustadvisor;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.easeui.EaseUIApplication;
import com.hyphenate.easeui.service.RetrofitManager;
import com.welnenix.moxa.R;
import com.welnenix.moxa.adapter.DetailItemAdapter;
import com.welnenix.moxa.receiver.RemindAlarmReceiver;
import com.welnenix.moxa.view.TimeSettingDialog;
import com.jx.recipels.DayItem;
import com.jx.recipels.DetailItem;
import com.jx.recipels.NameItem;
import com.jx.recipels.RecipeCallback;
import com.jx.recipels.RecipeHelper;
import com.jx.recipels.RecipelAdapter;
import com.jx.recipels.WebNewRecipeService;
import com.jx.recipels.WebRecipelService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for the back, submit, time and reminder views, and onClick tells
 * them apart by view id; it also serves as the list's item listener.
 */
public class CreateRecipelActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView mSubmit;
    private ImageButton mBack;
    private EditText mRecipelName, mRecipelDesc, mRecipelContent, mJiuJiaoTarget;
    private CheckBox mRemindBox;
    private ListView mListView;
    private DetailItemAdapter mAdapter;
    /**
     * Backing list of the ListView adapter; index i holds the space-separated point names of day
     * i+1. The same list object must be kept, because the adapter was built around it and is
     * refreshed with notifyDataSetChanged.
     */
    private List<String> mList;
    private TextView mJiuLiaoTime, mJiuLiaoTip, mTitle;
    /**
     * True only when the launching intent carried "from" equal to "from_list"; initView reads it
     * to choose the adapter type and to skip the footer, so it must be set first.
     */
    private boolean isShowDetail = false;
    private Spinner mSpinner;
    /**
     * Care-target choices loaded from the care_target array; picking its last entry switches the
     * form to free-text input.
     */
    private ArrayList<String> mSpinnerList;
    /**
     * Separator between hour and minute in the shown time, e.g. "08:30"; doChooseTime and doSubmit
     * split on it and expect exactly two parts.
     */
    public static final String SPIT = ":";

    /**
     * isShowDetail can only become true when extras is non-null, so reading the "item" extra
     * afterwards never works on a null bundle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_recipel);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String from = extras.getString("from");
            //如果不为空且带有from_list标志,说明此页面是显示从方案列表获取的item,即查看、修改方案的详情页
            if (!TextUtils.isEmpty(from) && from.equals("from_list")) {
                isShowDetail = true;
            }
        }
        initView();
        initEvent();
        if (isShowDetail) {
            showItem((NameItem) extras.getSerializable("item"));
        }
    }

    /**
     * 显示方案信息
     */
    private void showItem(NameItem item) {
        // remindTime is seconds after midnight: 30600 gives hour 30600/3600 = 8 and minute
        // 30600%3600/60 = 30, shown as "08:30". A stored target replaces the spinner with the text
        // field.
        String name = item.getName();
        String desc = item.getDescription();
        int remindTime = item.getRemindTime();
        boolean remindOn = item.isRemindOn();
        String targetObject = item.getTargetObject();
        if (!TextUtils.isEmpty(name)) {
            mRecipelName.setText(name);
        }

        if (!TextUtils.isEmpty(desc)) {
            mRecipelDesc.setText(desc);
        }

        int hour = remindTime / 3600;
        int minute = remindTime % 3600 / 60;
        mJiuLiaoTime.setText(String.format("%02d", hour) + SPIT + String.format("%02d", minute));

        if (remindOn) {
            mRemindBox.setChecked(true);
            mJiuLiaoTip.setText(R.string.remind_jiuliao_on);
            mJiuLiaoTime.setTextColor(Color.parseColor("#fc902d"));
        } else {
            mRemindBox.setChecked(false);
            mJiuLiaoTip.setText(R.string.remind_jiuliao_off);
            mJiuLiaoTime.setTextColor(Color.GRAY);
        }
        if (!TextUtils.isEmpty(targetObject)) {
            mJiuJiaoTarget.setVisibility(View.VISIBLE);
            mJiuJiaoTarget.setText(targetObject);
            mSpinner.setVisibility(View.GONE);
        }

        // Day rows are rebuilt from the DetailItem records stored under the plan's local id.
        RecipelAdapter adapter = new RecipelAdapter(this);
        ArrayList<DetailItem> list = adapter.getAllRecInRecipels(item.getId() + "");

        if (list != null) {
            //获取最大天数的值
            byte maxDay = -1;
            for (int i = 0; i < list.size(); i++) {
                byte tmp = list.get(i).getIDay();
                if (tmp > maxDay) {
                    maxDay = tmp;
                }
            }

            //根据最大天数的值,循环遍历比对每一天的值,将对应的每一天穴名拼接起来供UI显示
            for (int b = 1; b <= maxDay; b++) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < list.size(); i++) {
                    byte day = list.get(i).getIDay();
                    if (b == day) {
                        sb.append(list.get(i).getXueWei());
                        sb.append(" ");
                    }
                }
                mList.add(sb.toString());
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 事件绑定
     */
    private void initEvent() {
        // The views are looked up in initView, so this must run after it.
        mBack.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mJiuLiaoTime.setOnClickListener(this);
        mRemindBox.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }


    /**
     * 初始化布局
     */
    private void initView() {
        mBack = (ImageButton) findViewById(R.id.moxa_back);
        mSubmit = (TextView) findViewById(R.id.submit);
        mRecipelName = (EditText) findViewById(R.id.recipel_name);
        mRecipelDesc = (EditText) findViewById(R.id.recipel_desc);
        mRecipelContent = (EditText) findViewById(R.id.recipel_content);
        mJiuJiaoTarget = (EditText) findViewById(R.id.jiuliaoduixiang);
        mJiuLiaoTip = (TextView) findViewById(R.id.tv_remind);
        mJiuLiaoTime = (TextView) findViewById(R.id.tv_time_choose);
        mTitle = (TextView) findViewById(R.id.moxa_title);

        mJiuLiaoTime.getPaint().setAntiAlias(true);//抗锯齿
        mJiuLiaoTime.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        // Default reminder time of 20:00 for a new plan; showItem overwrites it for a stored one.
        mJiuLiaoTime.setText(String.format("%02d", 20) + SPIT + String.format("%02d", 0));

        mRemindBox = (CheckBox) findViewById(R.id.cb_remind);

        mListView = (ListView) findViewById(R.id.lv);

        mList = new ArrayList<>();
        // The row type depends on isShowDetail, which is why onCreate sets that flag before
        // calling initView.
        int type = isShowDetail ? DetailItemAdapter.TYPE_VIEW : DetailItemAdapter.TYPE_ADD;
        mAdapter = new DetailItemAdapter(mList, this, type);
        mListView.setAdapter(mAdapter);

        //给listview加一个footerview,用来添加item,如果是详细页面则不添加
        addFooterView();

        if (isShowDetail) {
            mTitle.setText(R.string.moxa_detail);
        }
        //初始化"关爱对象"下拉数据
        mSpinner = (Spinner) findViewById(R.id.spinner);
        mSpinnerList = new ArrayList<>();
        String str[] = getResources().getStringArray(R.array.care_target);
        mSpinnerList.addAll(Arrays.asList(str));
        mSpinner.setAdapter(new ArrayAdapter<String>(this, R.layout.tv_spinner_listview, mSpinnerList));
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Picking the last entry hides the spinner, clears the text field and shows the
                // keyboard for free input. Any other entry is copied into the text field, which is
                // the value doSubmit reads as the target.
                if (mSpinnerList.get(position).equals(mSpinnerList.get(mSpinnerList.size() - 1))) {
                    mSpinner.setVisibility(View.GONE);
                    mJiuJiaoTarget.setVisibility(View.VISIBLE);
                    mJiuJiaoTarget.setText("");
                    mJiuJiaoTarget.setHint(R.string.input_jiuliao_target);
                    mJiuJiaoTarget.requestFocus();

                    InputMethodManager img = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    img.showSoftInput(mJiuJiaoTarget, InputMethodManager.SHOW_FORCED);
                } else {
                    mJiuJiaoTarget.setText(mSpinnerList.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


    }

    /**
     * 给ListView添加footerView
     */
    private void addFooterView() {
        // In view mode no footer is added, so the user cannot append day rows.
        if (isShowDetail) {
            return;
        }
        TextView tv = new TextView(this);
        tv.setBackgroundResource(R.drawable.btn_aijiu_recipe_day_add);

        //添加点击监听事件
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank row is added only when the list is empty or its last row is not
                // digits-only. An empty string passes TextUtils.isDigitsOnly, so with rows ["A",
                // ""] a second tap adds nothing until the blank row is filled.
                if (mList.size() == 0) {
                    mList.add("");
                    mAdapter.notifyDataSetChanged();
                } else if (!TextUtils.isDigitsOnly(mList.get(mList.size() - 1))) {
                    mList.add("");
                    mAdapter.notifyDataSetChanged();
                } else {
                    return;
                }
            }
        });
        // The footer button is centered inside a full-width RelativeLayout; the wrapper takes
        // AbsListView.LayoutParams because it becomes a ListView child.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        RelativeLayout rl = new RelativeLayout(this);
        rl.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        rl.addView(tv, lp);

        mListView.addFooterView(rl);
    }

    /**
     * 添加一天穴位
     */
    protected void addOneItem() {
        // -1 is the marker the one-argument version reads as "append a new day".
        addOneItem(-1);
    }

    /**
     * 添加或修改一天穴位
     *
     * @param position 区分添加还是修改
     */
    protected void addOneItem(final int position) {
        // With position -1 the dialog appends the entered text as a new day, titled with
        // mList.size()+1, so it shows day 3 when two rows exist. A valid index preloads that row,
        // replaces it on confirm and is titled with position+1. An out-of-range index only logs on
        // confirm and leaves the list unchanged.
        final EditText ed = new EditText(this);
        if (position == -1) {
            ed.setHint(R.string.input_recipel_tip);
        } else {
            if (mList != null && position >= 0 && position < mList.size()) {
                ed.setText(mList.get(position));
            }
            ed.setHint(R.string.input_recipel_tip);
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (position == -1) {
            if (mList != null) {
                String str = id2String(R.string.day_moxi_cont_format);
                builder.setTitle(String.format(str, mList.size() + 1));
            } else {
                String str = id2String(R.string.day_moxi_cont_format);
                builder.setTitle(String.format(str, 1));
            }

        } else {
            String str = getString(R.string.change_content);
            builder.setTitle(String.format(str, position + 1));
        }
        builder.setView(ed);
        builder.setPositiveButton(R.string.moxa_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (position == -1) {
                    mList.add(ed.getText().toString());
                    mAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                } else {
                    if (position >= 0 && position < mList.size()) {
                        mList.set(position, ed.getText().toString());
                        mAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    } else {
                        Log.e(this.getClass().getName(), "position is illege");
                    }
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private String id2String(int id) {
        return getResources().getString(id);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids not listed here are ignored.
        int id = v.getId();
        if (id == R.id.moxa_back) {
            finish();
        } else if (id == R.id.submit) {
            doSubmit();
        } else if (id == R.id.tv_time_choose) {
            doChooseTime();
        } else if (id == R.id.cb_remind) {
            doCheck();
        }
    }

    /**
     * 选择是否需要提醒点击
     */
    private void doCheck() {
        // Unchecking cancels the alarm at once. Checking only recolors the time; the alarm itself
        // is scheduled in doSubmit.
        if (mRemindBox.isChecked()) {
            mJiuLiaoTime.setTextColor(Color.parseColor("#fc902d"));
            mJiuLiaoTip.setText(R.string.remind_jiuliao_on);
        } else {
            closeAlarm();
            mJiuLiaoTime.setTextColor(Color.GRAY);
            mJiuLiaoTip.setText(R.string.remind_jiuliao_off);
        }
    }

    /**
     * 关闭于此页面关联的Alarm广播
     */
    private void closeAlarm() {
        // Built with the same receiver intent and request code 0 as in remindJiuLiao, so
        // AlarmManager.cancel matches and removes that alarm.
        Intent aIntent = new Intent(this, RemindAlarmReceiver.class);
        PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, aIntent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pIntent);
    }

    /**
     * 选择时间点击
     */
    private void doChooseTime() {
        // The dialog starts at the shown time when both parts parse as integers, e.g. "08:30"
        // gives 8 and 30. Otherwise it falls back to the constructor without a time.
        String tv = mJiuLiaoTime.getText().toString();

        TimeSettingDialog dialog;
        String[] tArray = tv.split(SPIT);
        //判断时间字符串是否合法
        if (tArray != null && tArray.length == 2) {
            try {
                int hour = Integer.parseInt(tArray[0]);
                int minute = Integer.parseInt(tArray[1]);
                //时间字符串合法,则显示该时间
                dialog = new TimeSettingDialog(this, hour, minute);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                //时间字符串不合法,则显示当前时间
                dialog = new TimeSettingDialog(CreateRecipelActivity.this);
            }
        } else {
            //时间字符串不合法,则显示当前时间
            dialog = new TimeSettingDialog(CreateRecipelActivity.this);
        }

        // OK turns the reminder on and writes the picked time zero-padded, so 7 and 5 become
        // "07:05". Close turns it off in the UI, and cancel changes nothing. None of these touch
        // AlarmManager; that happens on submit or in doCheck.
        dialog.setListener(new TimeSettingDialog.OnClickListener() {
            @Override
            public void onOK(int hour, int minute) {
                mJiuLiaoTime.setTextColor(Color.parseColor("#fc902d"));
                mJiuLiaoTime.setText(String.format("%02d", hour) + SPIT + String.format("%02d", minute));
                mJiuLiaoTip.setText(R.string.remind_jiuliao_on);
                mRemindBox.setChecked(true);
            }

            @Override
            public void onCancel(int hour, int minute) {

            }

            @Override
            public void onClose(int hour, int minute) {
                mJiuLiaoTime.setTextColor(Color.GRAY);
                mJiuLiaoTip.setText(R.string.remind_jiuliao_off);
                mRemindBox.setChecked(false);
            }
        });
        dialog.show();

    }

    /**
     * 采用alarm来提醒当天灸疗
     *
     * @param hour
     * @param minute
     */
    protected void remindJiuLiao(int hour, int minute) {
        // Finds the next occurrence of the time. At 21:15 a 20:00 reminder moves to tomorrow,
        // while 21:15 itself still counts as today because minute >= m. Calendar's lenient fields
        // roll DATE+1 past the end of the month, so Jan 31 becomes Feb 1. Seconds are set to 0,
        // and milliseconds keep the value from getInstance.
        Calendar calendar = Calendar.getInstance();
        //提醒时间已过则定到次日
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int m = calendar.get(Calendar.MINUTE);
        if (hour > h || (hour == h && minute >= m)) {
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), hour, minute, 0);
        } else {
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE) + 1, hour, minute, 0);
        }
        long trigger = calendar.getTimeInMillis();
        Intent intent = new Intent(this, RemindAlarmReceiver.class);
        PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // A single RTC_WAKEUP alarm; nothing in this code repeats it.
        alarmManager.set(AlarmManager.RTC_WAKEUP, trigger, pIntent);
    }
    /**
     * Values of the "error" field in the server's reply to addRecipePlan.
     */
    private final int ERROR_SUCCEED = 0;//http请求成功
    private final int ERROR_EXCEED_MAX = -30;//方案数超过最大值

    /**
     * 确定点击
     */
    private void doSubmit() {
        // Disabled so repeated taps cannot submit twice; every return path below enables it again.
        mSubmit.setEnabled(false);
        //获取页面上填写的信息
        String name = mRecipelName.getText().toString();
        String desc = mRecipelDesc.getText().toString();

        //构造NameItem对象
        RecipelAdapter adapter = new RecipelAdapter(this);
        NameItem item;
        if (isShowDetail) {
            // In detail mode the stored item from the intent is reused, so its ids reach
            // updateRecipel; new plans start from NameItem(0, name, 0).
            item = (NameItem) getIntent().getExtras().getSerializable("item");
            item.setName(name);
        } else {
            item = new NameItem(0, name, 0);
        }

        item.setDescription(desc);
        //类型 1表示自定义灸疗
        item.setCategory(1);

        String targetObject = mJiuJiaoTarget.getText().toString();
        item.setTargetObject(targetObject);

        boolean need2Remind = mRemindBox.isChecked();
        item.setRemindOn(need2Remind);
        // Stored as seconds after midnight: "08:30" gives 8*3600+30*60 = 30600, the value showItem
        // decodes. A parse failure stores 0, and text without exactly two parts leaves the item's
        // earlier value.
        if (need2Remind) {
            String time = mJiuLiaoTime.getText().toString();
            if (!TextUtils.isEmpty(time)) {
                String[] tArray = time.split(SPIT);
                if (tArray.length == 2) {
                    try {
                        int hour = Integer.parseInt(tArray[0]);
                        int minute = Integer.parseInt(tArray[1]);
                        remindJiuLiao(hour, minute);
                        item.setRemindTime(hour * 3600 + minute * 60 + 0);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        item.setRemindTime(0);
                    }
                }
            }
        } else {
            //关闭定时器
            closeAlarm();
        }

        //获取每一天的穴位
        ArrayList<DetailItem> list = new ArrayList<>();

        // Row index i becomes day i+1, and empty rows are skipped without renumbering. Rows ["A
        // B", "", "C"] give (day 1, A), (day 1, B) and (day 3, C).
        for (int i = 0; i < mList.size(); i++) {
            String str = mList.get(i);
            if (!TextUtils.isEmpty(str)) {
                String[] tArray = str.split(" ");
                Byte iType = 0;
                Byte iDay = (byte) (i + 1);
                for (int j = 0; j < tArray.length; j++) {
                    list.add(new DetailItem(0, name, iDay, tArray[j], "", "", iType));
                }
            }
        }

        //穴位为空
        if (list.size() == 0) {
            mSubmit.setEnabled(true);
            Toast.makeText(this, R.string.moxis_cannot_empty, Toast.LENGTH_LONG).show();
            return;
        }

        //判断是否存在
        if (adapter.existsRecipel(item.getCategory(), item.getName(), item.getTargetObject())) {
            if (isShowDetail) {
                updateRecipel(adapter, item, list);
                finish();
            } else {
                Toast.makeText(this, getString(R.string.already_exists), Toast.LENGTH_SHORT).show();
            }
            mSubmit.setEnabled(true);
            return;
        }

        if (isShowDetail) {
            updateRecipel(adapter, item, list);
        } else {
            addRecipel(adapter, item, list);
        }
        mSubmit.setEnabled(true);
        finish();
    }

    /**
     * 添加新方案
     * @param adapter
     * @param item
     * @param list
     */
    private void addRecipel(final RecipelAdapter adapter,
            final NameItem item, ArrayList<DetailItem> list) {
        // The plan is saved locally first, then added remotely. mList is declared as List<String>,
        // so the List<String> overload of buildInfo is the one called.
        adapter.save(item, list);
        Toast.makeText(this, R.string.define_self_recipel_success, Toast.LENGTH_SHORT).show();
        //同步数据 (添加远程数据)
        String updateData = buildInfo(mList);
        addRecipe(item, updateData, adapter);
    }

    /**添加云端方案*/
    private void addRecipe(final NameItem item, final String updateData, final RecipelAdapter adapter) {
        // enqueue runs asynchronously, and on Android Retrofit delivers callbacks on the main
        // thread, so the Toast calls inside are allowed. The reply is handled after doSubmit has
        // already called finish.
        RetrofitManager.getRetrofit().create(WebNewRecipeService.class)
                .addRecipePlan(EaseUIApplication.token, 1, item.getName(), item.getTargetObject(),
                        item.getRemindTime(), item.getDescription(), updateData)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        Log.e("TAG", "addRecipe result:" + response.body());
                        try {
                            if (!TextUtils.isEmpty(response.body())) {
                                JSONObject json = new JSONObject(response.body());
                                // A reply without an "error" field yields -1000 and falls to
                                // default, where it is ignored. On success the server id is
                                // written into the local row through adapter.updateRecipel(item).
                                int errCode = json.optInt("error", -1000);
                                switch (errCode) {
                                    case ERROR_SUCCEED:
                                        //添加云端方案成功, 将新id存入本地
                                        JSONObject data = json.optJSONObject("data");
                                        String remoteId = data.optString("id");
                                        if (!TextUtils.isEmpty(remoteId)) {
                                            item.setRemoteId(remoteId);
                                            adapter.updateRecipel(item);
                                        }
                                        break;
                                    case ERROR_EXCEED_MAX:
                                        Toast.makeText(CreateRecipelActivity.this, R.string.recipe_to_much,Toast.LENGTH_SHORT).show();
                                        break;
                                    default:
                                        break;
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
     * 获取按天分组的json数据
     * @return info数据
     * @param list
     */
    private String buildInfo(ArrayList<DetailItem> list) {
        //要求按天排序的数组
        JSONArray result = new JSONArray();
        try {
            // Converts each DayItem from groupByDay with toNewJson. On JSONException it returns an
            // empty string instead of a partly filled array.
            List<DayItem> dayList = WebRecipelService.groupByDay(list);
            for (DayItem dayItem : dayList) {
                result.put(dayItem.toNewJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return result.toString();
    }

    /**
     * 获取新版json数据
     * @return info数据
     * @param list
     */
    private String buildInfo(List<String> list) {
        //要求按天排序的数组
        JSONArray result = new JSONArray();
        // Each row becomes an array of {xwname, temp, time} objects with empty temp and time, and
        // row order gives day order. For example, "A B" becomes two objects named A and B. Unlike
        // doSubmit, blank rows are kept: "".split(" ") yields one empty string, so a blank day
        // becomes one object with an empty xwname.
        try {
            for (String str : list) {
                JSONArray day = new JSONArray();
                String[] tArray = str.split(" ");
                for (String x : tArray) {
                    JSONObject part = new JSONObject();
                    part.put("xwname", x);
                    part.put("temp", "");
                    part.put("time", "");
                    day.put(part);
                }
                result.put(day);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return result.toString();
    }

    /**
     * 更新方案 (更新远程数据)
     * @param adapter
     * @param item
     * @param list
     */
    private void updateRecipel(RecipelAdapter adapter, NameItem item, ArrayList<DetailItem> list) {
        //更新数据到本地
        boolean update = adapter.updateRecipel(item, list);
        // The remote update runs only after the local update succeeds. Only the success callback
        // shows a message; remote errors and failures show nothing.
        if (update) {
            //更新远程
            RecipeHelper helper = new RecipeHelper(new RecipeCallback() {
                @Override
                public void onSucceed() {
                    mToast(getString(R.string.recp_update_success));
                }

                @Override
                public void onError(int errorCode, String message) {
                }

                @Override
                public void onFailure(Throwable throwable) {
                }
            });
            helper.updateRecipe(item);
        }else {
            Toast.makeText(this, R.string.recp_update_failed, Toast.LENGTH_LONG).show();
        }
    }

    private void mToast(String msg) {
        Toast.makeText(CreateRecipelActivity.this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }
}
