/*
 * A dialog docked at the bottom of the screen that shares one prescription, identified by sid, to
 * one of four targets through ShareFunction. The constructor first binds the views with
 * ButterKnife. initData then looks up the disease name and alias in AjzbbDataDao and builds a
 * ShareItem whose link is the share-prescription URL with "?id=" and the sid appended. initView
 * shows that name, so the order of binding, then data, then view must hold. Each click hands the
 * same ShareItem to the chosen share method and closes the dialog, and dismiss releases the
 * ButterKnife bindings.
 */
package com.welnenix.yangsheng.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bean.Alias;
import com.welnenix.moxibustadvisor.WebService;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.db.AjzbbDataDao;
import com.welnenix.yangsheng.share.ShareItem;
import com.brimezo.demo.ShareFunction;

import java.util.ArrayList;

public class SharePrescriptionDialog extends Dialog implements View.OnClickListener {

    @BindView(R.id.share_prescription_name_tv)
    TextView sharePrescriptionNameTv;
    @BindView(R.id.share_qzone_tv)
    TextView shareQzoneTv;
    @BindView(R.id.share_qq_tv)
    TextView shareQqTv;
    @BindView(R.id.share_friends_circle_tv)
    TextView shareFriendsCircleTv;
    @BindView(R.id.share_wechat_tv)
    TextView shareWechatTv;


    private Unbinder unbinder = null;

    private Context mContext;

    private ShareFunction function;
    private ShareItem item;
    private String diseaseName;
    private String sid;
    private String alias;

    public SharePrescriptionDialog(Context context) {
        // With a null sid the database lookup in initData is skipped.
        this(context, null);
    }

    public SharePrescriptionDialog(Context context, String sid) {

        super(context, R.style.WheelDialogStyle);
        mContext = context;
        setContentView(R.layout.dialog_share_prescription);

        unbinder = ButterKnife.bind(this);
        initData(sid);
        initView();
        initListener();
    }

    private void initData(String sid) {
        this.sid = sid;
        AjzbbDataDao dao = AjzbbDataDao.getInstance(mContext);

        // If sid is empty or the dao has no record, diseaseName and alias stay null, and the item
        // gets a null title and content.
        if (!TextUtils.isEmpty(sid) && dao != null) {
            // This local Alias hides the alias field, so the field is written through this.alias.
            Alias alias = dao.getDiseaseInfoBySid(sid);
            if (alias != null) {
                diseaseName = alias.getName();
                this.alias = alias.getAlias();
            }
        }

        function = new ShareFunction(mContext);
        item = new ShareItem();

        item.setTitle(diseaseName);
        item.setContent(alias);

        String url = WebService.getSharePrescriptionUrl() + "?id=" + sid;
        item.setLinkUrl(url);
    }

    /**
     * Docks the window at the bottom at full display width, then shows diseaseName, which initData
     * must have set already.
     */
    private void initView() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        Point p = new Point();// 获取屏幕大小无导航栏
        d.getSize(p);
        lp.width = p.x;
        this.sharePrescriptionNameTv.setText(diseaseName);
    }

    private void initListener() {
        shareQzoneTv.setOnClickListener(this);
        shareQqTv.setOnClickListener(this);
        shareFriendsCircleTv.setOnClickListener(this);
        shareWechatTv.setOnClickListener(this);
    }

    /**
     * Title, content and link come from initData. The first target also gets an image list, and
     * the two targets after the buddy share get a thumbnail. These setters change the shared item,
     * so the values persist into later shares. dismiss runs after every id, including unknown
     * ones.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_qzone_tv:
                ArrayList<String> img = new ArrayList<>();
                img.add("http://assets.example/web/share/app-icon.png");
                this.item.setImgeUrls(img);
                function.shareToQQZone(item);
                break;
            case R.id.share_qq_tv:
                function.shareToQQBuddy(item);
                break;
            case R.id.share_friends_circle_tv:
                item.setThumbUrl("drawable://2131231973");
                function.shareToWXFriends(item);
                break;
            case R.id.share_wechat_tv:
                item.setThumbUrl("drawable://2131231973");
                function.shareToWXBuddy(item);
                break;
            default:
                break;
        }
        this.dismiss();
    }

    /**
     * Unbinder.unbind throws if it is called twice, so the reference is cleared after the first
     * call and later dismiss calls skip it. After this point the bound view fields are null.
     */
    @Override
    public void dismiss() {
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.dismiss();
    }
}
