/*
 * Shows the day/trip settlement of one service order to a driver and lets them correct mileage,
 * time and toll/parking fees before confirming the settlement. initData takes the stored user key
 * and the order id from the intent, then getOrderDetail fetches the order, keeps it in
 * serviceOrder and fills every price, usage and balance view. Every edit dialog and the confirm
 * dialog posts through sendRequest, and each acts only once serviceOrder has arrived. A successful
 * edit relaunches this screen so it fetches again. A settle opens the settlement detail screen and
 * broadcasts an order-list refresh, and onDestroy passes dataIsChanged to the application.
 */
package com.fz.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fz.afinal.FinalDb;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.bean.ServiceOrderEntity;
import com.fz.bean.UserInfoEntity;
import com.fz.item.OnConfrimListener;
import com.fz.listener.FzHttpListener;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.utils.ToastUtils;
import com.fz.view.ChoiceDialog;
import com.fz.view.CustomTextView;
import com.fz.view.EditDialog;
import com.fz.youtu.R;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日/次核算
 *
 */
public class DriverSettleAccountsActivity extends YtActivity
{
	@ViewInject(id = R.id.title)
	private TextView title;
	
	@ViewInject(id = R.id.title_right_text)
	private TextView orderDetail;
	
	@ViewInject(id = R.id.iv_head)
	private CustomTextView iv_head;
	
	@ViewInject(id=R.id.buttonUpdateMileage)
	private Button buttonUpdateMileage;
	
	@ViewInject(id=R.id.buttonUpdateTime)
	private Button buttonUpdateTime;
	
	@ViewInject(id=R.id.buttonUpdatePeocessSpendMoney)
	private Button buttonUpdatePeocessSpendMoney;
	
	@ViewInject(id=R.id.buttonUpdateDriverCollectingMoney)
	private Button buttonUpdateDriverCollectingMoney;
	
	//确认提交
	@ViewInject(id=R.id.confirmCommit)
	private Button confirmCommit;
	
	//计费项
	@ViewInject(id = R.id.basePrice)
	private TextView basePrice;
	
	@ViewInject(id = R.id.konghsiPrice)
	private TextView konghsiPrice;
	
	@ViewInject(id = R.id.exceedMileagePrice)
	private TextView exceedMileagePrice;
	
	@ViewInject(id = R.id.exceedTimePrice)
	private TextView exceedTimePrice;
	
	//夜间服务费
	@ViewInject(id = R.id.fnightsrvamt)
	private TextView fnightsrvamt;
	
	@ViewInject(id = R.id.peocessSpend)
	private TextView peocessSpend;
	
	@ViewInject(id = R.id.driverCollecting)
	private TextView driverCollecting;
	
	@ViewInject(id = R.id.totalConsumptionNum)
	private TextView totalConsumptionNum;
	
	@ViewInject(id = R.id.tVBalance)
	private TextView tVBalance;
	
	//已用部分
	@ViewInject(id = R.id.tVAuthenticMileageNUm)
	private TextView tVAuthenticMileageNUm;
	
	@ViewInject(id = R.id.tVAuthenticSpendTime)
	private TextView tVAuthenticSpendTime;
	
	@ViewInject(id = R.id.tVAuthenticSpendTimeNUm)
	private TextView tVAuthenticSpendTimeNUm;
	
	//垫付加成部分
	@ViewInject(id=R.id.tVPeocessSpendMoneyNUm)
	private TextView tVPeocessSpendMoneyNUm;
	
	@ViewInject(id=R.id.tVDriverCollectingMoneyNUm)
	private TextView tVDriverCollectingMoneyNUm;
	
	@ViewInject(id = R.id.orderAdvancePaymentAmountNum)
	private TextView orderAdvancePaymentAmountNum;
	
	@ViewInject(id = R.id.pointsDeductionNum)
	private TextView pointsDeductionNum;
	
	@ViewInject(id = R.id.tVUnfoldBalance)
	private TextView tVUnfoldBalance;
	
	//余额部分
	@ViewInject(id=R.id.driverWithholdingAmountNum)
	private TextView driverWithholdingAmountNum;
	
	@ViewInject(id=R.id.oldTotalConsumptionNum)
	private TextView oldTotalConsumptionNum;
	
	@ViewInject(id=R.id.baseTotalConsumptionNum)
	private TextView baseTotalConsumptionNum;
	
	//当日余额
	@ViewInject(id=R.id.theBalanceNum)
	private TextView theBalanceNum;
	
