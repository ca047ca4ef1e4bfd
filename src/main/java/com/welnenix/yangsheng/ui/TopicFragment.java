/*
 * Shows a home screen made of an auto-playing image banner, a "special" block of one-line titles
 * and a list of topics, all inside one RecyclerView driven by TopicAdapter. onViewCreated builds
 * the views and queues three Volley requests (ads, special list, topic list); each response is
 * parsed in its own method, which fills a bean list and pushes it into the banner, the special
 * block or the adapter. Pull-to-refresh queues the same three requests again. Taps are routed by
 * link content to the WeChat app, a product page, an in-app web view, a prescription detail screen
 * or a news web screen that gets the login token appended.
 */
package com.welnenix.yangsheng.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.base.StatisticsBaseFragment;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.TopicAdapter;
import com.welnenix.yangsheng.bean.SpecialBean;
import com.welnenix.yangsheng.bean.TopicBean;
import com.welnenix.yangsheng.news.NewsEntry;
import com.welnenix.yangsheng.news.WebViewActivity;
import com.welnenix.yangsheng.service.WebUserService;
import com.welnenix.yangsheng.shop.ProductDetailsActivity;
import com.welnenix.yangsheng.shop.model.Product;
import com.welnenix.yangsheng.util.CommonStringRequest;
import com.welnenix.yangsheng.util.GlideImageLoader;
import com.welnenix.yangsheng.util.ToastUtil;
import com.network.TopWebService;
import com.network.WebHomePageService;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.utils.UriUtil;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Taps on banner images arrive at OnBannerClick and taps on topic rows arrive at onItemClick,
 * because this fragment registers itself as both listeners.
 */
public class TopicFragment extends StatisticsBaseFragment implements OnBannerListener, TopicAdapter.OnItemClickListener {
    private static final String TAG = "TopicFragment";
    private RecyclerView.LayoutManager LayoutManager;
    private SwipeRefreshLayout mSwipeLayout;
    private TopicAdapter topicAdapter;
    private Banner banner;
    /**
     * Holds one header-image URL per banner entry, rebuilt from bannerBeanList by getBannerList;
     * OnBannerClick uses its size to ignore taps until images have loaded.
     */
    List<String> adList;
    static final int REFRESH_COMPLETE = 1;
    private List<TopicBean> topicBeenList;
    private List<NewsEntry> bannerBeanList;
    private List<SpecialBean> specialBeenList;
    /**
     * Screen size in pixels, written in onCreate and shared by every instance because the fields
     * are static; H sets the banner height.
     */
    public static int W;
    public static int H;
    private TextView mTvSpecialItemTitle;
    private TextView mTvSpecialItemMore;
    private View mSpecialItemView;
    private LinearLayout mLlSpecialItemView;
    private RecyclerView recyclerView;
    private IWXAPI wxApi;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must contain the swiperefreshlayout and topic_recycler ids, which
        // onViewCreated looks up.
        return inflater.inflate(R.layout.topic_viewpager_item, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onViewCreated, so H is already set when setBannerHeader computes H
        // / 5.
        getScreen(getActivity());

    }

