/*
 * Shows the message history with one peer from the chat SDK conversation and sends text messages
 * tagged with the order id, the sender's stored name and the receiver's role. YtActivity calls
 * fzOnCreate before initView, so the peer id and the conversation are ready when the adapter first
 * calls refresh. Sending a message and receiving a broadcast from this peer both rebuild the whole
 * list from the conversation. The static activityInstance points at the chat page that is
 * currently alive.
 */
package com.fz.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.fz.afinal.FinalDb;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.bean.UserInfoEntity;
import com.fz.util.CommonUtils;
import com.fz.utils.ToastUtils;
import com.fz.youtu.R;

/**
 * 聊天：与 userId 的会话消息，文字发送
 * extras：userId 对方聊天账号，fid 订单id，name 对方昵称，identity 自己的身份（driver/passenger）
 */
public class ChatActivity extends YtActivity {
	/** 正在显示的聊天页，没有时为 null */
	public static ChatActivity activityInstance;

	@ViewInject(id = R.id.chat_back)
	private TextView chat_back;
	@ViewInject(id = R.id.chat_title)
	private TextView chat_title;
	@ViewInject(id = R.id.chat_list)
	private ListView chat_list;
	@ViewInject(id = R.id.chat_input)
	private EditText chat_input;
	@ViewInject(id = R.id.chat_send)
	private Button chat_send;

	private String toChatUsername;
	private int fid;
	private String identity;
	/**
	 * Holds both received messages and the ones sent here, because sendText adds each outgoing
	 * message to it before refresh reads it back.
	 */
	private EMConversation conversation;
	private QuickAdapter<EMMessage> adapter;
	private NewMessageReceiver msgReceiver;

	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chat);
		Intent intent = getIntent();
		toChatUsername = intent.getStringExtra("userId");
		fid = intent.getIntExtra("fid", 0);
		identity = intent.getStringExtra("identity");
		String name = intent.getStringExtra("name");
		chat_title.setText(name == null ? toChatUsername : name);
		// Must be set here, because initView runs right after fzOnCreate and its refresh reads
		// this conversation.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		activityInstance = this;
	}

	@Override
	protected void initView() {
		super.initView();
		adapter = new QuickAdapter<EMMessage>(this, android.R.layout.simple_list_item_1) {
			@Override
			protected void convert(BaseAdapterHelper helper, EMMessage item) {
				// 对方的消息靠左，自己的靠右
				TextView text = helper.getView(android.R.id.text1);
				// A message whose sender equals the peer id goes on the left; every other message,
				// including this user's own, goes on the right.
				text.setGravity(toChatUsername.equals(item.getFrom()) ? Gravity.LEFT : Gravity.RIGHT);
				text.setText(CommonUtils.getMessageDigest(item, ChatActivity.this));
			}
		};
		chat_list.setAdapter(adapter);
		refresh();
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		chat_back.setOnClickListener(this);
		chat_send.setOnClickListener(this);
		// 优先级低于主页的接收者：主页只在本会话的消息时放行
		msgReceiver = new NewMessageReceiver();
		IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		filter.setPriority(2);
		registerReceiver(msgReceiver, filter);
	}

	public String getToChatUsername() {
		return toChatUsername;
	}

	/**
	 * Clears the list and reloads every message, then selects the last row so the newest message
	 * is in view.
	 */
	private void refresh() {
		adapter.clear();
		adapter.addAll(conversation.getAllMessages());
		chat_list.setSelection(adapter.getCount() - 1);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.chat_back:
			finish();
			break;
		case R.id.chat_send:
			// Input made only of spaces becomes an empty string after trimming, so sendText sends
			// nothing.
			sendText(chat_input.getText().toString().trim());
			break;
		}
	}

	private void sendText(String content) {
		if (content.length() == 0) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(content));
		message.setAttribute("fid", fid);
		// The sender's display name is read from the first UserInfoEntity row that FinalDb has
		// stored.
		message.setAttribute("name", FinalDb.create(this).findAll(UserInfoEntity.class).get(0).getFname());
		// 接收方的身份
		message.setAttribute("identity", "driver".equals(identity) ? "passenger" : "driver");
		message.setReceipt(toChatUsername);
		// The message is added locally before it is sent, so the final refresh shows it at once; a
		// failed send only shows a toast.
		conversation.addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String error) {
				ToastUtils.showShortToast("消息发送失败");
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		chat_input.setText("");
		refresh();
	}

	private class NewMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only messages from this peer are consumed: abortBroadcast stops the ordered
			// broadcast and the list reloads, while other senders' messages pass on.
			if (toChatUsername.equals(intent.getStringExtra("from"))) {
				abortBroadcast();
				refresh();
			}
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(msgReceiver);
		// The field is cleared only while it still points to this page, so a newer chat page stays
		// registered.
		if (activityInstance == this) {
			activityInstance = null;
		}
		super.onDestroy();
	}
}
