/*
 * Custom view that draws one circle per page of an attached ViewPager along a horizontal or
 * vertical line, plus a filled circle that marks the current position. Styling comes from theme
 * attributes, with resource defaults, when the view is constructed. setViewPager registers the
 * view as the pager's page-change listener and seeds the page state. The three listener callbacks
 * update currentPage, snapPage and pageOffset and then invalidate. onDraw and onMeasure read the
 * page count from the pager's adapter on each call.
 */
package com.fz.baseview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fz.R;

/**
 * 圆点页面指示器：每页一个圆，当前页实心
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	/**
	 * Fills the inside of every page circle; onDraw skips it when its alpha is 0.
	 */
	private final Paint paintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Outlines each page circle; a positive stroke width shrinks the fill radius by half the width
	 * so the outline ends at radius.
	 */
	private final Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Draws only the current-page marker, at full radius, over the page circles.
	 */
	private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;
	private int orientation;
	private boolean centered;
	private boolean snap;
	private ViewPager viewPager;
	private int currentPage;
	/**
	 * Page used in snap mode; it changes only on selection, on scroll idle or on attach, never
	 * mid-swipe.
	 */
	private int snapPage;
	/**
	 * Fraction of the swipe from currentPage toward the next page, from 0 to 1; used to slide the
	 * marker when snap is off.
	 */
	private float pageOffset;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.vpiCirclePageIndicatorStyle);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Resources res = getResources();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator, defStyle, 0);
		centered = a.getBoolean(R.styleable.CirclePageIndicator_centered,
				res.getBoolean(R.bool.default_circle_indicator_centered));
		orientation = a.getInt(R.styleable.CirclePageIndicator_android_orientation,
				res.getInteger(R.integer.default_circle_indicator_orientation));
		paintPageFill.setStyle(Paint.Style.FILL);
		paintPageFill.setColor(a.getColor(R.styleable.CirclePageIndicator_pageColor,
				res.getColor(R.color.default_circle_indicator_page_color)));
		paintStroke.setStyle(Paint.Style.STROKE);
		paintStroke.setColor(a.getColor(R.styleable.CirclePageIndicator_strokeColor,
				res.getColor(R.color.default_circle_indicator_stroke_color)));
		paintStroke.setStrokeWidth(a.getDimension(R.styleable.CirclePageIndicator_strokeWidth,
				res.getDimension(R.dimen.default_circle_indicator_stroke_width)));
		paintFill.setStyle(Paint.Style.FILL);
		paintFill.setColor(a.getColor(R.styleable.CirclePageIndicator_fillColor,
				res.getColor(R.color.default_circle_indicator_fill_color)));
		radius = a.getDimension(R.styleable.CirclePageIndicator_radius,
				res.getDimension(R.dimen.default_circle_indicator_radius));
		snap = a.getBoolean(R.styleable.CirclePageIndicator_snap,
				res.getBoolean(R.bool.default_circle_indicator_snap));
		Drawable background = a.getDrawable(R.styleable.CirclePageIndicator_android_background);
		if (background != null) {
			setBackgroundDrawable(background);
		}
		a.recycle();
	}

	/**
	 * view must be non-null. Any previous pager is detached first, and because
	 * setOnPageChangeListener keeps a single listener, this replaces whatever listener the new
	 * pager had.
	 */
	public void setViewPager(ViewPager view) {
		if (viewPager != null) {
			viewPager.setOnPageChangeListener(null);
		}
		viewPager = view;
		viewPager.setOnPageChangeListener(this);
		currentPage = snapPage = viewPager.getCurrentItem();
		pageOffset = 0;
		// Layout is requested because the measured size depends on the new pager's page count.
		requestLayout();
		invalidate();
	}

	private int getCount() {
		// With no pager or no adapter the count is 0, so onDraw draws nothing.
		if (viewPager == null || viewPager.getAdapter() == null) {
			return 0;
		}
		return viewPager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		// Clamps after the adapter shrinks, so the marker never sits past the last circle.
		if (currentPage >= count) {
			currentPage = snapPage = count - 1;
		}
		boolean horizontal = orientation == LinearLayout.HORIZONTAL;
		int longSize = horizontal ? getWidth() : getHeight();
		int longStart = horizontal ? getPaddingLeft() : getPaddingTop();
		int longEnd = horizontal ? getPaddingRight() : getPaddingBottom();
		int shortStart = horizontal ? getPaddingTop() : getPaddingLeft();
		// Each circle takes its diameter plus a one-radius gap, so centres are 3 * radius apart.
		float step = radius * 3;
		float shortOffset = shortStart + radius;
		float longOffset = longStart + radius;
		// Shifts the row toward the middle of the padded space; e.g. width 300, no padding, radius
		// 10 and 3 pages gives 10 + 150 - 45 = 115, so the centres are 115, 145 and 175.
		if (centered) {
			longOffset += ((longSize - longStart - longEnd) / 2.0f) - ((count * step) / 2.0f);
		}
		// With stroke width 2 and radius 10 the fill uses radius 9, while the outline drawn at
		// radius 10 covers 9 to 11.
		float pageRadius = paintStroke.getStrokeWidth() > 0 ? radius - paintStroke.getStrokeWidth() / 2.0f : radius;
		for (int i = 0; i < count; i++) {
			float c = longOffset + i * step;
			float x = horizontal ? c : shortOffset;
			float y = horizontal ? shortOffset : c;
			if (paintPageFill.getAlpha() > 0) {
				canvas.drawCircle(x, y, pageRadius, paintPageFill);
			}
			// pageRadius differs from radius exactly when the stroke width is positive, so the
			// outline is drawn only in that case.
			if (pageRadius != radius) {
				canvas.drawCircle(x, y, radius, paintStroke);
			}
		}
		// 当前页
		float c = longOffset + (snap ? snapPage : currentPage + pageOffset) * step;
		canvas.drawCircle(horizontal ? c : shortOffset, horizontal ? shortOffset : c, radius, paintFill);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		boolean horizontal = orientation == LinearLayout.HORIZONTAL;
		int count = getCount();
		// Length is count diameters plus count - 1 one-radius gaps, plus 1 for rounding; e.g. 3
		// pages at radius 10 give 60 + 20 + 1 = 81.
		int longSize = (int) (count * 2 * radius + (count - 1) * radius + 1);
		int shortSize = (int) (2 * radius + 1);
		int w = horizontal ? getPaddingLeft() + getPaddingRight() + longSize
				: getPaddingLeft() + getPaddingRight() + shortSize;
		int h = horizontal ? getPaddingTop() + getPaddingBottom() + shortSize
				: getPaddingTop() + getPaddingBottom() + longSize;
		// resolveSize lets an exact spec, or a smaller at-most spec, override the computed size.
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// position is the leftmost visible page, so dragging back from page 2 reports 1 with an
		// offset falling from 1 toward 0.
		currentPage = position;
		pageOffset = positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		// 自动翻页(setCurrentItem)时也跟随
		currentPage = snapPage = position;
		pageOffset = 0;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// When scrolling settles, both pages are resynced from the pager and the offset is
		// cleared, so a swipe that ended without a page change leaves no partial offset.
		if (state == ViewPager.SCROLL_STATE_IDLE && viewPager != null) {
			currentPage = snapPage = viewPager.getCurrentItem();
			pageOffset = 0;
			invalidate();
		}
	}
}
