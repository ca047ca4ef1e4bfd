/*
 * Gives each list row a view type. The five TYPE_ codes run from 0 to 4, so VIEW_TYPE_COUNT is
 * five.
 */
package com.welnenix.yangsheng.classroom.model;

public interface PinnedSectionItem {

	public static final int TYPE_SECTION = 0;
	public static final int TYPE_MEDIA = 1;
	public static final int TYPE_LECTURER = 2;
	public static final int TYPE_COMMENT = 3;
	public static final int TYPE_QUESTION = 4;

	public static final int VIEW_TYPE_COUNT = 5;

	public int getType();

}
