/*
 * A fragment page whose whole view is the activity_inform layout. newInstance ignores its context
 * argument and returns a fresh instance, and onRefresh does nothing.
 */
package com.welnenix.yangsheng.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.TreatmentItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class TreatmentViewpagerItem2 extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private List<String> mList = new ArrayList<>();

    private TreatmentItemAdapter mAdapter;

    public static TreatmentViewpagerItem2 newInstance(Context context) {
        return new TreatmentViewpagerItem2();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.activity_inform, container, false);
    }

    @Override
    public void onRefresh() {

    }
}
