/*
 * Acts as the tab header row, holding the tab list and the selected tab value, which starts at 0.
 */
package com.welnenix.yangsheng.classroom.model;

import com.welnenix.yangsheng.view.TabPanel;

import java.util.ArrayList;

public class SectionItem implements PinnedSectionItem {

	private int currentTab = 0;
	private ArrayList<TabPanel.TabItem> tabs;

	public void setCurrentTab(int tab) {
		this.currentTab = tab;
	}

	/**
	 * Linear search by tab id; returns null when tabs are unset or empty, or when no tab matches.
	 */
	public TabPanel.TabItem findTab(int id) {
		if (this.tabs == null || this.tabs.isEmpty()) {
			return null;
		}
		for (TabPanel.TabItem tab : this.tabs) {
			if (tab.id == id) {
				return tab;
			}
		}
		return null;
	}

	public int getCurrentTab() {
		return currentTab;
	}

	public void setTabs(ArrayList<TabPanel.TabItem> tabs) {
		this.tabs = tabs;
	}

	public ArrayList<TabPanel.TabItem> getTabs() {
		return tabs;
	}

	@Override
	public int getType() {
		return PinnedSectionItem.TYPE_SECTION;
	}

}
