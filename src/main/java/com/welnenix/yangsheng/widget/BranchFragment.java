/*
 * Shows a two-pane browser over a hierarchical data file read through HaDataFactory. The left list
 * holds departments, with a feature tab first whose entries come from stored JSON, and the right
 * list holds the selected department's entries. A background thread reads the root directory, maps
 * entry names to department items and posts them to the handler, which calls setData and then
 * initFenke. initFenke loads the root's names, types and addresses into parallel lists. Clicking a
 * department reads its subdirectory into a second set of lists, which detail clicks use to open
 * ClassActivity or a prescription page, or, in select mode, to report a chosen plan to the host.
 * Directory reads move one shared cursor in the data factory, so they synchronize on the fragment.
 */
package com.welnenix.yangsheng.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.StatisticsBaseFragment;
import com.hyphenate.easeui.utils.AppConfig;
import com.welnenix.ble.ui.CustomProgressDialog;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.BranchDetailAdapter;
import com.welnenix.yangsheng.adapter.BranchListAdapter;
import com.welnenix.yangsheng.bean.DiseaseBean;
import com.welnenix.yangsheng.bean.FeatureDataBean;
import com.welnenix.yangsheng.listener.adapter.ILoadDataInNativeFolderAdapter;
import com.welnenix.yangsheng.manager.NativeStorageManager;
import com.welnenix.yangsheng.ui.ClassActivity;
import com.welnenix.yangsheng.ui.PrescriptionDetailActivity;
import com.welnenix.yangsheng.util.ParseHttpJsonUtils;
import com.welnenix.yangsheng.util.Utils;
import com.jx.HAConfigUtil;
import com.jx.HaApp;
import com.jx.HaDataFactory;
import com.jx.bean.KeMuItem;
import com.telink.TelinkApplication;

import java.util.ArrayList;
import java.util.List;

public class BranchFragment extends StatisticsBaseFragment implements BranchListAdapter.OnItemClickListener, BranchDetailAdapter.OnItemClickListener {

