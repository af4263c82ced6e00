/*
 * Hosts two fragments, PreferentialGET and PreferentialShare, in one frame and toggles between
 * them from two tab labels. Each fragment is created on its first selection and then kept. A
 * switch hides both and shows the chosen one in one transaction, so neither is recreated.
 * fzOnCreate must assign fManager before calling initView, because initView opens the first tab
 * through switchFragment(0). The click handler also swaps the tab underlines and text colours.
 */
package com.fz.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fz.afinal.annotation.view.ViewInject;
import com.fz.base.BaseFragment;
import com.fz.fragment.PreferentialGET;
import com.fz.fragment.PreferentialShare;
import com.fz.view.CustomTextView;
import com.fz.youtu.R;

public class Mypreferential extends YtActivity implements View.OnClickListener{
@ViewInject(id = R.id.iv_head)
	private CustomTextView iv_head;
	@ViewInject(id = R.id.title)
	private TextView title;
	@ViewInject(id = R.id.preferential_layout)
	private LinearLayout preferential_layout;
	
	@ViewInject(id = R.id.preferentialGet)
	private TextView preferentialGet;
	@ViewInject(id = R.id.preferentialShare)
	private TextView preferentialShare;
	@ViewInject(id = R.id.preferentialGet_view)
	private View preferentialGet_view;
	@ViewInject(id = R.id.preferentialShare_view)
	private View preferentialShare_view;
	/**
	 * Assigned in fzOnCreate. Every switchFragment call depends on it being set.
	 */
	private FragmentManager fManager;
	
	/**
	 * Null until its tab is first shown. After that the same instance is hidden and shown again.
	 */
	private BaseFragment fragmentPreferentialGet;
	private BaseFragment fragmentPreferentialShare;
	
	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_preferential);
		fManager = getSupportFragmentManager();
		// Called only after fManager is set, because initView calls switchFragment.
		initView();
	}
	@Override
	protected void initView() {
		super.initView();
		title.setText("优惠和分享");
		iv_head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns result code 1 to the caller, with no data, before closing.
				setResult(1);
				finish();
			}
		});
		preferentialGet.setOnClickListener(this);
		preferentialShare.setOnClickListener(this);
		// Shows the first tab at startup without touching the underlines or colours, so those
		// start as the layout defines them.
		switchFragment(0);
	}	
	 /**
	  * 切换到指定的Fragment
	  */
	 private void switchFragment(int index) {
		  
		 FragmentTransaction fTransaction = fManager.beginTransaction();
		  
		 // 首先，将2个fragment都先隐藏起来
		 if (fragmentPreferentialGet != null) {
			 fTransaction.hide(fragmentPreferentialGet);
		 }
		 if (fragmentPreferentialShare != null) {
			 fTransaction.hide(fragmentPreferentialShare);
		 }
		 // Example: on the first tap of the second tab, the get fragment is hidden and the share
		 // fragment is created, added and shown. A later tap on the first tab only hides and
		 // shows, with nothing added.
		 switch (index) {
		case 0:
			 if (fragmentPreferentialGet == null) {
				 fragmentPreferentialGet = new PreferentialGET();
				 fTransaction.add(R.id.preferential_frameLayout, fragmentPreferentialGet);
			 }
			 fTransaction.show(fragmentPreferentialGet);
			break;
		case 1:			 
			 if (fragmentPreferentialShare == null) {
				 fragmentPreferentialShare = new PreferentialShare();
				 fTransaction.add(R.id.preferential_frameLayout, fragmentPreferentialShare);
			 }
			 fTransaction.show(fragmentPreferentialShare);
			break;
		// Any other index leaves both fragments hidden.
		default:
			break;
		}
	   // A single commit applies the hides, the optional add and the show together.
	   fTransaction.commit();
	 }
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.preferentialGet:
			switchFragment(0);
			// Only the selected tab's underline is visible. The selected label takes the accent
			// colour and the other takes the grey.
			preferentialShare_view.setVisibility(View.INVISIBLE);
			preferentialGet_view.setVisibility(View.VISIBLE);
			preferentialGet.setTextColor(Color.parseColor("#fc7d1c"));
			preferentialShare.setTextColor(Color.parseColor("#969696"));
			break;
		case R.id.preferentialShare:
			switchFragment(1);
			preferentialShare_view.setVisibility(View.VISIBLE);
			preferentialGet_view.setVisibility(View.INVISIBLE);
			preferentialGet.setTextColor(Color.parseColor("#969696"));
			preferentialShare.setTextColor(Color.parseColor("#fc7d1c"));
			break;

		default:
			break;
		}
		
	}
}
