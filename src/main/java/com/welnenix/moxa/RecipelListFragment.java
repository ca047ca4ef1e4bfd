/*
 * Shows one category of moxibustion recipes (preset or custom) in a list, and lets the user pick
 * one as the current recipe, open its details, delete it, or set a daily reminder. Data is read
 * from a RecipelAdapter into recipelArray and drawn by the inner RecipelEntryAdapter. A content
 * observer on the recipe provider URI posts message 10 to the handler, which reloads the list.
 * onResume also reloads, moves the selected recipe to the top and refreshes. Deletions and
 * reminder changes are written to the local store first and then sent to the server through
 * RecipeHelper.
 */
package com.welnenix.moxa;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bean.Alias;
import com.dialog.NormalDialog;
import com.hyphenate.easeui.utils.AppConfig;
import com.hyphenate.easeui.utils.JSONUtil;
import com.welnenix.moxa.utils.MoxaUtils;
import com.welnenix.moxa.utils.RemindAlarmUtils;
import com.welnenix.moxa.view.TimeSettingDialog;
import com.welnenix.moxibustadvisor.CreateRecipelActivity;
import com.welnenix.moxibustadvisor.RecipelListActivity;
import com.jx.recipels.NameItem;
import com.jx.recipels.ProviderConst;
import com.jx.recipels.RecipeCallback;
import com.jx.recipels.RecipeHelper;
import com.jx.recipels.RecipeTimeUtils;
import com.jx.recipels.RecipelAdapter;
import com.welnenix.yangsheng.util.IntentExtraAndResultUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Must be hosted by RecipelListActivity, because onCreate casts the host to that type and
 * isShowCancel calls back into it.
 */
public class RecipelListFragment extends Fragment implements AdapterView.OnItemClickListener {
    private ListView mRecipelList;
    private TextView mEmptyView;
    private RecipelAdapter mDataAdapter;
    private RecipelEntryAdapter mRecipelAdapter;
    /**
     * Stays null until onResume or an observer reload fills it; getCount and toggleListVisibility
     * treat null as an empty list.
     */
    private ArrayList<NameItem> recipelArray = null;
    private boolean viewHasCreate;
    /**
     * The item for mRecipeId, looked up again on each reload; isShowCancel reads its category.
     */
    private NameItem currentItem;
    /**
     * Once cancelHighLight sets this to false, nothing in this class sets it back, so no row is
     * highlighted for the rest of the fragment's life.
     */
    private boolean needHighlight = true;

    /*
     * 0, 预置方案
     * 1, 自定义
     */
    private int mCategory = 0;
    // 当前选中的方案id
    private int mRecipeId = 0;
    private RecipelListActivity recipelListActivity;

