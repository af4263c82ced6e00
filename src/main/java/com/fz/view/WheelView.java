/*
 * Draws a vertical picker centred on currentItem, with neighbouring items faded by their distance
 * and two lines framing the selected row. Text comes from a WheelAdapter. The measured width is
 * the widest of the first 1000 items, and the height is visibleItems rows of itemHeight. Drags
 * accumulate in scrollingOffset, and doScroll turns each whole row of offset into a setCurrentItem
 * call, which notifies the listeners. A tap without a drag jumps by the number of rows between the
 * tap and the centre. In cyclic mode indexes wrap modulo the item count; otherwise they stop at
 * the ends.
 */
package com.fz.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 滚轮选择器：当前项居中，上下各显示几项，拖动切换，切换时通知OnWheelChangedListener
 */
public class WheelView extends View {

	private static final int DEF_VISIBLE_ITEMS = 5;
	private static final int COLOR_ITEM = Color.parseColor("#999999");
	private static final int COLOR_VALUE = Color.parseColor("#333333");
	private static final int COLOR_LINE = Color.parseColor("#cccccc");

	private WheelAdapter adapter;
	private int currentItem;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private boolean cyclic;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final int itemHeight;
	private final int padding;

	private float scrollingOffset; // 拖动偏移，正数表示内容向下移
	private float lastY;
	private boolean isScrolling;
	private final int touchSlop;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics());
		itemPaint.setTextSize(textSize);
		itemPaint.setColor(COLOR_ITEM);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setTextSize(textSize);
		valuePaint.setColor(COLOR_VALUE);
		valuePaint.setFakeBoldText(true);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(COLOR_LINE);
		linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
		// Rows are twice the text size and the side padding is half of it; 36 px text gives 72 px
		// rows and 18 px padding.
		itemHeight = (int) (textSize * 2);
		padding = (int) (textSize / 2);
		// How far a move must travel, in pixels, before it counts as a drag.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Drops any drag offset and pulls currentItem back inside the new count without notifying
		// listeners. With 3 items a currentItem of 7 becomes 2; with no items it becomes 0.
		scrollingOffset = 0;
		if (currentItem >= getItemsCount()) {
			currentItem = Math.max(0, getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 越界时循环模式下取模，否则忽略 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// The double modulo also maps negative indexes: with 5 items, -1 becomes 4 and 7
			// becomes 2.
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// Iterates over a copy, so a listener that adds listeners during onChanged does not
			// cause a ConcurrentModificationException. Listeners run only when the index actually
			// changes.
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		invalidate();
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private String getItemText(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return null;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return null;
			}
			index = ((index % count) + count) % count;
		}
		return adapter.getItem(index);
	}

	private float getMaxItemWidth() {
		float max = 0;
		// Measures at most 1000 items, so items after that do not affect the width.
		int count = Math.min(getItemsCount(), 1000);
		for (int i = 0; i < count; i++) {
			String text = adapter.getItem(i);
			if (text != null) {
				max = Math.max(max, valuePaint.measureText(text));
			}
		}
		return max;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float width = getMaxItemWidth() + 2 * padding;
		// Five visible rows of 72 px give 360 px plus vertical padding; resolveSize then applies
		// any limit the parent sets.
		int height = visibleItems * itemHeight;
		setMeasuredDimension(resolveSize((int) width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		Paint.FontMetrics fm = valuePaint.getFontMetrics();
		// The offset from a row's centre to the baseline that centres the text vertically.
		float baseline = -(fm.ascent + fm.descent) / 2f;
		// 选中框上下两条线
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);

		// One extra row is drawn on each side, so an item sliding in during a drag is already
		// painted; with 5 visible items, i runs from -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getItemText(currentItem + i);
			// getItemText returns null for rows beyond either end in non-cyclic mode, so those
			// rows stay blank.
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset;
			// Distance is 0 at the centre and 1 at half + 0.5 rows away. With half 3, one row away
			// gives 1 / 3.5 ≈ 0.29, so alpha is 255 * 0.71 ≈ 182. Alpha never drops below 15%.
			float distance = Math.abs(y - centerY) / (itemHeight * (half + 0.5f));
			// The centre item uses the bold, darker paint only while the drag has moved it less
			// than half a row.
			if (i == 0 && Math.abs(scrollingOffset) < itemHeight / 2f) {
				canvas.drawText(text, centerX, y + baseline, valuePaint);
			} else {
				itemPaint.setAlpha((int) (255 * Math.max(0.15f, 1f - distance)));
				canvas.drawText(text, centerX, y + baseline, itemPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			// Moves within touchSlop are ignored until dragging starts. lastY is not updated
			// meanwhile, so the first applied delta includes the slop distance.
			if (!isScrolling && Math.abs(event.getY() - lastY) < touchSlop) {
				return true;
			}
			isScrolling = true;
			doScroll(event.getY() - lastY);
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only an UP that never became a drag counts as a tap; a CANCEL only resets the state.
			if (!isScrolling && event.getActionMasked() == MotionEvent.ACTION_UP) {
				// 点击上下项时转到该项
				int steps = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
				if (steps != 0) {
					setCurrentItem(currentItem + steps);
				}
			}
			// Discards any partial offset, so the wheel snaps onto currentItem without animation.
			scrollingOffset = 0;
			isScrolling = false;
			invalidate();
			return true;
		}
		return false;
	}

	private void doScroll(float delta) {
		scrollingOffset += delta;
		// Rounding switches items once the offset passes half a row: a 40 px drag down with 72 px
		// rows gives 1 step, so the previous item comes to the centre.
		int steps = Math.round(scrollingOffset / itemHeight);
		if (steps != 0) {
			int count = getItemsCount();
			int pos = currentItem - steps;
			int moved = steps;
			// Without cycling, pos is clamped and moved shrinks to the rows actually taken. At
			// item 0 with one step down, moved is 0, the offset is kept and then limited below.
			if (!cyclic) {
				pos = Math.max(0, Math.min(count - 1, pos));
				moved = currentItem - pos;
			}
			setCurrentItem(pos);
			// Subtracting the rows moved keeps the remaining offset near zero, so drawing stays
			// continuous across the switch.
			scrollingOffset -= moved * itemHeight;
		}
		// 不循环时两端最多拉出半项
		if (!cyclic) {
			float limit = itemHeight / 2f;
			scrollingOffset = Math.max(-limit, Math.min(limit, scrollingOffset));
		}
		invalidate();
	}
}
