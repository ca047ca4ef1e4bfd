/*
 * A title bar that inflates the title_bar layout once and caches its child views. It has two
 * modes: the normal title row (back, close, forward name, title, actions) and a search row. Each
 * mode-switching method sets both rows' visibility together, so only one row shows at a time.
 * Action buttons and images are built at run time and appended to actionLayout. Callers get the
 * created view back so they can change or remove it later.
 */
package com.welnenix.yangsheng.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.view.LabelBgEditView;

public class TitleBar extends FrameLayout {
	private RelativeLayout commonTitleLayout;
	private LinearLayout searchLayout;
    private ImageView ivBack;
    private ImageView ivClosed;
    private TextView forwardName;
    private TextView titleView;
    private LinearLayout actionLayout;
    private LabelBgEditView labelInput;

    public TitleBar(Context context) {
        super(context);
        inflateLayout();
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public void toggleBackButton(boolean show) {
        if (show) {
            ivBack.setVisibility(View.VISIBLE);
        } else {
            // GONE frees the back icon's space, so the following views move into it.
            ivBack.setVisibility(View.GONE);
        }
    }
    public void toggleClosedButton(boolean show) {
        if (show) {
            ivClosed.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the close icon's space reserved in the layout, unlike the back
            // button, which uses GONE.
            ivClosed.setVisibility(View.INVISIBLE);
        }
    }

    public void showForwardName(boolean show,String name){
        if(show){
            forwardName.setText(name);
            forwardName.setVisibility(View.VISIBLE);
        }else{
            forwardName.setVisibility(View.GONE);
        }
    }
    public void show(){
        // Visibility is only written when it differs from the current value.
        if(getVisibility() != View.VISIBLE){
            setVisibility(View.VISIBLE);
        }
    }
    public void hide(){
        if(getVisibility() != View.GONE){
            setVisibility(View.GONE);
        }
    }

    public void showTitle(boolean show, String text) {
        if (show) {
            titleView.setText(text);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    public ImageView getBackView() {
        return ivBack;
    }

    public ImageView getClosedView() {
        return ivClosed;
    }

    public Button addActionButton(String text, OnClickListener listener) {
    	// A background of 0 makes setBackgroundResource clear the background, so the button shows
    	// only white text.
    	return addActionButton(text, 0, listener);
    }

    /**
     * Each call appends a new button to the end of actionLayout, so buttons appear in call order,
     * each with the margin from createLp.
     */
    public Button addActionButton(String text, int bg, OnClickListener listener) {
    	Button button = new Button(getContext());
    	button.setText(text);
    	button.setTextColor(Color.WHITE);
    	button.setOnClickListener(listener);
    	button.setBackgroundResource(bg);
    	actionLayout.addView(button, createLp());
    	return button;
    }

    public ImageView addActionImage(int drawable, OnClickListener listener) {
    	ImageView button = new ImageView(getContext());
    	button.setImageResource(drawable);
    	// The background is cleared so only the drawable shows; removeActionImage takes the
    	// returned view to remove it from actionLayout again.
    	button.setBackgroundResource(0);
    	button.setOnClickListener(listener);
    	actionLayout.addView(button, createLp());
    	return button;
    }
    
    public void removeActionImage(ImageView image){
    	actionLayout.removeView(image);
    }
    
    public LinearLayout getActionLayout() {
    	return actionLayout;
    }
    
    /**
     * This swaps the title for the search input and restyles it on every call; hideInputView only
     * switches visibility back and leaves the styling in place.
     */
    public void showInputView(){
    	titleView.setVisibility(View.GONE);
    	labelInput.setVisibility(View.VISIBLE);
        labelInput.setEditBackground(R.drawable.shape_search_border);
        labelInput.setImageBackgroundResource(R.drawable.icon_search_jyq);
        int padding = (int) getResources().getDimension(R.dimen.normal_edittext_pading_left);
        labelInput.setEditTextPaddingLeft(padding);
    	
    }
    
    public void hideInputView(){
    	titleView.setVisibility(View.VISIBLE);
    	labelInput.setVisibility(View.GONE);
    }

    public void onlyShowSearchLayout(){
        commonTitleLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        // The cancel text is hidden, and the container rather than the text field is made
        // focusable, so the field itself does not take focus here.
        searchLayout.findViewById(R.id.search_canncel_tv).setVisibility(View.GONE);
        searchLayout.setFocusable(true);
        searchLayout.setFocusableInTouchMode(true);
        searchLayout.findViewById(R.id.search_et).setFocusable(false);
    }

    public void hideSearchLayout(){
        commonTitleLayout.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
    }

    /**
     * Besides returning the layout, this getter also switches to search mode; hideSearchLayout
     * switches back.
     */
    public LinearLayout getSearchLayout(){
        commonTitleLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        return searchLayout;
    }
    public LabelBgEditView getInputView(){
    	return labelInput;
    }
    
    private LinearLayout.LayoutParams createLp() {
    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	// The margin is 20 raw pixels, not a density-scaled value, so it looks smaller on dense
    	// screens.
    	lp.rightMargin = 20;
    	return lp;
    }

    private void inflateLayout() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the layout_ attributes on the inflated root are ignored; addView
        // then gives it the FrameLayout defaults, which fill the bar in both directions.
        View view = layoutInflater.inflate(R.layout.title_bar, null);
        // Every other method uses these cached views without a null check, so each id must exist
        // in title_bar with the type it is cast to.
        commonTitleLayout = (RelativeLayout)view.findViewById(R.id.layout_common_title);
        searchLayout = (LinearLayout)view.findViewById(R.id.search_linearlayout);
        ivBack = (ImageView) view.findViewById(R.id.btn_back);
        ivClosed = (ImageView)view.findViewById(R.id.webview_closed_img);
        forwardName = (TextView) view.findViewById(R.id.forward_name);
        titleView = (TextView) view.findViewById(R.id.title);
        actionLayout = (LinearLayout) view.findViewById(R.id.action_layout);
        labelInput = (LabelBgEditView) view.findViewById(R.id.input_search_titlebar);
        addView(view);
    }
}
