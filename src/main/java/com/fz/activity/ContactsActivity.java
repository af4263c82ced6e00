/*
 * Lists the user's saved contacts, sorted by the first pinyin letter of each entry, with a side
 * letter bar for jumping between sections. initlistData posts the userkey with type 2 and turns
 * the reply into parallel arrays. filledData builds SortModel rows from those arrays, and they are
 * sorted with PinyinComparator and shown through a new SortAdapter. Tapping a row opens
 * UpdateContactsActivity with that SortModel, and the 新增 header text opens AddContactsActivity.
 * onResume fetches the list again whenever the screen returns to the front.
 */
package com.fz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fz.adapter.SortAdapter;
import com.fz.afinal.FinalDb;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.bean.ContactsEntity;
import com.fz.bean.SortModel;
import com.fz.bean.UserInfoEntity;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.util.CharacterParser;
import com.fz.util.PinyinComparator;
import com.fz.view.CustomTextView;
import com.fz.view.SideBar;
import com.fz.youtu.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/***
 * 常用联系人
 * @ClassName: ContactsActivity
 */
public class ContactsActivity extends YtActivity {
	@ViewInject(id = R.id.iv_head)
	private CustomTextView iv_head;
	@ViewInject(id = R.id.title)
	private TextView title;
	@ViewInject(id = R.id.title_right_text)
	private TextView title_right_text;

	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	private CharacterParser characterParser;
	/**
	 * Replaced on every successful load and stays null until the first reply arrives.
	 */
	private List<SortModel> SourceDateList;
	private PinyinComparator pinyinComparator;

	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_contacts);
	}

	protected void initView() {
		super.initView();
		iv_head.setOnClickListener(this);
		title.setText("常用联系人");
		title_right_text.setVisibility(View.VISIBLE);
		title_right_text.setText("新增");
		title_right_text.setOnClickListener(this);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) this.findViewById(R.id.sidrbar);
		dialog = (TextView) this.findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			public void onTouchingLetterChanged(String s) {
				// adapter is null until the first reply, and getPositionForSection gives -1 for a
				// letter with no rows; in either case the list is left where it is.
				int position = adapter == null ? -1 : adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});
		sortListView = (ListView) this.findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The position indexes the adapter's sorted list, not the order of the server
					// reply.
					SortModel sortModel = (SortModel) adapter.getItem(position);
					Intent intent = new Intent(getApplicationContext(), UpdateContactsActivity.class);
					intent.putExtra("sortModel", sortModel);
					// The list is refreshed by onResume when this screen comes back, not from the
					// returned result.
					startActivityForResult(intent, 1);
			}
		});
		initlistData();
	}

	private void initlistData() {
		AjaxParams param = new AjaxParams();
		UserInfoEntity user = FinalDb.create(this).findAll(UserInfoEntity.class).get(0);
		param.put("userkey", user.getUserkey());
		param.put("type", "2");

		FzHttpRequest.getInstance().post("https://app.example:2014/bjyt.ashx?action=myQuery", param,
				new SimpleFzHttpListener(this) {

					public void onSuccess(Object t) {
						super.onSuccess(t);
						ArrayList<ContactsEntity> contactsList = (ArrayList<ContactsEntity>) t;
						String[] arrayData = new String[contactsList.size()];
						int[] arrayID = new int[contactsList.size()];
						String[] Fname = new String[contactsList.size()];
						String[] Fmobile = new String[contactsList.size()];
						for (int i = 0; i < contactsList.size(); i++) {
							// The display name is Fname(Fmobile); for example, name A and mobile
							// 123 give A(123). The same index fills all four arrays, so they stay
							// aligned.
							arrayData[i] = contactsList.get(i).getFname() + "("
									+ contactsList.get(i).getFmobile() + ")";
							arrayID[i] = contactsList.get(i).getFid();
							Fname[i] = contactsList.get(i).getFname();
							Fmobile[i] = contactsList.get(i).getFmobile();
						}

						SourceDateList = filledData(arrayData, arrayID, Fname, Fmobile);
						Collections.sort(SourceDateList, pinyinComparator);
						adapter = new SortAdapter(ContactsActivity.this, SourceDateList);
						sortListView.setAdapter(adapter);
					}
				}, ContactsEntity.class);

	}

	/**
	 * Walks the four parallel arrays by the same index, so each must have date.length entries. The
	 * section letter is the upper-cased first character of the pinyin of the display string. A
	 * name whose pinyin starts with z goes under Z, while one starting with a digit or a symbol
	 * fails [A-Z] and goes under #.
	 */
	private List<SortModel> filledData(String[] date, int[] arrayID, String[] Fname, String[] Fmobile) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < date.length; i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(date[i]);
			sortModel.setFid(arrayID[i]);
			sortModel.setFname(Fname[i]);
			sortModel.setFmobile(Fmobile[i]);
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date[i]);
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetches the contacts again each time the screen resumes, so contacts added or edited in
		// the child screens appear on return.
		initlistData();
	}

	/**
	 * 点击事件
	 */
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_head:
			finish();
			break;
		// Request code 1 is shared with the edit flow.
		case R.id.title_right_text:
			Intent intent = new Intent(getApplicationContext(), AddContactsActivity.class);
			startActivityForResult(intent, 1);
			break;
		}
	}

}