    /**
     * A recipeId of 0 means no recipe is selected, so no row is highlighted and isShowCancel
     * reports false.
     */
    public static RecipelListFragment newInstance(int category, int recipeId) {
        Bundle bundle = new Bundle();
        bundle.putInt("category", category);
        bundle.putInt("recipeId", recipeId);

        RecipelListFragment fragment = new RecipelListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when the fragment was built through newInstance.
        mCategory = getArguments().getInt("category");
        mRecipeId = getArguments().getInt("recipeId", 0);
        mDataAdapter = new RecipelAdapter(getActivity());
        recipelListActivity = ((RecipelListActivity) getActivity());
        // mDataAdapter must exist before this lookup, which is why it is created on the line
        // above.
        currentItem = mDataAdapter.getRecipeItemById(mRecipeId);
        // Set in onCreate rather than after the view exists, so setUserVisibleHint calls that
        // arrive before onCreate are ignored.
        viewHasCreate = true;
        // notifyForDescendants is true, so changes to any URI under CONTENT_URI trigger a reload;
        // the observer is unregistered in onDestroy.
        getActivity().getContentResolver().registerContentObserver(ProviderConst.NameColumns.CONTENT_URI, true, observer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().getContentResolver().unregisterContentObserver(observer);
    };


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 10 is the only message the observer sends.
            if (msg.what == 10) {
                // A change can arrive between onCreate and onActivityCreated, before the list
                // adapter exists, so the reload is skipped then. Unlike onResume, this path does
                // not call setHighLight or toggleListVisibility, so the selected row is not moved
                // back to the top.
                if (mRecipelAdapter != null) {
                    recipelArray = mDataAdapter.getRecipelList(mCategory);
                    currentItem = mDataAdapter.getRecipeItemById(mRecipeId);
                    mRecipelAdapter.notifyDataSetChanged();
                }
            }
        }
    };
    /**
     * Passing the handler makes onChange run on the handler's thread; posting message 10 again
     * moves the reload out of the callback itself.
     */
    private ContentObserver observer = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            handler.sendEmptyMessage(10);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recipel_list, null);
        mRecipelList = (ListView) view.findViewById(R.id.listView);
        mRecipelList.setOnItemClickListener(this);
        mEmptyView = (TextView) view.findViewById(R.id.empty_view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Category 1 shows the "no custom recipes" text; any other category shows the preset text.
        mEmptyView.setText(this.getString(mCategory == 1 ? R.string.no_custom_recipels : R.string.no_ajzbb_recipels));

        mRecipelAdapter = new RecipelEntryAdapter();
        mRecipelList.setAdapter(mRecipelAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume so that edits made in other screens, such as
        // CreateRecipelActivity, appear here.
        recipelArray = mDataAdapter.getRecipelList(mCategory);
        // Must run before notifyDataSetChanged so the list draws in the reordered order.
        setHighLight();
        mRecipelAdapter.notifyDataSetChanged();
        toggleListVisibility();
    }

    /**
     * category stays -1 when nothing is selected, so it never equals mCategory (0 or 1). For
     * example, with mRecipeId 5 and currentItem in category 1, the tab with category 1 tells the
     * activity to show cancel and the tab with category 0 tells it to hide it.
     */
    private void isShowCancel() {
        Log.i("TAG", "isShowCancel: mCategory:" + mCategory + " mRecipeId:" + mRecipeId);
        int category = -1;
        if (mRecipeId != 0 && currentItem != null) {
            category = currentItem.getCategory();
        }
        recipelListActivity.isShowCancel(mCategory == category);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only acts after onCreate has run, because isShowCancel needs currentItem and
        // recipelListActivity.
        if (getUserVisibleHint() && viewHasCreate) {
            isShowCancel();
        }
    }


    private void toggleListVisibility() {
        if (recipelArray == null || recipelArray.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
            mRecipelList.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mRecipelList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a map from recipe name to alias. A null alias is stored as "", so getView's
     * TextUtils.isEmpty check falls back to the plain name. If two aliases share a name, the later
     * one overwrites the earlier.
     */
    private Map<String, String> getAlias() {
        List<Alias> aliasList = RecipeHelper.getAllOfTheAlias(getActivity());
        Log.i("TAG", "onCreate: aliasList:" + aliasList.size());
        Map<String, String> map = new HashMap<String, String>();
        for (Alias alias : aliasList) {
            String name = alias.getName();
            String mAlias = alias.getAlias();
            if (mAlias == null) {
                mAlias = "";
            }
            map.put(name, mAlias);
        }
        Log.i("TAG", "onCreate: map:" + map.size());
        return map;
    }

    /**
     * Reads the fragment's recipelArray and mRecipeId directly, so it must be notified after
     * either one changes.
     */
    class RecipelEntryAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Map<String, String> aliasMap = new HashMap<>();

        public RecipelEntryAdapter() {
            super();
            mInflater = getActivity().getLayoutInflater();
            // Aliases are loaded once, only for presets; the map is not rebuilt on later reloads.
            if (mCategory == 0) {
                aliasMap = getAlias();
            }
        }

        @Override
        public int getCount() {
            return recipelArray == null ? 0 : recipelArray.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the recipe name, not the NameItem.
            return recipelArray.get(position).getName();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            RecipelHolder holder = null;
            View row = convertView;
            // Views and click listeners are created only for a new row. Each listener reads its
            // position from the view tag, which is reset on every bind, so a recycled row acts on
            // the position it currently shows.
            if (row == null) {
                row = mInflater.inflate(R.layout.recipel_list_item, null);
                holder = new RecipelHolder();
                holder.recipelName = (TextView) row.findViewById(R.id.tview_bingming); // 病名
                holder.detail = (Button) row.findViewById(R.id.btn_detail_btn); // 方案详情及点位
                holder.recipel = (Button) row.findViewById(R.id.btn_recipel_btn); // 选择方案
                holder.btnDel = (Button) row.findViewById(R.id.btn_delcell_btn); // 删除方案
                holder.onoff = (Button) row.findViewById(R.id.btn_onoff);
                holder.descView = (TextView) row.findViewById(R.id.desc);
                holder.objView = (TextView) row.findViewById(R.id.target_obj);
                holder.selectTag = (TextView) row.findViewById(R.id.text_current_select_tag);
                holder.detail.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The tag is an Integer set a few lines below; it is parsed through its
                        // text form here and cast directly in the other listeners.
                        int tag = Integer.parseInt(v.getTag().toString());
                        showRecipelDetails(tag);
                    }
                });

                holder.recipel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int tag = (Integer) v.getTag();
                        startAijiu(tag);
                    }
                });

                holder.btnDel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int position = (Integer) v.getTag();
                        NameItem item = recipelArray.get(position);
                        showDeleteDialog(position);
                    }
                });

                holder.onoff.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (Integer) v.getTag();
                        toggleRemind(position);
                    }
                });

                row.setTag(holder);
            } else {
                holder = (RecipelHolder) row.getTag();
            }

            // Tags are refreshed on every bind, including when a row is recycled.
            holder.detail.setTag(position);
            holder.btnDel.setTag(position);
            holder.recipel.setTag(position);
            holder.onoff.setTag(position);

            NameItem item = recipelArray.get(position);

            // A row is highlighted only when something is selected, its id matches, and
            // highlighting has not been cancelled.
            if (mRecipeId != 0 && item.getId() == mRecipeId && needHighlight) {
                row.setBackgroundColor(getResources().getColor(R.color.stop_color));
                holder.selectTag.setVisibility(View.VISIBLE);
            } else {
                row.setBackgroundColor(getResources().getColor(R.color.white));
                holder.selectTag.setVisibility(View.GONE);
            }
            // 病名
            String name = item.getName();
            // Only preset recipes show an alias; custom recipes always show their stored name.
            if (mCategory == 0) {
                String mAlias = aliasMap.get(name);
                if (!TextUtils.isEmpty(mAlias)) {
                    name = mAlias;
                }
            }
            holder.recipelName.setText(name); // 病名
            holder.descView.setText(item.getDescription());
            holder.objView.setText(getString(R.string.format_target_obj, item.getTargetObject()));
            // A reminder that is on shows its formatted time, otherwise the "off" string is shown.
            holder.onoff.setText(item.isRemindOn() ? formatRemindTime(item.getRemindTime()) : getString(R.string.off));
            return row;
        }

        class RecipelHolder {
            TextView recipelName;
            Button recipel;
            Button detail;
            Button onoff;
            Button btnDel;
            TextView descView;
            TextView objView;
            TextView selectTag;
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a row does the same as the select button.
        startAijiu(position);
    }

    /**
     * true，则有工作
     */
    private boolean hasDeviceWork() {
        // When a device is working, shows an info dialog and returns true, so the caller stops
        // before changing the selection.
        if (MoxaUtils.hasDeviceWorking()) {
            // 如果设备在工作,不让变更灸疗选择
            final NormalDialog dialog = new NormalDialog(getActivity());
            dialog.setMsg(getString(R.string.dialog_msg));
            dialog.setTitle(getString(R.string.dialog_title));
            dialog.setOnlyShowPositiveButton();
            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return true;
        }
        return false;
    }

    /**
     * Redraws at once so the current highlight disappears.
     */
    public void cancelHighLight() {
        this.needHighlight = false;
        mRecipelAdapter.notifyDataSetChanged();
    }

    private void showRecipelDetails(int position) {
        // Presets open a detail screen through an implicit action and pass only the name. Custom
        // recipes open the editor with the whole item. Any other category does nothing.
        if (mCategory == 0) {
            Intent intent = new Intent("com.welnenix.intent.action.PrescriptionDetailActivity");
            intent.putExtra("tagName", recipelArray.get(position).getName());
            startActivity(intent);
        } else if (mCategory == 1) {
            Intent i = new Intent(getActivity(), CreateRecipelActivity.class);
            NameItem n = recipelArray.get(position);
            i.putExtra("from", "from_list");
            i.putExtra("item", n);
            startActivity(i);
        }
    }

    // 删除列表中方案
    private void showDeleteDialog(final int position) {
        // Deletion happens only after the user confirms; cancel just closes the dialog.
        new AlertDialog.Builder(getActivity()).setTitle(R.string.title_confirm_del).setMessage(R.string.msg_del)
                .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteRecipel(position);
                    }
                }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    private void deleteRecipel(int position) {
        // Checks the bounds because the list may have changed since the dialog captured the
        // position.
        if (recipelArray != null && position < recipelArray.size()) {
            NameItem item = recipelArray.get(position);
            int id = item.getId();

            SharedPreferences sp = getActivity().getSharedPreferences("curr_recipel_name", Context.MODE_PRIVATE);
            // If the deleted recipe is the one saved as current, the whole preference file is
            // cleared, so no recipe stays selected.
            if (id == sp.getInt("id", 0)) {
                sp.edit().clear().commit();
            }
            if (item.isRemindOn()) {
                // closeRemind takes no recipe argument, so it turns off the single reminder alarm
                // whenever the deleted recipe had its reminder on.
                RemindAlarmUtils.init(getActivity()).closeRemind();
            }
            item.setChange("delete");
            // Removing the recipe from the store also fires the content observer, which reloads
            // the list afterwards.
            mDataAdapter.removeRecipel(String.valueOf(item.getId()));
            // The item is also removed from the in-memory list so the row disappears before that
            // reload.
            recipelArray.remove(position);
            mRecipelAdapter.notifyDataSetChanged();
            toggleListVisibility();
            // A recipe with no remote id exists only locally, so only recipes with a remote id are
            // cancelled on the server.
            if (TextUtils.isEmpty(item.getRemoteId())) {
                // only local
            } else {
                cancelRecipe(item);
            }

        }
    }

    /**
     * Keeps a JSON list of deleted ids in AppConfig. Reads the list, adds the id only if it is
     * missing, and writes the list back, so repeated calls store each id once.
     */
    private void saveDeleteId(String id) {
        List<String> deleteList = new ArrayList<String>();
        String deleteListStrng = AppConfig.getDeleteChuFangId(getActivity());
        if (!TextUtils.isEmpty(deleteListStrng)) {
            deleteList = JSONUtil.string2List(deleteListStrng);
        }
        if (!deleteList.contains(id)) {
            deleteList.add(id);
        }
        String strng = JSONUtil.list2Strng(deleteList);
        AppConfig.setDeleteChuFangId(getActivity(), strng);
    }

    /**
     * 删除处方
     */
    private void cancelRecipe(NameItem item) {
        // The callback is given the item and the delete type so the server result can be matched
        // to this recipe.
        RecipeHelper helper = new RecipeHelper(new MyRecipeCallback(RecipeCallback.Type.TYPE_DELETE, item));
        helper.cancelRecipe(item.getRemoteId());
    }

    private void startAijiu(int position) {
        // Stops before saving anything while a device is working.
        if (hasDeviceWork()) return;

        int recipelId = recipelArray.get(position).getId();
        String recipelName = recipelArray.get(position).getName();

        // 保存选中的方案
        RecipeHelper.setCheckRecipe(getActivity(), recipelName, recipelId);

        String notice = getResources().getString(R.string.moxa_selected_user) + recipelArray.get(position).getName();
        Toast.makeText(getActivity(), notice, Toast.LENGTH_SHORT).show();
        // The result code tells the caller that a recipe was chosen; finish() then closes the host
        // activity.
        getActivity().setResult(IntentExtraAndResultUtils.RESULT_CODE_0x60);
        getActivity().finish();
    }

    private void updateToServer(NameItem item) {
        // Sends the whole item, including its reminder state, to the server.
        RecipeHelper helper = new RecipeHelper(new MyRecipeCallback(RecipeCallback.Type.TYPE_UPDATE, item));
        helper.updateRecipe(item);
    }

    private void toggleRemind(int position) {
        final NameItem item = recipelArray.get(position);
        final TimeSettingDialog dialog;
        if (item.isRemindOn()) {
            // remindTime is in seconds after midnight. For example, 27000 gives hour 7 and minute
            // (27000 % 3600) / 60 = 30, so the dialog opens at 7:30.
            int hour = item.getRemindTime() / 3600;
            int minute = (item.getRemindTime() % 3600) / 60;
            dialog = new TimeSettingDialog(getActivity(), hour, minute);
        } else {
            // With no reminder set, the dialog starts at the current time of day.
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            dialog = new TimeSettingDialog(getActivity(), hour, minute);
        }
        dialog.setListener(new TimeSettingDialog.OnClickListener() {
            @Override
            public void onClose(int hour, int minute) {
                // Closing turns the alarm off but leaves the stored remindTime unchanged.
                RemindAlarmUtils.init(getActivity()).closeRemind();
                item.setRemindOn(false);
                mDataAdapter.updateRecipel(item);
                mRecipelAdapter.notifyDataSetChanged();
                updateToServer(item);
            }

            @Override
            public void onOK(int hour, int minute) {
                item.setRemindOn(true);
                // Stores seconds after midnight. For example, 8:15 becomes 8 × 3600 + 15 × 60 =
                // 29700, which the hour and minute math above turns back into 8:15.
                item.setRemindTime(hour * 3600 + minute * 60);
                // The alarm is scheduled before the local save and the server sync.
                RemindAlarmUtils.init(getActivity()).remindJiuLiao(hour, minute);
                mDataAdapter.updateRecipel(item);
                mRecipelAdapter.notifyDataSetChanged();
                updateToServer(item);
            }

            @Override
            public void onCancel(int hour, int minute) {

            }
        });
        dialog.show();
    }
    
    /**
     * Moves the selected recipe to index 0 of recipelArray in place. For example, if [A, B, C]
     * holds the selected id at B, the list becomes [B, A, C]. Nothing changes when the list is
     * empty, nothing is selected, or the id is not in this category.
     */
    private void setHighLight(){
        if (recipelArray != null && recipelArray.size() > 0 && mRecipeId != 0) {
            int index = -1;
            for (NameItem nameItem : recipelArray) {
                if (nameItem.getId() == mRecipeId) {
                    index = recipelArray.indexOf(nameItem);
                    break;
                }
            }
            if (index != -1) {
                NameItem item = recipelArray.get(index);
                recipelArray.remove(index);
                recipelArray.add(0, item);
            }
        }
    }
    

    /**
     * Formats the stored seconds through RecipeTimeUtils and wraps the result in the on_time
     * string for the reminder button.
     */
    private String formatRemindTime(int remindTime) {
        String time = RecipeTimeUtils.formatRemindTime(remindTime);
        return getString(R.string.on_time, time);
    }

}
