/*
 * Builds a tab strip above a ViewPager from a list of SYBViewPagerCotroller objects. setViews
 * rebuilds everything each time: one clickable title tab with an underline per controller, and an
 * adapter that hosts each controller's view as a page. A tab click moves the pager, and a page
 * change calls select, which recolours the titles, shows only the current underline and calls
 * onshow on the selected controller. views, titleViews and lineViews share indices, so position i
 * in each list refers to the same page.
 */
package com.fz.view;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 上方一排标题、下方ViewPager的页卡控件；标题取getTitle()，页面取getView()
 */
public class SYBViewPager extends LinearLayout {

	private static final int COLOR_NORMAL = Color.parseColor("#666666");
	private static final int COLOR_SELECTED = Color.parseColor("#3399ff");

	/**
	 * A copy made in setViews that the adapter reads, so later changes to the caller's list do not
	 * change the page count.
	 */
	private ArrayList<SYBViewPagerCotroller> views;
	/**
	 * Filled in the same order as views, so select can index titles and underlines by page
	 * position.
	 */
	private final ArrayList<TextView> titleViews = new ArrayList<TextView>();
	private final ArrayList<View> lineViews = new ArrayList<View>();
	private ViewPager viewPager;

	public SYBViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/** 每次调用都重新搭建标题和页面，并选中index页 */
	public void setViews(ArrayList<SYBViewPagerCotroller> controllers, int index) {
		views = new ArrayList<SYBViewPagerCotroller>(controllers);
		// Clearing the child views and both lists first stops repeated calls from stacking a
		// second title bar and pager below the first.
		removeAllViews();
		titleViews.clear();
		lineViews.clear();

		LinearLayout titleBar = new LinearLayout(getContext());
		titleBar.setOrientation(HORIZONTAL);
		titleBar.setBackgroundColor(Color.WHITE);
		int lineHeight = dp(2);
		for (int i = 0; i < views.size(); i++) {
			// Copied into a final local so each click listener captures its own page index.
			final int position = i;
			LinearLayout tab = new LinearLayout(getContext());
			tab.setOrientation(VERTICAL);
			TextView title = new TextView(getContext());
			title.setText(views.get(i).getTitle());
			title.setGravity(Gravity.CENTER);
			title.setSingleLine();
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			title.setPadding(0, dp(10), 0, dp(10));
			tab.addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			View line = new View(getContext());
			line.setBackgroundColor(COLOR_SELECTED);
			tab.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, lineHeight));
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// viewPager is read at click time, so the tab moves whichever pager setViews
					// created most recently.
					viewPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the bar's width.
			titleBar.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
			titleViews.add(title);
			lineViews.add(line);
		}
		addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		View divider = new View(getContext());
		divider.setBackgroundColor(Color.parseColor("#dddddd"));
		addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

		// 页面可能还挂在上一个ViewPager上，先摘下
		for (SYBViewPagerCotroller c : views) {
			View page = c.getView();
			if (page != null && page.getParent() instanceof ViewGroup) {
				((ViewGroup) page.getParent()).removeView(page);
			}
		}
		viewPager = new ViewPager(getContext());
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Pages are their own keys: instantiateItem returns the view itself, so an
				// identity check is enough to match a child to its page.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = views.get(position).getView();
				// Adding a view that already has a parent throws IllegalStateException, so any
				// remaining parent is cleared before container.addView.
				if (page.getParent() instanceof ViewGroup) {
					((ViewGroup) page.getParent()).removeView(page);
				}
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the view only from the pager; the controller still returns the same
				// view, so instantiateItem can add it back later.
				container.removeView((View) object);
			}
		});
		// Height 0 with weight 1 lets the pager fill the vertical space left below the title bar
		// and the divider.
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		// With no controllers the method returns before select, which would index an empty list,
		// and no page change listener is attached.
		if (views.isEmpty()) {
			return;
		}
		// Clamps index into range: with 3 pages, an index of 5 becomes 2 and an index of -1
		// becomes 0.
		int current = Math.max(0, Math.min(index, views.size() - 1));
		// The first page is shown without animation. select is called directly because the
		// listener is attached only after this call.
		viewPager.setCurrentItem(current, false);
		select(current);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
	}

	/**
	 * Colours the title at position and shows its underline, and hides every other underline with
	 * INVISIBLE so that all tabs keep the same height. It then calls onshow on that page's
	 * controller, so position must lie within views.
	 */
	private void select(int position) {
		for (int i = 0; i < titleViews.size(); i++) {
			titleViews.get(i).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
			lineViews.get(i).setVisibility(i == position ? View.VISIBLE : View.INVISIBLE);
		}
		views.get(position).onshow();
	}

	/**
	 * Converts dp to pixels using the display density and truncates the result; at a density of
	 * 2.0, dp(10) is 20.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
