/*
 * Item-click callback passing the clicked view, its position and an attached object.
 */
package com.welnenix.yangsheng.util;

import android.view.View;

public interface MyOnItemClickListener {
	public void OnItemClickListener(View view,int position,Object obj);
}
