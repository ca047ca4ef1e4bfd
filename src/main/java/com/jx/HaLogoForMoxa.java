/*
 * Starts HaLogoActivity at once with a mode extra set to HaApp.MODE_FROM_JJIUADVISOR, then
 * finishes itself so it does not stay in the back stack.
 */
package com.jx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class HaLogoForMoxa extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent();
		intent.putExtra("com.jx.healthaadvisor.mode", HaApp.MODE_FROM_JJIUADVISOR);
		intent.setClass(HaLogoForMoxa.this, HaLogoActivity.class);
		startActivity(intent);
		this.finish();
	}
}
