/*
 * Shows a two-page recommendation screen where the user enters up to three friends' phone numbers
 * and submits them to the server. initView builds one ViewCotroller1 page for passengers and one
 * for drivers and hands both to the SYBViewPager. Each page validates its own fields, reads the
 * logged-in user's key from the local FinalDb store and posts the numbers together with the page's
 * type. The header button closes the activity.
 */
package com.fz.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fz.afinal.FinalDb;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.bean.RegMSGEntity;
import com.fz.bean.UserInfoEntity;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.util.SystemParams;
import com.fz.utils.ToastUtils;
import com.fz.utils.ViewUtils;
import com.fz.view.CustomTextView;
import com.fz.view.SYBViewPager;
import com.fz.view.SYBViewPagerCotroller;
import com.fz.youtu.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecommendActivity extends YtActivity {

	/**
	 * Pager pages in display order; the passenger page comes first and the driver page second.
	 */
	private ArrayList<SYBViewPagerCotroller> views;
	private SYBViewPager myviewpager;

	@ViewInject(id = R.id.iv_head)
	private CustomTextView iv_head;
	@ViewInject(id = R.id.title)
	private TextView title;

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_recommend);
	}

	@Override
	protected void initView() {
		super.initView();
		iv_head.setOnClickListener(this);
		title.setText("推荐");

		myviewpager = (SYBViewPager) findViewById(R.id.myiewpager);
		views = new ArrayList<SYBViewPagerCotroller>();

		// The third argument is the page type that the page later sends to the server as ftype: 1
		// here, 2 for the driver page.
		views.add(new ViewCotroller1(this, "乘客", 1));
		views.add(new ViewCotroller1(this, "司机", 2));

		myviewpager.setViews(views, 0);
	}

	/**
	 * Accepts only a whole string of exactly 11 digits starting with 1, because matches() must
	 * cover the entire input: "13800138000" passes, while "1380013800" (10 digits) and
	 * "+8613800138000" fail.
	 */
	public static boolean isMobileNO(String mobiles) {

		Pattern p = Pattern.compile("1\\d{10}");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	public class ViewCotroller1 extends SYBViewPagerCotroller {
		private View mview;
		private YtActivity mactivity;
		private String pageTitle;
		private EditText recommend, recommend2, recommend3;
		private Button Submit;
		private Button valuation;
		private RelativeLayout terminal;
		private TextView title;

		/**
		 * Each page inflates its own layout, so the three inputs and the submit button are
		 * separate per page. The final type is captured by the submit listener and sent as ftype.
		 */
		public ViewCotroller1(YtActivity activity, String pageTitle, final int type) {
			super(activity);
			mactivity = activity;
			this.pageTitle = pageTitle;
			mview = LayoutInflater.from(mactivity).inflate(R.layout.item_recommendsyb, null);

			recommend = (EditText) mview.findViewById(R.id.recommend);
			recommend2 = (EditText) mview.findViewById(R.id.recommend2);
			recommend3 = (EditText) mview.findViewById(R.id.recommend3);

			((TextView) mview.findViewById(R.id.hint1)).setText("1、您每天可向" + SystemParams.FMaxRefPerDay + "名好友进行推荐");
			((TextView) mview.findViewById(R.id.hint2)).setText("2、您的好友注册成功后，您将获得系统奖励的积分" + SystemParams.FRegBonus + "分（隔日生效）；\n");

			Submit = (Button) mview.findViewById(R.id.Submit);
			Submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Submission needs at least one of the three fields to be non-empty.
					if (recommend.getText().toString().equals("") && recommend2.getText().toString().equals("") && recommend3.getText().toString().equals("")) {
						ToastUtils.showLongToast("至少填写一个手机号码！");
					} else {
						// Only non-empty fields are format-checked, in field order. The first
						// invalid one is shaken, a toast is shown, and nothing is sent.
						if (!recommend.getText().toString().equals("") && !isMobileNO(recommend.getText().toString())) {
							ViewUtils.shakeView(RecommendActivity.this, recommend);
							ToastUtils.showLongToast("你输入的手机号码有误！");
						} else if (!recommend2.getText().toString().equals("") && !isMobileNO(recommend2.getText().toString())) {
							ViewUtils.shakeView(RecommendActivity.this, recommend2);
							ToastUtils.showLongToast("你输入的手机号码有误！");
						} else if (!recommend3.getText().toString().equals("") && !isMobileNO(recommend3.getText().toString())) {
							ViewUtils.shakeView(RecommendActivity.this, recommend3);
							ToastUtils.showLongToast("你输入的手机号码有误！");
						} else {
							AjaxParams params = new AjaxParams();
							// Empty fields are still joined, so the list always has three
							// comma-separated slots: filling only the second field with
							// 13800138000 sends ",13800138000,".
							params.put("fphonelist", recommend.getText().toString() + "," + recommend2.getText().toString() + "," + recommend3.getText().toString());
							params.put("ftype", String.valueOf(type));
							/**
							 * 读取用户key
							 */
							FinalDb finalDb = FinalDb.create(mactivity);
							// Expects at least one stored UserInfoEntity row; the key of the first
							// row is the one sent.
							List<UserInfoEntity> list = finalDb.findAll(UserInfoEntity.class);
							UserInfoEntity userInfoEntity = list.get(0);
							params.put("userkey", userInfoEntity.getUserkey());// 取出数据库中用户key
							FzHttpRequest.getInstance().post("https://api.carpool.example:2014/bjyt.ashx?action=referee", params, new SimpleFzHttpListener(RecommendActivity.this) {

								@Override
								public void onSuccess(Object t) {
									super.onSuccess(t);
									ToastUtils.showLongToast("提交成功！");
								}

								@Override
								public void onFailure(Throwable t, int errorNo, String strMsg) {
									super.onFailure(t, errorNo, strMsg);
								}
							}, RegMSGEntity.class);
						}
					}
				}
			});
		}

		/**
		 * Nothing is refreshed when the page is shown.
		 */
		@Override
		public void onshow() {
		}

		@Override
		public View getView() {
			return mview;
		}

		@Override
		public String getTitle() {
			return pageTitle;
		}

	}

	/**
	 * Of the views registered here, only the header button is handled, and it closes the screen.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_head:
			finish();
			break;

		default:
			break;
		}
	}
}
