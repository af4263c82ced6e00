/*
 * Shows a titled, read-only text page chosen by the caller's extras and closes when the header is
 * tapped. initView fills the title and selects the body text; initEvent wires the header.
 */
package com.fz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fz.afinal.annotation.view.ViewInject;
import com.fz.view.CustomTextView;
import com.fz.youtu.R;

import me.biubiubiu.justifytext.library.JustifyTextView;

public class AgreementActivity extends YtActivity {
	
	@ViewInject(id=R.id.iv_head)
	private CustomTextView iv_head;
	
	@ViewInject(id=R.id.title)
	private TextView title;
	
	@ViewInject(id=R.id.agreement)
	private JustifyTextView agreement;

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_agreement);
		
	}
	
	
	@Override
	protected void initEvent() {
		super.initEvent();
		iv_head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void initView() {
		super.initView();
		// getExtras returns null when the intent carries no extras, so callers must pass at least
		// the title.
		Bundle bundle = getIntent().getExtras();
		title.setText(getIntent().getStringExtra("title"));
		// The body depends on the "agreement" extra: "1" shows the agreement string, "2" the rule
		// and "3" the guarantee; any other value, or no key, leaves the body as the layout sets
		// it.
		if(bundle.containsKey("agreement")){
		 String content = bundle.getString("agreement");
		 if(content.equals("1")){
			 agreement.setText(getResources().getString(R.string.agreement));
		 }else if (content.equals("2")) {
			 agreement.setText(getResources().getString(R.string.rule));
		}else if (content.equals("3")) {
			agreement.setText(getResources().getString(R.string.guarantee));
		}
		 
		}
	}

}
