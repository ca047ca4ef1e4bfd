/*
 * Collects the user's sex and age group as the first step of the profile editing flow and hands
 * them to the hosting activity. Sex comes from two toggle image buttons. They are first set from
 * the global user info and then overridden in onResume by any value saved in preferences. Age
 * comes from a grid of radio cells backed by the age_group string array. The selected grid
 * position and age are written into the fragment's arguments whenever its view is destroyed or its
 * state is saved, and read back in onActivityCreated before the grid is built, so returning from
 * the nickname step shows the earlier choice.
 */
package com.welnenix.yangsheng.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.base.StatisticsBaseFragment;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.interfaces.EditUserInfoFragmentCallBack;
import com.utils.Log;
import com.utils.android.preference.PreferencesUtils;

public class EditUserAgeFragment extends StatisticsBaseFragment {

    @BindView(R.id.select_age_group)
    GridView selectAgeGroup;
    @BindView(R.id.edit_user_next_btn)
    Button editUserNextBtn;
    @BindView(R.id.edit_user_male_imgbtn)
    ImageButton editUserMaleImgbtn;
    @BindView(R.id.edit_user_female_imgbtn)
    ImageButton editUserFemaleImgbtn;
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView; the four view fields
     * above are null outside that window.
     */
    Unbinder unbinder;
    private EditUserInfoFragmentCallBack editUserInfoFragmentCallBack;
    /**
     * Filled in initData from the age_group resource; grid positions index into it.
     */
    private String[] ageGroups = null;
    private EditAgeGroupAdapter mAdapter;
    /**
     * Either MALE, FEMALE or empty when neither button is selected; the Next button rejects the
     * empty case.
     */
    private String sex = "";
    /**
     * Text of the chosen grid cell, empty until a cell is clicked or a saved value is restored.
     */
    private String age = "";
    /**
     * Index of the selected grid cell, -1 meaning no selection; it survives view recreation
     * through the arguments bundle.
     */
    private int position = -1;
    /**
     * Codes stored in preferences under "sex" and passed on in the bundle; initView compares the
     * user info char against the same letters.
     */
    private static final String MALE = "M";
    private static final String FEMALE = "W";
    /**
     * Last snapshot of position and age, kept between view destructions so a save made while there
     * is no view can reuse it.
     */
    private android.os.Bundle savedState;

    /**
     * Guarantees an arguments bundle exists, since saveStateToArguments only writes into
     * getArguments() and skips when it is null.
     */
    public EditUserAgeFragment() {
        if (getArguments() == null) {
            setArguments(new android.os.Bundle());
        }
    }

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
        View view = inflater.inflate(R.layout.fragment_edit_user_age, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restore must run before initView, because initView passes position to the adapter to
        // re-check the saved cell.
        restoreStateFromArguments();
        initData();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onActivityCreated, so a sex saved in preferences by an earlier Next press
        // wins over the value initView took from the user info.
        resetSexState();
    }

    /**
     * Reads the stored sex and mirrors it on the buttons; with nothing stored it derives sex from
     * the buttons' current state instead. A stored value other than M or W is kept in sex while
     * the buttons stay as they were.
     */
    private void resetSexState() {
        try {
            sex = PreferencesUtils.getString(getActivity(), "EditUserInfoFlag", "sex", "");
            if (!TextUtils.isEmpty(sex)) {
                if (sex.equals(FEMALE)) {
                    editUserMaleImgbtn.setSelected(false);
                    editUserFemaleImgbtn.setSelected(true);
                } else if (sex.equals(MALE)) {
                    editUserMaleImgbtn.setSelected(true);
                    editUserFemaleImgbtn.setSelected(false);
                }
            } else {
                setSexInfo();
            }
        } catch (Exception e) {
            Log.e(e);
        }
    }

    private void initData() {
        ageGroups = getActivity().getResources().getStringArray(R.array.age_group);
    }

