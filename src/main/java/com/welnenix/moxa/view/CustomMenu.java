/*
 * A LinearLayout that takes menu entries through addItem, which branches on each entry's type;
 * MenuItem bundles an id, a resource id, a type and a click listener.
 */
package com.welnenix.moxa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class CustomMenu extends LinearLayout {

    public CustomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	
	
	public void addItem(MenuItem item) {
		
		switch (item.type) {
		case MenuItem.ITEM_TYPE_IMAGE:
			
			break;
		case MenuItem.ITEM_TYPE_TEXT:
			
			break;
		}
	}

	

	class MenuItem {

		public final static int ITEM_TYPE_TEXT = 1;
        public final static int ITEM_TYPE_IMAGE = 2;		
        /**
         * Text is the default, though both constructors assign the type explicitly.
         */
        private int type = ITEM_TYPE_TEXT;
        private int id;
		private int resId;
		private View.OnClickListener listener;

		public MenuItem(int id, int resId, int type, View.OnClickListener listener) {
			this.id = id;
			this.resId = resId;
			this.type = type;
			this.listener = listener;
		}
		
		/**
		 * Fills in ITEM_TYPE_TEXT as the type.
		 */
		public MenuItem(int id, int resId, View.OnClickListener listener) {
			this(id, resId, ITEM_TYPE_TEXT, listener);
		}
	}
}
