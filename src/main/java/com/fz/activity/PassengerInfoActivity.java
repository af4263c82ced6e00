/*
 * Lets the user pick a passenger by tapping one of the contacts passed in, or by typing a name and
 * a mobile number that must pass AddContactsActivity.isMobileNO. Both paths end in back, which
 * puts the pair into the result intent and closes the page.
 */
package com.fz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.bean.ContactsEntity;
import com.fz.utils.ToastUtils;
import com.fz.utils.ViewUtils;
import com.fz.youtu.R;

import java.util.ArrayList;

/**
 * 选择乘车人：从常用联系人（extra "array"）中选一个，或填写姓名和电话；
 * 以 resultCode 1 返回 name、phone
 */
public class PassengerInfoActivity extends YtActivity {
	@ViewInject(id = R.id.passenger_back)
	private TextView passenger_back;
	@ViewInject(id = R.id.passenger_list)
	private ListView passenger_list;
	@ViewInject(id = R.id.passenger_name)
	private EditText passenger_name;
	@ViewInject(id = R.id.passenger_phone)
	private EditText passenger_phone;
	@ViewInject(id = R.id.passenger_confirm)
	private Button passenger_confirm;

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_passenger_info);
	}

	@Override
	protected void initView() {
		super.initView();
		final QuickAdapter<ContactsEntity> adapter = new QuickAdapter<ContactsEntity>(this, android.R.layout.simple_list_item_1) {
			@Override
			protected void convert(BaseAdapterHelper helper, ContactsEntity item) {
				helper.setText(android.R.id.text1, item.getFname() + "(" + item.getFmobile() + ")");
			}
		};
		// The extra may be absent; the list then stays empty and only manual entry is possible.
		ArrayList<ContactsEntity> contacts = (ArrayList<ContactsEntity>) getIntent().getSerializableExtra("array");
		if (contacts != null) {
			adapter.addAll(contacts);
		}
		passenger_list.setAdapter(adapter);
		passenger_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter is final so that this listener can read the tapped contact; its
				// stored name and number are returned without the checks applied to typed input.
				ContactsEntity contact = adapter.getItem(position);
				back(contact.getFname(), contact.getFmobile());
			}
		});
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		passenger_back.setOnClickListener(this);
		passenger_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.passenger_back:
			finish();
			break;
		case R.id.passenger_confirm:
			String name = passenger_name.getText().toString().trim();
			String phone = passenger_phone.getText().toString().trim();
			// An empty or whitespace-only name shakes the name field; the phone number is checked
			// only once a name is present, and a bad number shows a toast.
			if (name.equals("")) {
				ViewUtils.shakeView(this, passenger_name);
			} else if (!AddContactsActivity.isMobileNO(phone)) {
				ToastUtils.showLongToast("手机号码输入有误！");
			} else {
				back(name, phone);
			}
			break;
		}
	}

	private void back(String name, String phone) {
		Intent data = new Intent();
		data.putExtra("name", name);
		data.putExtra("phone", phone);
		// The result code is 1, not RESULT_OK, so the caller has to compare against 1; leaving
		// through the back view sets no result data.
		setResult(1, data);
		finish();
	}
}
