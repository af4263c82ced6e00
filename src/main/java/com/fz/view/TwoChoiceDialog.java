/*
 * Shows a two-button dialog where each button calls its own OnConfrimListener with an empty string
 * and then dismisses the dialog. onCreate inflates the layout, sets a default header from a string
 * resource and fixed button labels, wires the clicks in action(), then lets initData() swap in any
 * header given through setHeader. A header set after the dialog is first created reaches the view
 * only if initData is called again.
 */
package com.fz.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fz.item.OnConfrimListener;
import com.fz.youtu.R;

public class TwoChoiceDialog extends Dialog {

	private Button buttonCancel;
	private Button buttonConfirm;
	private TextView tVHeader;

	Activity mActivity;

	private OnConfrimListener cancelListener;
	private OnConfrimListener confirmListener;
	private String header;

	public boolean isShowDailog = true;

	public TwoChoiceDialog(Context context) {
		super(context);
	}

	public TwoChoiceDialog(Context context, int theme) {
		super(context, theme);
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public TwoChoiceDialog(Context context, int theme,
			OnConfrimListener cancelListener,
			OnConfrimListener confirmListener) {
		super(context, theme);
		this.cancelListener = cancelListener;
		this.confirmListener = confirmListener;
		// The context must be an Activity or this cast throws ClassCastException; onCreate reads
		// the default header string through this field.
		mActivity = (Activity) context;
	}

	public TwoChoiceDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_common_choice);
		tVHeader = (TextView) findViewById(R.id.tVChoicDailog);
		tVHeader.setText(mActivity.getResources().getString(R.string.outRemind));
		buttonCancel = (Button) findViewById(R.id.buttonChoiceCancel);
		buttonConfirm = (Button) findViewById(R.id.buttonChoiceConfirm);
		
		buttonCancel.setText("退回首页");
		buttonConfirm.setText("完全退出");
		action();
		// Runs after the default header text is set, so a non-null header from setHeader overrides
		// it.
		initData();
	}

	@SuppressLint("NewApi")
	public void initData() {
		getWindow().getDecorView().setSystemUiVisibility(8);

		// A null header leaves the resource text from onCreate in place.
		if (header != null) {
			tVHeader.setText(header);
		}

	}

	public void action() {
		buttonCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, so it still sees the dialog showing.
				cancelListener.confirm("");
				TwoChoiceDialog.this.dismiss();

			}
		});
		buttonConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmListener.confirm("");
				TwoChoiceDialog.this.dismiss();

			}
		});
	}

}
