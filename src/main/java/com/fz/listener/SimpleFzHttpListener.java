/*
 * Keeps one progress dialog shared between onStart and the completion callbacks. The dialog is
 * either passed in or created lazily on the first start.
 */
package com.fz.listener;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.fz.R;
import com.fz.pop.FzProgressDialog;

/**
 * 开始时显示进度框，成功时关闭，失败时关闭并提示错误信息。
 */
public class SimpleFzHttpListener<T> extends FzHttpListener<T> {

	private final Context context;

	private FzProgressDialog dialog;

	public SimpleFzHttpListener(Context ctx) {
		this.context = ctx;
	}

	public SimpleFzHttpListener(Context ctx, FzProgressDialog dialog) {
		this.context = ctx;
		this.dialog = dialog;
	}

	@Override
	public void onStart() {
		// A finishing activity gets no dialog; if none was supplied, dialog stays null and the
		// later dismiss does nothing.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		if (dialog == null) {
			dialog = new FzProgressDialog(context);
		}
		dialog.showProgress();
	}

	@Override
	public void onSuccess(T t) {
		dismiss();
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		dismiss();
		// An empty or null message falls back to the generic network error string.
		String msg = TextUtils.isEmpty(strMsg) ? context.getString(R.string.error_net) : strMsg;
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	private void dismiss() {
		if (dialog != null) {
			dialog.dismissProgress();
		}
	}
}
