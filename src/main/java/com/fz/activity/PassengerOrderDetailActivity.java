/*
 * Loads one passenger order from the OrderDetail endpoint by its Fvoid id and shows it as labelled
 * trip, fee, settlement and invoice text, plus action buttons that depend on the order status.
 * initData and onNewIntent read the id from the intent extras and call getOrderDetail. Its success
 * callback stores the first returned PassengerOrderEntity in entity, and every click handler that
 * reads entity relies on that reply having arrived. The buttons lead to a cancel confirmation that
 * posts OrderCancel, or open the settlement, payment, trace, driver-list or route screens, and
 * most of them also broadcast REFRESHPASSENGERLIST. Window flags and a KeyguardLock let the page
 * appear over the lock screen. A markup dialog for fixed-price orders sends the new amount from a
 * worker thread and reports back to the UI through mHandler.
 */
package com.fz.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fz.afinal.FinalDb;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.bean.MyNearEntity;
import com.fz.bean.PassengerOrderEntity;
import com.fz.bean.PathListBean;
import com.fz.bean.UserInfoEntity;
import com.fz.item.OnConfrimListener;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.util.SystemParams;
import com.fz.utils.ToastUtils;
import com.fz.view.ChoiceDialog;
import com.fz.view.CustomTextView;
import com.fz.youtu.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PassengerOrderDetailActivity extends YtActivity implements OnClickListener {
	private RelativeLayout unfoldOrderDesc;
	private RelativeLayout unfoldSettleAccountsDetail;
	private RelativeLayout unfoldInvoiceInformation;
	private TextView unfold;
	private TextView unfold1;
	private TextView unfold2;
	/**
	 * Open/closed state of the three foldable sections. initData sets all three to true, and each
	 * header click flips its flag while calling closeLayout or unfoldLayout to match.
	 */
	private boolean orderIsUnfold;
	private boolean accountIsUnfold;
	private boolean invoiceIsUnfold;
	private Button contactCustomerService;
	private LinearLayout lin1;
	private LinearLayout lin2;
	private LinearLayout lin3;

	/**
	 * getOrderDetail sets the text and visibility of button1 and button2 from the order status,
	 * and onClick decides what they do by checking the same status values again.
	 */
	private Button button1;
	private Button button2;
	/**
	 * button3 is bound through ViewInject instead of initView. It is only made visible when the
	 * order balance is negative, and a click on it runs toPayment.
	 */
	@ViewInject(id = R.id.button3)
	private Button button3;

	// 行程费用
	private TextView ftitle;
	private TextView fvtname;
	private TextView fstartpoint;
	private TextView FendPoint;
	private TextView Fstarttime;
	private TextView Fordermobile;
	private TextView FcontactName;
	private TextView fdesc;
	private TextView fbaseamt;
	private TextView fovertimeamt;
	private TextView superMileagePrice;
	private TextView foverkilosamt;
	private TextView ffee;
	/**
	 * Hidden when the order's Fptype is 2.
	 */
	@ViewInject(id = R.id.fnightsrvamt)
	private TextView fnightsrvamt;
	private TextView FFPAmt;
	// 结算明细
	private TextView FPPAmt;
	@ViewInject(id = R.id.fspamt)
	private TextView fspamt;
	@ViewInject(id = R.id.fbonusamt)
	private TextView fbonusamt;
	@ViewInject(id = R.id.fscutamt)
	private TextView fscutamt;
	@ViewInject(id = R.id.fbalance)
	private TextView fbalance;
	/**
	 * Holds the settlement detail lines. The settlement header folds and unfolds it, unless Fptype
	 * is 3, in which case it is hidden and the header is made unclickable.
	 */
	@ViewInject(id = R.id.accounting_information)
	private RelativeLayout accounting_information;
	private TextView balance;
	// 发票信息
	@ViewInject(id = R.id.invoice)
	private TextView invoice;

	private Button confirmAccount;
	@ViewInject(id = R.id.orderCommunicate)
	private TextView orderCommunicate;
	@ViewInject(id = R.id.orderFollowing)
	private TextView orderFollowing;
	@ViewInject(id = R.id.title)
	private TextView title;
	private Button choice_ten;
	private Button choice_fifty;
	private Button choice_one_hundred;
	private Button choice_five_hundred;
	private Button reset;
	private Button sure;
	private TextView new_fixed_price;
	private TextView old_fixed_price;
	private CustomTextView dialog_head;
	/**
	 * Copy of FFPAmt, taken only when Fptype is 3. The markup dialog uses it as the starting
	 * amount, as the value reset returns to, and as the base for the difference shown before
	 * confirming.
	 */
	private double temporaryAmount;
	/**
	 * Created in initData. Its only sender is the markup worker thread, which uses it to dismiss
	 * the dialog and reload the order.
	 */
	private mHandler Dialog_mHandler;
	private ImageView title_right_img;
	private TextView dialog_title;

	/**
	 * Stays null until an OrderDetail reply contains at least one order; each later non-empty
	 * reply replaces it.
	 */
	private PassengerOrderEntity entity;
	/**
	 * First UserInfoEntity row in FinalDb. Its userkey is sent with every request on this page.
	 */
	private UserInfoEntity user;
	/**
	 * Absolute value of the balance as a string, for example -35.5 becomes "35.5". It is passed as
	 * panyNumber to both payment screens.
	 */
	private String Dbpany;
	private TextView finvtitle;
	private TextView finvadd;
	private int fvoid;
	/**
	 * Start and end coordinates and addresses copied from entity, so the rule link can hand them
	 * to TravelPathActivity without a new lookup.
	 */
	private double startX;
	private double starty;
	private double stopx;
	private double stopy;
	private String startAdd;
	private String stopAdd;
	@ViewInject(id = R.id.rule)
	private TextView rule;
	@ViewInject(id = R.id.estimateInformation)
	private TextView estimateInformation;
	@ViewInject(id = R.id.show)
	private LinearLayout show;
	// 点显示区域时解除的锁屏，离开本页时恢复
	private KeyguardManager.KeyguardLock kl;

	@ViewInject(id = R.id.iv_head)
	private CustomTextView iv_head;

	/**
	 * Runs when the activity receives a new intent while already open. It replaces fvoid and
	 * reloads, and getInt returns 0 if the Fvoid extra is absent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle extras = intent.getExtras();
		fvoid = extras.getInt("Fvoid");
		getOrderDetail();
		// If the screen is off, this acquires a wake lock with ACQUIRE_CAUSES_WAKEUP, which turns
		// the screen on, and releases it at once; the screen then stays lit through the window
		// flags set in fzOnCreate.
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		if (!pm.isScreenOn()) {
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
					| PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
			wl.acquire(); // 点亮屏幕
			wl.release(); // 任务结束后释放
		}
	}

	/**
	 * user must be loaded before getOrderDetail runs, because the request reads user.getUserkey().
	 */
	@Override
	protected void initData() {
		super.initData();
		fvoid = getIntent().getExtras().getInt("Fvoid");
		// A play extra of 1 plays the cancel sound once, and any other value stays silent.
		int play = getIntent().getExtras().getInt("play");
		if (play == 1) {
			MediaPlayer musicPlayer = MediaPlayer.create(this, R.raw.cancel);
			musicPlayer.start();
		}
		// get(0) throws if no user row has been stored.
		user = FinalDb.create(this).findAll(UserInfoEntity.class).get(0);
		orderIsUnfold = true;
		accountIsUnfold = true;
		invoiceIsUnfold = true;
		getOrderDetail();
		Dialog_mHandler = new mHandler();
	}

	/**
	 * Colours characters from start up to but not including end with color414141, then replaces
	 * the view's text. Callers pass end as the index of the full-width colon plus one, so the
	 * label and its colon take the colour while the amount keeps the view's own colour. For
	 * example, in "基础价：￥12.00" the colon sits at index 3, so end is 4 and the first four
	 * characters are coloured.
	 */
	private void changeTextColor(String texts, int start, int end, TextView textView) {
		int textColor = getResources().getColor(R.color.color414141);
		ForegroundColorSpan serviceRankingFCS = new ForegroundColorSpan(
				textColor);
		SpannableString serviceRankingSS = new SpannableString(texts);
		serviceRankingSS.setSpan(serviceRankingFCS, start, end,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		textView.setText(serviceRankingSS);
	}

	/**
	 * Looks up every view that ViewInject does not bind, including fstatus and orderNumber, which
	 * are declared further down.
	 */
	@Override
	protected void initView() {
		super.initView();
		unfoldOrderDesc = (RelativeLayout) findViewById(R.id.unfoldOrderDesc);
		unfoldSettleAccountsDetail = (RelativeLayout) findViewById(R.id.unfoldSettleAccountsDetail);
		unfoldInvoiceInformation = (RelativeLayout) findViewById(R.id.unfoldInvoiceInformation);
		unfold = (TextView) findViewById(R.id.unfold);
		unfold1 = (TextView) findViewById(R.id.unfold1);
		// The label is set here to match accountIsUnfold, which starts as true; unfold and unfold2
		// keep their text from the layout.
		unfold1.setText("收起");
		unfold2 = (TextView) findViewById(R.id.unfold2);
		lin1 = (LinearLayout) findViewById(R.id.lin1);
		lin2 = (LinearLayout) findViewById(R.id.lin2);
		lin3 = (LinearLayout) findViewById(R.id.lin3);

		ftitle = (TextView) findViewById(R.id.ftitle);
		fvtname = (TextView) findViewById(R.id.fvtname);
		fstartpoint = (TextView) findViewById(R.id.fstartpoint);
		FendPoint = (TextView) findViewById(R.id.FendPoint);
		Fstarttime = (TextView) findViewById(R.id.Fstarttime);
		Fordermobile = (TextView) findViewById(R.id.Fordermobile);
		FcontactName = (TextView) findViewById(R.id.FcontactName);
		fdesc = (TextView) findViewById(R.id.fdesc);
		fbaseamt = (TextView) findViewById(R.id.fbaseamt);
		fovertimeamt = (TextView) findViewById(R.id.fovertimeamt);
		superMileagePrice = (TextView) findViewById(R.id.superMileagePrice);
		foverkilosamt = (TextView) findViewById(R.id.foverkilosamt);
		ffee = (TextView) findViewById(R.id.ffee);
		FFPAmt = (TextView) findViewById(R.id.FFPAmt);

		FPPAmt = (TextView) findViewById(R.id.FPPAmt);
		confirmAccount = (Button) findViewById(R.id.confirmAccount);
		balance = (TextView) findViewById(R.id.balance);

		finvtitle = (TextView) findViewById(R.id.finvtitle);
		finvadd = (TextView) findViewById(R.id.finvadd);

		contactCustomerService = (Button) findViewById(R.id.contactCustomerService);
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		fstatus = (TextView) findViewById(R.id.fstatus);
		orderNumber = (TextView) findViewById(R.id.orderNumber);
	}

	/**
	 * The activity itself handles most clicks through the id switch in onClick, while show and
	 * rule get their own anonymous listeners.
	 */
	@Override
	protected void initEvent() {
		super.initEvent();

		button1.setOnClickListener(this);

		unfoldOrderDesc.setOnClickListener(this);
		unfoldSettleAccountsDetail.setOnClickListener(this);
		unfoldInvoiceInformation.setOnClickListener(this);
		contactCustomerService.setOnClickListener(this);
		confirmAccount.setOnClickListener(this);
		button2.setOnClickListener(this);
		button1.setOnClickListener(this);
		button3.setOnClickListener(this);
		orderFollowing.setOnClickListener(this);
		orderCommunicate.setOnClickListener(this);
		iv_head.setOnClickListener(this);
		// Each tap on the display area disables the keyguard through the KeyguardLock, which is
		// created on the first tap.
		show.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
				if (kl == null) {
					kl = km.newKeyguardLock("");
				}
				kl.disableKeyguard();
			}
		});
		// Adds an underline to the rule text so it reads as a link.
		rule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// Does nothing until entity is loaded. Otherwise it posts OrderDetailExt with the order id
		// and the userkey of the stored user, read again from FinalDb.
		rule.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (entity == null) {
					return;
				}
				AjaxParams params = new AjaxParams();
				params.put("fvoid", entity.getFvoid()+"");
				UserInfoEntity currentUser = FinalDb.create(
						PassengerOrderDetailActivity.this)
						.findAll(UserInfoEntity.class).get(0);
				params.put("userkey", currentUser.getUserkey());
				FzHttpRequest
						.getInstance()
						.post(
								"https://app.example:2014/api.ashx?action=OrderDetailExt",
								params,
								new SimpleFzHttpListener(
										PassengerOrderDetailActivity.this) {

									@Override
									public void onSuccess(
											Object t) {
										super.onSuccess(t);
										// The listener was given PathListBean.class, so the reply
										// arrives as a list of those. Only each entry's fname is
										// copied into a new MyNearEntity.
										ArrayList<PathListBean> list = (ArrayList<PathListBean>) t;
										ArrayList<MyNearEntity> mList = new ArrayList<MyNearEntity>();
										for (int i = 0; i < list.size(); i++) {
											MyNearEntity en = new MyNearEntity();
											en.setFname(list.get(i).getFname());
											mList.add(en);
										}
										Intent intent = new Intent(
												getApplicationContext(),
												TravelPathActivity.class);
										intent.putExtra("startx", startX);// 起始经度
										intent.putExtra("starty", starty);// 起始经纬度
										intent.putExtra("stopx", stopx);
										intent.putExtra("stopy", stopy);
										intent.putExtra("startAdd", startAdd);
										intent.putExtra("stopAdd", stopAdd);
										// The route points are attached only when Fotid is 9;
										// other orders pass just the two endpoints, the addresses
										// and the title.
										if (entity.getFotid() == 9) {
											intent.putExtra("NearList", mList);
										}
										intent.putExtra("type",
												entity.getFtitle());
										startActivity(intent);
									}

									@Override
									public void onFailure(Throwable t,
											int errorNo, String strMsg) {
										super.onFailure(t, errorNo, strMsg);
									}
								}, PathListBean.class);
			}
		});
	}

	/**
	 * Handles clicks by view id; ids with no case here are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_head:
			finish();
			break;
		case R.id.contactCustomerService: {
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + SystemParams.phone));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		}
		// Both this case and the next one pass fid every time, but add title, fnumber and status
		// only when entity has a non-null title. The activity finishes before the next screen
		// starts.
		case R.id.orderCommunicate: {
			finish();
			Intent intent1 = new Intent(getApplicationContext(),
					DriverListActivity.class);
			intent1.putExtra("fid", fvoid);
			if (entity != null && entity.getFtitle() != null) {
				intent1.putExtra("title", entity.getFtitle());
				intent1.putExtra("fnumber", entity.getFnumber());
				intent1.putExtra("status", entity.getFstatus());
			}
			startActivity(intent1);
			break;
		}
		case R.id.orderFollowing: {
			finish();
			Intent intent = new Intent(PassengerOrderDetailActivity.this,
					OrderTraceActivity.class);
			intent.putExtra("fid", fvoid);
			if (entity != null && entity.getFtitle() != null) {
				intent.putExtra("title", entity.getFtitle());
				intent.putExtra("status", entity.getFstatus());
				intent.putExtra("fnumber", entity.getFnumber());
			}
			startActivity(intent);
			break;
		}

		case R.id.unfoldOrderDesc:
			if (orderIsUnfold) {
				closeLayout(unfold, lin1);
				orderIsUnfold = false;
			} else {
				unfoldLayout(unfold, lin1);
				orderIsUnfold = true;
			}
			break;
		case R.id.unfoldSettleAccountsDetail:
			if (accountIsUnfold) {
				closeLayout(unfold1, accounting_information);
				accountIsUnfold = false;
			} else {
				unfoldLayout(unfold1, accounting_information);
				accountIsUnfold = true;
			}

			break;
		case R.id.unfoldInvoiceInformation:
			if (invoiceIsUnfold) {
				closeLayout(unfold2, lin3);
				invoiceIsUnfold = false;
			} else {
				unfoldLayout(unfold2, lin3);
				invoiceIsUnfold = true;
			}
			break;
		// toPayment reads entity directly. This is reachable only after a load, because button3
		// becomes visible only inside the OrderDetail success callback.
		case R.id.button3:
			toPayment();
			notifyListIsChanged();
			break;
		// Only statuses 20 and 25 act: they open the settlement screen with the id as a string,
		// finish, and broadcast. Any other status does nothing.
		case R.id.button1:
			if (entity != null) {
				if (entity.getFstatus() == 20) {
					Intent intent = new Intent(getApplicationContext(),
							CarSettlementAndEvaluationActivity.class);
					intent.putExtra("fid", entity.getFvoid() + "");
					startActivity(intent);
					finish();
					notifyListIsChanged();
				} else if (entity.getFstatus() == 25) {
					Intent intent = new Intent(getApplicationContext(),
							CarSettlementAndEvaluationActivity.class);
					intent.putExtra("fid", entity.getFvoid() + "");
					startActivity(intent);
					finish();
					notifyListIsChanged();
				}
			}
			break;
		// Statuses 1, 5 and 10 ask for cancellation, which matches the "取消" label set in
		// getOrderDetail. Statuses 15 to 30 open the settlement screen, and any other status does
		// nothing.
		case R.id.button2:
			if (entity != null) {
				if (entity.getFstatus() == 1) {
					cancelOrder();
				} else if (entity.getFstatus() == 5) {
					cancelOrder();
				} else if (entity.getFstatus() == 10) {
					cancelOrder();
				} else if (entity.getFstatus() == 15) {
					Intent intent1 = new Intent(getApplicationContext(),
							CarSettlementAndEvaluationActivity.class);
					intent1.putExtra("fid", entity.getFvoid() + "");
					startActivity(intent1);
					finish();
					notifyListIsChanged();
				} else if (entity.getFstatus() == 20) {
					Intent intent1 = new Intent(getApplicationContext(),
							CarSettlementAndEvaluationActivity.class);
					intent1.putExtra("fid", entity.getFvoid() + "");
					startActivity(intent1);
					finish();
					notifyListIsChanged();
				} else if (entity.getFstatus() == 25) {
					Intent intent = new Intent(getApplicationContext(),
							CarSettlementAndEvaluationActivity.class);
					intent.putExtra("fid", entity.getFvoid() + "");
					startActivity(intent);
					finish();
					notifyListIsChanged();
				} else if (entity.getFstatus() == 30) {
					Intent intent = new Intent(getApplicationContext(),
							CarSettlementAndEvaluationActivity.class);
					intent.putExtra("fid", entity.getFvoid() + "");
					startActivity(intent);
					finish();
					notifyListIsChanged();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A prepay type of 1 opens CompanyAccountsActivity and keeps this page open. A type of 2 opens
	 * OnlinePaymentActivity with the negated balance as price, so -35.5 becomes 35.5, and finishes
	 * this page. Any other type does nothing. Both screens receive fid as an int, while the
	 * settlement screen receives it as a string.
	 */
	private void toPayment() {
		if (entity.getFprePayType() == 1) {
			Intent intent = new Intent(this, CompanyAccountsActivity.class);
			intent.putExtra("fid", entity.getFvoid());
			intent.putExtra("fnumber", entity.getFnumber());
			intent.putExtra("panyNumber", Dbpany);
			startActivity(intent);
		} else if (entity.getFprePayType() == 2) {

			Intent sintent = new Intent(this, OnlinePaymentActivity.class);
			sintent.putExtra("fid", entity.getFvoid());
			sintent.putExtra("usetime", entity.getFstarttime());
			sintent.putExtra("panyNumber", Dbpany);
			sintent.putExtra("fnumber", entity.getFnumber());
			sintent.putExtra("name", entity.getFtitle());
			sintent.putExtra("price", -entity.getFbalance());
			startActivity(sintent);
			finish();
		}
	}

	/**
	 * Reloads whenever the activity comes back from being stopped, so the page reflects any change
	 * made on the screens it opened.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		getOrderDetail();
	}

	/**
	 * Disables the lock screen again when returning, after onPause re-enabled it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (kl != null) {
			kl.disableKeyguard();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 离开本页即恢复锁屏
		if (kl != null) {
			kl.reenableKeyguard();
		}
	}

	/**
	 * Posts userkey and fvoid. The listener was given PassengerOrderEntity.class, so a successful
	 * reply arrives as a list of those. An empty list leaves entity and every view unchanged.
	 * Visibility changes made in this callback are not undone on a later reload.
	 */
	private void getOrderDetail() {
		AjaxParams params = new AjaxParams();
		params.put("userkey", user.getUserkey());
		params.put("fvoid", fvoid + "");
		FzHttpRequest
				.getInstance()
				.post("https://app.example:2014/api.ashx?action=OrderDetail",
						params,
						new SimpleFzHttpListener(
								this) {
							@SuppressLint("NewApi")
							@Override
							public void onSuccess(
									Object t) {
								super.onSuccess(t);
								List<PassengerOrderEntity> list = (List<PassengerOrderEntity>) t;
								if (list.size() > 0) {
									entity = list.get(0);
									// "#0.00" gives exactly two decimals and at least one integer
									// digit, so 5 becomes "5.00" and 0.5 becomes "0.50".
									DecimalFormat df = new DecimalFormat(
											"#0.00");
									orderNumber.setText("单号："
											+ entity.getFnumber());

									ftitle.setText("用车类型："
											+ entity.getFtitle());
									// fdesc is made visible only when the trimmed title equals
									// "接送机"; its text is filled in every time regardless.
									if (entity.getFtitle().trim().equals("接送机")) {
										fdesc.setVisibility(View.VISIBLE);
									}
									title.setText(entity.getFtitle());
									fvtname.setText("用车：" + entity.getFvtname()
											+ " × " + entity.getFvehqty()
											+ "(辆)" + " × "
											+ entity.getFbaseqty() + "(日/次)");
									fstartpoint.setText("上车地点："
											+ entity.getFstartpoint());
									FendPoint.setText("下车地点："
											+ entity.getFendPoint());
									Fstarttime.setText("用车时间："
											+ entity.getFstarttime());
									Fordermobile.setText("订车人电话："
											+ entity.getFordermobile());
									FcontactName.setText("乘车人信息："
											+ entity.getFcontactName() + "("
											+ entity.getFcontactMobile() + ")");
									startAdd = entity.getFstartpoint();
									stopAdd = entity.getFendPoint();
									startX = entity.getFstartpointx();
									starty = entity.getFstartpointy();
									stopx = entity.getFendpointx();
									stopy = entity.getFendpointy();

									fdesc.setText("备注：" + entity.getFdesc());

									// Each fee line is built as label, full-width colon, "￥" and
									// the formatted amount, and only the label and colon are
									// coloured.
									String fbaseamt1 = "基础价：￥"
											+ df.format(entity.getFbaseamt());
									changeTextColor(
											fbaseamt1,
											0,
											fbaseamt1
													.indexOf(("："))
													+ 1,
											fbaseamt);
									String fovertimeamt1 = "超时费：￥"
											+ df.format(entity.getFovertimeamt());
									changeTextColor(fovertimeamt1, 0,
											fovertimeamt1.indexOf(("：")) + 1,
											fovertimeamt);
									// The superMileagePrice view shows Foverkilosamt, and the
									// foverkilosamt view, filled next, shows Fnosamt.
									String superMileagePrice1 = "超里程费：￥"
											+ df.format(entity
													.getFoverkilosamt());
									changeTextColor(superMileagePrice1, 0,
											superMileagePrice1.indexOf(("：")) + 1,
											superMileagePrice);
									String foverkilosamt1 = "空驶费：￥"
											+ df.format(entity.getFnosamt());
									changeTextColor(foverkilosamt1,
											0,
											foverkilosamt1
													.indexOf(("："))
													+ 1,
											foverkilosamt);
									String ffee1 = "路桥与停车费：￥"
											+ df.format(entity.getFfee());
									changeTextColor(ffee1, 0,
											ffee1.indexOf(("："))+1, ffee);
									String fnightsrvamt1 = "夜间服务费：￥"
											+ df.format(entity.getFnightsrvamt());
									changeTextColor(fnightsrvamt1, 0,
											fnightsrvamt1.indexOf(("：")) + 1,
											fnightsrvamt);
									FFPAmt.setText("(估)核算合计："
											+ df.format(entity.getFFPAmt()));

									// Stored before the payment buttons can be used, because
									// toPayment sends it as panyNumber.
									Dbpany = Math.abs(entity.getFbalance())
											+ "";
									FPPAmt.setText("应付担保金："
											+ df.format(entity.getFPPAmt()));

									fspamt.setText("已付金额："
											+ df.format(entity.getFspamt()));
									fbonusamt.setText("含积分抵扣："
											+ df.format(entity.getFbonustoamt()));
									fscutamt.setText("减免金额："
											+ df.format(entity.getFscutamt()));
									fbalance.setText("可用余额："
											+ df.format(entity.getFbalance()));
									// For Fptype 2, the ffee line is rewritten with the tips
									// amount under a different label, and the night-service line
									// is hidden.
									if (entity.getFptype() == 2) {
										String ffee11 = "服务费：￥"
												+ df.format(entity
														.getFtipsamt());
										changeTextColor(ffee11,
												0,
												ffee11
														.indexOf(("："))
														+ 1,
												ffee);
										fnightsrvamt.setVisibility(View.GONE);
									}
									// For Fptype 3, the settlement section is hidden,
									// estimateInformation shows FFPAmt, and the settlement
									// header's icon and text are cleared. Only statuses 1 and 5
									// then get the markup label, with a click listener that opens
									// showCustomDialog.
									if (entity.getFptype() == 3) {
										accounting_information
												.setVisibility(View.GONE);
										unfoldSettleAccountsDetail
												.setClickable(false);
										String ffee11 = "一口价：￥"
												+ df.format(entity.getFFPAmt());
										changeTextColor(
												ffee11,
												0,
												ffee11
														.indexOf(("："))
														+ 1,
												estimateInformation);
										temporaryAmount = entity.getFFPAmt();
										unfold1.setCompoundDrawables(null, null,
												null, null);
										unfold1.setText("");
										if (entity.getFstatus() == 1 || entity.getFstatus() == 5) {
											unfold1.setText("加价");
											unfold1.setCompoundDrawables(null,
													null, null, null);
											unfold1.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(
														View v) {
													showCustomDialog();
												}
											});
										}

									}
									double blance = entity.getFbalance();
									balance.setText("（注：可用余额为负时，表示您需补交金额，金额为正时，表示可退金额。）");
									// A Finvneed of 0 marks the invoice section as not needed,
									// disables its header and hides its content. Any other value
									// fills in the title and address and enables the section.
									if (entity.getFinvneed() == 0) {
										finvtitle.setText("发票抬头：不需要");
										invoice.setText("发票信息(不需要)");
										unfoldInvoiceInformation
												.setEnabled(false);
										unfold2.setVisibility(View.GONE);
										lin3.setVisibility(View.GONE);
									} else {
										if (entity.getFinvneed() == 0) {
											finvtitle.setText("发票抬头：不需要");
										} else {
											finvtitle.setText("发票抬头："
													+ entity.getFinvtitle());
											invoice.setText("发票信息");
											unfoldInvoiceInformation
													.setEnabled(true);
											unfold2.setVisibility(View.VISIBLE);
											lin3.setVisibility(View.VISIBLE);
										}

										if (entity.getFinvneed() == 0) {
											finvadd.setText("发票地址：不需要");
										} else {
											finvadd.setText("发票地址："
													+ entity.getFinvadd());
										}
									}
									int status = entity.getFstatus();
									// button3, the top-up button, is only ever turned visible
									// here, when the balance is below zero.
									if (blance < 0) {
										button3.setVisibility(View.VISIBLE);// 余额为负时显示补交按钮
									}
									String button1Text = "";
									String button2Text = "";
									// Only the seven listed statuses get labels. Any other status
									// leaves both labels empty, and the buttons keep whatever
									// visibility they had before.
									if (status == 1) {
										button2Text = "取消";
										button2.setVisibility(View.VISIBLE);
									} else if (status == 5) {
										button2Text = "取消";
										button2.setVisibility(View.VISIBLE);
									} else if (status == 10) {
										button2Text = "取消";
										button2.setVisibility(View.VISIBLE);
									} else if (status == 15) {
										button2Text = "核算详情";
										button2.setVisibility(View.VISIBLE);
									} else if (status == 20) {
										button1Text = "评价";
										button2Text = "核算详情";
										button1.setVisibility(View.VISIBLE);
										button2.setVisibility(View.VISIBLE);
									} else if (status == 25) {
										button1Text = "评价";
										button2Text = "核算详情";
										button1.setVisibility(View.VISIBLE);
										button2.setVisibility(View.VISIBLE);
									} else if (status == 30) {
										button1Text = "";
										button2Text = "核算详情";
										button2.setVisibility(View.VISIBLE);
									}
									button1.setText(button1Text);
									button2.setText(button2Text);

									// Only the cancel label gets this background. setBackground
									// exists from API 16 (JELLY_BEAN), so older devices use
									// setBackgroundDrawable instead.
									if (button2Text.equals("取消")) {
										Drawable drawable = getResources()
												.getDrawable(
														R.drawable.loginandregbtn_shape);
										if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
											button2
													.setBackground(drawable);
										} else {
											button2
													.setBackgroundDrawable(drawable);
										}
									}
									fstatus.setText("("
											+ entity.getFstatusdesc() + ")");
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
							}
						}, PassengerOrderEntity.class);
	}

	/**
	 * setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set to
	 * the drawable's minimum size first.
	 */
	private void unfoldLayout(TextView fold, View layout) {
		Drawable drawable = getResources().getDrawable(R.drawable.icon_up);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		fold.setCompoundDrawables(null, null, drawable, null);
		fold.setText(getResources().getString(R.string.fold));
		layout.setVisibility(View.VISIBLE);
	}

	private void closeLayout(TextView fold, View layout) {
		Drawable drawable = getResources().getDrawable(R.drawable.buttom_to);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		fold.setCompoundDrawables(null, null, drawable, null);
		fold.setText(getResources().getString(R.string.unfold));
		layout.setVisibility(View.GONE);
	}

	/**
	 * Nothing is sent until the user confirms. On confirmation, the order id and userkey go to
	 * OrderCancel through sendRequest.
	 */
	private void cancelOrder() {
		ChoiceDialog choiceDialog = new ChoiceDialog(this,
				R.style.choiceDialog, new OnConfrimListener() {

					@Override
					public void confirm(String text) {
						AjaxParams param = new AjaxParams();
						param.put("fid", entity.getFvoid() + "");
						param.put("userkey", user.getUserkey());
						sendRequest("https://app.example:2014/api.ashx?action=OrderCancel", param);
					}
				});
		choiceDialog.setHeader("是否取消订单？");
		choiceDialog.show();
	}

	/**
	 * Posts the request and receives the reply as a raw string. The url is captured so the success
	 * path knows which request it belongs to.
	 */
	private void sendRequest(final String url, AjaxParams params) {
		FzHttpRequest.getInstance().getPostString(url, params,
				new SimpleFzHttpListener(this) {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						String response = t.toString();
						// If the reply is not valid JSON, flag stays at -1 and msg stays "", so
						// the else branch shows an empty toast.
						Integer flag = -1;
						String msg = "";
						try {
							JSONObject object = new JSONObject(response);
							flag = (Integer) object.get("flag");
							msg = object.getString("msg");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// equals compares the values, so any reply whose flag is 0 counts as
						// success. Only the OrderCancel URL then finishes the page and broadcasts;
						// a success from any other URL does nothing.
						if (flag.equals(new Integer(0))) {
							if (url.equals("https://app.example:2014/api.ashx?action=OrderCancel")) {
								finish();
								notifyListIsChanged();
							}
						} else {
							ToastUtils.showShortToast(msg);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	private TextView fstatus;
	private TextView orderNumber;

	/**
	 * These flags must be added before the content view is set. They let the window appear over
	 * the lock screen, dismiss a non-secure keyguard, turn the screen on, and keep it on while the
	 * window is visible.
	 */
	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_order_detail);
	}

	/**
	 * Sends a broadcast whose only content is the REFRESHPASSENGERLIST action; it carries no
	 * extras.
	 */
	private void notifyListIsChanged() {
		Intent intent = new Intent();
		intent.setAction("REFRESHPASSENGERLIST");
		sendBroadcast(intent);
	}

	/**
	 * Builds the markup dialog. The running new amount lives only in new_fixed_price's text, and
	 * every preset button parses the number after the last "￥" and adds its step. For example,
	 * with a temporaryAmount of 120.0 the line reads "120.00"; tapping +10 parses 120.0, adds 10,
	 * and writes "130.00".
	 */
	private void showCustomDialog() {
		final Dialog dialog = new Dialog(this, R.style.choiceDialog);
		View view = getLayoutInflater().inflate(R.layout.price_markup_dialog,
				null);

		old_fixed_price = (TextView) view.findViewById(R.id.old_fixed_price);
		// Appends "0" to the double's string form, so 120.0 shows as "120.00" and 120.5 as
		// "120.50". Parsing reads that trailing zero back harmlessly.
		String old_fixed = "原一口价金额：￥" + temporaryAmount + "0";
		changeTextColor(old_fixed, 0, old_fixed.indexOf(("："))+1,
				old_fixed_price);

		new_fixed_price = (TextView) view.findViewById(R.id.new_fixed_price);
		String new_fixed = "加价后一口价金额：￥" + temporaryAmount + "0";
		changeTextColor(new_fixed, 0, new_fixed.indexOf(("："))+1,
				new_fixed_price);

		choice_ten = (Button) view.findViewById(R.id.choice_ten);
		choice_fifty = (Button) view.findViewById(R.id.choice_fifty);
		choice_one_hundred = (Button) view
				.findViewById(R.id.choice_one_hundred);
		choice_five_hundred = (Button) view
				.findViewById(R.id.choice_five_hundred);

		reset = (Button) view.findViewById(R.id.reset);
		sure = (Button) view.findViewById(R.id.sure);

		// These header views belong to the inflated dialog layout and are separate from the
		// activity's iv_head and title fields.
		dialog_head = (CustomTextView) view.findViewById(R.id.iv_head);
		title_right_img = (ImageView) view.findViewById(R.id.title_right_img);
		dialog_title = (TextView) view.findViewById(R.id.title);

		dialog_head.setVisibility(View.INVISIBLE);
		dialog_title.setText("加 价");
		title_right_img.setVisibility(View.VISIBLE);
		title_right_img.setImageResource(R.drawable.delete_back);
		title_right_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Rewrites both lines from temporaryAmount, which discards every step added so far.
		reset.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String old_fixed = "原一口价金额：￥" + temporaryAmount + "0";
				changeTextColor(old_fixed, 0, old_fixed.indexOf(("："))+1,
						old_fixed_price);

				String new_fixed = "加价后一口价金额：￥" + temporaryAmount + "0";
				changeTextColor(new_fixed, 0, new_fixed.indexOf(("："))+1,
						new_fixed_price);
			}
		});

		choice_ten.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Works from whatever amount is shown, so repeated taps add up: two taps from
				// 120.00 show 140.00.
				String text = new_fixed_price.getText().toString();
				int indexOf = text.lastIndexOf("￥");
				String substring = text.substring(indexOf + 1);
				double parseDouble = Double.parseDouble(substring);
				parseDouble += 10;
				String new_fixed = "加价后一口价金额：￥" + parseDouble + "0";
				changeTextColor(new_fixed, 0, new_fixed.indexOf(("："))+1,
						new_fixed_price);
			}
		});

		choice_fifty.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = new_fixed_price.getText().toString();
				int indexOf = text.lastIndexOf("￥");
				String substring = text.substring(indexOf + 1);
				double parseDouble = Double.parseDouble(substring);
				parseDouble += 50;
				String new_fixed = "加价后一口价金额：￥" + parseDouble + "0";
				changeTextColor(new_fixed, 0, new_fixed.indexOf(("："))+1,
						new_fixed_price);
			}
		});

		choice_one_hundred.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = new_fixed_price.getText().toString();
				int indexOf = text.lastIndexOf("￥");
				String substring = text.substring(indexOf + 1);
				double parseDouble = Double.parseDouble(substring);
				parseDouble += 100;
				String new_fixed = "加价后一口价金额：￥" + parseDouble + "0";
				changeTextColor(new_fixed, 0, new_fixed.indexOf(("："))+1,
						new_fixed_price);
			}
		});

		choice_five_hundred.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = new_fixed_price.getText().toString();
				int indexOf = text.lastIndexOf("￥");
				String substring = text.substring(indexOf + 1);
				double parseDouble = Double.parseDouble(substring);
				parseDouble += 500;
				String new_fixed = "加价后一口价金额：￥" + parseDouble + "0";
				changeTextColor(new_fixed, 0, new_fixed.indexOf(("："))+1,
						new_fixed_price);
			}
		});

		// Opens a confirmation whose header shows the original amount and the added difference.
		// Only after the user confirms does a worker thread send the new amount.
		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ChoiceDialog choiceDialog = new ChoiceDialog(PassengerOrderDetailActivity.this,
						R.style.choiceDialog, new OnConfrimListener() {

							@Override
							public void confirm(String text) {
								// The request runs on its own thread because Android does not
								// allow network calls on the main thread.
								new Thread(new Runnable() {

									@Override
									public void run() {

										try {
											Log.e("ThreadName", Thread
													.currentThread().getName());
											String text = new_fixed_price
													.getText().toString();
											int indexOf = text.lastIndexOf("￥");
											String substring = text
													.substring(indexOf + 1);
											double parseDouble = Double
													.parseDouble(substring);
											// The new amount is sent in the query string as a
											// double's text, for example fnewamt=130.0, together
											// with the userkey and the order id.
											String path = "https://app.example:2014/api.ashx"
													+ "?action=FixedAmtAdd&userkey="
													+ user.getUserkey()
													+ "&Fvoid="
													+ entity.getFvoid()
													+ "&fnewamt="
													+ parseDouble;
											URL url = new URL(path);
											HttpURLConnection conn = (HttpURLConnection) url
													.openConnection();
											conn.setConnectTimeout(5000);
											conn.setDoOutput(true);
											InputStream is = conn
													.getInputStream();
											ByteArrayOutputStream os = new ByteArrayOutputStream();
											byte[] buffer = new byte[1024];
											int len;
											// Reads the whole response body in 1024-byte chunks.
											// os.toString() then decodes it with the platform's
											// default charset.
											while ((len = is.read(buffer)) != -1) {
												os.write(buffer, 0, len);
											}
											String result = os.toString();
											is.close();
											os.close();
											conn.disconnect();
											Log.e("result", result);
											JSONObject object = new JSONObject(
													result);
											int flag = object.getInt("flag");
											// On flag 0, a what=1 message carrying the markup
											// dialog goes to mHandler, which dismisses the dialog
											// and reloads on the handler's thread. Any other flag
											// shows the toast on the UI thread. Exceptions,
											// including network and JSON errors, are only printed.
											if (flag == 0) {
												Message message = Dialog_mHandler
														.obtainMessage();
												message.what = 1;
												message.obj = dialog;
												Dialog_mHandler
														.sendMessage(message);
											} else {
												// Toasts must be shown on the UI thread
												PassengerOrderDetailActivity.this.runOnUiThread(new Runnable() {

													@Override
													public void run() {
														Toast
																.makeText(
																		PassengerOrderDetailActivity.this,
																		"加价后的金额须高于原一口价金额",
																		Toast.LENGTH_SHORT)
																.show();
													}
												});
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).start();
							}
						});

				// Worked out on the UI thread when sure is tapped, before any confirmation. For
				// example, 150.00 shown against a temporaryAmount of 120.0 gives 30.0, which the
				// header shows as "30.00".
				String text = new_fixed_price.getText().toString();
				int indexOf = text.lastIndexOf("￥");
				String substring = text.substring(indexOf + 1);
				double parseDouble = Double.parseDouble(substring);
				
				choiceDialog.setHeader("加价提醒：\n"+ "原一口价金额为："+ temporaryAmount + "0"+ "\n" + "(加价的金额为"
						+ (parseDouble - temporaryAmount) + "0)");
				choiceDialog.show();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Created in initData, so it is bound to the looper of the thread that ran initData. The only
	 * message it handles is what=1: it dismisses the Dialog passed in obj and reloads the order,
	 * which refreshes the fixed-price text. Any other what is ignored.
	 */
	private class mHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Dialog dialog = (Dialog) msg.obj;
				dialog.dismiss();
				getOrderDetail();
				break;
			}
		}
	}
}