	@ViewInject(id = R.id.unfoldBalanceDetail)
	private LinearLayout unfoldBalanceDetail;
	
	@ViewInject(id = R.id.unfoldBalance)
	private RelativeLayout unfoldBalance;
	
	/**
	 * True while the balance detail block is expanded. initData sets it to true and the
	 * unfoldBalance click handler flips it.
	 */
	private boolean balanceIsUnfold;
	private ServiceOrderEntity serviceOrder;
	/**
	 * Order id read as an int from the "fvsdid" extra and sent back to the server as text.
	 */
	private int fvsdid;
	
	private String userKey;
	/**
	 * Set only after a settle that returns flag 0. onDestroy reports it to the application.
	 */
	private boolean dataIsChanged;
	// 已用部分布局
	@ViewInject(id=R.id.Layout1)
	private LinearLayout Layout1;
	@ViewInject(id=R.id.Layout2)
	private LinearLayout Layout2;
	// 垫付加成部分布局
	@ViewInject(id=R.id.Layout3)
	private LinearLayout Layout3;
	// 余额部分布局
	@ViewInject(id=R.id.Layout4)
	private LinearLayout Layout4;

	@Override
	protected void fzOnCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_driver_settle_accounts);
	}

	@Override
	protected void initData()
	{
		super.initData();
		FinalDb db = FinalDb.create(this);
		// Uses the first stored UserInfoEntity row, so a user must already be saved locally. With
		// an empty table, get(0) throws.
		userKey = db.findAll(UserInfoEntity.class).get(0).getUserkey();
		balanceIsUnfold = true;
		// The starting intent must carry extras. Bundle.getInt yields 0 when the key is absent or
		// holds a non-int value.
		fvsdid = getIntent().getExtras().getInt("fvsdid");
		
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("fvsdid",fvsdid+"");
		ajaxParams.put("userkey", userKey);
		
		// Only this call fills serviceOrder. Until its callback runs, the edit and confirm actions
		// do nothing.
		getOrderDetail("https://app.example:2014/service.ashx?action=VSDetail",ajaxParams);// 根据订单号返回订单详细信息
	}

	@Override
	protected void initView()
	{
		super.initView();
		title.setText("日/次核算");
		orderDetail.setText("订单详情");
		orderDetail.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Runs on every destroy, so the application flag is overwritten each time: true only after
		// a successful settle, otherwise false.
		if(dataIsChanged)(((YouTuApplication)getApplicationContext())).setDriverMyOrdersIsChanged(true);
		else
			(((YouTuApplication)getApplicationContext())).setDriverMyOrdersIsChanged(false);
	}
	
	@Override
	protected void initEvent()
	{
		super.initEvent();
		
		iv_head.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		unfoldBalance.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Collapsing hides the detail block and shows the "unfold" label and down arrow;
				// expanding does the reverse.
				if(balanceIsUnfold) 
				{
					balanceIsUnfold = false;
					Drawable balanceFoldDrawable = getResources().getDrawable(R.drawable.buttom_to);  
					// setCompoundDrawables draws a drawable at its own bounds, so without
					// setBounds the arrow icon would not appear.
					balanceFoldDrawable.setBounds(0, 0, balanceFoldDrawable.getMinimumWidth(), balanceFoldDrawable.getMinimumHeight()); 
					tVUnfoldBalance.setCompoundDrawables(null, null, balanceFoldDrawable, null);
					tVUnfoldBalance.setText(getResources().getString(R.string.unfold));
					unfoldBalanceDetail.setVisibility(View.GONE);
					
				}
				else 
				{
					balanceIsUnfold = true;
					Drawable balanceUnFoldDrawable = getResources().getDrawable(R.drawable.icon_up);  
					balanceUnFoldDrawable.setBounds(0, 0, balanceUnFoldDrawable.getMinimumWidth(), balanceUnFoldDrawable.getMinimumHeight());  
					tVUnfoldBalance.setCompoundDrawables(null, null, balanceUnFoldDrawable, null);
					tVUnfoldBalance.setText(getResources().getString(R.string.fold));
					unfoldBalanceDetail.setVisibility(View.VISIBLE);
				}
			}
		});
		
		orderDetail.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getApplicationContext(), DriverAcceptedOrderDetailActivity.class);
				// The order id is passed to the order detail screen as a String, not as the int
				// this screen reads.
				intent.putExtra("fvsdid", fvsdid+"");
				startActivity(intent);
			}
		});
		
		confirmCommit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				
				// On confirm, only the order id is put here; sendRequest adds the user key before
				// posting dsSettle.
				ChoiceDialog choiceDialog = new ChoiceDialog(DriverSettleAccountsActivity.this,R.style.choiceDialog, new OnConfrimListener(){
					@Override
					public void confirm(String data)
					{
						if(serviceOrder != null )
						{
							AjaxParams ajaxParams = new AjaxParams();
							ajaxParams.put("fvsdid", serviceOrder.getFvsdid()+"");
							sendRequest("https://app.example:2014/service.ashx?action=dsSettle",ajaxParams);
						}
					}
				});
				choiceDialog.setHeader("是否与客人确认好各项核算数据和金额？");
				choiceDialog.show();
			}
		});
		
		buttonUpdateMileage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				AjaxParams ajaxParams = new AjaxParams();
				// The type value tells UpdateVss which figure to change: 1 for mileage here, 2 for
				// time and 3 for tolls/parking, matching each dialog header.
				ajaxParams.put("type", "1");
				showDialog(tVAuthenticMileageNUm, "https://app.example:2014/service.ashx?action=UpdateVss", ajaxParams,"请更新实际里程数");
			}
		});
		
		buttonUpdateTime.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				AjaxParams ajaxParams = new AjaxParams();
				ajaxParams.put("type", "2");
				updateTime(tVAuthenticSpendTimeNUm, "https://app.example:2014/service.ashx?action=UpdateVss", ajaxParams,"请更新实际耗时数");
			}
		});
		
		buttonUpdatePeocessSpendMoney.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				AjaxParams ajaxParams = new AjaxParams();
				ajaxParams.put("type", "3");
				showDialog(tVPeocessSpendMoneyNUm, "https://app.example:2014/service.ashx?action=UpdateVss", ajaxParams,"请更新实际路桥和停车费用");
			}
		});
	}
	/**
	 * 弹出修改提示框
	 * @param textView
	 * @param url
	 * @param ajaxParams
	 * @param header
	 */
	private void showDialog(final TextView textView , String url , final AjaxParams ajaxParams , String header )
	{
		// The text typed in the dialog is sent unchanged as "value", together with the order id
		// and the type the caller already put into the captured params. The TextView is only
		// checked for null; the server reply decides what the screen shows next.
		EditDialog editDialog = new EditDialog(DriverSettleAccountsActivity.this,R.style.choiceDialog, new OnConfrimListener(){
			@Override
			public void confirm(String data)
			{
				if(textView!=null&&serviceOrder != null)
				{
					ajaxParams.put("fvsdid", serviceOrder.getFvsdid()+"");
					ajaxParams.put("value", data);
					sendRequest("https://app.example:2014/service.ashx?action=UpdateVss",ajaxParams);
				}
			}
		});
		editDialog.setInputState(1);
		editDialog.setHeader(header);
		editDialog.show();
	}
	
	/**
	 * 弹出更改时间对话框
	 * @param textView
	 * @param url
	 * @param ajaxParams
	 * @param header
	 */
	private void updateTime(final TextView textView , String url , final AjaxParams ajaxParams , String header )
	{
		EditDialog editDialog = new EditDialog(DriverSettleAccountsActivity.this,R.style.choiceDialog, new OnConfrimListener(){
			@Override
			public void confirm(String data)
			{
				if(textView!=null&&serviceOrder != null)
				{
					ajaxParams.put("fvsdid", serviceOrder.getFvsdid()+"");
					// 按小时计时的订单，输入的小时数换算成分钟
					if(serviceOrder.getFvtclass()==2)
					{
						// Example: an entry of "1.5" hours becomes 90 minutes, and "0.26" gives
						// 15.6, which rounds to 16. Input that is not numeric makes Double.valueOf
						// throw NumberFormatException.
						int time = (int) Math.round(Double.valueOf(data)*60);
						data = String.valueOf(time);
					}
					ajaxParams.put("value", data);
					sendRequest("https://app.example:2014/service.ashx?action=UpdateVss",ajaxParams);
				}
			}
		});
		editDialog.setInputState(1);
		editDialog.setHeader(header);
		editDialog.show();
	}
	
	/**
	 * 向服务器发送请求
	 *
	 */
	private void sendRequest(final String url,AjaxParams ajaxParams)
	{
		// The user key is added here, so every UpdateVss and dsSettle post carries it.
		ajaxParams.put("userkey", userKey);
		
		FzHttpRequest.getInstance().getPostString(url, ajaxParams,new SimpleFzHttpListener(this){
			@Override
			public void onLoading(long count, long current){
				super.onLoading(count, current);
			}
			
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// flag starts at -1. If the reply is not valid JSON, it stays -1 and neither
				// branch below runs. A flag that is not an integer fails the Integer cast.
				Integer flag = -1;
				String msg = "";
				try
				{
					JSONObject jsonobject = new JSONObject(t.toString());
					flag = (Integer)jsonobject.get("flag");
					msg = jsonobject.getString("msg");
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				// flag 0 is success. For UpdateVss the screen finishes and restarts itself with
				// the order id, so initData fetches the updated figures again.
				if(flag.equals(0))
				{
					if(url.equals("https://app.example:2014/service.ashx?action=UpdateVss")) {
						DriverSettleAccountsActivity.this.finish();
						Intent intent = new Intent(getApplicationContext(),DriverSettleAccountsActivity.class);
						intent.putExtra("fvsdid", serviceOrder.getFvsdid());
						startActivity(intent);
					}
					else if(url.equals("https://app.example:2014/service.ashx?action=dsSettle")) 
					{
						// Set before finish so that onDestroy reports the change to the
						// application.
						dataIsChanged = true;
						DriverSettleAccountsActivity.this.finish();
						Intent intent = new Intent(getApplicationContext(),DriverSettleAccountsDetailActivity.class);
						Bundle bundle = new Bundle();
						// The detail screen receives the order as fetched before settling,
						// serialized into the bundle.
						bundle.putSerializable("serviceOrder", serviceOrder);
						intent.putExtras(bundle);
						
						startActivity(intent);
						// 刷新订单列表
						Intent refreshIntent = new Intent();
						// Broadcasts REFRESHDRIVERORDERLIST so that listening screens can reload
						// the order list.
						refreshIntent.setAction("REFRESHDRIVERORDERLIST");
						sendBroadcast(refreshIntent);
					}
				}
				else if(flag.equals(1))
				{
					if(url.equals("https://app.example:2014/service.ashx?action=dsSettle") )
					{
						DriverSettleAccountsActivity.this.finish();
						Intent intent = new Intent(getApplicationContext(),DriverSettleAccountsDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("serviceOrder", serviceOrder);
						intent.putExtras(bundle);
						
						startActivity(intent);
						// 刷新订单列表
						Intent refreshIntent = new Intent();
						refreshIntent.setAction("REFRESHDRIVERORDERLIST");
						sendBroadcast(refreshIntent);
					}
					else ToastUtils.showShortToast(msg);
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Failure handling is left entirely to SimpleFzHttpListener.
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	/**
	 * 请求订单详细信息
	 * @param url
	 */
	private void getOrderDetail(final String url,AjaxParams ajaxParams)
	{
		// Passing ServiceOrderEntity.class makes the library hand back an already-parsed list,
		// which onSuccess casts without a check.
		FzHttpRequest.getInstance().post(url, ajaxParams, new FzHttpListener()
		{
			@Override
			public void onStart()
			{
			}

			@Override
			public void onLoading(long count, long current)
			{
			}

			@Override
			public void onSuccess(Object result)
			{
				if(url.equals("https://app.example:2014/service.ashx?action=VSDetail"))
				{
					final List<ServiceOrderEntity> serviceOrderEntities = (List<ServiceOrderEntity>)result;
					// An empty list leaves serviceOrder null and all views at their layout
					// defaults.
					if(serviceOrderEntities.size()>0) 
					{
						serviceOrder = serviceOrderEntities.get(0);
						DecimalFormat df = new DecimalFormat("#0.0");
						double time = serviceOrder.getFmins();
						// Time arrives in minutes and is shown with one decimal, so 45 shows as
						// "45.0".
						String timeStr = df.format(time);
						
						if(serviceOrder.getFvtclass() == 2)
						{
							tVAuthenticSpendTime.setText("实际耗时（小时）:");
							// For time class 2 the minutes are shown as hours: 90 becomes "1.5".
							// The label switches to match.
							timeStr = df.format(time/60);
						}
						else {
							tVAuthenticSpendTime.setText("实际耗时（分钟）:");
						}
						
						tVAuthenticMileageNUm.setText(df.format(serviceOrder.getFkilos()));
						tVAuthenticSpendTimeNUm.setText(timeStr);
						
						// From here on, money values are shown with two decimals.
						df.applyPattern("#0.00");
						
						tVPeocessSpendMoneyNUm.setText(df.format(serviceOrder.getFfee()));
						tVDriverCollectingMoneyNUm.setText(serviceOrder.getFdrvPayAmt()+"");
						
						//计费项
						fnightsrvamt.setText("￥"+df.format(serviceOrder.getFnightsrvamt()));
						basePrice.setText("￥"+df.format(serviceOrder.getFbaseAmt()));
						konghsiPrice.setText("￥"+df.format(serviceOrder.getFnosAmt()));
						exceedMileagePrice.setText("￥"+df.format(serviceOrder.getFoverKilosAmt()));
						exceedTimePrice.setText("￥"+df.format(serviceOrder.getFovertimeAmt()));
						
						//垫付加成
						peocessSpend.setText("￥"+df.format(serviceOrder.getFfee()));
						driverCollecting.setText("￥"+df.format(serviceOrder.getFdrvPayAmt()));
						// The advance payment shown includes the points deduction: a prepayment of
						// 200 plus 10 in points shows "￥210.00".
						orderAdvancePaymentAmountNum.setText("￥"+df.format(serviceOrder.getFsumppay()+serviceOrder.getFbonustoamt()));
						pointsDeductionNum.setText("￥"+df.format(serviceOrder.getFbonustoamt()));
						
						//余额部分
						driverWithholdingAmountNum.setText("￥"+df.format(serviceOrder.getFsumdrvpay()));
						oldTotalConsumptionNum.setText("￥"+df.format(serviceOrder.getFsumused()));
						baseTotalConsumptionNum.setText("￥"+df.format(serviceOrder.getFsumtouse()));
						
						//总消费
						double totayAccount = serviceOrder.getFbaseAmt()+serviceOrder.getFnosAmt()+serviceOrder.getFoverKilosAmt()+serviceOrder.getFovertimeAmt()+
								serviceOrder.getFnightsrvamt()+serviceOrder.getFfee();
						// The total is base + no-load + extra mileage + extra time + night service
						// + tolls/parking. The driver-collected amount is not part of it. Example:
						// 100+0+20+10+5+15 shows "￥150.00".
						totalConsumptionNum.setText("￥"+df.format(totayAccount));
						
						//余额
						double balace = serviceOrder.getFsumppay() + serviceOrder.getFbonustoamt() + serviceOrder.getFsumdrvpay() - serviceOrder.getFsumused() - serviceOrder.getFsumtouse();
						// Balance = prepaid + points + driver-collected sums − amount used before
						// − amount to use now. Example: 200+10+0−50−150 gives "10.00" after the
						// dayBalance label.
						tVBalance.setText(getResources().getString(R.string.dayBalance)+df.format(balace));
						
						//设置是否显示确认提交及修改按钮
						if(serviceOrder.getFstatus() == 15)
						{
							// Status 15 is the only case that shows the confirm and edit buttons.
							// Otherwise they keep their layout visibility.
							confirmCommit.setVisibility(View.VISIBLE);
							buttonUpdateMileage.setVisibility(View.VISIBLE);
							buttonUpdateTime.setVisibility(View.VISIBLE);
							buttonUpdatePeocessSpendMoney.setVisibility(View.VISIBLE);
						}
						// Price type 3 runs after the status check, so it hides the mileage, time
						// and fee edits even for status 15. The confirm button stays visible. It
						// also relabels the balance and hides the four detail sections.
						if(serviceOrderEntities.get(0).getFptype() == 3)
						{
							tVAuthenticMileageNUm.setText("-----");
							buttonUpdateMileage.setVisibility(View.GONE);
							tVAuthenticSpendTimeNUm.setText("-----");
							buttonUpdateTime.setVisibility(View.GONE);
							tVBalance.setText("一口价："+"￥"+df.format(balace));
							
							tVPeocessSpendMoneyNUm.setText("-----");
							buttonUpdatePeocessSpendMoney.setVisibility(View.GONE);
							
							Layout1.setVisibility(View.GONE);
							Layout2.setVisibility(View.GONE);
							Layout3.setVisibility(View.GONE);
							Layout4.setVisibility(View.GONE);
						}
						// Price type 2 hides only the toll/parking fee figure and its edit button.
						if(serviceOrderEntities.get(0).getFptype() == 2)
						{
							tVPeocessSpendMoneyNUm.setText("-----");
							buttonUpdatePeocessSpendMoney.setVisibility(View.GONE);
						}
					}
				}
			}

			// A failed fetch is ignored, so serviceOrder stays null and no action can post.
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
			}
		},ServiceOrderEntity.class);
	}
	
}
