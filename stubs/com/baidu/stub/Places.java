// 替身内部用：百度定位与检索替身共用的地点表（stubs/places.txt），不是百度 SDK 的类。
// 查找顺序：类路径 /places.txt，系统属性 stub.places 指的文件，当前目录下 stubs/places.txt。
package com.baidu.stub;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

public final class Places {

	public static final class Place {
		public final String name, address, street, city;
		public final LatLng location;

		Place(String[] fields) {
			name = fields[0];
			address = fields[1];
			street = fields[2];
			city = fields[3];
			location = new LatLng(Double.parseDouble(fields[4]), Double.parseDouble(fields[5]));
		}
	}

	private static List<Place> sAll;

	private Places() {
	}

	public static synchronized List<Place> all() {
		if (sAll == null) {
			sAll = new ArrayList<Place>();
			try {
				InputStream in = Places.class.getResourceAsStream("/places.txt");
				if (in == null) {
					in = new FileInputStream(new File(System.getProperty("stub.places", "stubs/places.txt")));
				}
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				for (String line; (line = reader.readLine()) != null;) {
					String[] fields = line.trim().split("\\|");
					if (!line.startsWith("#") && fields.length == 6) {
						sAll.add(new Place(fields));
					}
				}
				reader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sAll;
	}

	/** 按离 p 的距离由近到远排列，只取 maxMetres 以内的 */
	public static List<Place> near(final LatLng p, double maxMetres) {
		List<Place> list = new ArrayList<Place>();
		for (Place place : all()) {
			if (DistanceUtil.getDistance(p, place.location) <= maxMetres) {
				list.add(place);
			}
		}
		Collections.sort(list, new Comparator<Place>() {
			@Override
			public int compare(Place a, Place b) {
				return Double.compare(DistanceUtil.getDistance(p, a.location), DistanceUtil.getDistance(p, b.location));
			}
		});
		return list;
	}

	/** 城市相符（"北京" 与 "北京市" 算相符），名称或地址含关键字 */
	public static List<Place> find(String city, String keyword) {
		List<Place> list = new ArrayList<Place>();
		if (city == null || city.trim().length() == 0 || keyword == null || keyword.trim().length() == 0) {
			return list;
		}
		for (Place place : all()) {
			boolean sameCity = place.city.startsWith(city) || city.startsWith(place.city);
			if (sameCity && (place.name.contains(keyword.trim()) || place.address.contains(keyword.trim()))) {
				list.add(place);
			}
		}
		return list;
	}
}
