/*
 * Adapter over a SortModel list held by reference. It inflates item_sort_contact rows and shows
 * the letter header only on the first row of each letter.
 */
package com.fz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fz.bean.SortModel;
import com.fz.youtu.R;

import java.util.List;

/**
 * 按首字母分组的联系人列表，每组第一行显示字母
 */
public class SortAdapter extends BaseAdapter {
	private final Context context;
	private final List<SortModel> list;

	public SortAdapter(Context context, List<SortModel> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sort_contact, parent, false);
		}
		SortModel model = list.get(position);
		TextView catalog = (TextView) convertView.findViewById(R.id.sort_catalog);
		// For example, with letters A, A, B, rows 0 and 2 show a header and row 1 hides it. Each
		// row scans the list from the start, and every sort-letter string must be non-empty
		// because charAt(0) is read.
		boolean first = position == getPositionForSection(model.getSortLetters().charAt(0));
		catalog.setVisibility(first ? View.VISIBLE : View.GONE);
		catalog.setText(model.getSortLetters());
		((TextView) convertView.findViewById(R.id.sort_name)).setText(model.getName());
		return convertView;
	}

	/**
	 * 首字母为 section 的第一行，没有时为 -1
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < list.size(); i++) {
			// Compares only the first character of each row's letters, as a char code, with
			// section.
			if (list.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}
}
