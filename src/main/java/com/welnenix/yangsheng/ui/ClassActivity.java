/*
 * Lists the sub-entries of a disease category, taken either from a native directory-tree data file
 * through HaDataFactory or, when JUMP_TYPE is BranchFragment.TYPE_IN_FEATURE, from the cached
 * "keepPlan.abel" JSON. On the tree path, initView reads the extras, init creates the data factory
 * and scratch lists, and initFenke walks two levels. getDirItemLst fills the shared scratch lists
 * for one directory address, and initFenke copies the first level aside before reusing those lists
 * for each child. Each entry becomes a DiseaseBean shown by BranchDetailAdapter. A tap either
 * opens PrescriptionDetailActivity or, in plan-selection mode, asks for confirmation and returns
 * the chosen name to the caller.
 */
package com.welnenix.yangsheng.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dialog.NormalDialog;
import com.hyphenate.easeui.utils.AppConfig;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.BranchDetailAdapter;
import com.welnenix.yangsheng.bean.DiseaseBean;
import com.welnenix.yangsheng.bean.FeatureDataBean;
import com.welnenix.yangsheng.listener.adapter.ILoadDataInNativeFolderAdapter;
import com.welnenix.yangsheng.manager.NativeStorageManager;
import com.welnenix.yangsheng.util.ParseHttpJsonUtils;
import com.jx.HAConfigUtil;
import com.jx.HaApp;
import com.jx.HaDataFactory;
import com.welnenix.yangsheng.widget.BranchFragment;

import java.util.ArrayList;
import java.util.List;

public class ClassActivity extends BaseActivity implements BranchDetailAdapter.OnItemClickListener{

