/*
 * Holds one disease record: its text, its name, an optional parent name and a private copy of its
 * sub-entry names. getTmpContent trims the text to the part after a known section heading, and
 * getSubNamesString joins the sub-entry names for display.
 */
package com.welnenix.yangsheng.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 疾病档案数据
 */

public class DiseaseBean implements Serializable{

	// 父节点名称，子节点有效
	private String parentName;

	// 具体疾病内容
	private String content;

	// 疾病名称(搜索有用)
	private String diseseName;

	// 二级内容的文键名集合
	private List<String> subNames;

	// 用户标识是否从相似到的症状【查询】
	private boolean newType;

	public DiseaseBean() {
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}


	public String getContent() {
		return content;
	}

	/**
	 * Needs content to be set. Line breaks are removed first. Each heading is then checked in turn
	 * on the already-cut text; if it is present and not directly followed by "【", everything
	 * through the heading is dropped. So "【概述】abc" gives "abc", "【症状】【治疗】x" stays as is, and a
	 * heading at the very end leaves "".
	 */
	public String getTmpContent(){
		String sBuilder = content.replace("\r", "").replace("\n", "");
		String tag = "【症状】";
		String tag1 = "【常见病因及症状】";
		String tag2 = "【概述】";
		int symptomIndex = sBuilder.indexOf(tag);
		if (symptomIndex >= 0) {
			int index = symptomIndex + tag.length();
			if (!sBuilder.startsWith("【", index)) {
				sBuilder = sBuilder.substring(index);
			}
		}
		int symptomIndex1 = sBuilder.indexOf(tag1);
		if (symptomIndex1 >= 0) {
			int index1 = symptomIndex1 + tag1.length();
			if (!sBuilder.startsWith("【", index1)) {
				sBuilder = sBuilder.substring(index1);
			}
		}
		int symptomIndex2 = sBuilder.indexOf(tag2);
		if (symptomIndex2 >= 0) {
			int index = symptomIndex2 + tag2.length();
			if (!sBuilder.startsWith("【", index)) {
				sBuilder = sBuilder.substring(index);
			}
		}
		//多节点(l)字符去除
		if(sBuilder.startsWith("(l)") || sBuilder.startsWith("(1)")){
			sBuilder = sBuilder.substring(3);
		}
		return sBuilder;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDiseseName() {
		return diseseName;
	}

	public void setDiseseName(String diseseName) {
		this.diseseName = diseseName;
	}

	public List<String> getSubName() {
		return subNames;
	}

	/**
	 * Copies into a list owned by this bean, so later changes to the caller's list do not show
	 * here; null just empties it.
	 */
	public void setSubName(List<String> subName) {
		if(subNames == null)
			subNames = new ArrayList<String>();
		subNames.clear();
		if(subName != null)
			subNames.addAll(subName);
	}

	/**
	 * Needs setSubName to have run first so that subNames exists; items are joined with "、"
	 * between them, so [a, b, c] gives "a、b、c" and an empty list gives "".
	 */
	public String getSubNamesString(){
		Iterator<String> iterator = subNames.iterator();
		StringBuilder sBuilder = new StringBuilder();
		while (iterator.hasNext()){
			String conten = iterator.next();
			if(iterator.hasNext()){
				String content = conten + "、";
				sBuilder.append(content);
			}else {
				sBuilder.append(conten);
			}
		}
		return sBuilder.toString();
	}

	public boolean isNewType() {
		return newType;
	}

	public void setNewType(boolean newType) {
		this.newType = newType;
	}
}
