/*
 * Lazy-loading base fragment that reports when it becomes visible or hidden to the user, so
 * subclasses load data only for the page actually shown. The root view is built once by
 * getLayoutView and reused across view recreations. A visible hint that arrives before the view
 * exists is left to onViewCreated, and later hint changes are reported from setUserVisibleHint. A
 * hidden report is only sent after a visible one.
 */
package com.welnenix.yangsheng.classroom;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment的懒加载/惰性初始化（避免预加载的非当前显示Fragment进行不必要的初始化加载）
 * <p/>
 * 可见性变化时回调onFragmentVisibleChange()
 */


public abstract class BaseNoPrestrainFragment extends BaseFragment {
    protected final String TAG = getClass().getSimpleName();
    protected View rootView;
    private boolean hasCreateView;
    private boolean hasFragmentVisible;


    /**
     * Hook for subclasses; true when the fragment is shown, false when a shown fragment is hidden.
     */
    protected void onFragmentVisibleChange(boolean isVisible) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.i(TAG, "setUserVisibleHint() -> isVisibleToUser: " + isVisibleToUser);
        // Before the view exists there is nothing to load into, so the first visible report is
        // left to onViewCreated.
        if (rootView == null) {
            return;
        }

        // Marks that hints now arrive after the view exists, which stops onViewCreated from
        // sending a second visible report.
        hasCreateView = true;

        if (isVisibleToUser ) {
            onFragmentVisibleChange(true);
            hasFragmentVisible = true;
            return;
        }
        if (hasFragmentVisible) {
            onFragmentVisibleChange(false);
           hasFragmentVisible = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The cached view is reused so state and loaded content survive the fragment's view being
        // destroyed and recreated.
        if (rootView == null) {
            rootView = getLayoutView(inflater, container, savedInstanceState);
        }

        // 缓存的rootView需要判断是否已经有Parent，如果有，先从Parent里面移除，否则再次被add进去会出错
        ViewGroup otherForm = (ViewGroup) rootView.getParent();
        if(null != otherForm) {
            otherForm.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 设置布局资源
     */
    protected abstract View getLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reports visible here only for a fragment shown when its view is first created and not
        // yet handled by setUserVisibleHint.
        if (hasCreateView || !getUserVisibleHint()) {
            return;
        }
        onFragmentVisibleChange(true);
        hasFragmentVisible = true;
    }

    private void initVariable() {
        hasCreateView = false;
        hasFragmentVisible = false;
    }

}
