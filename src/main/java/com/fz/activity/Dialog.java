/*
 * Shows a list of airports fetched from the server and returns the tapped name to the caller.
 * initView posts the type airport, builds a QuickAdapter that shows each entry's Fname, and sets
 * the click handler. The chosen name goes back under isValue, with result code 1 or 2 depending on
 * the key extra.
 */
package com.fz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.bean.DialogEntity;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.youtu.R;

import java.util.ArrayList;

/**
 * 机场弹窗
 * @ClassName: Dialog
 */
public class Dialog extends YtActivity{
	@ViewInject(id = R.id.listView)
	private ListView listView;
	private QuickAdapter<DialogEntity> myAdapter;
	private ArrayList<DialogEntity> arrayList;
	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dialog);
	}
	@Override
	protected void initView() {
		super.initView();
		AjaxParams param = new AjaxParams();
		param.put("type", "airport");
		FzHttpRequest.getInstance().post("https://app.example:2014/bjyt.ashx?action=sysSpot", param,
				new SimpleFzHttpListener(this) {

					@SuppressWarnings({ "unchecked" })
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						// arrayList is set only when the reply arrives. The list has no rows
						// before the adapter is attached, so a click always finds it filled.
						arrayList = (ArrayList<DialogEntity>) t;
						myAdapter = new QuickAdapter<DialogEntity>(Dialog.this,R.layout.item_dialog) {
							@Override
							protected void convert(BaseAdapterHelper helper, DialogEntity item) {
								helper.setText(R.id.name, item.getFname());			
							}
						};
						myAdapter.addAll(arrayList);
						listView.setAdapter(myAdapter);
					}
				}, DialogEntity.class);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent();
				// A key extra of 1 gives result code 1, and any other value gives 2.
				if(getIntent().getStringExtra("key").equals("1")){
					setResult(1, intent);
				}else{
					setResult(2, intent);
				}
				// The extra is put on the same Intent that was passed to setResult, so it still
				// reaches the caller when the activity finishes.
				intent.putExtra("isValue", arrayList.get(position).getFname());
				finish();
				
			}
		});
	}

}