    public void getScreen(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        H = metrics.heightPixels;
        W = screenWidth;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        // Posting delays the spinner until the layout is attached, so it shows during the first
        // load; only the topic request's callbacks turn it off again.
        mSwipeLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(true);
            }
        });
        // A pull reruns all three requests, but only the topic request clears the spinner, so the
        // special and ad requests can still be in flight when it stops.
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getSpecialList();
                getTopicList();
                getAdList();
            }
        });
        mSwipeLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE);
        recyclerView = (RecyclerView) view.findViewById(R.id.topic_recycler);
        LayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(LayoutManager);
        recyclerView.setHasFixedSize(true);
        // The adapter must exist before setBannerHeader and setSpecialItem hand it views, yet it
        // is attached to the RecyclerView only later in topicParse.
        topicAdapter = new TopicAdapter(getActivity());
        topicAdapter.setOnItemClickListener(this);
        setBannerHeader(recyclerView);
        setSpecialItem(recyclerView);
        // The lists are created here before any request is queued; Volley delivers the responses
        // later on the main thread, so the parse methods always find them allocated.
        bannerBeanList = new ArrayList<NewsEntry>();
        topicBeenList = new ArrayList<TopicBean>();
        specialBeenList = new ArrayList<SpecialBean>();
        adList = new ArrayList<String>();
        getAdList();
        getSpecialList();
        getTopicList();
    }

    private void setBannerHeader(RecyclerView parent) {
        banner = (Banner) LayoutInflater.from(getActivity()).inflate(R.layout.topic_header, parent, false);
        // The banner is one fifth of the screen height; on a 1920 px tall screen, for example, it
        // gets 384 px.
        banner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, H / 5));
        // The banner is registered at adapter position 0, and the special block at position 2 just
        // below.
        topicAdapter.setHeaderView(banner, 0);
    }

    private void setSpecialItem(RecyclerView parent) {
        mSpecialItemView = LayoutInflater.from(getActivity()).inflate(R.layout.topic_item0_3, parent, false);
        mTvSpecialItemTitle = (TextView) mSpecialItemView.findViewById(R.id.title);
        mTvSpecialItemMore = (TextView) mSpecialItemView.findViewById(R.id.more);
        mLlSpecialItemView = (LinearLayout) mSpecialItemView.findViewById(R.id.items);
        // Only the title, "more" label and item container are kept in fields; topicSpecial fills
        // them each time data arrives.
        topicAdapter.setSpecialItem(mSpecialItemView, 2);
        mTvSpecialItemMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "more" label passes true with no item, so jumpToSpecialDetailsOrMore builds
                // the news-centre URL instead of an item link.
                jumpToSpecialDetailsOrMore(true, null);
            }
        });
    }

    private void fentchActionUrl(final String action_url) {
        // The action URL is reported on a separate fire-and-forget thread so the tap is not held
        // up; the result is ignored and an UnknownHostException is only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    WebUserService.collectAction(action_url);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    private void openWeiXin() {
        // A new IWXAPI handle is created on every call and stored in wxApi.
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", false);
        // openWXApp reports whether the app could be launched; only then is the text "welnenix"
        // put on the clipboard, otherwise a "not installed" toast appears.
        if (wxApi.openWXApp()) {
            ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText("welnenix");
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.noinstall_weixin), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 判断是否是网络地址
     */
    private boolean isHttpUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return URLUtil.isNetworkUrl(url);
    }

    private void showProductDetails(String shopId, String linkUrl) {
        // Both the shop id and the link are required; if either is null or empty the tap does
        // nothing.
        if (TextUtils.isEmpty(shopId) || TextUtils.isEmpty(linkUrl)) {
            return;
        }
        Intent it = new Intent(getActivity(), ProductDetailsActivity.class);
        Product product = new Product();
        product.setLinkUrl(linkUrl);
        product.setId(shopId);
        // The product travels as an intent extra together with a start mode constant read by
        // ProductDetailsActivity.
        it.putExtra("product", product);
        it.putExtra("startMode", ProductDetailsActivity.START_MODE_STARTUP);
        startActivity(it);
    }

    @Override
    public void OnBannerClick(int position) {
        // Taps are ignored while adList is null or empty; the tapped position indexes
        // bannerBeanList, whose order adList was built from.
        if (adList != null && adList.size() > 0) {
            NewsEntry entry = bannerBeanList.get(position);
            String linkUrl = entry.getLinkUrl();
            if (!TextUtils.isEmpty(linkUrl)) {
                // Trimming lets a link such as " weixin " match the check below.
                linkUrl = linkUrl.trim();
            }
            // Links are tried in order: the literal "weixin", then an http(s) address, then any
            // other text containing "=".
            if (linkUrl != null && linkUrl.equals("weixin")) {
                if (!TextUtils.isEmpty(entry.getAction_url())) {
                    fentchActionUrl(entry.getAction_url());
                }
                openWeiXin();
            } else if (isHttpUrl(linkUrl)) {
                // 判断是否是如要跳转商城
                Map<String, String> args = UriUtil.parseArgs(linkUrl);
                // A query value type=app with a shopid sends the user to product details; any
                // other web address opens WebViewActivity with the whole entry passed under the
                // package-name key.
                String realType = args.get("type");
                if ("app".equalsIgnoreCase(realType)) {
                    String shopId = args.get("shopid");
                    showProductDetails(shopId, linkUrl);
                } else if (!("").equals(linkUrl)) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebViewActivity.class);
                    intent.putExtra(getActivity().getPackageName(), entry);
                    intent.putExtra(WebViewActivity.COLLECT_KEY, true);
                    startActivity(intent);
                }
                // The zoom transition is applied after either branch, including when
                // showProductDetails returned early.
                getActivity().overridePendingTransition(R.anim.zzzoomin, R.anim.zzzoomout);
            } else if (!("").equals(linkUrl) && linkUrl.split("=").length > 1) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), PrescriptionDetailActivity.class);
                intent.putExtra("tagName", linkUrl.split("=")[1]);
                // Request code 200 is also used by onItemClick when opening the same screen.
                startActivityForResult(intent, 200);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Auto-play advances every 5000 ms and runs only between onStart and onStop, i.e. while
        // the fragment is visible; banner already exists because onViewCreated runs first.
        banner.setDelayTime(5000);
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private List<String> getBannerList() {
        // The same adList instance is cleared and refilled, so OnBannerClick and the banner keep
        // seeing one list object in step with bannerBeanList.
        adList.clear();
        for (NewsEntry entry : bannerBeanList) {
            adList.add(entry.getHeadimg_rul());
        }
        return adList;
    }

    private void getSpecialList() {
        String url = WebHomePageService.getSpecialList();
        CommonStringRequest specialRequest = new CommonStringRequest(getActivity(), url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonString) {
                        // On failure only a line is printed, so the special block keeps whatever
                        // it showed before.
                        topicSpecial(jsonString);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        System.out.println("onErrorResponse");
                    }
                });
        MyApp.getRequestQueue().add(specialRequest);
    }

    private void getTopicList() {
        String url = WebHomePageService.getTopicList();
        CommonStringRequest topicRequest = new CommonStringRequest(getActivity(), url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonString) {
                        Log.d("TAG", "onResponse: " + jsonString);
                        // This request is the one that ends the refresh spinner, on success and on
                        // failure alike.
                        mSwipeLayout.setRefreshing(false);
                        topicParse(jsonString);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mSwipeLayout.setRefreshing(false);
                        // The toast uses the application context obtained from MyApp rather than
                        // the activity.
                        ToastUtil.showMessage(MyApp.getInstance().getApplicationContext(), MyApp.getInstance().getApplicationContext().getString(R.string.request_error));
                    }
                });
        MyApp.getRequestQueue().add(topicRequest);
    }

    private void topicSpecial(String topicSpecialString) {
        try {
            JSONObject jsonObject = new JSONObject(topicSpecialString);
            // A response without an "error" key reads as -11111 and, like any non-zero code,
            // leaves the screen unchanged.
            int error = jsonObject.optInt("error", -11111);
            if (error == 0) {
                final SpecialBean specialBean = new SpecialBean();
                specialBeenList.clear();
                JSONObject dataObject = jsonObject.optJSONObject("data");
                // getString throws on a missing key; the catch below only logs, and because the UI
                // is updated after the loop, one bad field leaves the old title and rows
                // untouched.
                String name = dataObject.getString("name");
                specialBean.setName(name);
                JSONArray jsonArray = dataObject.optJSONArray("list");
                // Every item needs all seven keys; a single missing one aborts the whole response
                // before any view changes.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject tempObject = jsonArray.getJSONObject(i);
                    SpecialBean.Item bean = new SpecialBean.Item();
                    bean.setId(tempObject.getInt("id"));
                    String title1 = tempObject.getString("title");
                    bean.setTitle(title1);
                    String summary = tempObject.getString("summary");
                    bean.setSummary(summary);
                    String link_url = tempObject.getString("link_url");
                    bean.setLink_url(link_url);
                    String headimg_url = tempObject.getString("headimg_url");
                    bean.setHeadimg_url(headimg_url);
                    String create_time = tempObject.getString("create_time");
                    bean.setCreate_time(create_time);
                    int click_num = tempObject.getInt("click_num");
                    bean.setClick_num(click_num);
                    specialBean.addItem(bean);
                }
                mTvSpecialItemTitle.setText(specialBean.getName());
                List<SpecialBean.Item> itemList = specialBean.getItems();
                final int size = itemList.size();
                // The first response inflates one row per item; later responses reuse the existing
                // rows instead of rebuilding them.
                if (mLlSpecialItemView.getChildCount() == 0) {
                    for (int j = 0; j < size; j++) {
                        TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.topic_item3, mLlSpecialItemView, false); // 此处需指定parent,layout_height和layout_width才有效
                        // Index and item are copied into final locals so each row's listener keeps
                        // its own pair.
                        final int position = j;
                        final SpecialBean.Item item = itemList.get(position);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onSpecialItemClick(position, item);
                            }
                        });
                        textView.setText(item.getTitle());
                        textView.setMaxLines(1);
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        mLlSpecialItemView.addView(textView);
                    }
                } else {
                    // With 7 existing rows and 3 new items, removeViews(3, 4) keeps rows 0 to 2.
                    if (size < mLlSpecialItemView.getChildCount()) {
                        // drop the surplus rows beyond the new item count
                        mLlSpecialItemView.removeViews(size, mLlSpecialItemView.getChildCount() - size);
                    }
                    for (int j = 0; j < size; j++) {
                        TextView textView;
                        // Reused rows keep the one-line ellipsized style they got when created,
                        // and new rows get it here; listener and text are reset on every row so no
                        // tap reaches an old item.
                        if (j < mLlSpecialItemView.getChildCount()) {
                            textView = (TextView) mLlSpecialItemView.getChildAt(j);
                        } else {
                            textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.topic_item3, mLlSpecialItemView, false);
                            textView.setMaxLines(1);
                            textView.setEllipsize(TextUtils.TruncateAt.END);
                            mLlSpecialItemView.addView(textView);
                        }
                        final int position = j;
                        final SpecialBean.Item item = itemList.get(position);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onSpecialItemClick(position, item);
                            }
                        });
                        textView.setText(item.getTitle());
                    }
                }
            }
        } catch (JSONException e) {
            Log.i(TAG, "JSONException");
        }
    }

    private void topicParse(String topicString) {
        try {
            JSONObject jsonObject = new JSONObject(topicString);
            // Same error convention as topicSpecial: missing means -11111 and anything but 0 is
            // ignored.
            int error = jsonObject.optInt("error", -11111);
            if (error == 0) {
                // The same list instance is cleared and refilled, then handed to the adapter again
                // below.
                topicBeenList.clear();
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject tempObject = jsonArray.getJSONObject(i);
                    TopicBean bean = new TopicBean();
                    String title = tempObject.getString("title");
                    bean.setTitle(title);
                    // Each topic must carry an "info" array; its entries become inner Item objects
                    // created through the bean instance, and the JSON key "help" is stored as
                    // helpful.
                    JSONArray jsonArray2 = tempObject.getJSONArray("info");
                    for (int j = 0; j < jsonArray2.length(); j++) {
                        JSONObject tempObject2 = jsonArray2.getJSONObject(j);
                        TopicBean.Item bean2 = bean.new Item();
                        bean2.setId(tempObject2.getInt("id"));
                        String name1 = tempObject2.getString("name");
                        bean2.setName(name1);
                        String alias = tempObject2.getString("alias");
                        bean2.setAlias(alias);
                        String imageUrl = tempObject2.getString("image_url");
                        bean2.setImage_url(imageUrl);
                        int day = tempObject2.getInt("day");
                        bean2.setDay(day);
                        String smallImgUrl = tempObject2.getString("image_url_small");
                        bean2.setImage_url_small(smallImgUrl);
                        int attend = tempObject2.getInt("attend");
                        bean2.setAttend(attend);
                        int helpful = tempObject2.getInt("help");
                        bean2.setHelpful(helpful);
                        bean.addItem(bean2);
                    }
                    topicBeenList.add(bean);
                }
                topicAdapter.setDatas(topicBeenList);
                // The adapter is attached only on the first successful parse, so the banner and
                // special block, which live inside it, stay hidden until topic data arrives.
                if (recyclerView.getAdapter() == null) {
                    recyclerView.setAdapter(topicAdapter);
                }
            }
        } catch (JSONException e) {
            Log.i(TAG, "JSONException");
        }
    }

    private void getAdList() {
        String url = WebHomePageService.getAdList();
        CommonStringRequest news = new CommonStringRequest(getActivity(), url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.d("TAG", "onResponse: " + s);
                        bannerParse(s);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtil.showMessage(MyApp.getInstance().getApplicationContext(), MyApp.getInstance().getApplicationContext().getString(R.string.request_error));
                    }
                });
        MyApp.getRequestQueue().add(news);
    }

    private void bannerParse(String jString) {
        try {
            // nextValue lets the response be either an object or an array; an object returns at
            // once and leaves the banner untouched, an array replaces all entries.
            Object parse = new JSONTokener(jString).nextValue();
            if (parse instanceof JSONObject) {
                return;
            }
            if (parse instanceof JSONArray) {
                bannerBeanList.clear();
                JSONArray jsonArray = (JSONArray) parse;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject tempObject = jsonArray.getJSONObject(i);
                    NewsEntry entry = new NewsEntry();
                    String headImgUrl = tempObject.getString("headimg_url");
                    entry.setHeadImgUrl(headImgUrl);
                    String action_url = tempObject.getString("action_url");
                    entry.setAction_url(action_url);
                    String linkUrl1 = tempObject.getString("link_url");
                    entry.setLinkUrl(linkUrl1);
                    String summary1 = tempObject.getString("summary");
                    entry.setSummary(summary1);
                    String title1 = tempObject.getString("title");
                    entry.setTitle(title1);
                    int id1 = tempObject.getInt("id");
                    entry.setId(id1);
                    bannerBeanList.add(entry);
                }
            }
        } catch (JSONException e) {
            // After a parse error the method still continues, so entries read before the failing
            // one are kept and shown.
            Log.i("TopicFragment", "JSONException");
        }
        // The banner restarts only with at least one image; an empty array leaves the old images
        // showing while the now empty adList makes OnBannerClick ignore taps.
        List<String> list = getBannerList();
        if (list != null && list.size() > 0) {
            // The click index the banner reports matches bannerBeanList because adList was built
            // from it in the same order.
            banner.setImages(list)
                    .setImageLoader(new GlideImageLoader())
                    .setOnBannerListener(this)
                    .start();
        }
    }

    @Override
    public void onItemClick(int position, TopicBean.Item item) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), PrescriptionDetailActivity.class);
        // A topic row opens the prescription screen by disease name, whereas a banner link passes
        // a tagName extra instead.
        intent.putExtra("extraDiseaseName", item.getName());
        startActivityForResult(intent, 200);
    }

    private void onSpecialItemClick(int position, SpecialBean.Item item) {
        jumpToSpecialDetailsOrMore(false, item);
    }

    private void jumpToSpecialDetailsOrMore(boolean isMore, SpecialBean.Item item) {

        // The target screen is found through this action string in an implicit intent rather than
        // a class reference.
        Intent intent = new Intent("com.welnenix.intent.action.WebNewsActivity");
        StringBuffer link_url = null;
        if (isMore) {
            link_url = new StringBuffer(TopWebService.NEWS_URL);
            intent.putExtra("title", getString(R.string.centerofnews));
        } else {
            // The item link is assumed to already hold a query string: "x?id=5" becomes
            // "x?id=5&v=2" and then "x?id=5&v=2&token=T" below.
            link_url = new StringBuffer(item.getLink_url() + "&v=2");
            if (item != null) {
                intent.putExtra("title", item.getTitle());
            }
        }
        // For "more" the news URL gets "/?token=" plus the current token; for an item "&token=" is
        // added after "&v=2".
        link_url.append(isMore ? "/?" : "&").append("token").append("=").append(MyApp.token);
        intent.putExtra("link_url", link_url.toString());
        startActivity(intent);
    }
}
