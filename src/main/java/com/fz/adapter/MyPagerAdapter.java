/*
 * Supplies ViewPager pages from two parallel arrays. The titles set the page count and the page
 * titles, and each page is a new ImageFragment that receives the matching image resource id in its
 * arguments.
 */
package com.fz.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 车型页：标题为车型名，每页显示一张车型图片（0 为无图）
 */
public class MyPagerAdapter extends FragmentPagerAdapter {
	private final String[] titles;
	private final int[] imageResIds;

	public MyPagerAdapter(FragmentManager fm, String[] titles, int[] imageResIds) {
		super(fm);
		this.titles = titles;
		this.imageResIds = imageResIds;
	}

	@Override
	public int getCount() {
		// imageResIds must be at least as long as titles, or getItem and getItemId index past its
		// end.
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = new ImageFragment();
		Bundle args = new Bundle();
		args.putInt("image", imageResIds[position]);
		fragment.setArguments(args);
		return fragment;
	}

	/** 列表重新加载后按图片区分页面，避免取回旧的 Fragment */
	@Override
	public long getItemId(int position) {
		// For example, image id 5 at position 3 gives 5 × 65536 + 3 = 327683, so replacing a
		// page's image gives that page a new id.
		return ((long) imageResIds[position] << 16) + position;
	}

	public static class ImageFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			ImageView image = new ImageView(getActivity());
			// An id of 0 leaves the ImageView empty.
			int res = getArguments().getInt("image");
			if (res != 0) {
				image.setImageResource(res);
			}
			return image;
		}
	}
}
