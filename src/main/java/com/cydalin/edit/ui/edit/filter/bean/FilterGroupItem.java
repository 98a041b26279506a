/*
 * Groups a named list of filter items. Every accessor treats a null list as empty and ignores adds
 * to it.
 */
package com.cydalin.edit.ui.edit.filter.bean;

import java.util.List;

public class FilterGroupItem {

	public final List<FilterItem> mFilerItems;
	public final String mGroupName;

	/**
	 * The given list is stored directly, so the caller and this group share it. It must be mutable
	 * for the add methods to work.
	 */
	public FilterGroupItem(String groupName, List<FilterItem> filerItems) {
		mGroupName = groupName;
		mFilerItems = filerItems;
	}

	public void addFilterItem(FilterItem item) {
		if (null == mFilerItems || null == item) {
			return;
		}
		mFilerItems.add(item);
	}

	public void addFilterItems(List<FilterItem> filterItems) {
		if (null == mFilerItems || null == filterItems) {
			return;
		}
		mFilerItems.addAll(filterItems);
	}

	public List<FilterItem> getFilerItems() {
		return mFilerItems;
	}

	public String getGroupName() {
		return mGroupName;
	}

	/**
	 * Returns null for a position out of range, such as 3 in a three-item group, rather than
	 * throwing.
	 */
	public FilterItem getItem(int position) {
		if (null == mFilerItems || position < 0 || position >= mFilerItems.size()) {
			return null;
		}
		return mFilerItems.get(position);
	}

	public int getItemCount() {
		return null == mFilerItems ? 0 : mFilerItems.size();
	}
}
