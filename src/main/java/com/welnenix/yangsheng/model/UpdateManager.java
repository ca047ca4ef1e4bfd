/*
 * Keeps one process-wide holder for shared page state: the full MainPage list, the page being
 * watched, that page's position in the list, and a changed-data flag. Callers register the watched
 * page with setKeepWatchPageListData or setKeepWatchPageData, then read it back elsewhere through
 * the same getInstance() object.
 */
package com.welnenix.yangsheng.model;

import com.welnenix.yangsheng.activity.MainPage;

import java.util.List;

/**
 * 数据修改管理类
 */
public class UpdateManager {
    private static UpdateManager instance;

    private List<MainPage> mMainPageslist = null;
    private MainPage mCurrentPage = null;
    // 保存要观察的页面索引在集合中的位置
    private int mDataListIndex = -1;

    private boolean mDataIsChange = false;

    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * 获取全部数据
     *
     * @return
     */
    public List<MainPage> getmMainPageslist() {
        return mMainPageslist;
    }

    /**
     * 设置数据
     */
    public void setmMainPageslist(List<MainPage> mMainPageslist) {
        this.mMainPageslist = mMainPageslist;
    }

    /**
     * 独立保持页面可变执行函数
     *
     * @param page
     * @param index
     */
    public void setKeepWatchPageListData(MainPage page, int index) {
        setmCurrentPage(page);
        setmDataListIndex(index);
    }

    public void setKeepWatchPageData(MainPage page) {
        setmCurrentPage(page);
    }

    public MainPage getmCurrentPage() {
        return mCurrentPage;
    }

    public void setmCurrentPage(MainPage mCurrentPage) {
        this.mCurrentPage = mCurrentPage;
    }

    public boolean ismDataIsChange() {
        return mDataIsChange;
    }

    public void setmDataIsChange(boolean mDataIsChange) {
        this.mDataIsChange = mDataIsChange;
    }

    /**
     * Only clears the static reference. The next getInstance() builds a fresh manager with a null
     * list, a null page, index -1 and flag false. Callers that still hold the old object keep
     * seeing its state.
     */
    public void release() {
        instance = null;
    }

    /**
     * 获取当前观察列表子项所在的位置
     *
     * @return
     */
    public int getmDataListIndex() {
        return mDataListIndex;
    }

    /**
     * 保存当前观察列表子项所在列表的位置
     *
     * @param mDataListIndex
     */
    public void setmDataListIndex(int mDataListIndex) {
        this.mDataListIndex = mDataListIndex;
    }

}
