/*
 * Runs a massage belt control screen: a four-column grid of six massage modes, a strength stepper
 * from 1 to 8, three adjustable values held in fixed ranges, and a countdown in minutes chosen
 * through a dialog. onCreate builds the dialog and its confirm listener, starts the first
 * countdown, wires the click handlers in onClick, and then fills the adapter. The field time is
 * shared between the dialog and the countdown: the timer button writes it into the builder, and
 * confirming reads it back and restarts the timer. Only one timer is meant to run at a time, so
 * each restart cancels the previous one, and onDestroy cancels the last.
 */
package com.welnenix.yangsheng.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.AmuletListAdapter;
import com.welnenix.yangsheng.bean.AmuletListBean;
import com.welnenix.yangsheng.ui.dialog.CommonDialog;
import com.welnenix.yangsheng.util.MyOnItemClickListener;
import com.welnenix.yangsheng.util.PeterTimeCountRefresh;

import java.util.ArrayList;

public class AmuletActivity extends BaseActivity {
    private RecyclerView newAnMoMoShi; //按摩模式
    private ImageView newAnMoSub; //力度-
    private ImageView newAnMoAdd; //力度+
    private TextView newAnMoLiDu; //力度显示
    private TextView newSheZhi; //点击设置
    private TextView newMoxDingShi; //Mox定时显示
    private RelativeLayout newDingShi; //定时按钮
    private ImageView newDiSub;
    private ImageView newDiAdd;
    private ImageView newZhongSub;
    private ImageView newZhongAdd;
    private ImageView newGaoSub;
    private ImageView newGaoAdd;
    private TextView newDi;
    private TextView newZhong;
    private TextView newGao;
    private CommonDialog dialog; //自定义dialog
    private CommonDialog.Builder builder;

