/*
 * Supplies a ListView as the refreshable child of PullToRefreshBase and tells the base class when
 * the list rests at its top or bottom edge. An absent or empty adapter counts as ready at both
 * edges.
 */
package com.fz.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 下拉刷新的ListView。内部ListView带一个头部视图，所以点击位置从1开始（调用方用position - 1）。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		// The empty header takes position 0, so rows and click positions start at 1; null data
		// with isSelectable false keeps it from being clicked or selected.
		listView.addHeaderView(new FrameLayout(context), null, false);
		return listView;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		if (listView.getAdapter() == null || listView.getAdapter().isEmpty()) {
			return true;
		}
		// Position 0 is the header and 1 the first row; ready only when child 0's top is not above
		// the top padding, e.g. top 0 with padding 0 is ready, top -5 is not.
		if (listView.getFirstVisiblePosition() <= 1) {
			View first = listView.getChildAt(0);
			return first != null && first.getTop() >= listView.getPaddingTop();
		}
		return false;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView listView = getRefreshableView();
		if (listView.getAdapter() == null || listView.getAdapter().isEmpty()) {
			return true;
		}
		int lastVisible = listView.getLastVisiblePosition();
		if (lastVisible >= listView.getAdapter().getCount() - 1) {
			// Turns the adapter position into a child index, e.g. first visible 3 and last visible
			// 10 give child 7, whose bottom must sit within the bottom padding.
			View last = listView.getChildAt(lastVisible - listView.getFirstVisiblePosition());
			return last != null && last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
		}
		return false;
	}
}
