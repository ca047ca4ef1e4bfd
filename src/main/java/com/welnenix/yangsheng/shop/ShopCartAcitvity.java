/*
 * Cart screen that only inflates a layout holding a GuessLikeView and sets that view's title to
 * the guess_like string.
 */
package com.welnenix.yangsheng.shop;

import android.os.Bundle;

import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.v2.R;

/**
 * 购物车
 */
public class ShopCartAcitvity extends Base2Activity {
	private GuessLikeView guessView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.test_of_layout);
		guessView = (GuessLikeView) findViewById2(R.id.test_glv);
		guessView.setGuessTitle(getString(R.string.guess_like));
	}
}
