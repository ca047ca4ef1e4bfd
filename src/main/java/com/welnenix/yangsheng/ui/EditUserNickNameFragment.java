/*
 * Second step of the profile flow: shows a nickname field prefilled from the global user info and
 * holds the sex and age passed in its arguments. The back image hides the keyboard and asks the
 * activity to pop back to the age step. The start button checks the nickname and then hands all
 * three values to the activity, which sends them to the server.
 */
package com.welnenix.yangsheng.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.base.StatisticsBaseFragment;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.interfaces.EditUserInfoFragmentCallBack;
import com.welnenix.yangsheng.widget.ClearEditText;
import com.utils.Log;
import com.utils.PubFunc;
import com.utils.android.listener.NoDoubleClickListener;
import com.utils.android.util.InputMethodUtils;

public class EditUserNickNameFragment extends StatisticsBaseFragment {

    @BindView(R.id.edit_user_nickname_back_img)
    ImageView editUserNicknameBackImg;
    @BindView(R.id.ct_nickname)
    ClearEditText ctNickname;
    @BindView(R.id.edit_user_start_app)
    Button editUserStartApp;
    Unbinder unbinder;
    private EditUserInfoFragmentCallBack editUserInfoFragmentCallBack;
    private String sex = "";
    private String age = "";
    private String nickname = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be EditUserInfoActivity; any other host throws
        // ClassCastException here.
        editUserInfoFragmentCallBack = (EditUserInfoActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_user_nickname, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must run first, because initView prefills the field from the nickname it loads.
        initData();
        initView();
    }

    private void initData() {
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                // Bundle.getString returns null for a missing key; the values are forwarded
                // unchanged, and editInfo treats null like empty.
                sex = bundle.getString("sex");
                age = bundle.getString("age");
            }
            if (getActivity() != null) {
                // Taken from the global user info, and read only while the fragment is attached to
                // an activity.
                nickname = MyApp.sUserInfo.getNickname();
            }
        } catch (Exception e) {
            Log.e(e);
        }
    }

    private void initView() {
        // An empty stored nickname leaves the field as the layout defines it.
        if (!TextUtils.isEmpty(nickname)) {
            ctNickname.setText(nickname);
        }
        editUserNicknameBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodUtils.hideSoftInput(EditUserNickNameFragment.this);
                // Passing null is enough, since previousFragment ignores its bundle and only pops
                // the back stack.
                editUserInfoFragmentCallBack.previousFragment(null);
            }
        });
        editUserStartApp.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The field's current text replaces the prefilled nickname before the checks.
                nickname = ctNickname.getText().toString();
                if (TextUtils.isEmpty(nickname)) {
                    Toast.makeText(getActivity(), R.string.input_nickname_tips_text, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only a nickname accepted by PubFunc.isNickNameLimit is forwarded; an empty one
                // is caught first with its own toast.
                if (PubFunc.isNickNameLimit(nickname)) {
                    editUserInfoFragmentCallBack.editPersonUserInfo(sex, age, nickname);
                } else {
                    Toast.makeText(getActivity(), R.string.error_nickname_tips_text, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; the activity reuses this fragment object, and a new bind
        // happens in the next onCreateView.
        unbinder.unbind();
    }
}
