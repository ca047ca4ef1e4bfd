/*
 * Builds a scrolling home list with four sections, loaded through RegulatePresenter and shown by
 * RegulateListAdapter: degree record with plans, ad banner, hot recommendations, and a paged
 * "everybody moxibustion" feed. request() sends all four requests at once, and each response
 * callback fills its own adapter section and calls dismissRefresh(), so the spinner stops at
 * whichever reply or failure comes first. Scrolling to the bottom asks for the next feed page from
 * the page numbers of the last stored page, and mLoadingMore blocks repeat requests until a
 * response or failure clears it. Adapter clicks open detail, web, tab or questionnaire screens,
 * and HotRecommendKitPresenter is only called when a web hot item is clicked, with its reply
 * ignored.
 */
package com.welnenix.yangsheng.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.base.StatisticsBaseFragment;
import com.welnenix.moxibustadvisor.RecipelListActivity;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.RegulateListAdapter;
import com.welnenix.yangsheng.bean.AdBean;
import com.welnenix.yangsheng.bean.EverybodyMoxibustionBean;
import com.welnenix.yangsheng.bean.HotRecommendBean;
import com.welnenix.yangsheng.bean.MyRegulateBean;
import com.welnenix.yangsheng.bean.MyRegulateDurationBean;
import com.welnenix.yangsheng.db.AjzbbDataDao;
import com.welnenix.yangsheng.mvp.controller.HotRecommendKitController;
import com.welnenix.yangsheng.mvp.controller.RegulateController;
import com.welnenix.yangsheng.mvp.presenter.HotRecommendKitPresenter;
import com.welnenix.yangsheng.mvp.presenter.RegulatePresenter;
import com.welnenix.yangsheng.util.ToastUtil;
import com.welnenix.yangsheng.util.WXMiniHelper;
import com.jx.bean.AjzbbData;
import com.jx.bean.FangAnData;
import com.jx.recipels.RecipeTimeUtils;
import com.network.TopWebService;

import java.util.List;

