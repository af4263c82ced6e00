/*
 * A ListView measured against a very large AT_MOST height, so it grows as tall as all its rows.
 */
package com.fz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 按内容全部高度展开的ListView，可放在ScrollView中
 */
public class NoScrollbarListView extends ListView {

	public NoScrollbarListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting by 2 keeps the size inside the bits MeasureSpec leaves beside its two mode
		// bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
