/*
 * Backs an expandable list of a driver's service orders built from two parallel lists.
 * groupArray.get(i) supplies a day's date row, and childArray.get(i) holds that day's orders.
 * Group rows show the date, the sum of the child incomes and a fold/unfold label whose text and
 * arrow follow the expansion state. Child rows show the order number, title with start time,
 * income and a status label. Tapping a child opens the accepted-order detail screen for its
 * fvsdid. Rows are recycled through holder objects kept in each view's tag.
 */
package com.fz.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.fz.activity.DriverAcceptedOrderDetailActivity;
import com.fz.bean.ServiceOrderEntity;
import com.fz.youtu.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DriverServiceOrderExpandableListAdapter extends
		BaseExpandableListAdapter {
	/**
	 * getChildrenCount and getGroupView index this by group position, so it needs an entry,
	 * possibly empty, for every group.
	 */
	private List<List<ServiceOrderEntity>> childArray;
	private List<ServiceOrderEntity> groupArray;
	private LayoutInflater mLayoutInflater;
	protected Activity activity;

	public DriverServiceOrderExpandableListAdapter(Activity activity,
			List<ServiceOrderEntity> parents, List<List<ServiceOrderEntity>> childs) {
		this.activity = activity;
		this.childArray = childs;
		this.groupArray = parents;
		this.mLayoutInflater = LayoutInflater.from(activity);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childArray.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder childHolder;
		if (convertView == null) {
			childHolder = new ChildHolder();

			convertView = mLayoutInflater.inflate(
					R.layout.item_driver_service_order, null);

			childHolder.serviceOrderNum = (TextView)convertView.findViewById(R.id.serviceOrderNum);
			childHolder.spendTimeOfpickUpSend = (TextView)convertView.findViewById(R.id.spendTimeOfpickUpSend);
			childHolder.driverRevenue = (TextView)convertView.findViewById(R.id.driverRevenue);
			childHolder.serviceOrderType = (TextView)convertView.findViewById(R.id.serviceOrderType);
			
			// Storing the holder in the tag lets a recycled row skip the findViewById lookups in
			// the else branch.
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}
		
		// "#0.00" always shows two decimals with at least one integer digit: 12.5 becomes "12.50"
		// and 0.333 becomes "0.33".
		DecimalFormat df = new DecimalFormat("#0.00");
		final ServiceOrderEntity serviceOrderEntity = (ServiceOrderEntity)getChild(groupPosition, childPosition);
		
		childHolder.serviceOrderNum.setText("编号："+serviceOrderEntity.getFnumber());
		String time="";
		// The start time is parsed with the full pattern, then the same formatter is switched to
		// "HH:mm"; a start ending " 08:30:00" shows "08:30". On a parse failure time stays empty,
		// so the title ends "（用车时间：）".
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	try {
    		Date date = format.parse(serviceOrderEntity.getFstartTime());
    		format.applyPattern("HH:mm");
    		time = format.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		childHolder.spendTimeOfpickUpSend.setText(serviceOrderEntity.getFtitle() + "（用车时间：" + time+ "）" );
		childHolder.driverRevenue.setText("我的收入：￥ "+df.format(serviceOrderEntity.getFincome()));
		int fstatus = serviceOrderEntity.getFstatus();
		String orderTypeStr = null;
		// Only codes 0, 10, 11, 15, 20, 30 and 60 have labels; any other code leaves orderTypeStr
		// null, and setText(null) shows an empty label.
		if(fstatus == 0){
			orderTypeStr = "（待就位）";
		} else if (fstatus == 10) {
			orderTypeStr = "（待开工）";
		} else if (fstatus == 11) {
			orderTypeStr = "（待完工）";
		} else if (fstatus == 15){
			orderTypeStr = "（待核算）";
		} else if (fstatus == 20) {
			orderTypeStr = "（待结账）";
		} else if (fstatus == 30) {
			orderTypeStr = "（已结束）";
		} else if (fstatus == 60) {
			orderTypeStr = "（已取消）";
		}
		childHolder.serviceOrderType.setText(orderTypeStr);
		
		// A new listener is set on every bind, so a recycled row always opens the order it
		// currently shows rather than the one it was first made for.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity.getApplicationContext(), DriverAcceptedOrderDetailActivity.class);
				// The id is appended to "" so it is passed as a String extra.
				intent.putExtra("fvsdid", serviceOrderEntity.getFvsdid()+"");
				activity.startActivity(intent);
			}
		});
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		
		return childArray.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		
		return groupArray.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		
		// A null group list shows as an empty list rather than throwing.
		return groupArray != null ? groupArray.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		
		return groupPosition;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		ParentHolder holder;
		if (convertView == null) {
			holder = new ParentHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.group_driver_service_order, null);
			holder.orderTime = (TextView) convertView.findViewById(R.id.orderDate);
			holder.totalPrice = (TextView) convertView.findViewById(R.id.totalAccountOfThisDay);
			holder.tVUnfoldChilds = (TextView) convertView.findViewById(R.id.tVUnfoldChilds);

			convertView.setTag(holder);
		} else {
			holder = (ParentHolder) convertView.getTag();
		}
		
		ServiceOrderEntity entity = groupArray.get(groupPosition);
		
		holder.orderTime.setText(entity.getFsrvDate());
		
		List<ServiceOrderEntity> childs = childArray.get(groupPosition);
		
		DecimalFormat df = new DecimalFormat("#0.00");
		
		// The day total is recomputed from the children on each bind: incomes of 30.5 and 20 show
		// "￥ 50.50", and a day with no orders shows "￥ 0.00".
		double totalPrice = 0.0;
		
		for (ServiceOrderEntity serviceOrderEntity : childs) {
			double price = serviceOrderEntity.getFincome();
			totalPrice += price;
		}
		
		holder.totalPrice.setText("￥ " + df.format(totalPrice));
		
		if (isExpanded) {
			holder.tVUnfoldChilds.setText(activity.getResources().getString(
					R.string.fold));
			Drawable img =activity.getResources().getDrawable(R.drawable.icon_up);
			// setCompoundDrawables draws using the drawable's bounds, so without setBounds the
			// icon would have zero size and not appear.
			img.setBounds(0, 0, img.getMinimumWidth(),img.getMinimumHeight()); 
			holder.tVUnfoldChilds.setCompoundDrawables(null, null, img, null);
		} else {
			holder.tVUnfoldChilds.setText(activity.getResources().getString(
					R.string.unfold));
			Drawable img = activity.getResources().getDrawable(
					R.drawable.buttom_to);
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			holder.tVUnfoldChilds.setCompoundDrawables(null, null, img, null);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		
		return true;
	}

	/**
	 * Caches a group row's date, day-total and fold/unfold label views.
	 */
	class ParentHolder {
		TextView orderTime, totalPrice;
		TextView tVUnfoldChilds;
	}
	
	class ChildHolder {
		TextView serviceOrderNum,spendTimeOfpickUpSend,driverRevenue,serviceOrderType ;// 编号、标题、司机收入、订单状态
	}

}