public class RegulateFragment extends StatisticsBaseFragment
        implements RegulateController.IRegulateView,
        HotRecommendKitController.IHotRecommendKitView,
        SwipeRefreshLayout.OnRefreshListener, RegulateListAdapter.OnRegulateListAdapterListener {

    public static final String TAG = "RegulateFragment";
    private RecyclerView mRecyclerView;
    private RegulateListAdapter mAdapter;
    private SwipeRefreshLayout mRefresh;
    private RegulatePresenter mPresenter;
    private HotRecommendKitPresenter mStatisticsPresenter;
    /**
     * Reused by every navigation handler and overwritten each time, so it only ever holds the most
     * recently started intent.
     */
    private Intent mJumpIntent;
    /**
     * Last non-null feed page received, whose current and last page numbers drive paging; while it
     * is null, reaching the bottom requests nothing.
     */
    private EverybodyMoxibustionBean mEverybodyBean;
    /**
     * True from the moment a next-page request is sent until any feed response or any onFail, so
     * the many onScrolled calls at the bottom send only one request.
     */
    private boolean mLoadingMore;

    public RegulateFragment() {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both presenters are attached here and detached in onDestroyView, pairing their view
        // reference with this fragment's view lifetime.
        mPresenter = new RegulatePresenter();
        mPresenter.attach(this);
        mStatisticsPresenter = new HotRecommendKitPresenter();
        mStatisticsPresenter.attach(this);
        return inflater.inflate(R.layout.topic_viewpager_item, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mRefresh = view.findViewById(R.id.swiperefreshlayout);
        mRecyclerView = view.findViewById(R.id.topic_recycler);
        mRefresh.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mRecyclerView.setHasFixedSize(true);

        mAdapter = new RegulateListAdapter(getContext());
        mAdapter.setOnRegulateListAdapterListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // The call is posted, so it runs on a later main-thread message after this method returns.
        mRefresh.post(new Runnable() {
            @Override
            public void run() {
                mRefresh.setRefreshing(true);
            }
        });
        // request() runs before the scroll listener is added, so the first feed page is already
        // requested before any bottom check can happen.
        request();
        initListener();
    }

    private void initListener() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the list cannot move further down, meaning
                // the last row is visible.
                if (!recyclerView.canScrollVertically(1) && !mLoadingMore) {
                    if (mEverybodyBean != null) {
                        int currentPage = mEverybodyBean.getCurrentPage();
                        int lastPage = mEverybodyBean.getLastPage();
                        // With currentPage 2 and lastPage 5, page 3 is requested; with 5 and 5, or
                        // with currentPage 0, the adapter is told there is nothing more to load.
                        if (currentPage >= 1 && currentPage < lastPage) {
                            mLoadingMore = true;
                            mPresenter.getEveryBodyMoxibustion(currentPage + 1);
                        } else {
                            mAdapter.setCanLoadMore(false);
                        }
                    }
                }
            }
        });
    }

    private void request() {
        // Load-more is re-enabled because reaching the last page earlier turned it off, and paging
        // restarts from page 1 below.
        mAdapter.setCanLoadMore(true);
        mLoadingMore = false;
        mPresenter.getDegreeRecordAndPlan();
        mPresenter.getAdBanner();
        mPresenter.getHotRecommend();
        mPresenter.getEveryBodyMoxibustion(1);
    }

    private void dismissRefresh() {
        // Every response and failure calls this, so the check keeps the spinner from being
        // switched off again once it is already off.
        if (mRefresh.isRefreshing()) {
            mRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            mPresenter.detach();
        }
        if (mStatisticsPresenter != null) {
            mStatisticsPresenter.detach();
        }
    }

    @Override
    public void onFail(int requestCode, String errorData) {
        // Any failed request, including a next-page request, clears the flag so the next bottom
        // scroll can try again.
        mLoadingMore = false;
        dismissRefresh();
        ToastUtil.showMessage(MyApp.getInstance().getApplicationContext(),
                getString(R.string.request_error));
    }

    @Override
    public void responseDegreeRecordAndPlan(int retCode, String retMsg, MyRegulateDurationBean myRegulateDurationBean, List<MyRegulateBean> planList, int total) {
        mAdapter.refreshDegreeData(myRegulateDurationBean);
        if (planList != null && planList.size() > 0) {
            try {
                int size = planList.size();
                for (int i = 0; i < size; i++) {
                    MyRegulateBean myRegulateBean = planList.get(i);
                    // Each plan is matched by its trimmed name both to a day value and to the
                    // first local record with that name; a day of -1 or no local record leaves the
                    // plan unchanged.
                    int currentDayByCondition = RecipeTimeUtils.getCurrentDayBySickness(getContext(),
                            myRegulateBean.getName().trim());
                    List aRet = AjzbbDataDao.getInstance(getContext()).searchListByArg("name",
                            myRegulateBean.getName().trim());
                    AjzbbData ajzbbData = (aRet != null && !aRet.isEmpty()) ? (AjzbbData)aRet.get(0) : null;
                    if (ajzbbData != null && currentDayByCondition !=-1){
                        // The day value is used as an index into the record's list; an index past
                        // its end throws, as does a non-numeric getDayNum() below, and either is
                        // caught after the loop.
                        FangAnData fd = ajzbbData.getFangAnData().get(currentDayByCondition);
                        myRegulateBean.setAcupoint(fd.getWueWeiStr());
                        // For day 3 with getDayNum() "7", the acupoint comes from entry 3 and
                        // current becomes 4; for day 7 with "7", current becomes 1.
                        if (currentDayByCondition < Integer.parseInt(myRegulateBean.getDayNum())){
                            currentDayByCondition++;
                        } else{
                            currentDayByCondition = 1;
                        }
                        myRegulateBean.setCurrent(currentDayByCondition);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Also runs when planList is null or empty, so the adapter always gets the total.
        mAdapter.refreshMyPlanData(total, planList);
        dismissRefresh();
    }

    @Override
    public void responseAdBanner(int retCode, String retMsg, AdBean mAdBean) {
        mAdapter.refreshAdData(mAdBean);
        dismissRefresh();
    }

    @Override
    public void responseHotRecommend(int retCode, String retMsg, List<HotRecommendBean> hotRecommendBeans) {
        mAdapter.refreshHotRecommend(hotRecommendBeans);
        dismissRefresh();
    }

    @Override
    public void responseEveryBodyMoxibustion(int retCode, String retMsg, EverybodyMoxibustionBean everybodyMoxibustionBean) {
        // A null page keeps the stored page, yet still clears the loading flag and the spinner.
        if (everybodyMoxibustionBean != null) {
            // The first argument is true only for page 1, which is what request() asks for; every
            // later page passes false.
            if (everybodyMoxibustionBean.getCurrentPage() == 1) {
                mAdapter.refreshEveryBodyMoxibustion(true, everybodyMoxibustionBean);
            } else {
                mAdapter.refreshEveryBodyMoxibustion(false, everybodyMoxibustionBean);
            }
            mEverybodyBean = everybodyMoxibustionBean;
        }
        mLoadingMore = false;
        dismissRefresh();
    }

    @Override
    public void responseHotRecommendKitList(int retCode, String retMsg, List list) {
        //统计，可忽略它。
    }

    @Override
    public void onRefresh() {
        request();
    }

    @Override
    public void onMyPlanItemClick(View v, int position, MyRegulateBean planBean) {
        // The plan's name is the only key the detail screen receives, under "tagName".
        mJumpIntent = new Intent(getContext(), PrescriptionDetailActivity.class);
        mJumpIntent.putExtra("tagName", planBean.getName());
        startActivity(mJumpIntent);
    }

    /**
     * The parent cast requires this fragment to sit inside HomePageFragment; it then switches to
     * tab index 1.
     */
    @Override
    public void onMyAddPlanClick() {
        ((HomePageFragment)getParentFragment()).selectTabPage(1);
    }

    @Override
    public void onMyLookMoreClick() {
        mJumpIntent = new Intent(getContext(), RecipelListActivity.class);
        // Started with request code 0.
        startActivityForResult(mJumpIntent, 0);
    }

    @Override
    public void onRegulateAnswerSheet() {
        //进入调理问卷
        Intent intent = new Intent();
        intent.setClass(getActivity(), NormalWebViewActivity.class);
        // The questionnaire page gets the current app token as a query parameter.
        String url = TopWebService.PHYSICAL_URL + "?token=" + MyApp.token;
        intent.putExtra("n_web_url", url);
        startActivity(intent);
    }

    @Override
    public void onAdClick(AdBean adBean) {
        // The click statistic is sent before the link is checked, so ads without a link are still
        // counted.
        mPresenter.putAdClickStatistics(adBean.getId());
        String connectUrl = adBean.getLinkUrl();
        if(TextUtils.isEmpty(connectUrl)){
            return;
        }
        // Network URLs open in WebNewsActivity, strings accepted by WXMiniHelper launch a mini
        // program, and any other non-empty link does nothing.
        if (URLUtil.isNetworkUrl(connectUrl)) {
            mJumpIntent = new Intent(getContext(), WebNewsActivity.class);
            mJumpIntent.putExtra("title", adBean.getTitle());
            mJumpIntent.putExtra("link_url", connectUrl);
            startActivity(mJumpIntent);
        } else if (WXMiniHelper.isWxMiniAction(connectUrl)) {
            WXMiniHelper.start(connectUrl);
        }
    }

    //热门艾灸
    @Override
    public void onHotRecommendItemClick(View view, int position, HotRecommendBean hotRecommendBean) {
        String url = hotRecommendBean.getUri();
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showMessage(getContext(), getContext().getString(R.string.no_moxibustion_data));
            return;
        }
        if (url.startsWith("http://")) {
            StringBuffer furl = new StringBuffer(url);
            // Token and id are added only when the uri already has t=1 as a parameter, so
            // "...?t=1" becomes "...?t=1&token=<token>&id=<id>".
            if (url.contains("?t=1") || url.contains("&t=1")) {
                furl.append("&").append("token=").append(MyApp.token).append("&").append("id=").append(hotRecommendBean.getId());
            }
            // Only this web branch sends the item id to the statistics presenter.
            mStatisticsPresenter.getHotRecommendKitList(hotRecommendBean.getId());
            mJumpIntent = new Intent(getContext(), WebNewsActivity.class);
            mJumpIntent.putExtra("title", hotRecommendBean.getTitle());
            mJumpIntent.putExtra("link_url", furl.toString());
            startActivity(mJumpIntent);
        } else if (url.startsWith("ajzbbdir://")) {
            //进入艾灸周报详情页面。
            mJumpIntent = new Intent(getContext(), HotRecommendKitActivity.class);
            mJumpIntent.putExtra("title", hotRecommendBean.getTitle());
            mJumpIntent.putExtra("id", hotRecommendBean.getId());
            startActivity(mJumpIntent);
        }
    }

    //众人都艾灸
    @Override
    public void onEverybodyMoxibustionItemClick(View view, int position, EverybodyMoxibustionBean.Data data) {
        //put to detail page.
        mJumpIntent = new Intent(getContext(), PrescriptionDetailActivity.class);
        // Feed items open the same detail screen as plans, keyed by their name.
        mJumpIntent.putExtra("tagName", data.getName());
        startActivity(mJumpIntent);
    }
}
