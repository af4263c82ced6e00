/*
 * Base list adapter that keeps its own list of items, creates or recycles a BaseAdapterHelper for
 * each row, and passes each row and its item to the subclass's convert.
 */
package com.fz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器：子类在 convert 中填充一行。数据为传入列表的副本
 */
public abstract class QuickAdapter<T> extends BaseAdapter {
	private final Context context;
	private final int layoutResId;
	private final List<T> data = new ArrayList<T>();

	public QuickAdapter(Context context, int layoutResId) {
		this.context = context;
		this.layoutResId = layoutResId;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so the ids of later rows shift when a row is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is assumed to come from this adapter, because its tag is cast to
		// BaseAdapterHelper.
		BaseAdapterHelper helper = convertView == null
				? new BaseAdapterHelper(context, parent, layoutResId)
				: (BaseAdapterHelper) convertView.getTag();
		helper.position = position;
		convert(helper, getItem(position));
		return helper.convertView;
	}

	protected abstract void convert(BaseAdapterHelper helper, T item);

	/**
	 * Each change notifies the list at once, so calling clear and then addAll notifies it twice.
	 */
	public void addAll(List<T> items) {
		data.addAll(items);
		notifyDataSetChanged();
	}

	public void remove(int index) {
		data.remove(index);
		notifyDataSetChanged();
	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}
}
