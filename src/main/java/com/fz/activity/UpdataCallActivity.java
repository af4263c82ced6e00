/*
 * Edits the user's display name. The field is prefilled from the first locally stored
 * UserInfoEntity. On submit the input is validated and posted with that record's userkey. Only
 * after the server reports success is the new name written into the local record and the screen
 * closed.
 */
package com.fz.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fz.afinal.FinalDb;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.bean.RegMSGEntity;
import com.fz.bean.UserInfoEntity;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.utils.ToastUtils;
import com.fz.utils.ViewUtils;
import com.fz.view.CustomTextView;
import com.fz.youtu.R;

public class UpdataCallActivity extends YtActivity {

	@ViewInject(id=R.id.iv_head)
	private CustomTextView iv_head;
	@ViewInject(id=R.id.title)
	private TextView title;
	@ViewInject(id=R.id.editCH)
	private EditText editCH;
	@ViewInject(id=R.id.delete)
	private ImageView delete;
	@ViewInject(id=R.id.title_right_text)
	private TextView title_right_text;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_update_call);
    }

	@Override
	protected void initView() {
		super.initView();
		iv_head.setOnClickListener(this);
		title.setText("修改称呼");
		title_right_text.setVisibility(View.VISIBLE);
		title_right_text.setText("提交");
		title_right_text.setOnClickListener(this);
		title_right_text.setTextColor(Color.WHITE);
		delete.setOnClickListener(this);
		// Assumes at least one UserInfoEntity row exists; get(0) throws on an empty table.
		editCH.setText(FinalDb.create(this).findAll(UserInfoEntity.class).get(0).getFname());
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
			switch (v.getId()) {
			case R.id.iv_head:
				finish();
				break;
			case R.id.delete:
				editCH.setText("");
				break;
			case R.id.title_right_text:
				// An empty name shakes the field and shows a toast. A length above 8 is rejected;
				// length counts UTF-16 chars, so eight Chinese characters pass and nine fail, and
				// Latin letters count the same.
				if(editCH.getText().toString().equals("")){
					ViewUtils.shakeView(this, editCH);
					ToastUtils.showLongToast("请输入名称！");
				}else if(editCH.getText().toString().length()>8){
					ToastUtils.showLongToast("操作失败,用户名称不能超过8个汉字！");
				}else{
				 AjaxParams params = new AjaxParams();
				 params.put("type", "3");
				 params.put("fname", editCH.getText().toString());
				 params.put("userkey", FinalDb.create(UpdataCallActivity.this).findAll(UserInfoEntity.class).get(0).getUserkey());
				 FzHttpRequest.getInstance().post("https://app.example:2014/bjyt.ashx?action=myModi", params, new SimpleFzHttpListener(UpdataCallActivity.this) {
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						ToastUtils.showLongToast("修改成功！");
						// The record is re-read and updated by id, so local data changes only
						// after the server confirms. The name is read from the field again at this
						// point, so any edit made while the request was pending is what gets
						// saved.
						UserInfoEntity info=FinalDb.create(UpdataCallActivity.this).findAll(UserInfoEntity.class).get(0);
						info.setFname(editCH.getText().toString());
						FinalDb.create(UpdataCallActivity.this).update(info,"id="+info.getId());
						finish();
					}
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// On failure the base listener handles it; the screen stays open and local
						// data is unchanged.
						super.onFailure(t, errorNo, strMsg);
					}
				 },RegMSGEntity.class);
				}
				break;
			}
	}

}
