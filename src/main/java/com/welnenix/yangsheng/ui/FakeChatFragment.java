/*
 * Shows a scripted consultation screen on top of the ask-doctor chat. Once the activity exists it
 * hides the asker info, the title bar's right layout and the input menu, and shows a two-button
 * container. If an intent message is present, it sends the user's symptom text as a real chat
 * message tagged with the question id. Half a second later it stores a canned doctor reply
 * locally, marked as coming from the chat partner. Either button leaves the chat for the home or
 * record screen and finishes the hosting activity.
 */
package com.welnenix.yangsheng.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.util.ThreadUtils;

public class FakeChatFragment extends AskDoctorChatFragment {
    private static final String TAG = "FakeChatFragment";
    /**
     * Filled once, when the class loads, from the doctor_will_come string resource; used as the
     * text of the automatic reply.
     */
    public static final String RESPONSE;
    
    private View mContainerFake;
    private Button mBtnNormal;
    private Button mBtnRecord;
    
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Matches by view identity against the two buttons bound in initViewSelf; clicks from
            // any other view are ignored.
            if(v == mBtnNormal) {
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings back an existing HomeActivity instead of
                // stacking a new one, and the finish below drops this chat screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                getActivity().finish();
            } else if(v == mBtnRecord) {
                Intent intent = new Intent(getActivity(), RecordActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                getActivity().finish();
            }
        }
    };
    
    static {
        // Runs at class load, so MyApp.getInstance() must already return a live application object
        // by then.
        RESPONSE = MyApp.getInstance().getString(R.string.doctor_will_come);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound before listeners are attached, because initListenerSelf dereferences
        // mBtnNormal and mBtnRecord, which are set in initViewSelf.
        initViewSelf(getView());
        initDataSelf();
        initListenerSelf();
    }
    
    private void initViewSelf(View v)  {
        mAskerInfo.setVisibility(View.GONE);
        mContainerFake = v.findViewById(R.id.ll_btn_container2);
        mBtnNormal = (Button)v.findViewById(R.id.btn_normal_question);
        mBtnRecord = (Button)v.findViewById(R.id.btn_record);        
        
        titleBar.setRightLayoutVisibility(View.GONE);
        mContainerFake.setVisibility(View.VISIBLE);
        inputMenu.setVisibility(View.GONE);
    }
    
    private void initDataSelf() {
        if(mMsgIntent != null){
            // The text joins the symptom with sex and age inside full-width punctuation, e.g.
            // symptom "headache", sex "male", age "30" becomes "headache（male，30）".
            EMMessage message = EMMessage.createTxtSendMessage(mSymptom + "（" + mSex + "，" + mAge + "）", toChatUsername);
                   
            message.setAttribute("qid", mQid);
            EMClient.getInstance().chatManager().sendMessage(message);            
            
            // The sent message is marked read and successful locally right after being handed to
            // the chat manager.
            message.setUnread(false);
            message.setStatus(EMMessage.Status.SUCCESS);
            
            // Insert the doctor's automatic reply locally after a short delay
            ThreadUtils.runOnBackgroundThread(new Runnable(){
                @Override
                public void run() {
                    // The delay runs on a background thread, so the UI thread is not blocked for
                    // the 500 ms.
                    SystemClock.sleep(500);
                    // The reply is written once by insertMessageToDB, then given the question id,
                    // a read state and the chat partner as sender, and written again through
                    // insertMessageToDBWithQid so it shows as the doctor's message.
                    EMMessage textMessage = insertMessageToDB(RESPONSE, 0);
                    textMessage.setAttribute("qid", mQid);
                    textMessage.setUnread(false);
                    textMessage.setFrom(toChatUsername);
                    insertMessageToDBWithQid(textMessage);
                }
            });
        }
    }

    private void initListenerSelf() {
        // Both buttons share one listener, which tells them apart by view identity.
        mBtnNormal.setOnClickListener(mOnClickListener);
        mBtnRecord.setOnClickListener(mOnClickListener);
    }
}
