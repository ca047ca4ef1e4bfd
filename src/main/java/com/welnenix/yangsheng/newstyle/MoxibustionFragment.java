/*
 * A fragment whose whole view is one TextView built in code, showing the aijiu1 string, with no
 * layout inflated.
 */
package com.welnenix.yangsheng.newstyle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welnenix.yangsheng.v2.R;

public class MoxibustionFragment extends Fragment{

    /**
     * The system recreates fragments through this public no-argument constructor.
     */
    public MoxibustionFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(getActivity());
        textView.setText(R.string.aijiu1);
        return textView;
    }
}
