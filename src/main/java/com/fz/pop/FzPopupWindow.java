/*
 * Builds a bottom action sheet: a vertical panel inside a focusable PopupWindow, with one button
 * per title followed by a cancel button, all styled from the given style resource. A title click
 * clears the cancel flag, dismisses the popup and then reports the index. The dismiss listener
 * reports every dismissal together with that flag. ctx must be an Activity, because show anchors
 * the popup to its decor view.
 */
package com.fz.pop;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.fz.R;

/**
 * 底部弹出的选择菜单：每个标题一个按钮，最下面是取消按钮。
 * 外观取自传入的样式（Popupwindow 属性）。
 */
public class FzPopupWindow {

	public static interface OnMenuClicktListener {
		/** index 为标题在数组中的位置 */
		void onOtherButtonClick(FzPopupWindow actionSheet, int index);

		/** 点取消或菜单外时 isCancel 为 true */
		void onDismiss(FzPopupWindow actionSheet, boolean isCancel);
	}

	private final Activity activity;

	private final PopupWindow popup;

	/**
	 * Starts true, so cancel clicks, outside touches and back presses report isCancel true; only a
	 * title click sets it to false.
	 */
	private boolean cancel = true;

	public FzPopupWindow(Context ctx, String[] otherTitles, final OnMenuClicktListener l, int styleResId) {
		activity = (Activity) ctx;
		TypedArray a = ctx.obtainStyledAttributes(styleResId, R.styleable.Popupwindow);
		LinearLayout panel = new LinearLayout(ctx);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundDrawable(a.getDrawable(R.styleable.Popupwindow_popupWindowBackground));
		int padding = a.getDimensionPixelSize(R.styleable.Popupwindow_popupWindowPadding, 0);
		panel.setPadding(padding, padding, padding, padding);
		float textSize = a.getDimension(R.styleable.Popupwindow_popupWindowTextSize, 0);
		int spacing = a.getDimensionPixelSize(R.styleable.Popupwindow_otherButtonSpacing, 0);
		int n = otherTitles.length;
		for (int i = 0; i < n; i++) {
			// A single title gets the single background; otherwise the first gets top, the last
			// gets bottom and the rest get middle, e.g. 3 titles give top, middle, bottom.
			int bg = n == 1 ? R.styleable.Popupwindow_otherButtonSingleBackground
					: i == 0 ? R.styleable.Popupwindow_otherButtonTopBackground
					: i == n - 1 ? R.styleable.Popupwindow_otherButtonBottomBackground
					: R.styleable.Popupwindow_otherButtonMiddleBackground;
			final int index = i;
			// Spacing goes above every title except the first, so n titles get n - 1 gaps.
			addButton(panel, a, otherTitles[i], bg, R.styleable.Popupwindow_otherButtonTextColor, textSize,
					i == 0 ? 0 : spacing).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cleared before dismiss so the dismiss listener reports false for this click.
					cancel = false;
					popup.dismiss();
					l.onOtherButtonClick(FzPopupWindow.this, index);
				}
			});
		}
		addButton(panel, a, ctx.getString(R.string.btn_cancle), R.styleable.Popupwindow_cancelButtonBackground,
				R.styleable.Popupwindow_cancelButtonTextColor, textSize,
				a.getDimensionPixelSize(R.styleable.Popupwindow_cancelButtonMarginTop, 0))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popup.dismiss();
					}
				});
		// Recycled only after every button has read its drawables and colours.
		a.recycle();

		popup = new PopupWindow(panel, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// A non-null background lets outside touches and back dismiss the popup on older platform
		// versions.
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setOutsideTouchable(true);
		popup.setAnimationStyle(R.style.PopupWindowAnimation);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				l.onDismiss(FzPopupWindow.this, cancel);
			}
		});
	}

	public void show() {
		popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	private static Button addButton(LinearLayout panel, TypedArray a, String text, int bg, int color,
			float textSize, int marginTop) {
		Button b = new Button(panel.getContext());
		b.setText(text);
		b.setBackgroundDrawable(a.getDrawable(bg));
		b.setTextColor(a.getColor(color, Color.BLACK));
		// A missing size reads as 0 and keeps the button's default size; a set size is applied in
		// pixels because getDimension already converted it.
		if (textSize > 0) {
			b.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.topMargin = marginTop;
		panel.addView(b, lp);
		return b;
	}
}