    /**
     * Argument key for the mode, normal or select. The mode value is also used as the request code
     * when starting ClassActivity, so onActivityResult can pick out select-mode results.
     */
    public static final String BRANCH_MODEL = "Branch_model";
    public static final int BRANCH_NORMAL_MODE = 0x1080;
    public static final int BRANCH_SELECT_MODE = 0x1081;
    public static final String CONTENT_INDEX = "content_index";
    public static final String DISEASEBEAN = "diseasebean";
    public  static final String DISEASENAME = "DiseseName";
    public final static String JUMP_TYPE = "JUMP_TYPE";
    public static final String NODE_NAME = "node_name";
    public static final String PARENTNAME = "ParentName";
    /**
     * onActivityResult compares this with the result code, not the request code.
     */
    public static final int REQUEST_CODE_PLAN = 0x1082;
    public static final String SELECT_PLAN = "Select_plan";
    public static final int TYPE_IN_FEATURE = 200;
    /**
     * Inserted as the first root name so that name positions line up with the branch list, whose
     * position 0 is the feature item. Detail clicks also use it to recognise feature entries.
     */
    private static final String FEATURE_TAB = "特色";
    private static final String TAG = "BranchFragment";
    /**
     * Static, so every instance shares it. Each call to init replaces it with a new empty list
     * before the branch adapter is built over it.
     */
    private static List<KeMuItem> mList;
    private RecyclerView.LayoutManager LayoutManager1;
    private RecyclerView.LayoutManager LayoutManager2;
    private int addr;
    private BranchDetailAdapter branchDetailAdapter;
    private BranchListAdapter branchListAdapter;
    private RecyclerView branch_recyclerView;
    private CallBack callBack;
    private HaDataFactory dataF;
    private RecyclerView detail_recyclerView;
    private List<DiseaseBean> diseaseBeanList;
    private TextView disease_class;
    private LinearLayout disease_layout;
    private List<KeMuItem> list;
    private List<FeatureDataBean> mFeatureDataList;
    private Receiver receiver;
    /**
     * Parallel lists filled by getDirItemLst for the directory read last, holding name indexes,
     * entry types, entry addresses and names. The First lists keep a copy for the root and the
     * Second lists for the selected department, because every new read clears the working lists.
     */
    private ArrayList<Integer> mIndexLst = null;
    private ArrayList<String> mNameLst = null;
    private ArrayList<String> mFirstNameLst = null;
    private ArrayList<String> mSecondNameLst = null;
    private ArrayList<Byte> mTypeLst = null;
    private ArrayList<Byte> mFirstTypeLst = null;
    private ArrayList<Byte> mSecondTypeLst = null;
    private ArrayList<Integer> mContentLst = null;
    private ArrayList<Integer> mFirstContentLst = null;
    private ArrayList<Integer> mSecondContentLst = null;
    private CustomProgressDialog mWaitDialog = null;
    /**
     * kemuName, resIds and resIds2 are read with the same index: 0 to 7 for the departments in
     * buildKeMu's order, and 8 for the feature item.
     */
    private final String[] kemuName = TelinkApplication.getInstance().getResources().getStringArray(R.array.classic);
    private final int[] resIds = {R.drawable.icon_neike_b, R.drawable.icon_waike_b, R.drawable.icon_fuke_b, R.drawable.icon_erke_b, R.drawable.icon_wuguanke_b, R.drawable.icon_gangchangke_b, R.drawable.icon_pifuke_b, R.drawable.icon_qita_b, R.drawable.ajys_home_feature_blue};
    private final int[] resIds2 = {R.drawable.icon_neike_a, R.drawable.icon_waike_a, R.drawable.icon_fuke_a, R.drawable.icon_erke_a, R.drawable.icon_wuguanke_a, R.drawable.icon_gangchangke_a, R.drawable.icon_pifuke_a, R.drawable.icon_qita_a, R.drawable.ajys_home_feature_normal};
    private boolean isFirst = true;
    /**
     * The what code of the message that carries a loaded department list to the handler.
     */
    private int LOAD_DATA_OK = 100;
    private int mModel = BRANCH_NORMAL_MODE;
    /**
     * Builds the department list off the main thread after a three-second wait. An interrupt
     * during the wait is only logged, and the read still runs.
     */
    public Runnable getDataRunnable = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            try {
                Thread.sleep(3000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            List<KeMuItem> list = new ArrayList();
            // 与界面线程的 getDirItemLst 共用数据文件的目录位置, 一次只一个在读
            if (BranchFragment.this.dataF != null) synchronized (BranchFragment.this) {
                int addr = 0;
                // Moves the factory to the root directory and reopens the data file once if that
                // fails. If it still fails, an empty list is posted so the screen still reaches
                // setData and initFenke, showing just the feature item.
                if (!BranchFragment.this.dataF.setDirAddr(0)) {
                    BranchFragment.this.dataF.openResouce(HAConfigUtil.AJZBB_DATA_FILEPATH.getBytes());
                    if (!BranchFragment.this.dataF.setDirAddr(0)) {
                        Log.e(BranchFragment.TAG, "mDataF.setDirAddr(addr) is false !");
                        BranchFragment.this.handler.obtainMessage(BranchFragment.this.LOAD_DATA_OK, list).sendToTarget();
                        return;
                    }
                }
                int dirCount = BranchFragment.this.dataF.getDirSubItemCount();
                ArrayList<Integer> indexLst = new ArrayList<>();
                BranchFragment.this.dataF.getDirSubItemNameIndex(indexLst);
                Integer index = null;
                // Each root entry's name goes through buildKeMu with its position as the index,
                // and names that match no department give null and are dropped. An exception, for
                // example when dirCount exceeds the size of indexLst, ends the loop but keeps the
                // items already built.
                while (addr < dirCount) {
                    try {
                        index = indexLst.get(addr);
                        String name = BranchFragment.this.dataF.getDirItemName(index);
                        if (name != null) {
                            KeMuItem item = BranchFragment.this.buildKeMu(name, addr);
                            if (item != null) {
                                list.add(item);
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        break;
                    }
                    addr++;
                }
            }
            BranchFragment.this.handler.obtainMessage(BranchFragment.this.LOAD_DATA_OK, list).sendToTarget();
        }
    };
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * setData and the callback run there and not on the loading thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == BranchFragment.this.LOAD_DATA_OK) {
                BranchFragment.this.setData((List<KeMuItem>) msg.obj);
                if (BranchFragment.this.callBack != null) {
                    BranchFragment.this.callBack.loadingDataCompleted();
                }
            }
        }
    };
    /**
     * getDirItemLst clears this when the directory cannot be reached even after reopening the
     * file. initFenke copies the root lists only while it is true.
     */
    private boolean isExit = true;

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Falls back to normal mode when no argument is given.
            this.mModel = getArguments().getInt(BRANCH_MODEL, BRANCH_NORMAL_MODE);
        }
        return inflater.inflate(R.layout.branch_viewpager_item, container, false);
    }

    @Override // androidx.fragment.app.Fragment
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads when the tab becomes visible with a data factory available but an empty shared
        // list. The wait dialog is considered only on the first visible call, and shown only while
        // no data factory exists yet. initFenke dismisses it once data arrives.
        if (isVisibleToUser && this.dataF != null && mList.size() <= 0) {
            getDataInThread();
        }
        if (isVisibleToUser && this.isFirst && this.mWaitDialog != null) {
            if (this.dataF == null) {
                this.mWaitDialog.show();
            }
            this.isFirst = false;
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run first, because the adapters below are built over the lists it creates and
        // depend on the data factory it fetches.
        init();
        this.branch_recyclerView = (RecyclerView) view.findViewById(R.id.branch);
        this.detail_recyclerView = (RecyclerView) view.findViewById(R.id.branch_detail);
        this.LayoutManager1 = new LinearLayoutManager(getActivity());
        this.LayoutManager2 = new LinearLayoutManager(getActivity());
        this.branch_recyclerView.setLayoutManager(this.LayoutManager1);
        this.detail_recyclerView.setLayoutManager(this.LayoutManager2);
        this.branch_recyclerView.setHasFixedSize(true);
        this.detail_recyclerView.setHasFixedSize(true);
        this.branchListAdapter = new BranchListAdapter(getActivity(), mList);
        this.branchListAdapter.setListener(this);
        this.branch_recyclerView.setAdapter(this.branchListAdapter);
        this.branchDetailAdapter = new BranchDetailAdapter(getActivity(), this.diseaseBeanList);
        this.branchDetailAdapter.setListener(this);
        setDetailHeader(this.detail_recyclerView);
        this.detail_recyclerView.setAdapter(this.branchDetailAdapter);
    }

    private void init() {
        // The dialog is created once and survives view recreation. It cannot be cancelled, so it
        // stays up until initFenke dismisses it.
        if (this.mWaitDialog == null) {
            this.mWaitDialog = new CustomProgressDialog(getActivity());
            this.mWaitDialog.setMessage(getString(R.string.is_loading_now));
            this.mWaitDialog.setCancelable(false);
            this.mWaitDialog.setCanceledOnTouchOutside(false);
        }
        // Every call replaces all the lists with empty ones, including the static mList.
        mList = new ArrayList();
        this.mIndexLst = new ArrayList<>(100);
        this.mTypeLst = new ArrayList<>(100);
        this.mContentLst = new ArrayList<>(100);
        this.mNameLst = new ArrayList<>(100);
        this.mFirstContentLst = new ArrayList<>();
        this.mFirstNameLst = new ArrayList<>();
        this.mSecondNameLst = new ArrayList<>();
        this.mSecondContentLst = new ArrayList<>();
        this.diseaseBeanList = new ArrayList();
        this.mFirstTypeLst = new ArrayList<>();
        this.mSecondTypeLst = new ArrayList<>();
        // A null factory means the data file is not ready yet. Loading then waits for the download
        // broadcast that Receiver handles.
        this.dataF = ((HaApp) getActivity().getApplication()).getDataFactory(getActivity(), false);
        if (this.dataF != null) {
            getDataInThread();
        }
        // Registered once per instance and unregistered in onDestroy.
        if (this.receiver == null) {
            this.receiver = new Receiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("broadcast_ajzzb_data_download");
            getActivity().registerReceiver(this.receiver, filter);
        }
    }

    private void initFenke() {
        CustomProgressDialog customProgressDialog = this.mWaitDialog;
        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            this.mWaitDialog.dismiss();
        }
        try {
            // Reads the root directory. On success, copies the root's addresses, types and names
            // into the First lists, with FEATURE_TAB at name position 0. The header then shows the
            // feature tab and the feature entries are loaded.
            getDirItemLst(0);
            if (this.isExit) {
                this.addr = this.mContentLst.get(0).intValue();
                this.mFirstContentLst.addAll(this.mContentLst);
                this.mFirstTypeLst.addAll(this.mTypeLst);
                this.mFirstNameLst.addAll(this.mNameLst);
                if (this.mFirstNameLst != null && this.mFirstNameLst.size() > 0) {
                    this.disease_class.setText(this.mFirstNameLst.get(0));
                }
                showFeatureItemChildList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on the fragment, the same monitor the loading thread holds, because both move
     * the factory's single directory position. It fills the four working lists for the directory
     * at addr. Example: a root with 8 entries gives 8 names, and FEATURE_TAB at position 0 makes
     * 9, while types and addresses stay at 8. Name position p therefore pairs with address p-1.
     */
    private synchronized void getDirItemLst(int addr) {
        this.isExit = true;
        if (this.dataF == null) {
            return;
        }
        if (!this.dataF.setDirAddr(addr)) {
            this.dataF.openResouce(HAConfigUtil.AJZBB_DATA_FILEPATH.getBytes());
            if (!this.dataF.setDirAddr(addr)) {
                Log.e(TAG, "mDataF.setDirAddr(addr) is false !");
                this.isExit = false;
            }
        }
        int dirCount = this.dataF.getDirSubItemCount();
        this.mIndexLst.clear();
        this.mTypeLst.clear();
        this.mContentLst.clear();
        this.mNameLst.clear();
        this.dataF.getDirSubItemNameIndex(this.mIndexLst);
        this.dataF.getDirSubItemType(this.mTypeLst);
        this.dataF.getDirSubItemAddr(this.mContentLst);
        // Caps the count so names are never read past the end of the index list when the factory
        // reports more entries than indexes.
        if (dirCount > this.mIndexLst.size()) {
            dirCount = this.mIndexLst.size();
        }
        int i = 0;
        while (i < dirCount) {
            String name2 = this.dataF.getDirItemName(this.mIndexLst.get(i).intValue());
            this.mNameLst.add(name2);
            i++;
        }
        // The root directory gets the feature tab in front
        if (addr == 0) {
            List<String> nameLst = this.mNameLst;
            nameLst.add(0, FEATURE_TAB);
        }
    }

    private void setData(List<KeMuItem> branchs) {
        // Ignores null. Otherwise inserts the feature item at position 0 of the given list,
        // changing it in place, then copies it into the shared list and reads the root directory.
        if (branchs == null) {
            return;
        }
        if (mList == null) {
            mList = new ArrayList();
        }
        branchs.add(0, buildTestData());
        mList.clear();
        mList.addAll(branchs);
        this.branchListAdapter.notifyDataSetChanged();
        initFenke();
    }

    /**
     * Tries the cached feature JSON file first and fetches feature data when the cache is empty.
     * Either result goes to updateFeatureListAdapter.
     */
    private void showFeatureItemChildList() {
        NativeStorageManager.getInstances().getFileDataInStorage(AppConfig.DATA_CACHE, "keepPlan.abel", new ILoadDataInNativeFolderAdapter() {
            @Override // com.welnenix.yangsheng.listener.adapter.ILoadDataInNativeFolderAdapter
            public void loadKeepPlan(String content) {
                if (TextUtils.isEmpty(content)) {
                    Log.i(BranchFragment.TAG, "loadKeepPlan: 特色数据为空");
                    NativeStorageManager.getInstances().getFeatureData(new ILoadDataInNativeFolderAdapter() {
                        @Override // com.welnenix.yangsheng.listener.adapter.ILoadDataInNativeFolderAdapter
                        public void loadKeepPlan(String content2) {
                            BranchFragment.this.updateFeatureListAdapter(content2);
                        }
                    });
                    return;
                }
                BranchFragment.this.updateFeatureListAdapter(content);
            }
        });
    }

    private void updateFeatureListAdapter(String content) {
        // Applies the data only while the feature item is selected, so a late result cannot
        // replace a department's entries.
        if (this.branchListAdapter.getSelectItem() == 0) {
            this.mFeatureDataList = ParseHttpJsonUtils.getJsonToBeanList(content, FeatureDataBean.class);
            this.branchDetailAdapter.setData(buildTestContentData(this.mFeatureDataList));
        }
    }

    private KeMuItem buildTestData() {
        // The -1 index is how onItemClick recognises the feature item.
        return new KeMuItem(this.kemuName[8], this.resIds[8], this.resIds2[8], -1);
    }

    private KeMuItem buildKeMu(String kemuName, int index) {
        // The checks run in a fixed order and the first keyword found wins, so a name containing
        // two keywords maps to the earlier department. The returned item carries the entry's root
        // position as its index.
        if (kemuName.contains(getString(R.string.medicine))) {
            return new KeMuItem(this.kemuName[0], this.resIds[0], this.resIds2[0], index);
        }
        if (kemuName.contains(getString(R.string.department_surgery))) {
            return new KeMuItem(this.kemuName[1], this.resIds[1], this.resIds2[1], index);
        }
        if (kemuName.contains(getString(R.string.gynecology))) {
            return new KeMuItem(this.kemuName[2], this.resIds[2], this.resIds2[2], index);
        }
        if (kemuName.contains(getString(R.string.department_pediatrics))) {
            return new KeMuItem(this.kemuName[3], this.resIds[3], this.resIds2[3], index);
        }
        if (kemuName.contains(getString(R.string.ophthalmology_otorhinolaryngology))) {
            return new KeMuItem(this.kemuName[4], this.resIds[4], this.resIds2[4], index);
        }
        if (kemuName.contains(getString(R.string.anorectal_section))) {
            return new KeMuItem(this.kemuName[5], this.resIds[5], this.resIds2[5], index);
        }
        if (kemuName.contains(getString(R.string.dermatology))) {
            return new KeMuItem(this.kemuName[6], this.resIds[6], this.resIds2[6], index);
        }
        if (kemuName.contains(getString(R.string.else_department))) {
            return new KeMuItem(this.kemuName[7], this.resIds[7], this.resIds2[7], index);
        }
        return null;
    }

    private void getDataInThread() {
        new Thread(this.getDataRunnable).start();
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        this.branchListAdapter.notifyDataSetChanged();
    }

    @Override // androidx.fragment.app.Fragment
    public void onStart() {
        super.onStart();
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init.
        getActivity().unregisterReceiver(this.receiver);
    }

    @Override // com.welnenix.yangsheng.adapter.BranchListAdapter.OnItemClickListener
    public void onItemClick(int position, KeMuItem item) {
        // Branch position p shows root name p; the two line up because both lists start with the
        // feature entry.
        this.disease_class.setText(this.mFirstNameLst.get(position));
        // Only position 0 with index -1 is the feature item. Any other click reads the department
        // at root address position-1; for example, position 3 uses mFirstContentLst[2].
        if (position != 0 || item.getIndex() != -1) {
            getDirItemLst(this.mFirstContentLst.get(position - 1).intValue());
            this.addr = this.mFirstContentLst.get(position - 1).intValue();
            // Copies the department's lists into the Second lists, and its names into
            // mediciNename, because the loop below calls getDirItemLst for each subdirectory,
            // which clears the working lists.
            this.mSecondContentLst.clear();
            this.mSecondContentLst.addAll(this.mContentLst);
            this.mSecondTypeLst.clear();
            this.mSecondTypeLst.addAll(this.mTypeLst);
            this.mSecondNameLst.clear();
            this.mSecondNameLst.addAll(this.mNameLst);
            List<String> mediciNename = new ArrayList<>();
            mediciNename.addAll(this.mNameLst);
            this.diseaseBeanList.clear();
            for (int i = 0; i < mediciNename.size(); i++) {
                DiseaseBean diseaseBean = new DiseaseBean();
                diseaseBean.setParentName(this.mFirstNameLst.get(position));
                diseaseBean.setDiseseName(mediciNename.get(i));
                int addr = this.mSecondContentLst.get(i).intValue();
                // Type 0 entries are subdirectories, and their child names become the sub-name
                // list. Type 1 entries are leaves, and their content is read directly. Any other
                // type keeps only its name.
                if (this.mSecondTypeLst.get(i).intValue() == 0) {
                    getDirItemLst(addr);
                    diseaseBean.setSubName(new ArrayList<>(this.mNameLst));
                } else if (this.mSecondTypeLst.get(i).intValue() == 1) {
                    diseaseBean.setContent(this.dataF.getDirItemContent(addr - 1));
                }
                this.diseaseBeanList.add(diseaseBean);
            }
            this.branchDetailAdapter.setData(this.diseaseBeanList);
            // Returns the detail list to the top for the new department.
            this.LayoutManager2.scrollToPosition(0);
        } else {
            List<String> list2 = this.mFirstNameLst;
            if (list2 != null && list2.size() > 0) {
                this.disease_class.setText(this.mFirstNameLst.get(position));
            }
            // Shows the last parsed feature list at once, then requests fresh feature data.
            // updateFeatureListAdapter applies it only if the feature item is still selected.
            List<FeatureDataBean> list3 = this.mFeatureDataList;
            if (list3 != null && list3.size() > 0) {
                this.branchDetailAdapter.setData(buildTestContentData(this.mFeatureDataList));
            }
            NativeStorageManager.getInstances().getFeatureData(new ILoadDataInNativeFolderAdapter() {
                @Override // com.welnenix.yangsheng.listener.adapter.ILoadDataInNativeFolderAdapter
                public void loadKeepPlan(String content) {
                    BranchFragment.this.updateFeatureListAdapter(content);
                }
            });
        }
    }

    private List<DiseaseBean> buildTestContentData(List<FeatureDataBean> data) {
        // Clears and refills diseaseBeanList, the same list department clicks fill, so the detail
        // adapter always receives one shared list. Null or empty data leaves it empty. Every bean
        // gets FEATURE_TAB as parent and is marked as new type.
        this.diseaseBeanList.clear();
        if (data != null && data.size() > 0) {
            int sizeNum = data.size();
            for (int i = 0; i < sizeNum; i++) {
                DiseaseBean diseaseBean = new DiseaseBean();
                FeatureDataBean diseaseBeanInData = data.get(i);
                diseaseBean.setParentName(FEATURE_TAB);
                diseaseBean.setDiseseName(diseaseBeanInData.getName());
                diseaseBean.setContent(diseaseBeanInData.getDescribe());
                diseaseBean.setNewType(true);
                diseaseBean.setSubName(diseaseBeanInData.getSubName());
                this.diseaseBeanList.add(diseaseBean);
            }
        }
        return this.diseaseBeanList;
    }

    private void setDetailHeader(RecyclerView parent) {
        // Inflates the header that names the current category, at a fixed 32 dp height, and places
        // it at position 0 of the detail adapter. mFirstNameLst is normally still empty here,
        // since init has just replaced it, so the text is usually set later by initFenke or a
        // click.
        this.disease_layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.branch_item2_header, parent, false);
        this.disease_class = (TextView) this.disease_layout.findViewById(R.id.disease_class);
        List<String> list = this.mFirstNameLst;
        if (list != null && list.size() > 0) {
            this.disease_class.setText(this.mFirstNameLst.get(0));
        }
        this.disease_layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(getContext(), 32.0f)));
        this.branchDetailAdapter.setHeaderView(this.disease_layout, 0);
    }

    /**
     * Dispatches a detail click. Feature entries open ClassActivity in feature mode. Other entries
     * look up their type at the same position in the Second lists: type 0 opens ClassActivity for
     * that subdirectory. Type 1 opens the prescription page in normal mode, or passes the name to
     * the callback in select mode. Activities are started with mModel as the request code.
     */
    public void onItemClick(int position, DiseaseBean data) {
        if (FEATURE_TAB.equals(data.getParentName())) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ClassActivity.class);
            intent.putExtra(JUMP_TYPE, TYPE_IN_FEATURE);
            intent.putExtra(DISEASENAME, data.getDiseseName());
            intent.putExtra(PARENTNAME, data.getParentName());
            intent.putExtra(BRANCH_MODEL, this.mModel);
            startActivityForResult(intent, this.mModel);
        } else if (!data.isNewType()) {
            byte type = this.mSecondTypeLst.get(position).byteValue();
            if (type == 0) {
                Intent intent2 = new Intent();
                intent2.putExtra(DISEASEBEAN, data);
                intent2.setClass(getActivity(), ClassActivity.class);
                intent2.putExtra(CONTENT_INDEX, this.mSecondContentLst.get(position));
                intent2.putExtra(NODE_NAME, this.mSecondNameLst.get(position));
                intent2.putExtra(BRANCH_MODEL, this.mModel);
                startActivityForResult(intent2, this.mModel);
            } else if (type == 1) {
                if (this.mModel == BRANCH_NORMAL_MODE) {
                    start2Detail(data);
                } else {
                    CallBack callBack = this.callBack;
                    if (callBack != null) {
                        callBack.sendTreatPlan(data.getDiseseName());
                    }
                }
            }
        } else {
            start2Detail(data);
        }
    }

    private void start2Detail(DiseaseBean data) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), PrescriptionDetailActivity.class);
        intent.putExtra("extraDiseaseName", data.getDiseseName());
        startActivity(intent);
    }

    /**
     * Listens for the data-download broadcast. It fetches the data factory again and reloads the
     * department list if a factory is now available.
     */
    public class Receiver extends BroadcastReceiver {
        public Receiver() {
        }

        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            if ("broadcast_ajzzb_data_download".equals(intent.getAction())) {
                BranchFragment.this.dataF = ((HaApp) BranchFragment.this.getActivity().getApplication()).getDataFactory(BranchFragment.this.getActivity(), false);
                if (BranchFragment.this.dataF != null) {
                    BranchFragment.this.getDataInThread();
                }
            }
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a select-mode request (request code BRANCH_SELECT_MODE, taken from mModel)
        // that returns REQUEST_CODE_PLAN with data. The chosen plan is passed back as the host
        // activity's result under another key, and the host is finished.
        if (requestCode == BRANCH_SELECT_MODE && resultCode == REQUEST_CODE_PLAN && data != null) {
            String pkgName = data.getStringExtra("Select_plan");
            Intent intent = new Intent();
            intent.putExtra("plan_package", pkgName);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * loadingDataCompleted follows every department list the handler delivers. sendTreatPlan
     * carries a leaf entry's name in select mode.
     */
    public interface CallBack {
        void loadingDataCompleted();

        void sendTreatPlan(String str);
    }
}
