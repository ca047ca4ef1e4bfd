package com.welnenix.jacupoint.utils;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * 超过行数时以省略号结尾的文字; isEllipsized() 说明现在是否有文字被省略.
 */
public class EllipsizeText extends TextView {

	public EllipsizeText(Context context) {
		super(context);
		setMaxLines(3);
		setEllipsize(TextUtils.TruncateAt.END);
	}

	public boolean isEllipsized() {
		Layout layout = getLayout();
		if (layout == null) {
			return false;
		}
		int lines = layout.getLineCount();
		return lines > 0 && layout.getEllipsisCount(lines - 1) > 0;
	}
}
