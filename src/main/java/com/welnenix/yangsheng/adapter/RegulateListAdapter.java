/*
 * Builds a screen from a fixed set of sections, one per position: totals, the user's own plans, an
 * ad banner with a question link, a horizontal row of recommendations, a nested list of entries,
 * and a load-more footer. Each refresh method stores one section's data and redraws only that
 * position. User actions from every section go out through OnRegulateListAdapterListener. Both
 * list sections use one holder class that wraps its own inner RecyclerView and adapter. The last
 * two positions appear only while the entry list is non-empty, and later pages are sent straight
 * to the bound holder instead of being rebound.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.bean.AdBean;
import com.welnenix.yangsheng.bean.EverybodyMoxibustionBean;
import com.welnenix.yangsheng.bean.HotRecommendBean;
import com.welnenix.yangsheng.bean.MyRegulateBean;
import com.welnenix.yangsheng.bean.MyRegulateDurationBean;
import com.welnenix.yangsheng.manager.NewLinearLayoutManager;
import com.welnenix.yangsheng.util.ImageLoaderUtils;
import com.welnenix.yangsheng.util.Utils;
import com.welnenix.yangsheng.widget.MyRegulatePlanSimpleListView;

import java.util.ArrayList;
import java.util.List;

public class RegulateListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each constant is both a view type and the position of its section, because getItemViewType
     * returns the position unchanged.
     */
    private static final int TYPE_POSITION_DEGREE = 0;
    private static final int TYPE_POSITION_ONESELF_PLAN = 1;
    private static final int TYPE_POSITION_ISSUE_BANNER = 2;
    private static final int TYPE_POSITION_MOXI_PARCEL = 3;
    private static final int TYPE_POSITION_EVERYBODY_MOXIBUSTION = 4;
    private static final int TYPE_POSITION_LOAD_MORE = 5;


    private LayoutInflater mInflater;
    private Context mContext;
    private List<MyRegulateBean> mRegulateBeans;
    private List<HotRecommendBean> mHotRecommends;
    /**
     * This list is static, so the static nested RegulateOtherHolder can read its size to set the
     * inner list's height. Each new adapter replaces it with an empty list.
     */
    private static List<EverybodyMoxibustionBean.Data> mMoxibustionList;

    /**
     * This is the server's total plan count, which can exceed the number of plans held in
     * mRegulateBeans. It decides whether the more button is shown.
     */
    private int mRegulateTotalNum = 0;

    private MyRegulateDurationBean mDegreeBean;
    private AdBean mAdBean;
    private EverybodyMoxibustionBean mEveryBodyMoxi;
    private OnRegulateListAdapterListener mListener;
    /**
     * This is set when the entry section is bound with non-null data. Later pages reach the inner
     * list only through this holder.
     */
    private RegulateOtherHolder mMoxibustionHolder;

    private boolean canLoadMore;

    /**
     * This redraws position 5, the load-more footer, so its text switches between loading and no
     * more data.
     */
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        this.notifyItemChanged(5);
    }

    public RegulateListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mRegulateBeans = new ArrayList<>();
        mHotRecommends = new ArrayList<>();
        mMoxibustionList = new ArrayList<>();
    }

    public void refreshDegreeData(MyRegulateDurationBean degreeBean) {
        mDegreeBean = degreeBean;
        notifyItemChanged(TYPE_POSITION_DEGREE);
    }

    /**
     * The list is cleared first, so null or empty data leaves the section in its no-plan layout.
     */
    public void refreshMyPlanData(int totalNum, List<MyRegulateBean> data) {
        mRegulateBeans.clear();
        if (data != null && data.size() > 0) {
            mRegulateBeans.addAll(data);
        }
        mRegulateTotalNum = totalNum;
        notifyItemChanged(TYPE_POSITION_ONESELF_PLAN);
    }


    public void refreshAdData(AdBean adBean) {
        mAdBean = adBean;
        notifyItemChanged(TYPE_POSITION_ISSUE_BANNER);
    }

    public void refreshHotRecommend(List<HotRecommendBean> list) {
        mHotRecommends.clear();
        if (list != null && list.size() > 0) {
            mHotRecommends.addAll(list);
        }
        notifyItemChanged(TYPE_POSITION_MOXI_PARCEL);
    }

    /**
     * On the first page the whole adapter is redrawn, because a change from an empty to a
     * non-empty entry list changes the item count from 4 to 6. A later page is appended only when
     * a holder has been bound; otherwise the page is ignored, because it is neither stored nor
     * shown.
     */
    public void refreshEveryBodyMoxibustion(boolean isFirst, EverybodyMoxibustionBean bean) {
        mEveryBodyMoxi = bean;
        if (isFirst) {
            mMoxibustionList.clear();
            if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
                mMoxibustionList.addAll(bean.getData());
            }
            notifyDataSetChanged();
        } else {
            if (mMoxibustionHolder != null) {
                if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
                    mMoxibustionList.addAll(bean.getData());
                }
                mMoxibustionHolder.loadMoreEveryBodyMoxibustion(bean);
            }
        }

    }

    public void setOnRegulateListAdapterListener(OnRegulateListAdapterListener listener) {
        mListener = listener;
    }

    /**
     * The view type equals the position, so positions 3 and 4 both create a RegulateOtherHolder,
     * marked with type 0 or 1.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_POSITION_DEGREE:
                return new RegulateDegreeHolder(mInflater.inflate(R.layout.recycler_regulate_degree_item, parent, false));
            case TYPE_POSITION_ONESELF_PLAN:
                return new RegulateMyPlanHolder(mInflater.inflate(R.layout.recycler_regulate_oneself_plan_item, parent, false));
            case TYPE_POSITION_ISSUE_BANNER:
                return new RegulateIssueBannerHolder(mInflater.inflate(R.layout.recycler_regulate_issue_banner_item, parent, false));
            case TYPE_POSITION_MOXI_PARCEL:
                return new RegulateOtherHolder(mInflater.inflate(R.layout.layout_recycler_view_list, parent, false),
                        mContext, 0, mListener);
            case TYPE_POSITION_EVERYBODY_MOXIBUSTION:
                return new RegulateOtherHolder(mInflater.inflate(R.layout.layout_have_title_recycler, parent, false),
                        mContext, 1, mListener);
            case TYPE_POSITION_LOAD_MORE:
                return new LoadMoreHolder(mInflater.inflate(R.layout.load_more_text_item, parent, false));
        }
        // This is reached only for a view type outside 0 to 5.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RegulateDegreeHolder) {
            // When no totals have arrived yet, the row keeps whatever text its layout or a
            // previous bind left in it.
            if (mDegreeBean != null) {
                String totalNum = String.format(mContext.getResources().getString(R.string.accumulate_adjust),
                        String.valueOf(mDegreeBean.getAccumulativeCount()));
                ((RegulateDegreeHolder) holder).tvTotalNum.setText(totalNum);
                String day = String.format(mContext.getResources().getString(R.string.health_day),
                        String.valueOf(mDegreeBean.getKeepDay()));
                ((RegulateDegreeHolder) holder).tvDay.setText(day);
                String completeNum = String.format(mContext.getResources().getString(R.string.complete_course),
                        String.valueOf(mDegreeBean.getCompleteCount()));
                ((RegulateDegreeHolder) holder).tvCompleteNum.setText(completeNum);
            }
        } else if (holder instanceof RegulateMyPlanHolder) {   //我的调养view设置
            // With no plans, only the empty layout and its add button are shown; the list, the
            // more button and the add link are hidden.
            if (mRegulateBeans.size() == 0) {  //还没有创建调养方案时候的布局
                RegulateMyPlanHolder planHolder = ((RegulateMyPlanHolder) holder);
                planHolder.tvAddPlan.setVisibility(View.GONE);
                planHolder.lookMore.setVisibility(View.GONE);
                planHolder.linearView.setVisibility(View.GONE);
                planHolder.noKeepPlanLayout.setVisibility(View.VISIBLE);
                planHolder.addNewPlan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onMyAddPlanClick();
                        }
                    }
                });
            } else {
                //该用户已经有调养方案的话,根据总数控制更多按钮的显示
                if (mRegulateTotalNum > 3) {
                    // The more button appears only when the total count is above 3. For example, a
                    // total of 5 shows it and a total of 3 hides it.
                    RegulateMyPlanHolder myPlanHolder = ((RegulateMyPlanHolder) holder);
                    myPlanHolder.lookMore.setVisibility(View.VISIBLE);
                    myPlanHolder.lookMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                mListener.onMyLookMoreClick();
                            }
                        }
                    });
                } else {
                    ((RegulateMyPlanHolder) holder).lookMore.setVisibility(View.GONE);
                }

                RegulateMyPlanHolder myPlanHolder = ((RegulateMyPlanHolder) holder);
                myPlanHolder.noKeepPlanLayout.setVisibility(View.GONE);
                myPlanHolder.linearView.setVisibility(View.VISIBLE);

                myPlanHolder.tvAddPlan.setVisibility(View.VISIBLE);
                // The list view is sized to the number of plans held before their data is set.
                myPlanHolder.linearView.addItem(true, mRegulateBeans.size());
                myPlanHolder.linearView.setItemData(mRegulateBeans, mListener);
                myPlanHolder.tvAddPlan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onMyAddPlanClick();
                        }
                    }
                });
            }
        } else if (holder instanceof RegulateIssueBannerHolder) {
            // A missing ad hides the banner image. The question link below is wired whatever the
            // ad's state.
            if (mAdBean != null) {
                ((RegulateIssueBannerHolder) holder).ivAd.setVisibility(View.VISIBLE);
                ImageLoaderUtils.loadImageInGlideNoDefaultImg(mContext,
                        mAdBean.getHeadimgUrl(), ((RegulateIssueBannerHolder) holder).ivAd);
                ((RegulateIssueBannerHolder) holder).ivAd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onAdClick(mAdBean);
                        }
                    }
                });
            } else {
                ((RegulateIssueBannerHolder) holder).ivAd.setVisibility(View.GONE);
            }
            ((RegulateIssueBannerHolder) holder).tvIssue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onRegulateAnswerSheet();
                    }
                }
            });
        } else if (holder instanceof RegulateOtherHolder) {
            final RegulateOtherHolder otherHolder = (RegulateOtherHolder) holder;
            // Type 0 is the recommendation row. When there are no recommendations, the inner list
            // is hidden rather than the row being removed.
            if (otherHolder.mType == 0) {
                if (mHotRecommends.size() == 0) {
                    otherHolder.mRecycler.setVisibility(View.GONE);
                } else {
                    otherHolder.mRecycler.setVisibility(View.VISIBLE);
                    otherHolder.refreshHotRecommend(mHotRecommends);
                }
            } else {
                if (mEveryBodyMoxi != null) {
                    mMoxibustionHolder = otherHolder;
                    // Only page 1 is loaded on bind. Later pages reach the holder through
                    // refreshEveryBodyMoxibustion with isFirst false, so a rebind does not reset
                    // the list to the current page.
                    if (mEveryBodyMoxi.getCurrentPage() == 1) {
                        otherHolder.refreshEveryBodyMoxibustion(mEveryBodyMoxi);
                    }
                }

            }
        } else if (holder instanceof LoadMoreHolder) {
            // The footer text follows canLoadMore as set by setCanLoadMore.
            if (canLoadMore) {
                ((LoadMoreHolder) holder).tv.setText(R.string.load_ing);
            } else {
                ((LoadMoreHolder) holder).tv.setText(R.string.no_more_data_text);
            }
        }
    }

    @Override
    public int getItemCount() {
        // While entries exist, the count covers all six sections. Otherwise it stops after the
        // recommendation row at position 3, which drops the entry list and the footer.
        return mMoxibustionList.size() > 0 ? 6 : 4;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * The host screen implements this interface. The two inner adapters share it, so row taps in
     * nested lists reach the same object.
     */
    public interface OnRegulateListAdapterListener {
        void onMyAddPlanClick();

        void onMyPlanItemClick(View view, int position, MyRegulateBean myRegulateBean);

        void onMyLookMoreClick();

        void onRegulateAnswerSheet();

        void onAdClick(AdBean adBean);

        void onHotRecommendItemClick(View view, int position, HotRecommendBean hotRecommendBean);

        void onEverybodyMoxibustionItemClick(View view, int position, EverybodyMoxibustionBean.Data moxibustionBean);
    }

    /**
     * Wraps one inner RecyclerView. For type 0 it holds a horizontal recommendation adapter; for
     * type 1 it holds a vertical entry adapter. Only the fields for its own type are set.
     */
    protected static class RegulateOtherHolder extends RecyclerView.ViewHolder {
        protected static final int TYPE_MOXI_BOX = 0, TYPE_EVERYBODY_MOXIBUSTION = 1;
        private RecyclerView mRecycler;
        private Context mContext;
        private List<HotRecommendBean> hotRecommendBeenList;
        private RegulateMoXiParcelAdapter mAdapter;
        private RegulateEverybodyMoxibustionAdapter mMoxibustionAdapter;
        private EverybodyMoxibustionBean moxibustionBean;
        private int mType;

        /**
         * mAdapter is non-null only for type 0. The inner adapter holds this same list by
         * reference, so refilling it and notifying updates the row.
         */
        private void refreshHotRecommend(List<HotRecommendBean> list) {
            if (mAdapter != null) {
                hotRecommendBeenList.clear();
                hotRecommendBeenList.addAll(list);
                mAdapter.notifyDataSetChanged();
            }
        }

        /**
         * The height is set from the outer entry list before the data is handed over, so the list
         * has room for every row.
         */
        private void refreshEveryBodyMoxibustion(EverybodyMoxibustionBean moxibustionBean) {
            updateMoxibustionRecyclerHeight();
            mMoxibustionAdapter.refreshDate(moxibustionBean);
        }

        private void loadMoreEveryBodyMoxibustion(EverybodyMoxibustionBean moxibustionBean) {
            updateMoxibustionRecyclerHeight();
            mMoxibustionAdapter.loadMoreData(moxibustionBean);
        }

        /**
         * The height is fixed at 112dp per entry of the outer list. For example, 3 entries give
         * Utils.dip2px(mContext, 112) * 3 pixels, which lets the nested list show every row
         * without scrolling inside the page.
         */
        private void updateMoxibustionRecyclerHeight() {
            ViewGroup.LayoutParams params = mRecycler.getLayoutParams();
            params.height = Utils.dip2px(mContext, 112) * mMoxibustionList.size();
            mRecycler.setLayoutParams(params);
        }

        public RegulateOtherHolder(View view, Context context, int type, OnRegulateListAdapterListener listener) {
            super(view);
            mContext = context;
            mType = type;
            mRecycler = (RecyclerView) view.findViewById(R.id.recycler_view);
            mRecycler.setFocusableInTouchMode(false);
            mRecycler.setFocusable(false);
            mRecycler.requestFocus();
            if (type == TYPE_MOXI_BOX) {
                hotRecommendBeenList = new ArrayList<>();
                mRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                ViewGroup.LayoutParams params = mRecycler.getLayoutParams();
                // The recommendation row has a fixed 62dp height and 8dp of left padding.
                params.height = Utils.dip2px(mContext, 62);
                mRecycler.setPadding(Utils.dip2px(mContext, 8), 0, 0, 0);
                mRecycler.setLayoutParams(params);
                mAdapter = new RegulateMoXiParcelAdapter(mContext, hotRecommendBeenList, listener);
                mRecycler.setHasFixedSize(true);
                mRecycler.setAdapter(mAdapter);
            } else {
                mRecycler.setLayoutManager(new NewLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                updateMoxibustionRecyclerHeight();
                // moxibustionBean has not been assigned at this point, so it is null and the inner
                // adapter starts with an empty list.
                mMoxibustionAdapter = new RegulateEverybodyMoxibustionAdapter(context, moxibustionBean, listener);
                mRecycler.setHasFixedSize(true);
                mRecycler.setAdapter(mMoxibustionAdapter);
            }

        }
    }

    protected static class RegulateDegreeHolder extends RecyclerView.ViewHolder {
        private TextView tvTotalNum, tvDay, tvCompleteNum;

        public RegulateDegreeHolder(View view) {
            super(view);
            tvTotalNum = (TextView) view.findViewById(R.id.tv_regulate_degree_total);
            tvDay = (TextView) view.findViewById(R.id.tv_regulate_degree_duration);
            tvCompleteNum = (TextView) view.findViewById(R.id.tv_regulate_degree_complete);
        }
    }

    protected static class RegulateMyPlanHolder extends RecyclerView.ViewHolder {
        private TextView tvAddPlan;
        private MyRegulatePlanSimpleListView linearView;
        private RelativeLayout lookMore, noKeepPlanLayout;
        private Button addNewPlan;

        public RegulateMyPlanHolder(View view) {
            super(view);
            tvAddPlan = (TextView) view.findViewById(R.id.tv_oneself_plan_add);
            linearView = (MyRegulatePlanSimpleListView) view.findViewById(R.id.ll_my_regulate_list);
            lookMore = (RelativeLayout) view.findViewById(R.id.rl_oneself_plan_more);
            noKeepPlanLayout = (RelativeLayout) view.findViewById(R.id.rl_oneself_plan_add_layout);
            addNewPlan = (Button) view.findViewById(R.id.bt_add_new_keep_plan);
        }
    }

    protected static class RegulateIssueBannerHolder extends RecyclerView.ViewHolder {
        private TextView tvIssue;
        private ImageView ivAd;

        public RegulateIssueBannerHolder(View view) {
            super(view);
            tvIssue = (TextView) view.findViewById(R.id.tv_regulate_issue_title);
            ivAd = (ImageView) view.findViewById(R.id.iv_regulate_banner);
        }
    }

    protected static class LoadMoreHolder extends RecyclerView.ViewHolder {
        private TextView tv;

        public LoadMoreHolder(View view) {
            super(view);
            tv = (TextView) view.findViewById(R.id.tv_load_more_text);
            // The footer text is made non-clickable, so a tap on it triggers nothing.
            tv.setEnabled(false);
            tv.setClickable(false);
        }
    }


}
