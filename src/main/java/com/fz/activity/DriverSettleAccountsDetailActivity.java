/*
 * Shows the day/per-trip settlement for one order handed over in the launching Intent. initView
 * fills the labels with mileage, time and money amounts from that order, and works out a total
 * consumption and a balance from its amount fields. initEvent wires three clicks: back, an "订单详情"
 * link that opens DriverAcceptedOrderDetailActivity with the order's id, and a toggle that hides
 * or shows the balance breakdown. balanceIsUnfold, set in initData, is the state that toggle reads
 * and flips.
 */
package com.fz.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fz.afinal.annotation.view.ViewInject;
import com.fz.bean.ServiceOrderEntity;
import com.fz.view.CustomTextView;
import com.fz.youtu.R;

import java.text.DecimalFormat;

/**
 * 日/次核算详情页面
 */
public class DriverSettleAccountsDetailActivity extends YtActivity {
	@ViewInject(id = R.id.iv_head)
	private CustomTextView iv_head;// 返回
	@ViewInject(id = R.id.title_right_text)
	private TextView orderDetail;// 订单详情
	@ViewInject(id = R.id.title)
	private TextView title;// 页面标题

	@ViewInject(id = R.id.tVAuthenticMileageNUm)
	private TextView tVAuthenticMileageNUm;// 实际里程数量
	@ViewInject(id = R.id.tVAuthenticSpendTime)
	private TextView tVAuthenticSpendTime;// 实际耗时标签
	@ViewInject(id = R.id.tVAuthenticSpendTimeNUm)
	private TextView tVAuthenticSpendTimeNUm;// 实际耗时数量
	@ViewInject(id = R.id.tVPeocessSpendMoneyNUm)
	private TextView tVPeocessSpendMoneyNUm;// 费用数量
	@ViewInject(id = R.id.tVDriverCollectingMoneyNUm)
	private TextView tVDriverCollectingMoneyNUm;// 司机代收数量
	@ViewInject(id = R.id.tVBalance)
	private TextView tVBalance;// 结余

	@ViewInject(id = R.id.tVUnfoldBalance)
	private TextView tVUnfoldBalance;// 展开
	@ViewInject(id = R.id.unfoldBalance)
	private RelativeLayout unfoldBalance;// 展开按钮
	@ViewInject(id = R.id.unfoldBalanceDetail)
	private LinearLayout unfoldBalanceDetail;// 展开详情
	/**
	 * True means the breakdown is shown with the up arrow and the fold label; each tap on
	 * unfoldBalance inverts it.
	 */
	private boolean balanceIsUnfold;// 余额布局是否展开
	private ServiceOrderEntity serviceOrder;// 订单详情

