/*
 * Holds fixed string keys as public static final fields of one class, all sharing the same dotted
 * prefix, so other classes can refer to a key by field name instead of repeating its literal text.
 */
package com.jx;

public class HaConstant {
	public static final String mSearchStrTag = "com.jx.healthaadvisor.searchStr";
	public static final String mRunMode = "com.jx.healthaadvisor.mode";
	public static final String mSubTitle = "com.jx.healthaadvisor.subTitle";
	public static final String mSubIndexArray = "com.jx.healthaadvisor.subIndexArray";
	public static final String mContentIndex = "com.jx.healthaadvisor.contentIndex";
	public static final String mContentName = "com.jx.healthaadvisor.contentName";
	public static final String mExtraStrTag = "com.jx.healthaadvisor.extraStr";
	public static final String mBuWeiName = "com.jx.healthaadvisor.buweiname";
	public static final String mSubjectIndex = "com.jx.healthaadvisor.subjectIndex";
	public static final String mSubSingleCol = "com.jx.healthaadvisor.subSingleCol";
}
