/*
 * Holds direct references to the 21 child views of the item_sns_main layout and to its
 * LinearLayout root, so callers reach each child through a field instead of searching the tree.
 * The inflate overloads build the tree from the layout and pass it to bind. Bind looks up every
 * child by id in a fixed order and calls the private constructor only after that, so each instance
 * has every field filled. If any lookup returns null, no binding is made and a
 * NullPointerException names the first absent id.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.view.RemoteImageView2;
import com.welnenix.yangsheng.widget.CommentListView;
import com.welnenix.yangsheng.widget.GridView;
import com.welnenix.yangsheng.widget.PraiseView;

public final class ItemSnsMainBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot. Bind casts the inflated root to LinearLayout, so
     * the layout's top element must be one.
     */
    private final @NonNull LinearLayout rootView;

    /**
     * Every child field is final and set once by the constructor. It keeps pointing at the view
     * found at bind time, even if that view is later removed from the tree.
     */
    public final @NonNull GridView gvCommentHead;

    public final @NonNull GridView gvShowImageItemSns;

    public final @NonNull ImageView imageCommentItemSns;

    /**
     * The result of findViewById is cast to RemoteImageView2 when it is assigned in bind, so an
     * element of another class under this id fails with ClassCastException.
     */
    public final @NonNull RemoteImageView2 imageHeadicon;

    public final @NonNull RemoteImageView2 imageLinkImageItemSns;

    public final @NonNull ImageView imagePraiseItemSns;

    public final @NonNull ImageView imageSexItemSns;

    public final @NonNull ImageView imageVipItemSns;

    public final @NonNull LinearLayout layoutLinkData;

    public final @NonNull LinearLayout layoutPraiseAndComment;

    public final @NonNull CommentListView lvCommentItemSns;

    public final @NonNull PraiseView praiseShowpraiseItemSns;

    public final @NonNull TextView textComeFrom;

    public final @NonNull TextView textDeleteItemSns;

    public final @NonNull TextView textHideOrShowItemSns;

    public final @NonNull TextView textLinkTitleItemSns;

    public final @NonNull TextView textLocationItemSns;

    public final @NonNull TextView textMsgItemSns;

    public final @NonNull TextView textNicknameItemSns;

    public final @NonNull TextView textPostTime;

    public final @NonNull View viewPartLine;

    /**
     * Private, so instances come only from bind, after every argument has been found in the tree.
     */
    private ItemSnsMainBinding(@NonNull LinearLayout rootView, @NonNull GridView gvCommentHead,
            @NonNull GridView gvShowImageItemSns, @NonNull ImageView imageCommentItemSns,
            @NonNull RemoteImageView2 imageHeadicon, @NonNull RemoteImageView2 imageLinkImageItemSns,
            @NonNull ImageView imagePraiseItemSns, @NonNull ImageView imageSexItemSns,
            @NonNull ImageView imageVipItemSns, @NonNull LinearLayout layoutLinkData,
            @NonNull LinearLayout layoutPraiseAndComment, @NonNull CommentListView lvCommentItemSns,
            @NonNull PraiseView praiseShowpraiseItemSns, @NonNull TextView textComeFrom,
            @NonNull TextView textDeleteItemSns, @NonNull TextView textHideOrShowItemSns,
            @NonNull TextView textLinkTitleItemSns, @NonNull TextView textLocationItemSns,
            @NonNull TextView textMsgItemSns, @NonNull TextView textNicknameItemSns,
            @NonNull TextView textPostTime, @NonNull View viewPartLine) {
        this.rootView = rootView;
        this.gvCommentHead = gvCommentHead;
        this.gvShowImageItemSns = gvShowImageItemSns;
        this.imageCommentItemSns = imageCommentItemSns;
        this.imageHeadicon = imageHeadicon;
        this.imageLinkImageItemSns = imageLinkImageItemSns;
        this.imagePraiseItemSns = imagePraiseItemSns;
        this.imageSexItemSns = imageSexItemSns;
        this.imageVipItemSns = imageVipItemSns;
        this.layoutLinkData = layoutLinkData;
        this.layoutPraiseAndComment = layoutPraiseAndComment;
        this.lvCommentItemSns = lvCommentItemSns;
        this.praiseShowpraiseItemSns = praiseShowpraiseItemSns;
        this.textComeFrom = textComeFrom;
        this.textDeleteItemSns = textDeleteItemSns;
        this.textHideOrShowItemSns = textHideOrShowItemSns;
        this.textLinkTitleItemSns = textLinkTitleItemSns;
        this.textLocationItemSns = textLocationItemSns;
        this.textMsgItemSns = textMsgItemSns;
        this.textNicknameItemSns = textNicknameItemSns;
        this.textPostTime = textPostTime;
        this.viewPartLine = viewPartLine;
    }

    @Override
    public @NonNull LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root element's layout_* attributes have nothing to resolve
     * against and are not applied as layout parameters.
     */
    public static @NonNull ItemSnsMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static @NonNull ItemSnsMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // False keeps the inflater from attaching the view, while a non-null parent still supplies
        // layout parameters. Attaching is done by hand on the next line, so a null parent with
        // attachToParent true fails there.
        View root = inflater.inflate(R.layout.item_sns_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any tree that holds these ids, not only one made by inflate, so a caller can bind a
     * view it inflated another way.
     */
    public static @NonNull ItemSnsMainBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        // The labelled block acts as a jump. Each failed lookup breaks out with id still holding
        // the id just tried. Success returns from inside the block, so the code after it runs only
        // on failure.
        missingId: {
            // Each step assigns id before searching so the failure path can report it.
            // findViewById checks rootView itself and then its descendants and returns the first
            // match, so if an id is duplicated, only the first view found is bound.
            id = R.id.gv_comment_head;
            GridView gvCommentHead = rootView.findViewById(id);
            if (gvCommentHead == null) {
                break missingId;
            }

            // Order matters only for the report. If both gv_comment_head and this id were absent,
            // the message would name gv_comment_head, because that check runs first.
            id = R.id.gv_showImage_item_sns;
            GridView gvShowImageItemSns = rootView.findViewById(id);
            if (gvShowImageItemSns == null) {
                break missingId;
            }

            id = R.id.image_comment_item_sns;
            ImageView imageCommentItemSns = rootView.findViewById(id);
            if (imageCommentItemSns == null) {
                break missingId;
            }

            id = R.id.image_headicon;
            RemoteImageView2 imageHeadicon = rootView.findViewById(id);
            if (imageHeadicon == null) {
                break missingId;
            }

            id = R.id.image_link_image_item_sns;
            RemoteImageView2 imageLinkImageItemSns = rootView.findViewById(id);
            if (imageLinkImageItemSns == null) {
                break missingId;
            }

            id = R.id.image_praise_item_sns;
            ImageView imagePraiseItemSns = rootView.findViewById(id);
            if (imagePraiseItemSns == null) {
                break missingId;
            }

            id = R.id.image_sex_item_sns;
            ImageView imageSexItemSns = rootView.findViewById(id);
            if (imageSexItemSns == null) {
                break missingId;
            }

            id = R.id.image_vip_item_sns;
            ImageView imageVipItemSns = rootView.findViewById(id);
            if (imageVipItemSns == null) {
                break missingId;
            }

            id = R.id.layout_link_data;
            LinearLayout layoutLinkData = rootView.findViewById(id);
            if (layoutLinkData == null) {
                break missingId;
            }

            id = R.id.layout_praise_and_comment;
            LinearLayout layoutPraiseAndComment = rootView.findViewById(id);
            if (layoutPraiseAndComment == null) {
                break missingId;
            }

            id = R.id.lv_comment_item_sns;
            CommentListView lvCommentItemSns = rootView.findViewById(id);
            if (lvCommentItemSns == null) {
                break missingId;
            }

            id = R.id.praise_showpraise_item_sns;
            PraiseView praiseShowpraiseItemSns = rootView.findViewById(id);
            if (praiseShowpraiseItemSns == null) {
                break missingId;
            }

            id = R.id.text_come_from;
            TextView textComeFrom = rootView.findViewById(id);
            if (textComeFrom == null) {
                break missingId;
            }

            id = R.id.text_delete_item_sns;
            TextView textDeleteItemSns = rootView.findViewById(id);
            if (textDeleteItemSns == null) {
                break missingId;
            }

            id = R.id.text_hide_or_show_item_sns;
            TextView textHideOrShowItemSns = rootView.findViewById(id);
            if (textHideOrShowItemSns == null) {
                break missingId;
            }

            id = R.id.text_link_title_item_sns;
            TextView textLinkTitleItemSns = rootView.findViewById(id);
            if (textLinkTitleItemSns == null) {
                break missingId;
            }

            id = R.id.text_location_item_sns;
            TextView textLocationItemSns = rootView.findViewById(id);
            if (textLocationItemSns == null) {
                break missingId;
            }

            id = R.id.text_msg_item_sns;
            TextView textMsgItemSns = rootView.findViewById(id);
            if (textMsgItemSns == null) {
                break missingId;
            }

            id = R.id.text_nickname_item_sns;
            TextView textNicknameItemSns = rootView.findViewById(id);
            if (textNicknameItemSns == null) {
                break missingId;
            }

            id = R.id.text_post_time;
            TextView textPostTime = rootView.findViewById(id);
            if (textPostTime == null) {
                break missingId;
            }

            id = R.id.view_part_line;
            View viewPartLine = rootView.findViewById(id);
            if (viewPartLine == null) {
                break missingId;
            }

            // Reached only after all 21 lookups succeed. The root is cast to LinearLayout here,
            // after the child checks, so a wrong root type shows up as ClassCastException only
            // when every child was found.
            return new ItemSnsMainBinding((LinearLayout) rootView, gvCommentHead,
                    gvShowImageItemSns, imageCommentItemSns, imageHeadicon, imageLinkImageItemSns,
                    imagePraiseItemSns, imageSexItemSns, imageVipItemSns, layoutLinkData,
                    layoutPraiseAndComment, lvCommentItemSns, praiseShowpraiseItemSns,
                    textComeFrom, textDeleteItemSns, textHideOrShowItemSns, textLinkTitleItemSns,
                    textLocationItemSns, textMsgItemSns, textNicknameItemSns, textPostTime,
                    viewPartLine);
        }
        // getResourceName turns the numeric id into its package:type/entry name, for example one
        // ending in id/gv_showImage_item_sns, so the message is readable. It throws
        // Resources.NotFoundException if the id has no name.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here rather than returning null means callers never receive a partly filled
        // binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
