/*
 * Fills and clears the five bound TextView fields of SharePrescriptionDialog. The one-argument
 * constructor searches the dialog window's decor view, so the content view must already be set.
 * unbind nulls those fields and the stored target, and a second call to unbind throws
 * IllegalStateException.
 */
package com.welnenix.yangsheng.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnenix.yangsheng.R;

public class SharePrescriptionDialog_ViewBinding implements Unbinder {
    private SharePrescriptionDialog target;

    public SharePrescriptionDialog_ViewBinding(SharePrescriptionDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    public SharePrescriptionDialog_ViewBinding(SharePrescriptionDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an error that names the field when an id is missing
        // from the layout or has the wrong view type.
        target.sharePrescriptionNameTv = Utils.findRequiredViewAsType(source, R.id.share_prescription_name_tv, "field 'sharePrescriptionNameTv'", TextView.class);
        target.shareQzoneTv = Utils.findRequiredViewAsType(source, R.id.share_qzone_tv, "field 'shareQzoneTv'", TextView.class);
        target.shareQqTv = Utils.findRequiredViewAsType(source, R.id.share_qq_tv, "field 'shareQqTv'", TextView.class);
        target.shareFriendsCircleTv = Utils.findRequiredViewAsType(source, R.id.share_friends_circle_tv, "field 'shareFriendsCircleTv'", TextView.class);
        target.shareWechatTv = Utils.findRequiredViewAsType(source, R.id.share_wechat_tv, "field 'shareWechatTv'", TextView.class);
    }

    @Override
    public void unbind() {
        SharePrescriptionDialog target = this.target;
        // Because target is nulled on the first call, this check makes a repeat call fail instead
        // of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sharePrescriptionNameTv = null;
        target.shareQzoneTv = null;
        target.shareQqTv = null;
        target.shareFriendsCircleTv = null;
        target.shareWechatTv = null;
    }
}
