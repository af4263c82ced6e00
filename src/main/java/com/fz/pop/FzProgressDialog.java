/*
 * Dialog built from a fixed layout with a changeable message. Its show and dismiss wrappers
 * tolerate a finishing or destroyed host.
 */
package com.fz.pop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.fz.R;

/**
 * 加载中对话框（布局 dialog_progress，文字 tvLoad）。
 */
public class FzProgressDialog extends Dialog {

	private final Context context;

	private final TextView tvLoad;

	public FzProgressDialog(Context context) {
		this(context, context.getString(R.string.tips_loading));
	}

	public FzProgressDialog(Context context, String message) {
		super(context, R.style.CustomDialog);
		this.context = context;
		setContentView(R.layout.dialog_progress);
		tvLoad = (TextView) findViewById(R.id.tvLoad);
		setShowMessage(message);
	}

	public FzProgressDialog setShowMessage(String message) {
		// Null-checked in case the layout lacks tvLoad; returns this so calls can be chained.
		if (tvLoad != null) {
			tvLoad.setText(message);
		}
		return this;
	}

	/** 界面已关闭时不显示 */
	public void showProgress() {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		try {
			// show can throw when the window token is gone, for example if the activity finished
			// after the check above.
			show();
		} catch (RuntimeException e) {
			// 窗口已失效
		}
	}

	public void dismissProgress() {
		try {
			if (isShowing()) {
				dismiss();
			}
		} catch (RuntimeException e) {
			// 界面已销毁
		}
	}
}
