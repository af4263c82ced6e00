/*
 * Edits or deletes one saved contact passed in as the "sortModel" extra. Saving checks the name,
 * the phone and the mobile-number format, then posts to myEdit. Deleting asks for confirmation in
 * a ChoiceDialog, then posts to myDel. Both requests send the contact's fid and the userkey of the
 * first stored UserInfoEntity, and on success they set result 1 and finish so the caller is told
 * something changed.
 */
package com.fz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fz.afinal.FinalDb;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.bean.RegMSGEntity;
import com.fz.bean.SortModel;
import com.fz.bean.UserInfoEntity;
import com.fz.item.OnConfrimListener;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.utils.ToastUtils;
import com.fz.utils.ViewUtils;
import com.fz.view.ChoiceDialog;
import com.fz.view.CustomTextView;
import com.fz.youtu.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateContactsActivity extends YtActivity {

	@ViewInject(id=R.id.iv_head)
	private CustomTextView iv_head;
	@ViewInject(id=R.id.title)
	private TextView title;
	@ViewInject(id=R.id.Name)
	private EditText Name;
	@ViewInject(id=R.id.Phone)
	private EditText Phone;
	@ViewInject(id=R.id.updataOK)
	private Button updataOK;
	@ViewInject(id=R.id.deleteContect)
	private Button deleteContect;
	private SortModel sortModel;	
	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_update_contacts);
	}	

	@Override
	protected void initView() {
		super.initView();
		// The sortModel extra must be present; its fid identifies the contact for both edit and
		// delete.
		sortModel=(SortModel) getIntent().getSerializableExtra("sortModel");
		iv_head.setOnClickListener(this);
		title.setText("修改常用联系人");
		Name.setText(sortModel.getFname());
		Phone.setText(sortModel.getFmobile());
		updataOK.setOnClickListener(this);
		deleteContect.setOnClickListener(this);
	}
	/**
	 * matches() needs the whole input to fit, so only "1" followed by exactly ten digits passes:
	 * "12345678901" matches, while a ten-digit number, spaces or a leading "+" fail. By default \d
	 * matches only ASCII digits.
	 */
	public static boolean isMobileNO(String mobiles) {  
		Pattern p = Pattern.compile("1\\d{10}");  
		Matcher m = p.matcher(mobiles);  
		return m.matches();  }
	/**
	 * 确认是否删除联系人
	 */
	private void confirmDelete() {
		// The request runs only from the dialog's confirm callback, so dismissing the dialog
		// deletes nothing.
		ChoiceDialog choiceDialog = new ChoiceDialog(this,R.style.choiceDialog, new OnConfrimListener() {
			@Override
			public void confirm(String result) {
				 AjaxParams params = new AjaxParams();
				 params.put("fid", sortModel.getFid()+"");	
				 params.put("type", "2");
				 params.put("userkey", FinalDb.create(UpdateContactsActivity.this).findAll(UserInfoEntity.class).get(0).getUserkey());
				 FzHttpRequest.getInstance().post("https://app.example:2014/bjyt.ashx?action=myDel", params, new SimpleFzHttpListener(UpdateContactsActivity.this) {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						ToastUtils.showLongToast("删除成功！");
					    // Result 1 is set with no data Intent; the caller only learns that the
					    // contact changed.
					    UpdateContactsActivity.this.setResult(1);
						finish();
					}
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				 },RegMSGEntity.class);
			}
		});
		choiceDialog.setHeader("是否确认删除此联系人？");
		choiceDialog.show();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
			switch (v.getId()) {
			case R.id.iv_head:
				finish();
				break;
			case R.id.updataOK:
				// Checks run in order and stop at the first failure: an empty name or empty phone
				// only shakes that field, while a malformed number shows a toast.
				if(Name.getText().toString().equals("")){
					ViewUtils.shakeView(this, Name);
				}else if(Phone.getText().toString().equals("")){
					ViewUtils.shakeView(this, Phone);
				}else if(!isMobileNO(Phone.getText().toString())){
					ToastUtils.showLongToast("手机号码输入有误！");
				}else{
				 AjaxParams params = new AjaxParams();
				 params.put("type", "2");
				 params.put("userkey", FinalDb.create(UpdateContactsActivity.this).findAll(UserInfoEntity.class).get(0).getUserkey());
				 // Appending "" turns fid into the string AjaxParams expects.
				 params.put("fid", sortModel.getFid()+"");	
				 params.put("fname", Name.getText().toString());	
				 params.put("fmobile", Phone.getText().toString());	
				 FzHttpRequest.getInstance().post("https://app.example:2014/bjyt.ashx?action=myEdit", params, new SimpleFzHttpListener(UpdateContactsActivity.this) {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						ToastUtils.showLongToast("修改成功！");
					    UpdateContactsActivity.this.setResult(1);
						finish();
					}
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// On failure no result is set and the screen stays open for another try.
						super.onFailure(t, errorNo, strMsg);
					}
				 },RegMSGEntity.class);
				}
				break;
			case R.id.deleteContect:
				confirmDelete(); 
				break;
			}
	}

}
