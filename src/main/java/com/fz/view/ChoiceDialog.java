/*
 * A two-button dialog with an optional header. onCreate inflates the layout, wires both buttons
 * and then applies the header. Confirm calls the listener with an empty string and dismisses the
 * dialog; cancel only dismisses it.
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

public class ChoiceDialog extends Dialog {
	private TextView tVHeader;
   private Button buttonCancel,buttonConfirm;
   Activity mActivity;
   public boolean isShowDailog = true;
   private OnConfrimListener listener;
   private String header;
	public ChoiceDialog(Context context) {
		super(context);
	}

	public ChoiceDialog(Context context, int theme) {
		super(context, theme);
	}
	/**
	 * Only this constructor sets the listener and the activity, so dialogs built with the others
	 * just dismiss on confirm. The cast throws ClassCastException for a context that is not an
	 * Activity.
	 */
	public ChoiceDialog(Context context, int theme, OnConfrimListener confrimListener) {
		super(context, theme);
		listener = confrimListener;
		mActivity = (Activity)context;
	}
	
	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}



	public ChoiceDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}


	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_common_choice);
		tVHeader = (TextView) findViewById(R.id.tVChoicDailog);
		buttonCancel = (Button) findViewById(R.id.buttonChoiceCancel);
		buttonConfirm = (Button) findViewById(R.id.buttonChoiceConfirm);
		action();
		initData();
	}


	/**
	 * onCreate runs once and reads header only here, so setHeader must be called before the dialog
	 * is first shown. Later calls change the field but not the text on screen.
	 */
	@SuppressLint("NewApi") public void initData() {
		getWindow().getDecorView().setSystemUiVisibility(View.GONE);
		// A null header leaves the text from the layout in place.
		if (header != null) {
			tVHeader.setText(header);
		}
	}


	public void action() {
		buttonCancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		buttonConfirm.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.confirm("");
				}
				dismiss();
			}
		});

	}


}