	/**
	 * Null until init runs; getDirItemLst returns early while it is null, leaving the lists
	 * untouched.
	 */
	private HaDataFactory dataF;
	private DiseaseBean diseaseBean;
	private RecyclerView.LayoutManager LayoutManager2;
	private RecyclerView detail_recyclerView;
	private BranchDetailAdapter branchDetailAdapter;
	private List<DiseaseBean> diseaseBeanList;
	/**
	 * Parallel scratch lists: position i in mIndexLst, mTypeLst, mContentLst and mNameLst
	 * describes one sub-entry of the current directory. Every getDirItemLst call overwrites them.
	 */
	private ArrayList<Integer> mIndexLst = null;
	private ArrayList<String> mNameLst = null;
	private ArrayList<Byte> mTypeLst = null;
	private ArrayList<Byte> mThirdTypeLst = null;
	private ArrayList<Integer> mContentLst = null;
	/**
	 * Copies of the first-level result, needed because getDirItemLst overwrites the scratch lists
	 * inside initFenke's loop.
	 */
	private ArrayList<Integer> mThirdContentLst = null;
	private ArrayList<String> mThirdNameLst = null;
	private int addr;
	private String node_name;
	/**
	 * Set to false by getDirItemLst when the address cannot be selected, even after reopening the
	 * data file.
	 */
	private boolean isExit = true;
	/**
	 * Any value other than BRANCH_NORMAL_MODE makes item taps show the plan-selection dialog.
	 */
	private int mModel = BranchFragment.BRANCH_NORMAL_MODE;
	/**
	 * When PrescriptionDetailActivity returns RESULT_OK for this request, this activity finishes
	 * as well.
	 */
	private final int REQUEST_MOXA = 3001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class);
		initView();
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		// Must run before getDirItemLst and initFenke, which use dataF and these lists.
		HaApp app = (HaApp) getApplication();
		dataF = app.getDataFactory(this, false);
		mIndexLst = new ArrayList<Integer>(100);
		mTypeLst = new ArrayList<Byte>(100);
		mContentLst = new ArrayList<Integer>(100);
		mNameLst = new ArrayList<String>(100);
		mThirdContentLst = new ArrayList<Integer>();
		mThirdTypeLst = new ArrayList<Byte>();
		mThirdNameLst = new ArrayList<String>();

	}


	// 当content为查看条目下的子条目集合
	private void initFenke() {
		// Loads the children of content_index into the scratch lists, which are copied into the
		// third-level lists next.
		getDirItemLst(this.content_index);
		// 用于存放第三级中的子条目中的
		mThirdContentLst.clear();
		mThirdContentLst.addAll(mContentLst);
		mThirdTypeLst.clear();
		mThirdTypeLst.addAll(mTypeLst);
		mThirdNameLst.clear();
		mThirdNameLst.addAll(mNameLst);

		List<String> controlList = new ArrayList<String>();
		controlList.addAll(mNameLst);
		diseaseBeanList.clear();
		for (int k = 0; k < controlList.size(); k++) {
			DiseaseBean diseaseBean = new DiseaseBean();
			diseaseBean.setParentName(node_name);
			diseaseBean.setDiseseName(controlList.get(k));
			int thirdContent = mThirdContentLst.get(k);
			byte thirdType = mThirdTypeLst.get(k);
			// Type 0 is a directory, and its child names become subName; the copy matters because
			// mNameLst is cleared on the next call. Type 1 is a leaf whose text is read at address
			// minus one with CR and LF stripped, so address 5 reads item 4. Any other type leaves
			// both unset.
			if (thirdType == 0) {
				getDirItemLst(thirdContent);
				diseaseBean.setSubName(new ArrayList<String>(mNameLst));
			} else if (thirdType == 1) {
				String mThridContent = dataF.getDirItemContent(thirdContent - 1);
				mThridContent = mThridContent.replace("\r", "");
				mThridContent = mThridContent.replace("\n", "");
				diseaseBean.setContent(mThridContent);
			}
			diseaseBeanList.add(diseaseBean);
		}
		branchDetailAdapter.setData(diseaseBeanList);
		// Scrolls back to the top after the adapter's data is replaced.
		LayoutManager2.scrollToPosition(0);
	}

	private void initTitleBar(String title, String forward) {
		getTitleBar().showTitle(true, title);
		getTitleBar().showForwardName(true, forward);
	}

	private int content_index;

	private void initView() {
		// Defaults to -1, so a missing JUMP_TYPE takes the data-file path.
		int extra = getIntent().getIntExtra("JUMP_TYPE", -1);

		diseaseBeanList = new ArrayList<DiseaseBean>();
		detail_recyclerView = findViewById(R.id.branch_detail2);
		LayoutManager2 = new LinearLayoutManager(this);
		detail_recyclerView.setLayoutManager((LinearLayoutManager) LayoutManager2);
		// 在调用规则查询时候，我们不想改变每一次内容的size时，可以设置为true来提高RecyclerView的效率
		detail_recyclerView.setHasFixedSize(true);
		branchDetailAdapter = new BranchDetailAdapter(this, diseaseBeanList);
		branchDetailAdapter.setListener(this);
		detail_recyclerView.setAdapter(branchDetailAdapter);
		mModel = getIntent().getIntExtra("Branch_model", BranchFragment.BRANCH_NORMAL_MODE);
		if (extra != BranchFragment.TYPE_IN_FEATURE) {
			diseaseBean = (DiseaseBean) getIntent().getSerializableExtra("diseasebean");
			node_name = getIntent().getStringExtra("node_name");
			// 添加跳转到后面条目时候所需要的index
			content_index = getIntent().getIntExtra("content_index", 0);
			// The "diseasebean" extra must be present, because the next lines call getDiseseName
			// on it.
			init();
			initTitleBar(diseaseBean.getDiseseName(), diseaseBean.getParentName());
			initFenke();
		} else {
			// Replaces the list the adapter was built with, so this data reaches the adapter only
			// through setData in the callback.
			diseaseBeanList = new ArrayList<DiseaseBean>();
			final String diseseName = getIntent().getStringExtra("DiseseName");
			final String parentName = getIntent().getStringExtra("ParentName");
			// 进入条目获取特色方案数据页面(测试数据)
			NativeStorageManager.getInstances().getFileDataInStorage(AppConfig.DATA_CACHE, "keepPlan.abel",
			                                                         new ILoadDataInNativeFolderAdapter() {
																		 @Override
																		 public void loadKeepPlan(String json) {
																			 List<FeatureDataBean> list = ParseHttpJsonUtils.getJsonToBeanList(json, FeatureDataBean.class);
																			 // The first plan whose name equals diseseName fills
																			 // the list, and the loop stops there. An empty
																			 // diseseName skips every plan. If nothing matches,
																			 // the list stays empty, but the title and adapter
																			 // are still updated.
																			 if (list != null && list.size() > 0) {
																				 for (FeatureDataBean bean : list) {
																					 String name = bean.getName();
																					 if ("".equals(diseseName)) continue;
																					 //匹配同一个方案
																					 if (diseseName.equals(name)) {
																						 // 获取方案里的数据
																						 List<FeatureDataBean.Data> subItemData = bean.getData();
																						 // 跳转页面展示方案 里查询出的所有的名字信息列表
																						 buildTestContentData(subItemData);
																						 break;
																					 }
																				 }
																			 }
																			 initTitleBar(diseseName, parentName);
																			 branchDetailAdapter.setData(diseaseBeanList);
																			 LayoutManager2.scrollToPosition(0);
																		 }
																	 });
		}
	}

	/**
	 * @param subitem 创建测试数据
	 */
	private List<DiseaseBean> buildTestContentData(List<FeatureDataBean.Data> subitem) {
		// Clears and refills the shared diseaseBeanList and returns that same instance. Each
		// recipe becomes a new-type bean whose content is its getGaishu text, under the
		// R.string.feature parent. Null or empty input yields an empty list.
		diseaseBeanList.clear();
		if (subitem != null && subitem.size() > 0) {
			DiseaseBean diseaseBean;
			for (int i = 0, size = subitem.size(); i < size; i++) {
				diseaseBean = new DiseaseBean();
				FeatureDataBean.Data recipe = subitem.get(i);
				diseaseBean.setParentName(getString(R.string.feature));
				diseaseBean.setDiseseName(recipe.getName());
				diseaseBean.setContent(recipe.getGaishu());
				diseaseBean.setNewType(true);
				diseaseBeanList.add(diseaseBean);
			}
		}
		return diseaseBeanList;
	}

	@Override
	public void onItemClick(int position, DiseaseBean bean) {
		if (this.mModel == BranchFragment.BRANCH_NORMAL_MODE) {
			Intent i = new Intent();
			i.setClass(ClassActivity.this, PrescriptionDetailActivity.class);
			i.putExtra("extraDiseaseName", bean.getDiseseName());
			this.startActivityForResult(i, REQUEST_MOXA);
		} else {
			showSendPlanDialog(bean.getDiseseName());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful prescription result closes this screen; cancelling returns to the
		// list.
		if (requestCode == REQUEST_MOXA && resultCode == RESULT_OK) {
			finish();
		}
	}

	private void getDirItemLst(int addr) {
		// Selects directory addr, retrying once after reopening the data file, then fills the
		// parallel lists with name indexes, types and addresses, plus names resolved from the
		// indexes. For example, a count of 3 appends three names. If the retry fails too, it logs,
		// clears isExit and still reads from whatever directory is current.
		isExit = true;
		if (dataF == null) {
			return;
		}

		if (!dataF.setDirAddr(addr)) {
			// reopen the local data file and retry
			dataF.openResouce(HAConfigUtil.AJZBB_DATA_FILEPATH.getBytes());
			if (!dataF.setDirAddr(addr)) {
				Log.e("BranchFragment", "mDataF.setDirAddr(addr) is false !");
				isExit = false;
			}
		}

		// The loop below assumes mIndexLst receives at least count entries.
		int count = dataF.getDirSubItemCount();
		mIndexLst.clear();
		mTypeLst.clear();
		mContentLst.clear();
		mNameLst.clear();
		dataF.getDirSubItemNameIndex(mIndexLst);
		dataF.getDirSubItemType(mTypeLst);
		dataF.getDirSubItemAddr(mContentLst);

		int nameIndex = 0;
		String dirName = "";

		for (int i = 0; i < count; i++) {
			nameIndex = mIndexLst.get(i);
			dirName = dataF.getDirItemName(nameIndex);
			mNameLst.add(dirName);
		}
	}
	
	/* 差方案提示 */
	private void showSendPlanDialog(final String diseaseName) {
		// Touching outside the dialog does not close it. Cancel only dismisses it; confirm returns
		// the name and finishes.
		final NormalDialog dialog = new NormalDialog(ClassActivity.this);
		dialog.setTitle(getString(R.string.select_plan_title_text));
		TextView title = dialog.getTitleView();
		title.setTextColor(Color.parseColor("#000000"));
		title.setTextSize(14);
		title.setGravity(Gravity.LEFT);
		TextView message = dialog.getMsgView();

		message.setGravity(Gravity.LEFT);
		message.setTextSize(20);

		message.setText(diseaseName);
		dialog.setNegativeText(getString(R.string.delete_exp_cancel_text));
		dialog.setPositiveText(getString(R.string.delete_exp_btn_text));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setNegativeListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissDialog(dialog);
			}
		});

		dialog.setPositiveListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissDialog(dialog);
				Intent intent = new Intent();
				intent.putExtra("Select_plan", diseaseName);
				// The name is returned under "Select_plan" with result code
				// BranchFragment.REQUEST_CODE_PLAN rather than RESULT_OK, so the caller must check
				// for that code.
				setResult(BranchFragment.REQUEST_CODE_PLAN, intent);
				finish();
			}
		});
		dialog.show();
	}
	
	/**
	 * Dismisses only a non-null dialog that is showing, so calling it twice does nothing extra.
	 */
	private void dismissDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