    private void initView() {
        try {
            // The user info sex is a char: 'W' selects female, 'M' male, and anything else clears
            // both buttons.
            if (MyApp.sUserInfo.getSex() == 'W') {
                editUserMaleImgbtn.setSelected(false);
                editUserFemaleImgbtn.setSelected(true);
            } else if (MyApp.sUserInfo.getSex() == 'M') {
                editUserMaleImgbtn.setSelected(true);
                editUserFemaleImgbtn.setSelected(false);
            } else {
                editUserMaleImgbtn.setSelected(false);
                editUserFemaleImgbtn.setSelected(false);
            }
            // Syncs the sex field to the buttons just set.
            setSexInfo();
            editUserMaleImgbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting one button clears the other, so at most one is selected after any
                    // click.
                    editUserMaleImgbtn.setSelected(true);
                    editUserFemaleImgbtn.setSelected(false);
                    setSexInfo();
                }
            });
            editUserFemaleImgbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editUserMaleImgbtn.setSelected(false);
                    editUserFemaleImgbtn.setSelected(true);
                    setSexInfo();
                }
            });
            mAdapter = new EditAgeGroupAdapter(getActivity(), ageGroups);
            selectAgeGroup.setAdapter(mAdapter);

            // Re-checks the cell restored from arguments; with -1 no cell matches, so none is
            // checked.
            mAdapter.changeState(position);
            selectAgeGroup.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The listener parameter shadows the field, hence the qualified assignment.
                    EditUserAgeFragment.this.position = position;
                    mAdapter.changeState(position);
                    mAdapter.notifyDataSetChanged();
                    // Guards the array lookup; age stays unchanged if the array is missing or the
                    // index is out of range.
                    if(ageGroups != null && position < ageGroups.length){
                        age = ageGroups[position];
                    }
                }
            });
            editUserNextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sex is checked before age, so with neither chosen only the sex toast is
                    // shown.
                    if (TextUtils.isEmpty(sex)) {
                        Toast.makeText(getActivity(), R.string.edit_user_no_select_sex_text, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(age)) {
                        Toast.makeText(getActivity(), R.string.edit_user_no_select_age_text, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Persisting sex here is what lets resetSexState restore it when this fragment
                    // resumes later.
                    PreferencesUtils.putString(getActivity(), "EditUserInfoFlag", "sex", sex);
                    Bundle bundle = new Bundle();
                    // The keys "sex" and "age" are the ones EditUserNickNameFragment reads from
                    // its arguments.
                    bundle.putString("sex", sex);
                    bundle.putString("age", age);
                    editUserInfoFragmentCallBack.nextFragment(bundle);
                }
            });
        } catch (Exception e) {
            Log.e(e);
        }
    }

    private void setSexInfo() {
        // The null check covers calls after unbind in onDestroyView has cleared the button fields.
        // If both buttons are selected, male wins because it is tested first.
        if (editUserMaleImgbtn != null && editUserFemaleImgbtn != null) {
            if (editUserMaleImgbtn.isSelected()) {
                sex = MALE;
            } else if (editUserFemaleImgbtn.isSelected()) {
                sex = FEMALE;
            } else {
                sex = "";
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving into the arguments rather than outState keeps the data on the fragment instance
        // itself, where restoreStateFromArguments looks for it.
        saveStateToArguments();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The snapshot is taken before unbind, while getView() is still non-null, so the latest
        // position and age are captured when the nickname step replaces this fragment.
        saveStateToArguments();
        unbinder.unbind();
    }

    private android.os.Bundle saveState() {
        android.os.Bundle state = new android.os.Bundle();
        state.putInt("position", position);
        state.putString("age", age);
        return state;
    }

    private void saveStateToArguments() {
        // With no view, for example when state is saved while the fragment sits on the back stack,
        // the earlier snapshot is written again instead of a fresh one.
        if (getView() != null)
            savedState = saveState();
        if (savedState != null) {
            android.os.Bundle b = getArguments();
            if (b != null)
                b.putBundle("AgeData", savedState);
        }
    }

    /**
     * Returns true only when an "AgeData" snapshot was found and applied; otherwise the fields
     * keep their defaults of -1 and empty.
     */
    private boolean restoreStateFromArguments() {
        try {
            android.os.Bundle b = getArguments();
            if (b != null) {
                savedState = b.getBundle("AgeData");
                if (savedState != null) {
                    restoreState();
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(e);
        }
        return false;
    }

    private void restoreState() {
        if (savedState != null) {
            // Every snapshot made by saveState contains position, so the getInt default of 0 is
            // not reached for those bundles.
            position = savedState.getInt("position");
            age = savedState.getString("age", "");
        }
    }

    //自定义年龄adapter
    class EditAgeGroupAdapter extends BaseAdapter {

        private Context mContext;
        private String[] ageGroups = null;
        /**
         * Index of the checked cell; -1 matches no position, so every cell is drawn unchecked.
         */
        private int selectorPosition = -1;

        public EditAgeGroupAdapter(Context context, String[] data) {
            mContext = context;
            ageGroups = data;
        }

        @Override
        public int getCount() {
            return ageGroups != null ? ageGroups.length : 0;
        }

        @Override
        public Object getItem(int position) {
            // Indexes the array directly, so a position outside it throws.
            return ageGroups != null ? ageGroups[position] : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder = null;
            // Holder pattern: a fresh row stores its RadioButton in the view tag, and recycled
            // rows fetch it back instead of searching the view tree.
            if (view == null){
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_edit_age_group, null);
                holder.agBtn = view.findViewById(R.id.item_edit_age_group);
                view.setTag(holder);
            }else {
               holder = (ViewHolder) view.getTag();
            }
            holder.agBtn.setText(ageGroups[position]);
            // Both states are set explicitly because a recycled row may still carry the checked
            // state of another position.
            if(selectorPosition == position){
                holder.agBtn.setChecked(true);
            }else {
                holder.agBtn.setChecked(false);
            }
            return view;
        }

        class ViewHolder{
            public RadioButton agBtn;
        }
        /**
         * Stores the new selection and redraws the grid; for example, clicking the third cell sets
         * selectorPosition to 2, and the redraw unchecks the cell chosen before.
         */
        public void changeState(int position){
            selectorPosition = position;
            notifyDataSetChanged();
        }
    }
}
