/*
 * A dialog with one input field. Confirm passes the entered text to the listener and dismisses the
 * dialog; cancel only dismisses it. setHeader, setHintText and setInputState are read in initData
 * during onCreate, so they take effect only if set before the first show.
 */
package com.fz.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fz.item.OnConfrimListener;
import com.fz.utils.ToastUtils;
import com.fz.youtu.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditDialog extends Dialog {
	private TextView tVHeader;
	private Button buttonCancel, buttonConfirm;
	Activity mActivity;
	private OnConfrimListener listener;
	private EditText editPrice;
	public boolean isShowDailog = true;
	private String header;
    private int status;
	private String hintText;

	public EditDialog(Context context) {
		super(context);
	}

	public EditDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Only this constructor sets the listener and the activity, and the cast throws
	 * ClassCastException for a context that is not an Activity.
	 */
	public EditDialog(Context context, int theme,
			OnConfrimListener confrimListener) {
		super(context, theme);
		listener = confrimListener;
		mActivity = (Activity) context;
	}

	public String getHintText() {
		return hintText;
	}

	public void setHintText(String hintText) {
		this.hintText = hintText;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public EditDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_edit);
		tVHeader = (TextView) findViewById(R.id.tVChoicDailog);
		buttonCancel = (Button) findViewById(R.id.buttonChoiceCancel);
		buttonConfirm = (Button) findViewById(R.id.buttonChoiceConfirm);
		editPrice = (EditText) findViewById(R.id.editPrice);
		action();
		initData();
	}

	/**
	 * A value of 1 keeps the field's input type from the layout and makes confirm check the text.
	 * Any other value, including the default 0, switches the field to plain text and skips the
	 * check.
	 */
	public void setInputState(int status) {
		this.status = status;

	}

	public void initData() {
		getWindow().getDecorView().setSystemUiVisibility(View.GONE);
		if (header != null) {
			tVHeader.setText(header);
		}
		if(status != 1){
			editPrice.setInputType(InputType.TYPE_CLASS_TEXT );
		}
		// A null or whitespace-only hint leaves the layout's hint in place.
		if(hintText!=null&&hintText.trim().length()>0){
			editPrice.setHint(hintText);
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
				String result = editPrice.getText().toString();
				if (status == 1) {
					// The whole text must be one or more digits, an optional dot and optional
					// digits. "12", "12." and "12.5" pass, while "", ".5" and "-3" fail, show a
					// toast and leave the dialog open.
					String regex = "[0-9]+\\.?[0-9]*";
					Pattern p = Pattern.compile(regex);
					Matcher matcher = p.matcher(result);
					if (!matcher.matches()) {
						ToastUtils.showShortToast("请输入正确格式的数目");
						return;
					}
				}
				// Without a listener the text is dropped, but the dialog still closes.
				if (listener != null) {
					listener.confirm(result);
				}
				dismiss();
			}
		});

	}

}
