/*
 * Groups tab titles into container pages of at most three, each a MainPageContainer that shows one
 * page view at a time. getPageList builds the containers from the inherited arrays
 * mTabTitleNameList, mPageNameList and mTabPageViewList. setCurrentPage maps a page index through
 * its title index to the container that holds it, and getPageIndex reads it back; both need
 * getPageList to have run.
 */
package com.welnenix.yangsheng.activity;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class BaseTabActivity extends Base2TabActivity {
    // 每页最多显示的tab数
    private static final int MAX_TAB_NUM_EVERY_PAGE = 3;

    private List<View> mTabPageContainerList;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected List<View> getPageList() {
        mTabPageContainerList = new ArrayList<View>();

        // Ceiling division: 7 titles give (7 + 2) / 3 = 3 containers, and 6 titles give 8 / 3 = 2.
        int pageNum = (mTabTitleNameList.length + MAX_TAB_NUM_EVERY_PAGE - 1) / MAX_TAB_NUM_EVERY_PAGE;
        for (int i = 0; i < pageNum; ++i) {
            MainPageContainer mainPageContainer = new MainPageContainer(this);
            int tabTitleIndex[] = new int[1];
            View mainView = getFirstMainPage(i, tabTitleIndex);
            int tabViewIndex = tabTitleIndex[0];
            mainPageContainer.setMainView(mainView, tabViewIndex, getPageIndexByTabViewIndex(tabViewIndex));
            mTabPageContainerList.add(mainPageContainer);
        }

        return mTabPageContainerList;
    }

    /**
     * Scans this container's title slice, for example titles 3 to 5 when id is 1, and returns the
     * view of the first title that matches a page name. The title index is returned through the
     * one-element array; the result is null if nothing matches.
     */
    private View getFirstMainPage(int id, int tabTitleIndex[]) {
        int start = id * MAX_TAB_NUM_EVERY_PAGE;
        int end = start + MAX_TAB_NUM_EVERY_PAGE;
        if (end > mTabTitleNameList.length) {
            end = mTabTitleNameList.length;
        }
        for (int i = start; i < end; ++i) {
            String titleName = mTabTitleNameList[i];
            for (int j = 0; j < mPageNameList.length; ++j) {
                if (titleName.equals(mPageNameList[j])) {
                    tabTitleIndex[0] = i;
                    return mTabPageViewList.get(j);
                }
            }
        }

        return null;
    }

    @Override
    protected void setCurrentPage(int index) {
        int tabTitleIndex = getTabTitleIndexByPageIndex(index);
        // Integer division finds the container; for example, title index 4 gives container 1.
        int tabViewIndex = tabTitleIndex / MAX_TAB_NUM_EVERY_PAGE;

        super.setCurrentPage(tabViewIndex);

        MainPageContainer mainPageContainer = (MainPageContainer) mTabPageContainerList.get(tabViewIndex);
        mainPageContainer.setMainView(mTabPageViewList.get(index),
                tabTitleIndex, index);
        changeToSubPage(index);
    }

    @Override
    protected int getPageIndex(int id) {
        return ((MainPageContainer) mTabPageContainerList.get(id)).getPageIndex();
    }
}
