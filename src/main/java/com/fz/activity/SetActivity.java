/*
 * Shows the about screen: it sets the title, displays the installed app's version name, opens the
 * user agreement when that item is tapped, and closes when the header button is tapped.
 */
package com.fz.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fz.afinal.annotation.view.ViewInject;
import com.fz.view.CustomTextView;
import com.fz.youtu.R;

public class SetActivity extends YtActivity {

	@ViewInject(id = R.id.iv_head)
	private CustomTextView iv_head;
	@ViewInject(id = R.id.title)
	private TextView title;
	@ViewInject(id = R.id.getVersion)// 版本信息
	private TextView getVersion;
	@ViewInject(id = R.id.DNS)// 服务条例
	private TextView DNS;

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_set);
	}

	@Override
	protected void initView() {
		super.initView();

		DNS.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), AgreementActivity.class);
				intent.putExtra("agreement", "1");
				intent.putExtra("title", "用户使用协议");
				startActivity(intent);
			}
		});
		title.setText("关于优途");

		try {
			// Looks up the version by a fixed package name; only versionName is used, and it is
			// shown after an "A " prefix.
			PackageInfo pinfo = getPackageManager().getPackageInfo("com.fz.youtu", PackageManager.GET_CONFIGURATIONS);
			String versionName = pinfo.versionName;
			getVersion.setText("A " + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		iv_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

}
