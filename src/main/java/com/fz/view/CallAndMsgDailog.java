package com.fz.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fz.item.OnConfrimListener;
import com.fz.youtu.R;

public class CallAndMsgDailog extends Dialog {
	private TextView buttonChoiceCancel;
	private TextView buttonChoiceConfirm;
	Activity mActivity;
	private OnConfrimListener listener1;
	private OnConfrimListener listener2;

	public CallAndMsgDailog(Context context,
			OnConfrimListener confrimListener1,
			OnConfrimListener confrimListener2) {
		super(context);
		mActivity = (Activity) context;
		listener1 = confrimListener1;
		listener2 = confrimListener2;
	}
	public CallAndMsgDailog(Context context, int theme,
			OnConfrimListener confrimListener1,
			OnConfrimListener confrimListener2) {
		super(context, theme);
		listener1 = confrimListener1;
		listener2 = confrimListener2;
		mActivity = (Activity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_call_msg);
		initView();
		initEvent();
	}

	private void initView() {
		buttonChoiceCancel = (TextView) findViewById(R.id.buttonChoiceCancel);
		buttonChoiceConfirm = (TextView) findViewById(R.id.buttonChoiceConfirm);
	}

	private void initEvent() {
		buttonChoiceCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (listener1 != null) {
					listener1.confirm(null);
					cancel();
				}
			}
		});
		buttonChoiceConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (listener2 != null) {
					listener2.confirm(null);
					cancel();
				}
			}
		});
	}

}
