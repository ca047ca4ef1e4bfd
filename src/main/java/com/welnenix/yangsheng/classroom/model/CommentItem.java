/*
 * Marks a list row as a comment by reporting TYPE_COMMENT.
 */
package com.welnenix.yangsheng.classroom.model;

public class CommentItem implements PinnedSectionItem {

	@Override
	public int getType() {
		return PinnedSectionItem.TYPE_COMMENT;
	}

}