	@ViewInject(id = R.id.fnightsrvamt)
	private TextView fnightsrvamt;// 晚间服务费合计
	@ViewInject(id = R.id.basePrice)
	private TextView basePrice;// 基础价格
	@ViewInject(id = R.id.konghsiPrice)
	private TextView konghsiPrice;// 空驶费
	@ViewInject(id = R.id.exceedMileagePrice)
	private TextView exceedMileagePrice;// 超额公里费用
	@ViewInject(id = R.id.exceedTimePrice)
	private TextView exceedTimePrice;// 超出时间费用
	@ViewInject(id = R.id.peocessSpend)
	private TextView peocessSpend;// 过程费用
	@ViewInject(id = R.id.driverCollecting)
	private TextView driverCollecting;// 司机代收
	@ViewInject(id = R.id.orderAdvancePaymentAmountNum)
	private TextView orderAdvancePaymentAmountNum;// 订单预付金额
	@ViewInject(id = R.id.pointsDeductionNum)
	private TextView pointsDeductionNum;// 积分抵扣
	@ViewInject(id = R.id.driverWithholdingAmountNum)
	private TextView driverWithholdingAmountNum;// 司机结款金额
	@ViewInject(id = R.id.oldTotalConsumptionNum)
	private TextView oldTotalConsumptionNum;// 原总消费
	@ViewInject(id = R.id.baseTotalConsumptionNum)
	private TextView baseTotalConsumptionNum;// 基价包总消费
	@ViewInject(id = R.id.totalConsumptionNum)
	private TextView totalConsumptionNum;// 总消费
	@ViewInject(id = R.id.theBalanceNum)
	private TextView theBalanceNum;// 结余数量

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_driver_settle_accounts_detail);
	}

	@Override
	protected void initData() {
		super.initData();
		// Starting at true makes the first tap on unfoldBalance take the folding branch, which
		// hides unfoldBalanceDetail.
		balanceIsUnfold = true;
	}

	@Override
	protected void initView() {
		super.initView();
		orderDetail.setText("订单详情");
		orderDetail.setVisibility(View.VISIBLE);
		title.setText("日/次核算");
		
		Intent intent = getIntent();
		// The caller puts a ServiceOrderEntity under "serviceOrder"; without it the field stays null.
		serviceOrder = (ServiceOrderEntity) intent.getSerializableExtra("serviceOrder");
		if (serviceOrder != null) {
			// The one-decimal pattern serves the time and the mileage; applyPattern below switches
			// the same formatter to two decimals for money, so both uses must stay above that
			// call.
			DecimalFormat df = new DecimalFormat("#0.0");
			double time = serviceOrder.getFmins();
			String timeStr = df.format(time) + "分钟";
			// Vehicle class 2 shows hours with no unit suffix: 90 minutes gives "1.5", while any
			// other class gives "90.0分钟".
			if (serviceOrder.getFvtclass() == 2) {
				tVAuthenticSpendTime.setText("实际耗时（小时）:");
				timeStr =  df.format(time / 60.0);
			} else {
				tVAuthenticSpendTime.setText("实际耗时（分钟）:");
			}
			tVAuthenticMileageNUm.setText(df.format(serviceOrder.getFkilos()));
			df.applyPattern("#0.00");
			tVAuthenticSpendTimeNUm.setText(timeStr);
			tVPeocessSpendMoneyNUm.setText(df.format(serviceOrder.getFfee()));
			// This amount is joined as a raw string rather than passed through df, so it shows
			// Java's default number form instead of two decimals.
			tVDriverCollectingMoneyNUm.setText(serviceOrder.getFdrvPayAmt() +  "");
			
			fnightsrvamt.setText("￥" + df.format(serviceOrder.getFnightsrvamt()));
			basePrice.setText("￥" + df.format(serviceOrder.getFbaseAmt()));
			konghsiPrice.setText("￥" + df.format(serviceOrder.getFnosAmt()));
			exceedMileagePrice.setText("￥" + df.format(serviceOrder.getFoverKilosAmt()));
			exceedTimePrice.setText("￥" + df.format(serviceOrder.getFovertimeAmt()));
			peocessSpend.setText("￥" + df.format(serviceOrder.getFfee()));
			driverCollecting.setText("￥" + df.format(serviceOrder.getFdrvPayAmt()));
			
			// The prepaid figure includes the points deduction: fsumppay 100 and fbonustoamt 20
			// show "￥120.00", and the next line shows the 20 separately.
			orderAdvancePaymentAmountNum.setText("￥" + df.format(serviceOrder.getFsumppay() + serviceOrder.getFbonustoamt()));
			pointsDeductionNum.setText("￥" + df.format(serviceOrder.getFbonustoamt()));
			driverWithholdingAmountNum.setText("￥" + df.format(serviceOrder.getFsumdrvpay()));
			oldTotalConsumptionNum.setText("￥" + df.format(serviceOrder.getFsumused()));
			baseTotalConsumptionNum.setText("￥" + df.format(serviceOrder.getFsumtouse()));
			
			// Total consumption is the sum of the six charge items shown above: base 50, empty-run
			// 10, extra km 5, extra time 3, night 2 and fee 4 give "￥74.00".
			double totayAccount = serviceOrder.getFbaseAmt() + serviceOrder.getFnosAmt() + serviceOrder.getFoverKilosAmt() + serviceOrder.getFovertimeAmt()+ serviceOrder.getFnightsrvamt() + serviceOrder.getFfee();
			totalConsumptionNum.setText("￥" + df.format(totayAccount));
			// Balance is money in (prepay, points, driver-collected) minus the original total and
			// the base-package total: 100 + 20 + 30 − 120 − 10 gives 20, shown after the
			// dayBalance string as "20.00". A shortfall prints with a minus sign.
			double balace = serviceOrder.getFsumppay() + serviceOrder.getFbonustoamt() + serviceOrder.getFsumdrvpay() - serviceOrder.getFsumused() - serviceOrder.getFsumtouse() ;
			tVBalance.setText(getResources().getString(R.string.dayBalance) + df.format(balace));
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		// Back closes only this screen.
		iv_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		orderDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without an order from initView there is no detail to open.
				if (serviceOrder == null) {
					return;
				}
				Intent intent = new Intent(getApplicationContext(),
						DriverAcceptedOrderDetailActivity.class);
				// The id is passed on as a string.
				intent.putExtra("fvsdid",serviceOrder.getFvsdid() + "");
				startActivity(intent);
			}
		});

		// Each branch sets the arrow icon, the label text and the breakdown's visibility together,
		// so these three always match balanceIsUnfold.
		unfoldBalance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Drawable img;
				if (balanceIsUnfold) {
					balanceIsUnfold = false;
					img = getResources().getDrawable(R.drawable.buttom_to);
					// setCompoundDrawables draws nothing for a drawable that has no bounds, so the
					// bounds are set to the image's minimum size first.
					img.setBounds(0, 0, img.getMinimumWidth(),
							img.getMinimumHeight());
					tVUnfoldBalance.setCompoundDrawables(null, null, img, null);
					tVUnfoldBalance.setText(getResources().getString(
							R.string.unfold));
					unfoldBalanceDetail.setVisibility(View.GONE);
				} else {
					balanceIsUnfold = true;
					// Unfolding puts back the up arrow and the fold label that go with a visible
					// breakdown.
					img = getResources().getDrawable(R.drawable.icon_up);
					img.setBounds(0, 0, img.getMinimumWidth(),
							img.getMinimumHeight());
					tVUnfoldBalance.setCompoundDrawables(null, null, img, null);
					tVUnfoldBalance.setText(getResources().getString(
							R.string.fold));
					unfoldBalanceDetail.setVisibility(View.VISIBLE);
				}
			}
		});
	}
}
