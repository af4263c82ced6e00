// 替身：百度检索 SDK 的驾车路线规划参数。
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {

	PlanNode from, to;

	public DrivingRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public DrivingRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}
}
