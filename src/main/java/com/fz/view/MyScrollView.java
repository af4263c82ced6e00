/*
 * Fills PullToRefreshBase with a vertical LinearLayout that passes both readiness checks at all
 * times, and makes BOTH the default mode, so pulls in either direction are never held back by
 * scroll position.
 */
package com.fz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.fz.pulltorefresh.library.PullToRefreshBase;

/**
 * 可上下拉的竖直容器（不滚动）：下拉、上拉都触发刷新
 */
public class MyScrollView extends PullToRefreshBase<LinearLayout> {

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected LinearLayout createRefreshableView(Context context, AttributeSet attrs) {
		// attrs go to the base class only; the layout is built from the context alone.
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		return layout;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return true;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return true;
	}

	@Override
	protected Mode getDefaultMode() {
		return Mode.BOTH;
	}
}
