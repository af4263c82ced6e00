/*
 * Adds only the XML constructor; all tab and paging behaviour is inherited from SYBViewPager.
 */
package com.fz.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 标题带数量的页卡控件，如"待结账(3)"；与SYBViewPager相同
 */
public class TitleViewPager extends SYBViewPager {

	public TitleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
