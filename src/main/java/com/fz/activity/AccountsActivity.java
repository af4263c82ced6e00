/*
 * Shows a driver's settlement records as an expandable list that is filled from a remote
 * SrdCfmlist request through a QuickAdapter. initView loads the stored user and the DriverEntity
 * passed in the "driver" extra. initData then binds the adapter to an empty list and calls
 * getSrdCfmlist, whose success callback replaces the adapter's contents. Each row formats its
 * amounts, colours the label part of each fee line and adds six fees into a daily total. A row's
 * rule button posts a SearchLocus request and opens QueryLocusActivity with the returned points;
 * the title button dials the support number.
 */
package com.fz.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.fz.afinal.FinalDb;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.bean.DriverEntity;
import com.fz.bean.Locus;
import com.fz.bean.SrdCfmEntity;
import com.fz.bean.UserInfoEntity;
import com.fz.listener.FzHttpListener;
import com.fz.pop.FzProgressDialog;
import com.fz.pulltorefresh.library.PullToRefreshListView;
import com.fz.util.SystemParams;
import com.fz.view.CustomTextView;
import com.fz.youtu.R;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 结算查询页面
 **/
public class AccountsActivity extends YtActivity {

	@ViewInject(id = R.id.title_right_text)
	private TextView titleRightText;

	@ViewInject(id = R.id.title)
	private TextView title;

	@ViewInject(id = R.id.pullView)
	private PullToRefreshListView pullView;


	@ViewInject(id = R.id.iv_head)
	private CustomTextView iv_head;
	
	/**
	 * Created in initData; getSrdCfmlist clears and refills it when the response arrives.
	 */
	private QuickAdapter<SrdCfmEntity> myAdapter;

	// 数据转换成集合数据类型
	private ArrayList<SrdCfmEntity> arrayList;

