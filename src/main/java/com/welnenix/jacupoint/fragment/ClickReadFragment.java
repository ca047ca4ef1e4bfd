/*
 * Shows one of three body-map pictures in a ClickReadView and turns taps on it into acupoint
 * lookups. The "key" argument picks the starting index. Each load reads the picture and the
 * position file at that index, then refills mCrRectList with point centres and names. A tap is
 * shifted by a fixed offset and matched to the nearest point within RADIUS. The match is resolved
 * through JingLuoData and opens XueWeiScrollActivity with that point's channel list, or
 * XueWeiActivity when no list is found.
 */
package com.welnenix.jacupoint.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hyphenate.easeui.utils.AppConfig;
import com.welnenix.jacupoint.R;
import com.welnenix.jacupoint.activity.XueWeiActivity;
import com.welnenix.jacupoint.activity.XueWeiScrollActivity;
import com.welnenix.jacupoint.utils.JingLuoData;
import com.welnenix.jacupoint.view.ClickReadView;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class ClickReadFragment extends Fragment implements ClickReadView.OnActionListener {

    private static final String JDF_DATA_PATH = AppConfig.JDF_DATA_PATH;
    public static final String CR_PATH = JDF_DATA_PATH + "/jingluo/cr/";

    public static final String ARGUMENT_KEY = "key";

    /**
     * PIC_LIST and POS_LIST are parallel arrays: entry i of one pairs with entry i of the other,
     * so both must keep the same length and order.
     */
    public static final String[] PIC_LIST = {"map_front.jpic", "map_side.jpic", "map_back.jpic"};
    public static final String[] POS_LIST = {"map_front.position.txt", "map_side.position.txt", "map_back.position.txt"};

    // 设置偏移值
    private static final int OFFSET_X = 10;
    /**
     * Both offsets are added to the raw tap coordinates before they are matched against the
     * coordinates from the position file.
     */
    private static final int OFFSET_Y = 40;

    private static final int RADIUS = 30;
    /**
     * This is the squared radius, so distances can be compared without a square root. It must stay
     * equal to RADIUS * RADIUS.
     */
    private static final int RADIUS2 = 30 * 30;

    private ClickReadView mMainView = null;

    /**
     * This is the index into both PIC_LIST and POS_LIST, and it stays within 0..PIC_LIST.length-1.
     */
    private int mCurrentNo = 0;

    private ArrayList<CrRect> mCrRectList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int key = getArguments().getInt(ARGUMENT_KEY);
        // A key outside the array range leaves the index at 0.
        if (key >= 0 && key < PIC_LIST.length) {
            mCurrentNo = key;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_clickread, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        mMainView = (ClickReadView) view.findViewById(R.id.clickread_view);
        mMainView.setOnActionListener(this);

        loadCurrentPic();
    }

    private void loadCurrentPic() {
        String pic = CR_PATH + PIC_LIST[mCurrentNo];
        String pos = CR_PATH + POS_LIST[mCurrentNo];
        mMainView.loadLocalPic(pic);
        loadPositionData(pos);
    }

    private void loadPrevPic() {
        --mCurrentNo;
        // Going back from the first picture wraps to the last one, so index 0 becomes 2.
        if (mCurrentNo < 0) {
            mCurrentNo = PIC_LIST.length - 1;
        }
        loadCurrentPic();
    }

    private void loadNextPic() {
        ++mCurrentNo;
        if (mCurrentNo >= PIC_LIST.length) {
            mCurrentNo = 0;
        }
        loadCurrentPic();
    }

    private void loadPositionData(String posFileName) {
        // The list is cleared first so points from the previous picture never remain. If the file
        // is missing, the list stays empty and no tap matches anything.
        mCrRectList.clear();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(posFileName));
            String line = br.readLine();
            while (line != null) {
                // The first line read is never parsed. Each pass reads the next line, and the
                // final null read is passed to parse, which returns null for it.
                line = br.readLine();
                CrRect r = CrRect.parse(line);
                if (r != null) {
                    mCrRectList.add(r);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClickReadClick(float clientX, float clientY, int localX, int localY) {

        // The float coordinates are truncated, then shifted. For example, a tap at (100.7, 200.2)
        // becomes (110, 240).
        int x = (int) clientX + OFFSET_X;
        int y = (int) clientY + OFFSET_Y;
        Log.d("wsh", "onClickReadClick: (" + x + "," + y + ")," + "(" + localX + "," + localY + ")");

        CrRect rect = findCrRect(x, y);
        if (rect != null) {
            Log.d("wsh", "Click name: " + rect.name);
            // If JingLuoData does not know the tapped name, the tap does nothing.
            JingLuoData.JLXueWeiItem jlXueWeiItem = JingLuoData.getJLXueWeiItem(rect.name);
            if (jlXueWeiItem != null) {
                doViewXueWei(jlXueWeiItem.mName);
            }
        }
    }

    private void doViewXueWei(String xueWeiName) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), XueWeiScrollActivity.class);
        ArrayList<String> xwList = getXWListByName(xueWeiName);
        if (xwList == null) {
            Log.e(getClass().getName(), "xwList is null");
            intent.setClass(getActivity(), XueWeiActivity.class);
            // In the fallback path, the point name is sent as an extra keyed by the package name.
            intent.putExtra(getActivity().getPackageName(), xueWeiName);
            startActivity(intent);
            return;
        }
        // 获取要滑动到的位置item
        int postion = xwList.size();
        for (int i = 0; i < xwList.size(); i++) {
            if (xwList.get(i).equals(xueWeiName)) {
                postion = i;
                break;
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("clickPosition",postion);
        bundle.putStringArrayList("post_xwArray",xwList);
        intent.putExtras(bundle);
        startActivity(intent);
        // The custom transition is applied only on this path, because the fallback path returns
        // before reaching it.
        getActivity().overridePendingTransition(R.anim.activity_tran_in, R.anim.activity_tran_out);
    }

    /**
     * Looks up the channel name from the point's item, then returns the mXueWeiList of the first
     * JLJingLuoItem with that mName. It returns null when the point is unknown, when the data is
     * null, or when no channel matches.
     */
    private ArrayList<String> getXWListByName(String xwName) {
        ArrayList<JingLuoData.JLJingLuoItem> jlData = JingLuoData.getJingLuoData();
        String jingluoName;
        JingLuoData.JLXueWeiItem item = JingLuoData.getJLXueWeiItem(xwName);
        if (item != null) {
            jingluoName = item.mJingLuoName;
        } else {
            return null;
        }

        if (jlData != null) {
            for (JingLuoData.JLJingLuoItem jl : jlData) {
                if (jingluoName.equals(jl.mName)) {
                    return jl.mXueWeiList;
                }
            }
        }
        return null;
    }

    private CrRect findCrRect(int x, int y) {
        CrRect rect = null;
        // Starting at RADIUS2 means only points strictly closer than 30 px count, and on a tie the
        // earlier point wins. For example, a tap at (110, 240) against centre (110, 250) gives
        // 100, which is less than 900, so that point is chosen. A tap 29 px off on both axes gives
        // 1682 and is rejected even though it lies inside the square.
        int minDist = RADIUS2;
        for (CrRect item : mCrRectList) {
            if (item.contains(x, y)) {
                int dx = x - item.cx;
                int dy = y - item.cy;
                int dist = dx * dx + dy * dy;
                if (dist < minDist) {
                    minDist = dist;
                    rect = item;
                }
            }
        }
        return rect;
    }

    /**
     * Holds one point from the position file: its centre, its name and its square hit box.
     */
    private static class CrRect {

        public Rect rect;
        public int cx;
        public int cy;
        public String name;

        public CrRect(int cx, int cy, String name) {
            this.cx = cx;
            this.cy = cy;
            this.name = name;

            rect = new Rect();
            rect.left = cx - RADIUS;
            rect.top = cy - RADIUS;
            // Rect.contains includes left and top but excludes right and bottom, so for cx = 100
            // the accepted x values run from 70 to 128.
            rect.right = cx + RADIUS - 1;
            rect.bottom = cy + RADIUS - 1;
        }

        public boolean contains(int x, int y) {
            return rect.contains(x, y);
        }

        /**
         * Expects lines of the form "x,y,name". It returns null for an empty line, for any token
         * count other than three (so names containing commas are rejected), and for coordinates
         * that are not plain integers, including ones with surrounding spaces.
         */
        public static CrRect parse(String line) {
            if (TextUtils.isEmpty(line)) {
                return null;
            }
            String[] tokens = line.split(",");
            if (tokens.length == 3) {
                try {
                    return new CrRect(Integer.parseInt(tokens[0]), Integer.parseInt(tokens[1]), tokens[2]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }
}
