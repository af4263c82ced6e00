/*
 * Shows a dialog of five wheels for year, month, day, hour and minute, starting at the current
 * time, and reports the choice when confirm is tapped. The first constructor writes a padded
 * date-time into the TextView and then sends message 0 to the handler; the second passes an
 * unpadded year-month-day string to the listener and can hide the hour and minute wheels. Which
 * path runs depends only on whether a listener was given. The day wheel is rebuilt from the chosen
 * year and month whenever either changes.
 */
package com.fz.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fz.item.OnConfrimListener;
import com.fz.view.OnWheelChangedListener;
import com.fz.view.WheelAdapter;
import com.fz.view.WheelView;
import com.fz.youtu.R;

import java.util.Calendar;

/**
 * 滚轮选择时间。
 * 用车时间：结果 “yyyy-MM-dd HH:mm” 写入 TextView，再通知 Handler；
 * 只选日期：结果 “yyyy-M-d” 交给 OnConfrimListener
 */
public class SelectTimeUtil {
	/**
	 * The year wheel spans the current year minus 5 to plus 5, eleven items, and starts at index
	 * 5, the current year.
	 */
	private static final int YEARS = 5;	//当前年前后可选的年数
	private final Context context;
	private TextView target;
	private Handler handler;
	private OnConfrimListener listener;
	private boolean dateOnly;
	private WheelView year, month, day, hour, minute;
	/**
	 * Year shown by item 0; firstYear plus the year wheel's index gives the chosen year.
	 */
	private int firstYear;

	public SelectTimeUtil(TextView target, Context context, Handler handler) {
		this.target = target;
		this.context = context;
		this.handler = handler;
	}

	public SelectTimeUtil(Context context, OnConfrimListener listener, boolean dateOnly) {
		this.context = context;
		this.listener = listener;
		this.dateOnly = dateOnly;
	}

	public void showDateTimePicker() {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_time, null);
		Calendar c = Calendar.getInstance();
		firstYear = c.get(Calendar.YEAR) - YEARS;
		// The year wheel does not wrap around; the other four do.
		year = wheel(view, R.id.select_year, new NumberAdapter(firstYear, firstYear + 2 * YEARS, "年"), YEARS, false);
		// Item index equals Calendar.MONTH, which counts from 0, so the wheel shows index + 1; the
		// day index is the day of month minus 1.
		month = wheel(view, R.id.select_month, new NumberAdapter(1, 12, "月"), c.get(Calendar.MONTH), true);
		// year and month must already be assigned here, because dayAdapter reads their current
		// items.
		day = wheel(view, R.id.select_day, dayAdapter(), c.get(Calendar.DAY_OF_MONTH) - 1, true);
		hour = wheel(view, R.id.select_hour, new NumberAdapter(0, 23, "时"), c.get(Calendar.HOUR_OF_DAY), true);
		minute = wheel(view, R.id.select_minute, new NumberAdapter(0, 59, "分"), c.get(Calendar.MINUTE), true);
		if (dateOnly) {
			hour.setVisibility(View.GONE);
			minute.setVisibility(View.GONE);
		}
		// 年、月变化时更新当月天数
		OnWheelChangedListener daysChanged = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int current = day.getCurrentItem();
				NumberAdapter days = dayAdapter();
				day.setAdapter(days);
				// Keeps the day in range when the month gets shorter, e.g. day 31 (index 30) moved
				// to a 30-day month becomes index 29, day 30.
				day.setCurrentItem(Math.min(current, days.getItemsCount() - 1));
			}
		};
		year.addChangingListener(daysChanged);
		month.addChangingListener(daysChanged);

		view.findViewById(R.id.select_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.select_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Indices back to values: month and day add 1, while hour and minute are used as
				// they are.
				int y = firstYear + year.getCurrentItem(), m = month.getCurrentItem() + 1, d = day.getCurrentItem() + 1;
				if (listener != null) {
					// No zero padding on this path, so month 3 and day 7 appear as -3-7.
					listener.confirm(y + "-" + m + "-" + d);
				} else {
					target.setText(String.format("%04d-%02d-%02d %02d:%02d", y, m, d,
							hour.getCurrentItem(), minute.getCurrentItem()));
					handler.sendEmptyMessage(0);
				}
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	private WheelView wheel(View parent, int id, NumberAdapter adapter, int current, boolean cyclic) {
		WheelView wheel = (WheelView) parent.findViewById(id);
		wheel.setAdapter(adapter);
		wheel.setVisibleItems(5);
		wheel.setCyclic(cyclic);
		wheel.setCurrentItem(current);
		return wheel;
	}

	private NumberAdapter dayAdapter() {
		Calendar c = Calendar.getInstance();
		// clear drops the current time's fields so only year, month and day 1 remain; the month is
		// the 0-based wheel index, as Calendar expects. February of a leap year gives 29 items.
		c.clear();
		c.set(firstYear + year.getCurrentItem(), month.getCurrentItem(), 1);
		return new NumberAdapter(1, c.getActualMaximum(Calendar.DAY_OF_MONTH), "日");
	}

	/** min 到 max 的数字，带单位 */
	private static class NumberAdapter implements WheelAdapter {
		final int min, max;
		final String label;

		NumberAdapter(int min, int max, String label) {
			this.min = min;
			this.max = max;
			this.label = label;
		}

		@Override
		public int getItemsCount() {
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			// Pads to two digits: 5 with label 分 gives 05分; four-digit years are unchanged.
			return String.format("%02d", min + index) + label;
		}

		@Override
		public int getMaximumLength() {
			// Widest item in characters, e.g. max 59 with a one-character label gives 3.
			return String.valueOf(max).length() + label.length();
		}
	}
}