	/**
	 * First stored UserInfoEntity row; its userkey is sent with both requests.
	 */
	private UserInfoEntity user;
	/**
	 * Comes from the launching intent; its fid selects the records and its fvehno becomes the
	 * title.
	 */
	private DriverEntity driver;

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_accounts);

	}

	@Override
	protected void initView() {
		super.initView();
		// Precondition: at least one UserInfoEntity row must be stored, or get(0) throws.
		user = FinalDb.create(this).findAll(UserInfoEntity.class).get(0);
		// Precondition: the intent must carry extras holding a DriverEntity under "driver";
		// without extras getExtras() returns null.
		driver = (DriverEntity) getIntent().getExtras().get("driver");
		title.setText(driver.getFvehno());
		titleRightText.setText(getResources().getString(
				R.string.contactCustomerService));
		titleRightText.setVisibility(View.VISIBLE);
		titleRightText.setOnClickListener(this);
		iv_head.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		//数据
		arrayList = new ArrayList<SrdCfmEntity>();
		//创建适配器
		myAdapter = new QuickAdapter<SrdCfmEntity>(this, R.layout.item_accountslist) {
			
			@Override
			protected void convert(BaseAdapterHelper helper, final SrdCfmEntity item) {
				
				// A new formatter per row; its pattern is switched to one decimal below and back
				// to two for money.
				DecimalFormat df = new DecimalFormat("#0.00");
				
				//界面赋值
				helper.setText(R.id.date, "日期：" + item.getFsrvdate());
				// Maps the status code to a label; any other code leaves the label as it was.
				switch (item.getFstatus()) {
				//待付款
				case 1:
					helper.setText(R.id.accountsType, "待付款");
					break;
				case 5:
					helper.setText(R.id.accountsType, "调度中");
					break;
				case 10:
					helper.setText(R.id.accountsType, "(待开工)");
					break;
				case 15:
					helper.setText(R.id.accountsType, "(待核算)");
					break;
				case 20:
					helper.setText(R.id.accountsType, "(待结账)");
					break;
				case 25:
					helper.setText(R.id.accountsType, "(待评价)");
					break;
				case 30:
					helper.setText(R.id.accountsType, "(已结束)");
					break;
				case 60:
					helper.setText(R.id.accountsType, "(已取消)");
					break;

				default:
					break;
				}
				//服务里程
				df.applyPattern("#0.0");
				// One decimal place, e.g. fkilos 12.34 shows as "12.3".
				helper.setText(R.id.serviceMileage, "服务里程："+ df.format(item.getFkilos()) + "公里");
				//服务时间
				if (item.getFvtclass() == 2) {
					helper.setText(R.id.serviceTime, "服务时间："
							+ df.format(item.getFmins() / 60.0) + "小时");
				} else {
					helper.setText(R.id.serviceTime, "服务时间："
							+ df.format(item.getFmins()) + "分钟");
				}
			
				//基础价
				df.applyPattern("#0.00");
				String baseAmt = "基础价：￥" + df.format(item.getFbaseamt());
				TextView basisPrice = helper.getView(R.id.basisPrice);
				// Colours from 0 to just past the full-width colon, so only the label is tinted,
				// e.g. in "基础价：￥…" indexOf is 3, the end is 4 and "基础价：" is coloured.
				changeTextColor(baseAmt,0,baseAmt.indexOf("：")+1 , basisPrice);
				//超时费
				String timeoutPriceStr = "超时费：￥" + df.format(item.getFovertimeamt());
				TextView timeoutPrice = helper.getView(R.id.timeoutPrice);
				changeTextColor(timeoutPriceStr,0,timeoutPriceStr.indexOf("：")+1 , timeoutPrice);
				//超里程费
				String superMileagePriceStr = "超里程费：￥" + df.format(item.getFoverkilosamt());
				TextView superMileagePrice = helper.getView(R.id.superMileagePrice);
				changeTextColor(superMileagePriceStr,0,superMileagePriceStr.indexOf("：")+1 , superMileagePrice);
				//空驶费
				String emptyPriceStr = "空驶费：￥" + df.format(item.getFnosamt());
				TextView emptyPrice = helper.getView(R.id.emptyPrice);
				changeTextColor(emptyPriceStr,0,emptyPriceStr.indexOf("：")+1 , emptyPrice);
				//路桥及停车费
				String parkingPriceStr = "路桥与停车费：￥" + df.format(item.getFfee());
				TextView parkingPrice = helper.getView(R.id.parkingPrice);
				changeTextColor(parkingPriceStr,0,parkingPriceStr.indexOf("：")+1 , parkingPrice);
				//夜间服务费
				String nightPriceStr = "夜间服务费：￥" + df.format(item.getFnightsrvamt());
				TextView nightPrice = helper.getView(R.id.nightPrice);
				changeTextColor(nightPriceStr,0,nightPriceStr.indexOf("：")+1 , nightPrice);
				//司机代收
				String fdrvpayamtStr = "司机代收：￥" + df.format(item.getFdrvpayamt());
				TextView fdrvpayamt = helper.getView(R.id.fdrvpayamt);
				// The driver-collected amount is shown but is not part of the daily total below.
				changeTextColor(fdrvpayamtStr,0,fdrvpayamtStr.indexOf("：")+1 , fdrvpayamt);
				
				//界面赋值
				double dayAccountsPrice = item.getFbaseamt()
						+ item.getFovertimeamt() + item.getFoverkilosamt()
						+ item.getFnosamt() + item.getFfee()
						+ item.getFnightsrvamt();
				// Sum of base, overtime, over-mileage, empty-run, road/parking and night fees,
				// e.g. 100 + 20 + 15 + 0 + 10 + 5 shows "150.00元".
				helper.setText(R.id.dayAccountsPrice,
						"日结算总额："+ df.format(dayAccountsPrice) + "元");
				
				// Looks up the track for this row's record by its fvsdid.
				helper.setOnClickListener(R.id.rule, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						//查询定位
						SearchLocus(user.getUserkey(), item.getFvsdid()+"");
					}
				});
				
				// 点击展开 收缩隐藏一些数据
				helper.setOnClickListener(R.id.unfold,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								//收起（按本行是否展开）
								if (helper.getView(R.id.lin).getVisibility() == View.VISIBLE) {
									helper.getView(R.id.lin).setVisibility(
											View.GONE);
									
									Drawable nav_down = getResources()
											.getDrawable(R.drawable.buttom_to);
									// setCompoundDrawables draws a drawable at its own bounds, so
									// without setBounds the icon would have zero size.
									nav_down.setBounds(0, 0,
											nav_down.getMinimumWidth(),
											nav_down.getMinimumHeight());
									((TextView) helper.getView(R.id.unfold))
											.setCompoundDrawables(null, null, nav_down,
													null);
									( (TextView) helper.getView(R.id.unfold)).setText("展开");
								} else {
									// 展开
									helper.getView(R.id.lin).setVisibility(
											View.VISIBLE);
									
									Drawable nav_up = getResources()
											.getDrawable(R.drawable.top_to);
									nav_up.setBounds(0, 0,
											nav_up.getMinimumWidth(),
											nav_up.getMinimumHeight());
									((TextView) helper.getView(R.id.unfold))
											.setCompoundDrawables(null, null, nav_up,
													null);
									( (TextView) helper.getView(R.id.unfold)).setText("收起");
								}
							}
						});
			}
		};
		//数据添加到适配器
		myAdapter.addAll(arrayList);
		//适配器添加到view
		pullView.setAdapter(myAdapter);
		//获取结算数据
		getSrdCfmlist();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The back icon closes the page; the title text opens the dialer with the support number.
		switch (v.getId()) {
		case R.id.iv_head:
			finish();
			break;
		case R.id.title_right_text:
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ SystemParams.phone));
			// NEW_TASK starts the dialer in its own task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		}
	}
	
	//点击结算单的“打开”事件，查询司机位置
		private void SearchLocus(String userkey,String fvsdid){
			// Sends the user key and the record id; the response is parsed into Locus items, as
			// the last argument of post requests.
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("userkey", userkey);
			ajaxParams.put("fvsdid", fvsdid);

			FzHttpRequest.getInstance().post("https://api-host.example:2014/bjyt.ashx?action=SearchLocus", ajaxParams, new FzHttpListener() {

				@Override
				public void onSuccess(Object data) {
					List<Locus> points = (List<Locus>) data;
					Intent intent = new Intent(
							getApplicationContext(),
							QueryLocusActivity.class);
					Bundle bundle = new Bundle();
					// The returned list must be Serializable at runtime for the bundle to accept
					// it.
					bundle.putSerializable("points",
							(Serializable) points);
					// The status value 1 is passed on to QueryLocusActivity as given.
					bundle.putInt("status", 1);
					intent.putExtras(bundle);
					startActivity(intent);
				}

				@Override
				public void onStart() {
				}

				@Override
				public void onLoading(long count, long current) {
				}

				// On failure nothing happens and no message is shown.
				@Override
				public void onFailure(Throwable error, int statusCode,
						String message) {
				}
			}, Locus.class);
		}

	/**
	 * 调接口获取结算单数据
	 */
	private void getSrdCfmlist() {
		// Shown before the request and dismissed in both the success and failure callbacks.
		final FzProgressDialog dialog = new FzProgressDialog(this);
		dialog.show();
		AjaxParams ajaxParams = new AjaxParams();
		// Records are selected by the driver's fid, sent as a string.
		ajaxParams.put("fvsid", driver.getFid() + "");
		ajaxParams.put("userkey", user.getUserkey());

		FzHttpRequest.getInstance().post("https://api-host.example:2014/bjyt.ashx?action=SrdCfmlist", ajaxParams,
				new FzHttpListener() {

					@Override
					public void onSuccess(Object data) {
						dialog.dismiss();
						// The response list replaces the field, and the adapter is cleared before
						// the new items are added so earlier rows are not duplicated.
						arrayList = (ArrayList<SrdCfmEntity>) data;
						myAdapter.clear();
						myAdapter.addAll(arrayList);
						myAdapter.notifyDataSetChanged();
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long count, long current) {
					}

					@Override
					public void onFailure(Throwable error, int statusCode,
							String message) {
						dialog.dismiss();
					}
				}, SrdCfmEntity.class);

	}
	//修改字体颜色
		private void changeTextColor(String text,int start, int end,TextView textView){
			// Tints only characters from start up to end (end not included) with color414141; the
			// rest keeps the TextView's default colour.
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color414141));
			SpannableString spannable = new SpannableString(text);
			spannable.setSpan(colorSpan, start, end,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			textView.setText(spannable);
		}
}