    /**
     * Edit mode flag, flipped by newSheZhi; while true, the six +/- buttons of the low, middle and
     * high values are shown.
     */
    private Boolean isSet = false;
    private ArrayList arrayList = new ArrayList();
    private AmuletListAdapter adapter = new AmuletListAdapter();
    /**
     * Countdown length in minutes; it is overwritten only when the dialog is confirmed.
     */
    private int time = 50;//默认50分钟
    /**
     * Countdown currently driving newMoxDingShi; it is replaced on each confirm, so the old one
     * must be cancelled first.
     */
    private PeterTimeCountRefresh timer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amulet);
        newAnMoLiDu = findViewById(R.id.newAnMoLiDu);
        // The strength handlers parse this text on each click, so it must always hold an integer;
        // 1 is also the lowest value the minus button allows.
        newAnMoLiDu.setText("1");
        newAnMoSub = findViewById(R.id.newAnMoSub);
        newAnMoAdd = findViewById(R.id.newAnMoAdd);

        newSheZhi = findViewById(R.id.newSheZhi);

        newDiSub = findViewById(R.id.new_di_sub1);
        newDiAdd = findViewById(R.id.new_di_add1);
        newZhongSub = findViewById(R.id.new_zhong_sub2);
        newZhongAdd = findViewById(R.id.new_zhong_add2);
        newGaoSub = findViewById(R.id.new_gao_sub3);
        newGaoAdd = findViewById(R.id.new_gao_add3);
        newDi = findViewById(R.id.new_di_kong);
        newZhong = findViewById(R.id.new_zhong_kong);
        newGao = findViewById(R.id.new_gao_kong);

        newAnMoMoShi = findViewById(R.id.newAnMoMoShi);

        newDingShi = findViewById(R.id.newDingShi);
        newMoxDingShi = findViewById(R.id.newMoxDingShi);
        // With the default of 50 this shows "50:00" until the first timer tick rewrites it.
        newMoxDingShi.setText(time + ":00");
        builder = new CommonDialog.Builder(this);
        builder.setTimes(time);//设置默认值
        builder.setTitleText("这是标题");
        builder.setCanCancel(true);
        builder.setShadow(true);
        builder.setCancelText("确认");
        // Confirming cancels the running timer before starting a new one; without that, two timers
        // would write to the same TextView. timer is never null here, because setCountDown runs in
        // onCreate before the dialog can be shown.
        builder.setCancelListener(v -> {
            dialog.cancel();
            timer.cancel();
            time = builder.getTime();
            setCountDown(time);
            newMoxDingShi.setText(time + ":00");
            Toast.makeText(AmuletActivity.this, "确认", Toast.LENGTH_SHORT).show();
        });
        dialog = builder.create();
        // Starts the default countdown: 50 min × 60 × 1000 = 3,000,000 ms.
        setCountDown(time);

        // Each value starts at the bottom of its range: low 38..43, middle 43..46, high 47..50.
        newDi.setText("38");
        newZhong.setText("43");
        newGao.setText("47");

        setCommonTitle("按摩腰带");

        onClick();


        createData();
        if (arrayList != null) { //加样式里的数据
            adapter.addData(arrayList);
        }
        // Four columns, so the six modes fill one full row of four and a second row of two.
        GridLayoutManager grid = new GridLayoutManager(getAppContext(), 4);
        newAnMoMoShi.setLayoutManager(grid);
        newAnMoMoShi.setAdapter(adapter);
    }

    //倒计时
    private void setCountDown(int num) {
        //倒计时
        timer = new PeterTimeCountRefresh(num * 60 * 1000, 1000, newMoxDingShi, null);
        timer.start();
    }


    //添加数据
    private void createData() {
        // Each entry holds an id from 1 to 6, the selected and unselected drawables, and the
        // label.
        arrayList.add(new AmuletListBean(1, R.drawable.cuo_rou, R.drawable.cuo_rou_no, "搓揉"));
        arrayList.add(new AmuletListBean(2, R.drawable.qiao_da, R.drawable.qiao_da_no, "敲打"));
        arrayList.add(new AmuletListBean(3, R.drawable.zhen_jiu, R.drawable.zhen_jiu_no, "针灸"));
        arrayList.add(new AmuletListBean(4, R.drawable.duan_lian, R.drawable.duan_lian_no, "锻炼"));
        arrayList.add(new AmuletListBean(5, R.drawable.shu_huan, R.drawable.shu_huan_no, "舒缓"));
        arrayList.add(new AmuletListBean(6, R.drawable.zong_he, R.drawable.zong_he_no, "综合"));
    }

    //点击
    private void onClick() {
        newDingShi.setOnClickListener(v -> {
            // Loads the last confirmed minutes into the builder, so the dialog reopens at that
            // value rather than at any value changed and left without confirming.
            builder.setTimeValue(time);
            dialog.create();
            dialog.show();

        });
        //力度-
        newAnMoSub.setOnClickListener(v -> {
            // Reads the shown strength and lowers it only while it is above 1; at 1 the click does
            // nothing.
            Integer isContent = Integer.parseInt(newAnMoLiDu.getText().toString());
            if (isContent > 1)
                newAnMoLiDu.setText(String.valueOf(isContent - 1));
        });
        //力度+
        newAnMoAdd.setOnClickListener(v -> {
            Integer isContent = Integer.parseInt(newAnMoLiDu.getText().toString());
            // The upper bound is 8: from 7 a click gives 8, and further clicks leave it at 8.
            if (isContent < 8)
                newAnMoLiDu.setText(String.valueOf(isContent + 1));
        });
        //设置
        newSheZhi.setOnClickListener(v -> {
            // One button both enters and leaves edit mode; the label switches between "完成" and
            // "设置", and the steppers are shown or hidden to match.
            isSet = !isSet;
            if (isSet)
                newSheZhi.setText("完成");
            else newSheZhi.setText("设置");
            statusVisibility(isSet);
        });
        //低+
        newDiAdd.setOnClickListener(v -> {
            int isTime = Integer.parseInt(newDi.getText().toString());
            // The low value stays within 38..43: at 43 the plus click is ignored.
            if (isTime < 43) {
                isTime = isTime + 1;
                newDi.setText(String.valueOf(isTime));
            }
        });
        //低-
        newDiSub.setOnClickListener(v -> {
            int isTime = Integer.parseInt(newDi.getText().toString());
            if (isTime > 38) {
                isTime = isTime - 1;
                newDi.setText(String.valueOf(isTime));
            }
        });
        //中+
        newZhongAdd.setOnClickListener(v -> {
            int isTime = Integer.parseInt(newZhong.getText().toString());
            // The middle value stays within 43..46.
            if (isTime < 46) {
                isTime = isTime + 1;
                newZhong.setText(String.valueOf(isTime));
            }
        });
        //中-
        newZhongSub.setOnClickListener(v -> {
            int isTime = Integer.parseInt(newZhong.getText().toString());
            if (isTime > 43) {
                isTime = isTime - 1;
                newZhong.setText(String.valueOf(isTime));
            }
        });
        //高+
        newGaoAdd.setOnClickListener(v -> {
            int isTime = Integer.parseInt(newGao.getText().toString());
            // The high value stays within 47..50.
            if (isTime < 50) {
                isTime = isTime + 1;
                newGao.setText(String.valueOf(isTime));
            }
        });
        //高-
        newGaoSub.setOnClickListener(v -> {
            int isTime = Integer.parseInt(newGao.getText().toString());
            if (isTime > 47) {
                isTime = isTime - 1;
                newGao.setText(String.valueOf(isTime));
            }
        });
        //按摩模式选择
        adapter.setOnItemCLickListener(new MyOnItemClickListener() {
            @Override
            public void OnItemClickListener(View view, int position, Object obj) {
                // The adapter records the tapped position as the current mode.
                adapter.setCurrentIndex(position);
            }
        });

    }

    /**
     * GONE removes the buttons from layout as well as hiding them, so the rows reflow when edit
     * mode ends.
     */
    private void statusVisibility(Boolean status) {
        if (status) {
            newDiAdd.setVisibility(View.VISIBLE);
            newDiSub.setVisibility(View.VISIBLE);

            newZhongAdd.setVisibility(View.VISIBLE);
            newZhongSub.setVisibility(View.VISIBLE);

            newGaoAdd.setVisibility(View.VISIBLE);
            newGaoSub.setVisibility(View.VISIBLE);
        } else {
            newDiAdd.setVisibility(View.GONE);
            newDiSub.setVisibility(View.GONE);

            newZhongAdd.setVisibility(View.GONE);
            newZhongSub.setVisibility(View.GONE);

            newGaoAdd.setVisibility(View.GONE);
            newGaoSub.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer ticks or updates the view once the activity is
        // destroyed.
        if (timer != null)
            timer.cancel();
    }
}
