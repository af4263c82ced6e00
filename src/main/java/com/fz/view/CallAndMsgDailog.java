/*
 * A dialog with two tappable texts, each of which calls its own OnConfrimListener with null and
 * then cancels the dialog. onCreate inflates the layout, finds both views and attaches the
 * handlers, so the taps only work once the dialog has been created.
 */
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
	private TextView buttonCall;
	private TextView buttonMessage;
	Activity mActivity;
	private OnConfrimListener callListener;
	private OnConfrimListener messageListener;

	public CallAndMsgDailog(Context context,
			OnConfrimListener callListener,
			OnConfrimListener messageListener) {
		super(context);
		// The cast throws ClassCastException unless the context is an Activity.
		mActivity = (Activity) context;
		this.callListener = callListener;
		this.messageListener = messageListener;
	}
	public CallAndMsgDailog(Context context, int theme,
			OnConfrimListener callListener,
			OnConfrimListener messageListener) {
		super(context, theme);
		this.callListener = callListener;
		this.messageListener = messageListener;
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
		// The call action is bound to the buttonChoiceCancel view and the message action to
		// buttonChoiceConfirm.
		buttonCall = (TextView) findViewById(R.id.buttonChoiceCancel);
		buttonMessage = (TextView) findViewById(R.id.buttonChoiceConfirm);
	}

	private void initEvent() {
		buttonCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener the tap does nothing and the dialog stays open. Otherwise the
				// listener runs before cancel.
				if (callListener != null) {
					callListener.confirm(null);
					cancel();
				}
			}
		});
		buttonMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (messageListener != null) {
					messageListener.confirm(null);
					cancel();
				}
			}
		});
	}

}
