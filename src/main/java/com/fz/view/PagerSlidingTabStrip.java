/*
 * A horizontally scrollable strip of text tabs for a ViewPager: setViewPager builds one TextView
 * per adapter page inside a LinearLayout and takes over the pager's page-change listener. While
 * the pager moves, PageListener records the current page and the fraction moved toward the next,
 * scrolls the strip to follow and redraws. onDraw paints an indicator under the current tab that
 * slides toward the next by that fraction, plus a full-width underline and dividers between tabs.
 * Events are passed on to the listener given through setOnPageChangeListener, since the strip
 * occupies the pager's own listener slot.
 */
package com.fz.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fz.R;

/**
 * ViewPager的标题栏：标题取自adapter.getPageTitle，当前页下画指示条
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * Holds the tab views; child i is the tab for page i.
	 */
	private final LinearLayout tabsContainer;
	private final PageListener pageListener = new PageListener();
	private OnPageChangeListener delegatePageListener;
	private ViewPager pager;
	private int tabCount;
	private int currentPosition;
	/**
	 * Fraction from 0 toward 1 that the pager has moved from currentPosition to the next page; 0
	 * when settled.
	 */
	private float currentPositionOffset;
	/**
	 * Last x passed to scrollTo, so an unchanged target skips the call.
	 */
	private int lastScrollX;
	private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private boolean shouldExpand;
	private boolean textAllCaps = true;
	/**
	 * Default sizes below are in dp, and tabTextSize in sp; the constructor converts them to
	 * pixels before layout attributes may override them.
	 */
	private int scrollOffset = 52;
	private int indicatorHeight = 8;
	private int underlineHeight = 2;
	private int dividerPadding = 12;
	private int tabPadding = 24;
	private int dividerWidth = 1;
	private int tabTextSize = 12;
	private int tabTextColor = 0xFF666666;
	private int tabBackgroundResId = R.drawable.background_tab;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Lets the tab container stretch to the strip's width, which weighted tabs need to fill
		// it.
		setFillViewport(true);
		// Makes sure onDraw runs for this view so the indicator and lines get painted.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scrollOffset, dm);
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, dm);
		underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, underlineHeight, dm);
		dividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerPadding, dm);
		tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPadding, dm);
		dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerWidth, dm);
		tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, tabTextSize, dm);

		// 文字大小和颜色取android:textSize / android:textColor
		TypedArray a = context.obtainStyledAttributes(attrs,
				new int[] { android.R.attr.textSize, android.R.attr.textColor });
		// Indices 0 and 1 follow the order of the attribute array above: text size, then text
		// color.
		tabTextSize = a.getDimensionPixelSize(0, tabTextSize);
		tabTextColor = a.getColor(1, tabTextColor);
		a.recycle();

		a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
		indicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, indicatorColor);
		underlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, underlineColor);
		dividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsDividerColor, dividerColor);
		indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, indicatorHeight);
		underlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, underlineHeight);
		dividerPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDividerPadding, dividerPadding);
		tabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, tabPadding);
		tabBackgroundResId = a.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabBackground, tabBackgroundResId);
		shouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, shouldExpand);
		scrollOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsScrollOffset, scrollOffset);
		textAllCaps = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, textAllCaps);
		a.recycle();

		rectPaint.setStyle(Paint.Style.FILL);
		// dividerWidth is already in pixels at this point.
		dividerPaint.setStrokeWidth(dividerWidth);
	}

	/** 每次调用都按adapter重建标题 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// The adapter must be set before this call; the tab count and titles come from it.
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		// Replaces any listener already on the pager; callers register theirs through
		// setOnPageChangeListener instead.
		pager.setOnPageChangeListener(pageListener);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	private void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		tabCount = pager.getAdapter().getCount();
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = pager.getAdapter().getPageTitle(i);
			addTab(i, title == null ? "" : title.toString());
		}
		// Clamps to the last tab: 3 pages with current item 5 give 2; no pages give 0, and
		// tabCount 0 then stops both drawing and scrolling.
		currentPosition = Math.min(pager.getCurrentItem(), Math.max(tabCount - 1, 0));
		currentPositionOffset = 0;
		// Posted because tab positions are known only after layout.
		post(new Runnable() {
			@Override
			public void run() {
				scrollToChild(currentPosition, 0);
			}
		});
		invalidate();
	}

	private void addTab(final int position, String title) {
		TextView tab = new TextView(getContext());
		// Upper-casing uses the default locale.
		tab.setText(textAllCaps ? title.toUpperCase() : title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setFocusable(true);
		tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
		tab.setTextColor(tabTextColor);
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		tab.setBackgroundResource(tabBackgroundResId);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(position);
			}
		});
		// With shouldExpand, width 0 and weight 1 share the strip's width equally among tabs.
		LinearLayout.LayoutParams lp = shouldExpand
				? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
				: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		tabsContainer.addView(tab, position, lp);
	}

	private void scrollToChild(int position, int offset) {
		// Returns early while there are no tabs or the position has no view yet.
		if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
			return;
		}
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		// Leaves scrollOffset of room on the left, except for the first tab at rest, which stays
		// flush; e.g. left 300, offset 0 and scrollOffset 52 px give 248.
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
			return;
		}
		int height = getHeight();
		// 当前标题下的指示条，滑动时向下一个过渡
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// Blends each edge linearly: offset 0.25 with current edges 100 and 200 and next edges 200
		// and 320 gives 125 and 230.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		rectPaint.setColor(indicatorColor);
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
		// 底线
		rectPaint.setColor(underlineColor);
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
		// 分隔线
		dividerPaint.setColor(dividerColor);
		// One divider at the right edge of each tab but the last, inset by dividerPadding at top
		// and bottom.
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
		}
	}

	private class PageListener implements OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (position < tabsContainer.getChildCount()) {
				currentPosition = position;
				currentPositionOffset = positionOffset;
				// The pixel offset is that fraction of the current tab's width, e.g. 0.5 of a 200
				// px tab scrolls 100 px past its left edge.
				scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
				invalidate();
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// On settling, snaps the strip to the selected tab with no offset.
				scrollToChild(pager.getCurrentItem(), 0);
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Resets the offset so the indicator sits fully under the newly selected tab.
			currentPosition = position;
			currentPositionOffset = 0;
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
	}
}
