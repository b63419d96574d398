/*
 * Base fragment for a pick screen: it holds a title, a flag for screens that report several
 * selections, a maximum count and a change listener, and gives no-op or null defaults that
 * subclasses override.
 */
package com.welvarel.lotterysend.fragment;

import android.support.v4.app.Fragment;

import com.welvarel.lotterysend.bean.SelectBean;

import java.util.Map;

public class FragmentUI extends Fragment {
	protected String mTitle = "";
	protected boolean isMore = false;
	protected int mMaxNumber;
	public OnSelectChanged myOnSelectChanged;

	public void setMore(boolean more) {
		isMore = more;
	}

	public boolean getMore() {
		return isMore;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setMaxNumber(int maxNumber) {
		this.mMaxNumber = maxNumber;
	}

	public int getMaxNumber() {
		return this.mMaxNumber;
	}

	public void clearSelect() {

	}

	public void clearSelect(String method) {

	}

	public void onTabSelect(boolean isReselect) {

	}

	/**
	 * Returns null unless a subclass overrides it, so callers must handle null.
	 */
	public SelectBean getSelectString() {
		return null;
	}

	public Map<String, SelectBean> getSelectStringLists() {
		return null;
	}

	public abstract static class OnSelectChanged {
		public abstract void OnChanged();
	}

	public void setOnSelectChanged(OnSelectChanged onSelectChanged) {
		this.myOnSelectChanged = onSelectChanged;
	}
}
