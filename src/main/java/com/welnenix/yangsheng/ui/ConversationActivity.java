/*
 * Hosts the conversation list fragment under a top bar with back, contacts and "more" buttons.
 * onResume asks RedDotHelper to query invites and shows a red dot when the unread invite count is
 * above zero. The More button opens a popup with "add friend" and "suggestion" rows. The activity
 * is the click listener for both the bar and the popup, so onClick handles all five ids in one
 * place.
 */
package com.welnenix.yangsheng.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.activity.SuggestionActivity;
import com.welnenix.yangsheng.util.RedDotHelper;

/**
 * 九有消息列表
 *
 */
public class ConversationActivity extends Base2Activity implements View.OnClickListener{
    private Button back_conversation;
    private Button linkman2;
    private Button btn_more;
    private LinearLayout add_jiu_f;
    private LinearLayout suggest_feedback;
    private View redDot;

    /**
     * A new popup replaces this field each time the More button is tapped, and onClick dismisses
     * it for popup row clicks.
     */
    private PopupWindow popupWindow;
    private ConversationListFragment fragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because the fragment goes into its id_content container
        // and initWidget looks up its buttons.
        setContentView(R.layout.activity_conversation);
        initFragment();
        initWidget();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs after onCreate on every return to the screen, so redDot has already been found.
        RedDotHelper redDotHelper = RedDotHelper.getInstance(this);
        //从服务器更新邀请
        redDotHelper.queryInvite();
        int count = redDotHelper.getInviteUnreadCount();
        //判断新邀请小红点
        redDot.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    private void initWidget(){
        back_conversation = (Button)findViewById(R.id.back_conversation);
        back_conversation.setOnClickListener(this);
        linkman2 = (Button)findViewById(R.id.btn_linkman2);
        linkman2.setOnClickListener(this);
        btn_more = (Button)findViewById(R.id.btn_more);
        btn_more.setOnClickListener(this);
        redDot = findViewById(R.id.view_red_dot);
        // Hidden until onResume works out the invite count.
        redDot.setVisibility(View.GONE);
    }

    private void initFragment(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        fragment = new ConversationListFragment();
        // Replace puts the list fragment into the id_content container.
        ft.replace(R.id.id_content, fragment);
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        int id = v.getId();
        if (id == R.id.btn_more) {
            showPopupWindow(v);
        } else if (id == R.id.btn_linkman2) {
            intent = new Intent();
            intent.setClass(this, ContactActivity.class);
            startActivity(intent);
        } else if (id == R.id.back_conversation) {
            finish();
        } else if (id == R.id.add_jiuyou) {
            popupWindow.dismiss();
            intent = new Intent();
            intent.setClass(this, AddNewFriendActivity.class);
            startActivity(intent);
        } else if (id == R.id.suggest_feedback) {
            popupWindow.dismiss();
            intent = new Intent();
            intent.setClass(this, SuggestionActivity.class);
            // The "type" extra is set to "suggestion" for the opened screen.
            intent.putExtra("type", "suggestion");
            startActivity(intent);
        }
    }

    private void showPopupWindow(View view){
        // A fresh view is inflated for each popup, with no parent.
        View contentView = LayoutInflater.from(this).inflate(R.layout.more_pop_window, null);

        add_jiu_f = (LinearLayout)contentView.findViewById(R.id.add_jiuyou);
        add_jiu_f.setOnClickListener(this);
        suggest_feedback = (LinearLayout)contentView.findViewById(R.id.suggest_feedback);
        suggest_feedback.setOnClickListener(this);

        // The final argument true makes the popup focusable.
        popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);

        // Returning false leaves every touch to the popup's normal handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.more_pop_window));

        // Shows the popup anchored below the tapped More button.
        popupWindow.showAsDropDown(view);
    }
}
