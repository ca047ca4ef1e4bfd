package com.welnenix.yangsheng.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.v2.R;
import com.network.TopWebService;

// 该类对应 关于我们页面（about)
public class AboutAppActivity extends Base2Activity{
	private TextView mLicenceTextView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.activity_about);
		initView();
	}
	
	private void initView() {
		initMainView();
		initTextView();
	}
	
	private void initMainView() {
		setCaption(R.string.about);
	}
	
	// 显示应用描述信息、许可协议、隐私政策以及版权
	private void initTextView() {
		TextView aboutTextView = (TextView)findViewById2(R.id.about_text);
		String appName = mContext.getString(R.string.app_name);
		// The format string receives the app name, the version name from MyApp, and an empty
		// string as its third argument.
		String txtInfo = mContext.getString(R.string.about_text, appName, MyApp.getVersionName(), "");
		aboutTextView.setText(txtInfo);
		
		mLicenceTextView = (TextView)findViewById2(R.id.view_licence);
		String text1 = mContext.getResources().getString(R.string.register_licence1);
		String text3 = mContext.getString(R.string.about_privacy_policy_text);
		String text2 = mContext.getResources().getString(R.string.copyright_text);
		
		SpannableString ss = new SpannableString(text1);
		NoLineClickSpan myClick = new NoLineClickSpan(mLicenceTextView);
		myClick.setClickAction(new ClickAction() {
			
			@Override
			public void action() {
				mActivity.startActivity(new Intent(mActivity, LicenceActivity.class));
			}
		});
		// The span runs from index 0 to the length of text1, so tapping any character of the
		// licence text triggers the click.
		ss.setSpan(myClick, 0, text1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		
		SpannableString ss2 = new SpannableString(text3);
		NoLineClickSpan myClick2 = new NoLineClickSpan(mLicenceTextView);
		myClick2.setClickAction(new ClickAction() {
			
			@Override
			public void action() {
				Intent intent = new Intent(AboutAppActivity.this, AdvertActivity.class);
				// AdvertActivity receives the page address under "linkUrl" and the screen title
				// under "adTitle".
				intent.putExtra("linkUrl", TopWebService.PRIVACY_POLICY_URL);
				intent.putExtra("adTitle", "艾灸养生隐私政策");
				startActivity(intent);
			}
		});
		ss2.setSpan(myClick2, 0, text3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		
		mLicenceTextView.setText("");
		mLicenceTextView.append(ss);
		mLicenceTextView.append(ss2);
		mLicenceTextView.append(text2);
		// Without LinkMovementMethod the TextView does not pass touches to a ClickableSpan, so
		// neither link would react.
		mLicenceTextView.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * Draws its text red with no underline and hands clicks to whatever ClickAction has been set
	 * on it.
	 */
	private class NoLineClickSpan extends ClickableSpan {
		 
	    public NoLineClickSpan(TextView textView) {
	        this.mTextView = textView;
	    }
	 
	    TextView mTextView;
	    @Override
	    public void updateDrawState(TextPaint ds) {
	 
	        super.updateDrawState(ds);
	        ds.setColor(Color.RED);
	        ds.setUnderlineText(false);
	        mTextView.invalidate();
	    }
	 
	    @Override
	    public void onClick(View widget) {
	        // With no action set, a tap does nothing.
	        if (clickAction != null) {
	            clickAction.action();
	        }
	    }
	 
	    private ClickAction clickAction;
	 
	    public void setClickAction(ClickAction clickAction) {
	        this.clickAction = clickAction;
	    }
	}
	interface ClickAction {
		void action();
	}
	
}
