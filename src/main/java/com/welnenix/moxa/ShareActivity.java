/*
 * Shows the publish-experience screen and passes a list of share targets into a ShareLayout for
 * display.
 */
package com.welnenix.moxa;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.welnenix.moxa.model.ShareSDKInfo;
import com.welnenix.moxa.view.ShareLayout;

import java.util.ArrayList;

public class ShareActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {

    /**
     * Built during field initialization, before onCreate, so initViews can hand it to the layout;
     * getSupportedShareSDKs returns a new empty list on each call.
     */
    private ArrayList<ShareSDKInfo> mShareSDKList = getSupportedShareSDKs();
    private ShareLayout mShareLayout;

    public static ArrayList<ShareSDKInfo> getSupportedShareSDKs() {
        return new ArrayList<ShareSDKInfo>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_share);
        setTitle(R.string.publish_experience);

        initViews();
    }

    private void initViews() {
        mShareLayout = (ShareLayout) findViewById(R.id.share_sdks);
        mShareLayout.initWithData(mShareSDKList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
