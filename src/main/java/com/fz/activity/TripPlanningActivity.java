/*
 * Lets the user edit an ordered list of places received in the "list" extra and hand it back. Each
 * place is shown with its name, address and a delete button. "新增" opens AddressChooseActivity, and
 * a chosen place is appended. Confirming returns the list with result code 1. The nearList field
 * is the one shared list: deletes remove from it and from the adapter together, and each addition
 * rebuilds the adapter from it.
 */
package com.fz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.bean.MyNearEntity;
import com.fz.utils.ToastUtils;
import com.fz.view.CustomTextView;
import com.fz.youtu.R;

import java.util.ArrayList;

public class TripPlanningActivity extends YtActivity {

	@ViewInject(id=R.id.iv_head)
	private CustomTextView iv_head;
	@ViewInject(id=R.id.title)
	private TextView title;
	@ViewInject(id=R.id.title_right_text)
	private TextView title_right_text;
	@ViewInject(id=R.id.listView)
	private ListView listView;
	@ViewInject(id=R.id.isOK)
	private Button isOK;
	private ArrayList<MyNearEntity> nearList;
	private QuickAdapter<MyNearEntity> myAdapter;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_use_address);
    }

	@Override
	protected void initView() {
		super.initView();
		iv_head.setOnClickListener(this);
		title.setText("行程规划");
		title_right_text.setVisibility(View.VISIBLE);
		title_right_text.setText("新增");
		title_right_text.setOnClickListener(this);
		isOK.setOnClickListener(this);

		// This same list object is mutated by deletes and additions and is the one returned on
		// confirm.
		nearList = (ArrayList<MyNearEntity>) getIntent().getSerializableExtra("list");
		getData(nearList);	
		
	}
	/**
	 * Builds a new adapter bound to every item on each call. The parameter hides the field, and
	 * delete clicks remove from the list that was passed in; both callers pass the field.
	 */
	public void getData(final ArrayList<MyNearEntity> nearList) {
		myAdapter = new QuickAdapter<MyNearEntity>(this, R.layout.item_mynearlist) {
	        @Override
	        protected void convert(final BaseAdapterHelper helper, MyNearEntity item) {
	            helper.setText(R.id.AddressName, item.getFname());
	            helper.setText(R.id.AddressDetailed, item.getFaddr());
	            helper.getView(R.id.delete).setVisibility(View.VISIBLE);
	            helper.setOnClickListener(R.id.delete, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The position is read at click time and removed from both the list and
						// the adapter so the two stay in step.
						nearList.remove(helper.getPosition());
						myAdapter.remove(helper.getPosition());
						myAdapter.notifyDataSetChanged();
					}
				});
	        }
	    };
	    myAdapter.addAll(nearList);
		listView.setAdapter(myAdapter);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 6 carries a chosen place in "isValue"; every other result, including a
		// cancel, is ignored and the request code is not checked.
		if(resultCode==6){
			nearList.add((MyNearEntity) data.getSerializableExtra("isValue"));
			getData(nearList);	
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
			switch (v.getId()) {
			case R.id.iv_head:
				finish();
				break;
			case R.id.title_right_text:
				Intent isIntent=new Intent(getApplicationContext(), AddressChooseActivity.class);
				isIntent.putExtra("key", "Trip");
				startActivityForResult(isIntent, 1);
				break;
			case R.id.isOK:
				// An empty list cannot be confirmed.
				if(nearList.size()==0){
					ToastUtils.showLongToast("至少选一个地址！");
				}else{
				    Intent intent = new Intent(); 
				    intent.putExtra("list", nearList); 
				    // Result code 1 with the edited list under "list".
				    setResult(1, intent);
					finish();
				}
				break;
			}
	}

}
