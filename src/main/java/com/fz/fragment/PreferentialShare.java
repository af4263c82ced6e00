/*
 * Fragment that shows the user's referral code and shares it as plain text through the system
 * chooser. inflaterView builds the layout, reads the user key from the first stored UserInfoEntity
 * row and starts a background request. The share button stays disabled until that request posts a
 * non-null code back on the UI thread.
 */
package com.fz.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fz.afinal.FinalDb;
import com.fz.base.BaseFragment;
import com.fz.bean.UserInfoEntity;
import com.fz.util.HttpGetData;
import com.fz.util.ServiceUtil;
import com.fz.youtu.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分享：显示自己的推荐码，并通过系统分享发给好友
 */
public class PreferentialShare extends BaseFragment {
	private TextView share_code;
	private Button share_button;
	private String refCode;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_preferential_share, container, false);
		share_code = (TextView) view.findViewById(R.id.share_code);
		share_button = (Button) view.findViewById(R.id.share_button);
		// Kept disabled so the share text is never built while refCode is still null.
		share_button.setEnabled(false);
		share_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, "我的推荐码：" + refCode + "，注册后在“优惠和分享”中填写即可绑定推荐人。");
				startActivity(Intent.createChooser(intent, "分享推荐码"));
			}
		});
		// get(0) requires at least one stored user row; with none, this line throws.
		loadRefCode(FinalDb.create(getActivity()).findAll(UserInfoEntity.class).get(0).getUserkey());
		return view;
	}

	// 查询推荐码
	private void loadRefCode(final String userkey) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String code = null;
				try {
					// Uri.encode escapes the key so characters such as & or spaces cannot break
					// the query string.
					String result = new HttpGetData().getData(ServiceUtil.PREFERENTIAL_GET_REFERENCE + "&userkey=" + Uri.encode(userkey));
					JSONArray data = new JSONObject(result).getJSONArray("data");
					if (data.length() > 0) {
						// Passing null as the fallback means a missing field counts as a failure,
						// just like a request error or an empty data array.
						code = data.getJSONObject(0).optString("frefcode", null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String found = code;
				// Posting to share_code runs the update on the UI thread, where the views and
				// refCode are accessed.
				share_code.post(new Runnable() {
					@Override
					public void run() {
						refCode = found;
						share_code.setText(found == null ? "获取推荐码失败" : found);
						share_button.setEnabled(found != null);
					}
				});
			}
		}).start();
	}
}
