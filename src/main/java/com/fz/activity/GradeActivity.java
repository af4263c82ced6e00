/*
 * Lets the user rate a driver's service on four rating bars and submit the scores. initData loads
 * the first stored user and the DriverEntity passed in the intent, resets the scores and fetches
 * the criterion labels. Each bar's listener copies its value into the matching fscore field.
 * Submitting posts those fields, with fscore5 and fscore6 fixed at 0.0 and ftype 1; on a flag of 0
 * it broadcasts CARSETTLEMENTANDEVALUATIONACTIVITY and closes.
 */
package com.fz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fz.afinal.FinalDb;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.bean.DriverEntity;
import com.fz.bean.SysParamEntity;
import com.fz.bean.UserInfoEntity;
import com.fz.listener.FzHttpListener;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.pop.FzProgressDialog;
import com.fz.utils.ToastUtils;
import com.fz.view.CustomTextView;
import com.fz.youtu.R;

import java.util.List;

import me.biubiubiu.justifytext.library.JustifyTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class GradeActivity extends YtActivity {
	@ViewInject(id = R.id.title)
	private TextView title;
	@ViewInject(id = R.id.iv_head)
	private CustomTextView iv_head;
	@ViewInject(id = R.id.title_right_img)
	private ImageView title_right_img;
	@ViewInject(id = R.id.grade1)
	private RatingBar grade1;
	@ViewInject(id = R.id.grade2)
	private RatingBar grade2;
	@ViewInject(id = R.id.grade3)
	private RatingBar grade3;
	@ViewInject(id = R.id.grade4)
	private RatingBar grade4;
	@ViewInject(id = R.id.submit)
	private Button submit;
	@ViewInject(id=R.id.hintGrade)
    private JustifyTextView hintGrade;
	@ViewInject(id=R.id.comment1)
    private TextView comment1;
	@ViewInject(id=R.id.comment2)
    private TextView comment2;
	@ViewInject(id=R.id.comment3)
    private TextView comment3;
	@ViewInject(id=R.id.comment4)
    private TextView comment4;
	private UserInfoEntity user;
	private DriverEntity driver;
	/**
	 * Each field holds the latest value of its bar and stays 0 for a bar never touched, so an
	 * untouched criterion is submitted as 0.0.
	 */
	private double fscore1;
	private double fscore2;
	private double fscore3;
	private double fscore4;
	/**
	 * Holds the first FVSScoredefine parameter once getSysParam succeeds; only its comma-separated
	 * value is used, for the labels.
	 */
	private SysParamEntity sysParamEntity;
	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_grade);

	}

	@Override
	protected void initView() {
		super.initView();
		iv_head.setVisibility(View.INVISIBLE);
		title.setText("评价");
		title_right_img.setVisibility(View.VISIBLE);
		title_right_img.setImageResource(R.drawable.delete_back);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		// Both clicks are routed to this activity's onClick override, while the rating bars use
		// their own listeners.
		title_right_img.setOnClickListener(this);
		submit.setOnClickListener(this);
		 grade1.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
	            @Override  
	            public void onRatingChanged(RatingBar ratingBar, float rating,  
	                    boolean fromUser) {  
	               fscore1=rating;
	               fscore1=ratingBar.getRating();
	            }  
	        });  
		 grade2.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
	            @Override  
	            public void onRatingChanged(RatingBar ratingBar, float rating,  
	                    boolean fromUser) {  
	               fscore2=rating;
	            }  
	        });  
		 grade3.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
	            @Override  
	            public void onRatingChanged(RatingBar ratingBar, float rating,  
	                    boolean fromUser) {  
	            	fscore3=rating;
	            }  
	        });  
		 grade4.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
	            @Override  
	            public void onRatingChanged(RatingBar ratingBar, float rating,  
	                    boolean fromUser) {  
	            	fscore4=rating;;
	            }  
	        });  
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The submit case has no break and falls into default, which only breaks, so nothing else
		// runs after Eval.
		switch (v.getId()) {
		case R.id.title_right_img:
			finish();
			break;

			case R.id.submit:
				Eval();
			default:
				break;
		}
	}

	@Override
	protected void initData() {
		super.initData();
		FinalDb db=FinalDb.create(this);
	       List<UserInfoEntity> users= db.findAll(UserInfoEntity.class);
	        user =users.get(0);
	        // The caller must put a DriverEntity under driver: its name and plate number go into
	        // the hint, and its fid is sent as fvsid.
	        driver = (DriverEntity) getIntent().getExtras().get("driver");
	        hintGrade.setText("请对"+driver.getFname()+"（车牌号为"+driver.getFvehno()+"）"+"的本次服务进行评价，每个评价获得一个积分奖励.");
	        fscore1=0;
	        fscore2=0;
	        fscore3=0;
	        fscore4=0;
	        getSysParam();
	}
	
	
	private void Eval(){
		final FzProgressDialog fzProgressDialog =new FzProgressDialog(this);
		fzProgressDialog.setShowMessage("正在提交...");
		AjaxParams params=new AjaxParams();
		params.put("userkey", user.getUserkey());
		params.put("fvsid", driver.getFid()+"");
		// Scores are sent as double text, so a rating of 3.5 goes as "3.5" and an untouched bar as
		// "0.0".
		params.put("fscore1", fscore1+"");
		params.put("fscore2", fscore2+"");
		params.put("fscore3", fscore3+"");
		params.put("fscore4", fscore4+"");
		params.put("fscore5", "0.0");
		params.put("fscore6", "0.0");
		params.put("ftype", "1");
		FzHttpRequest.getInstance().getPostString("https://api.example:2014/bjyt.ashx?action=Eval", params,new SimpleFzHttpListener(this) {
			@Override
			public void onSuccess(Object o) {
				super.onSuccess(o);
				fzProgressDialog.dismiss();
				// status starts at -1, so a response whose flag can't be read shows the failure
				// toast; only a flag of 0 notifies and closes.
				Integer status = -1;
				try {
					status = (Integer) new JSONObject(o.toString()).get("flag");
				} catch (JSONException e) {}
				if (status.intValue() == 0) {
					notifyListIsChanged();
					finish();
				} else {
					ToastUtils.showLongToast("提交失败，请稍后提交");
				}
			};
			
		});
	}
	
	private void  notifyListIsChanged() {
		Intent intent = new Intent();
		// The action text must match the one the receiving side registers for, or the refresh
		// signal is lost.
		intent.setAction("CARSETTLEMENTANDEVALUATIONACTIVITY");
		sendBroadcast(intent);
	}
	private void getSysParam(){
		AjaxParams params=new AjaxParams();
		params.put("fkey", "FVSScoredefine");
		// The FVSScoredefine value is split on commas and its first four parts become the labels
		// above the bars, so "A,B,C,D" sets comment1 to A through comment4 to D; a failed request
		// leaves the layout labels in place.
		FzHttpRequest.getInstance().post("https://api.example:2014/bjyt.ashx?action=getSysParam", params, new FzHttpListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object o) {
				List<SysParamEntity> list=(List<SysParamEntity>) o;
				if(list.size()>0){
					sysParamEntity=list.get(0);
					String[] scoreNames =sysParamEntity.getFvalue().split(",");
					comment1.setText(scoreNames[0]);
					comment2.setText(scoreNames[1]);
					comment3.setText(scoreNames[2]);
					comment4.setText(scoreNames[3]);
				}
				
			}
			@Override
			public void onStart() {	}
			@Override
			public void onLoading(long count, long current) {}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {}
	}, SysParamEntity.class);

 }

}
