/*
 * Shows three forum categories as ViewPager pages, each page a ListView whose ForumListAdapter is
 * backed by its own ArrayList of ForumItem. Tapping a category button or swiping to a page both
 * lead to loadData with that category's forum id (1, 3 or 4). loadData starts a single tracked
 * AsyncTask that fetches items from WebJyqService for the username in MyApp.sUserInfo and refills
 * the matching list. A new load cancels the previous one, and destroying the activity cancels it
 * too. Tapping a forum opens JyqCirThreadListActivity, and a result code of 1 makes onDestroy send
 * a refresh broadcast.
 */
package com.welnenix.yangsheng.jiuyou;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.StatisticsActivity;
import com.welnenix.yangsheng.jiuyou.adapter.ForumListAdapter;
import com.welnenix.yangsheng.jiuyou.service.WebJyqService;
import com.welnenix.yangsheng.jiuyou.util.ForumItem;
import com.welnenix.yangsheng.jiuyou.util.JYQConfig;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.LoadingBar;
import com.utils.JDFStatService;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class JyqCirActivity extends StatisticsActivity {
    /**
     * The loading bar appears only on the first load of each category; onPreExecute clears the
     * flag even when that load later fails.
     */
    private boolean isFirstLoadYS = true;
    private boolean isFirstLoadJK = true;
    private boolean isFirstLoadQG = true;
    /**
     * Forum ids sent to the server; button and page indexes 0, 1 and 2 map to 1, 3 and 4.
     */
    private final int YS_FID = 1;
    private final int HEA_FID = 3;
    private final int EM_FID = 4;

    /**
     * Only the value 1 has an effect: onDestroy then broadcasts JYQ_REFRESH_FORUM.
     */
    private int mResultCode = 0;

    public void setResultCode(int resultCode) {
        this.mResultCode = resultCode;
    }

    private Button yangshengButton;
    private Button healthButton;
    private Button emButton;
    /**
     * Buttons in page order, so buttons[i] belongs to page i of pageViews.
     */
    private Button[] buttons;
    private ViewPager viewPager;
    private ArrayList<View> pageViews;
    private ListView mYSListView;
    private ListView mHeaListView;
    private ListView mEMListView;
    private Button back;
    private LoadingBar mLoadingBar;

    /**
     * Each list is passed to its adapter once through setList; onPostExecute clears and refills
     * the same object instead of assigning a new list.
     */
    ArrayList<ForumItem> mForumItemsYs = new ArrayList<ForumItem>();
    ForumListAdapter mYsListAdapter;
    ArrayList<ForumItem> mForumItemsHea = new ArrayList<ForumItem>();
    ForumListAdapter mHeaListAdapter;
    ArrayList<ForumItem> mForumItemsEm = new ArrayList<ForumItem>();
    ForumListAdapter mEmListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jyq_cir);

        // Must be found before initView, because initView calls loadData, and AsyncTask.execute
        // runs onPreExecute on this thread at once, which calls mLoadingBar.show().
        mLoadingBar = (LoadingBar) this.findViewById(R.id.loadingbar);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JDFStatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JDFStatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        if(1 == mResultCode) {
            this.sendBroadcast(new Intent(JYQConfig.JYQ_REFRESH_FORUM));
        }
        // Cancelling keeps onPostExecute from running, so a late result cannot touch the lists or
        // loading bar after destruction.
        if (null != mLoadDataTast) {
            mLoadDataTast.cancel(true);
        }
        super.onDestroy();
    }

    private void initView() {
        LayoutInflater mInflater = getLayoutInflater();
        pageViews = new ArrayList<View>();

        // One layout inflated three times gives three independent pages, each with its own
        // forum_list ListView; the add order fixes page positions 0, 1 and 2.
        View yangshengView = mInflater.inflate(R.layout.jyq_forum_page, null);
        View heaView = mInflater.inflate(R.layout.jyq_forum_page, null);
        View healthView = mInflater.inflate(R.layout.jyq_forum_page, null);

        pageViews.add(yangshengView);
        pageViews.add(heaView);
        pageViews.add(healthView);

        mYSListView = (ListView) yangshengView.findViewById(R.id.forum_list);
        mHeaListView = (ListView) heaView.findViewById(R.id.forum_list);
        mEMListView = (ListView) healthView.findViewById(R.id.forum_list);
        mYsListAdapter = new ForumListAdapter(this);
        mYsListAdapter.setList(mForumItemsYs);
        mYSListView.setAdapter(mYsListAdapter);
        // Only the first category loads here; the others load when selected.
        loadData(YS_FID);
        mHeaListAdapter = new ForumListAdapter(this);
        mHeaListAdapter.setList(mForumItemsHea);
        mHeaListView.setAdapter(mHeaListAdapter);
        mEmListAdapter = new ForumListAdapter(this);
        mEmListAdapter.setList(mForumItemsEm);
        mEMListView.setAdapter(mEmListAdapter);

        mYSListView.setOnItemClickListener(new ForumItemClickListener());
        mHeaListView.setOnItemClickListener(new ForumItemClickListener());
        mEMListView.setOnItemClickListener(new ForumItemClickListener());

        buttons = new Button[pageViews.size()];
        yangshengButton = (Button) findViewById(R.id.jyq_cir_ys);
        healthButton = (Button) findViewById(R.id.jyq_cir_hea);
        emButton = (Button) findViewById(R.id.jyq_cir_em);
        buttons[0] = yangshengButton;
        buttons[1] = healthButton;
        buttons[2] = emButton;
        yangshengButton.setOnClickListener(new GuideButtonClickListener(0));
        healthButton.setOnClickListener(new GuideButtonClickListener(1));
        emButton.setOnClickListener(new GuideButtonClickListener(2));
        viewPager = (ViewPager) findViewById(R.id.jyq_cir_guidePages);
        try {
            viewPager.setAdapter(new GuidePageAdapter());
        } catch (Exception e) {

        }
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());

        back = (Button)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }

    /**
     * Runs off the main thread from doInBackground. An UnknownHostException is printed and becomes
     * a null return, which onPostExecute treats as a failed load.
     */
    public List<ForumItem> getForumList(int fid) {
        ArrayList<ForumItem> item = null;
        try {
            item = WebJyqService.getForumItem(
                    MyApp.sUserInfo.mUsername, fid);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return item;
    }

    private LoadDataTast mLoadDataTast;

    /**
     * Only one task is tracked: tapping the second button and then the third before the fetch ends
     * cancels the fid 3 task, so only the fid 4 result is applied.
     */
    private void loadData(int fid) {
        if (null != mLoadDataTast) {
            mLoadDataTast.cancel(true);
        }
        mLoadDataTast = new LoadDataTast(fid);
        mLoadDataTast.execute();
    }

    /**
     * The type field holds the forum id (1, 3 or 4), not the page index.
     */
    class LoadDataTast extends AsyncTask<Void, Void, List<ForumItem>> {
        private int type;

        public LoadDataTast(int type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the fetch.
            if (type == YS_FID && isFirstLoadYS) {
                isFirstLoadYS = false;
                mLoadingBar.show();
            } else if (type == HEA_FID && isFirstLoadJK) {
                isFirstLoadJK = false;
                mLoadingBar.show();
            } else if (type == EM_FID && isFirstLoadQG) {
                isFirstLoadQG = false;
                mLoadingBar.show();
            }
        }

        @Override
        protected List<ForumItem> doInBackground(Void... params) {
            return getForumList(type);
        }

        @Override
        protected void onPostExecute(List<ForumItem> result) {
            // A failed fetch leaves the list unchanged and just hides the bar.
            if (result == null) {
                mLoadingBar.hide();
                return;
            }
            // Refills the list belonging to the forum id; an id matching no case only hides the
            // bar below.
            switch (type) {
                case HEA_FID:
                    mForumItemsHea.clear();
                    mForumItemsHea.addAll(result);
                    mHeaListAdapter.notifyDataSetChanged();

                    break;
                case EM_FID:
                    mForumItemsEm.clear();
                    mForumItemsEm.addAll(result);
                    mEmListAdapter.notifyDataSetChanged();

                    break;
                case YS_FID:
                    mForumItemsYs.clear();
                    mForumItemsYs.addAll(result);
                    mYsListAdapter.notifyDataSetChanged();

                    break;
            }

            mLoadingBar.hide();
        }
    }

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @SuppressWarnings("deprecation")
        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < buttons.length; i++) {
                // The selected button gets the pressed style and is clicked programmatically, so a
                // swipe runs the same GuideButtonClickListener as a tap and loads that page's
                // data.
                buttons[position].setBackgroundResource(R.drawable.sort_headline_pressed);
                buttons[position].setTextColor(getResources().getColor(R.color.jyq_jlxwtj));
                buttons[position].performClick();
                if (position != i) {
                    buttons[i].setBackgroundResource(R.drawable.sort_headline_normal);
                    buttons[i].setTextColor(Color.BLACK);
                }
            }
        }

    }

    /**
     * Serves the three pre-inflated views in pageViews; each view is its own page key, so
     * isViewFromObject compares by identity.
     */
    class GuidePageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Removes the view from the pager but keeps it in pageViews, so instantiateItem can re-add
         * the same view with its list contents.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

    }

    /**
     * Maps button index to forum id: 0 to 1, 1 to 3, 2 to 4. Each click moves the pager and
     * reloads that forum, even when its page is already showing.
     */
    class GuideButtonClickListener implements View.OnClickListener {
        private int index = 0;

        public GuideButtonClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(index, true);
            if (index == 0) {
                loadData(YS_FID);
            } else if (index == 1) {
                loadData(HEA_FID);
            } else if (index == 2) {
                loadData(EM_FID);
            }
        }
    }

    private final class ForumItemClickListener implements
            AdapterView.OnItemClickListener {

        /**
         * Passes the tapped forum's name and id as the name and fid extras; a null item at that
         * position does nothing.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            ForumItem item = (ForumItem) ((ListView) parent)
                    .getItemAtPosition(position);
            if (item != null) {
                Intent itemIntent = new Intent(getBaseContext(),
                        JyqCirThreadListActivity.class);
                itemIntent.putExtra("name", item.getName());
                itemIntent.putExtra("fid", item.getId());
                startActivity(itemIntent);
            }
        }
    }

}
