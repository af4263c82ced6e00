/*
 * Shows the drivers assigned to one order and lets the user message or call each of them, send one
 * text to all of them, call customer service, or open the order's detail or trace screen. initData
 * reads the stored user and the intent extras, sets up the adapter over an empty list, then posts
 * the driver request; its success callback fills driverList and the adapter. The status extra
 * controls which actions are allowed. The group message reuses driverList and calls sendText once
 * for each driver.
 */
package com.fz.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.bean.DriverEntity;
import com.fz.bean.UserInfoEntity;
import com.fz.item.OnConfrimListener;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.util.SystemParams;
import com.fz.utils.ToastUtils;
import com.fz.view.CustomTextView;
import com.fz.view.EditDialog;
import com.fz.youtu.R;

import java.util.ArrayList;

public class DriverListActivity extends YtActivity implements View.OnClickListener {
        /**用户*/
        private UserInfoEntity user;
        /**司机列表*/
        private ArrayList<DriverEntity> driverList;
        /**列表适配器*/
        private QuickAdapter<DriverEntity> driverListAdapter;
        /**标题*/
        @ViewInject(id = R.id.title)
        private TextView title;
        /**title左边图标*/
        @ViewInject(id = R.id.iv_head)
        private CustomTextView iv_head;
        /**title右边图标*/
        @ViewInject(id = R.id.imgRight)
        private ImageView imgRight;
        /**title右边字符文本*/
        @ViewInject(id = R.id.title_right_text)
        private TextView title_right_text;
        
        @ViewInject(id = R.id.listView)
        private ListView listView;

        /**订单详情*/
        @ViewInject(id = R.id.orderDetail)
        private TextView orderDetail;
        /**订单跟踪*/
        @ViewInject(id = R.id.orderFollowing)
        private TextView orderFollowing;
        @ViewInject(id = R.id.MSGtexting)
        private Button MSGtexting;
        @ViewInject(id = R.id.customerService)
        private Button customerService;
        
        private String fnumber;
        /**
         * fid and status come from the intent extras; missing int extras read as 0. The status
         * values 1, 5, 30 and 60 block some actions below.
         */
        private int fid,status; 
        private String titleStr;
        
	@Override
	protected void fzOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_driver_list);
	}

	@Override
	protected void initView() {
		super.initView();
	}

	@Override
	protected void initEvent() {
		super.initEvent();
	    iv_head.setOnClickListener(this);
	    orderDetail.setOnClickListener(this);
	    orderFollowing.setOnClickListener(this);
	    MSGtexting.setOnClickListener(this);
	    customerService.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
	    super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_head:
			    finish();
			    break;
			     
		        case R.id.orderDetail:
		            finish();
		            Intent intent=new Intent(getApplicationContext(),PassengerOrderDetailActivity.class);
		            // The detail screen receives the order id under the key "Fvoid", while the
		            // trace screen below receives it under "fid".
		            intent.putExtra("Fvoid", fid);
		            startActivity(intent);
		            break;
		            
		        case R.id.orderFollowing:
		            finish();
		            Intent traceIntent=new Intent(getApplicationContext(),OrderTraceActivity.class);
		            traceIntent.putExtra("fid", fid);
		            traceIntent.putExtra("title", titleStr);
		            traceIntent.putExtra("fnumber", fnumber);
		            traceIntent.putExtra("status", status);
		            startActivity(traceIntent);
		            break;
		            
		        //客服
				case R.id.customerService:
						// The customer service number comes from SystemParams.phone, and the
						// dialer only shows it without placing the call.
						Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + SystemParams.phone));
						dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(dialIntent);
					break;
		            
		        //群消息
				case R.id.MSGtexting:
					// driverList starts as an empty list in initData and is only filled when the
					// request succeeds, so until then this shows the still-dispatching toast.
					if(driverList!=null&&driverList.size()>0){
						// Only statuses 30 and 60 block the group message here, while the row
						// buttons also block 1 and 5.
						if(status==30||status==60){		
							ToastUtils.showShortToast("订单已结束/完成");
						}else{
							// The chat server connection is checked before the dialog opens;
							// without it the login-failure string resource is shown instead.
							if (EMChatManager.getInstance().isConnected()) {
								EditDialog dialog=new EditDialog(DriverListActivity.this, R.style.choiceDialog, new OnConfrimListener() {
									
									@Override
									public void confirm(String result) {
										// The confirmed text goes to each driver as a separate
										// one-to-one message, using the driver's userid as the
										// chat username.
										for (DriverEntity driverEntity : driverList) {
											sendText(result,driverEntity.getUserid()+"");
										}
									}
								});
								dialog.setHeader("发送群消息？");
								dialog.show();
							}else{
								ToastUtils.showShortToast(getResources().getString(R.string.huanxingLogFail));
							}
						}
					}else{
						ToastUtils.showShortToast("还在调度中...");
					}
					break;
			default:
				break;
			}
	}

	@Override
	protected void initData() {
		super.initData();
		//本地数据库获取用户信息
		user=FinalDb.create(this).findAll(UserInfoEntity.class).get(0);
		title.setText("司机列表");
		fid=getIntent().getExtras().getInt("fid");
		titleStr=getIntent().getExtras().getString("title");
		fnumber=getIntent().getExtras().getString("fnumber");
		status=getIntent().getExtras().getInt("status");
		driverList=new ArrayList<DriverEntity>();
		// Each row shows the driver name followed by the vehicle number in parentheses, and has a
		// message button and a call button.
		driverListAdapter=new QuickAdapter<DriverEntity>(this,R.layout.item_driver_list) {
			@Override
			protected void convert(BaseAdapterHelper helper,final DriverEntity driver) {
				helper.setText(R.id.NameAndCarNumber, driver.getFname()+"("+driver.getFvehno()+")");
				//发送消息
				helper.setOnClickListener(R.id.msgImg, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Chat is refused while the order status is 1, 5, 30 or 60, for example
						// status 5 shows the toast and opens nothing.
						if(status==30||status==60||status==1||status==5){		
							ToastUtils.showShortToast("订单未完成调度或已结束或已取消");
						}else{
							if (EMChatManager.getInstance().isConnected()) {
								Intent intent=new Intent(getApplicationContext(), ChatActivity.class);
								intent.putExtra("userId", driver.getUserid()+"");
								intent.putExtra("fid", fid);
								intent.putExtra("name", driver.getFname());
								// The chat screen is told the local side is a passenger, while
								// sendText marks group messages with identity "driver".
								intent.putExtra("identity", "passenger");
								startActivity(intent);
							}else{
								ToastUtils.showShortToast(getResources().getString(R.string.huanxingLogFail));
							}
						}
					}
				});
			
				//拨打电话
				helper.setOnClickListener(R.id.phoneImg, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(status==30||status==60||status==1||status==5){		
							ToastUtils.showShortToast("订单未完成调度或已结束或已取消");
						}else{
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + driver.getFphone()));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						    startActivity(intent);
						}
					}
				});
				
				
			}
		};
		// This adds nothing yet because the list is still empty, and the rows arrive from
		// getOrderDriverList.
		driverListAdapter.addAll(driverList);
		listView.setAdapter(driverListAdapter);
		getOrderDriverList();
	}
	
	/**
	 * 获取某一订单的相关司机
	 */
	private void getOrderDriverList() {
		AjaxParams ajaxParams = new AjaxParams();
	      ajaxParams.put("fid", fid + "");
		  ajaxParams.put("userkey", user.getUserkey());
		// The order id and the user's key are posted, and the listener turns the response into
		// DriverEntity objects before onSuccess.
		FzHttpRequest.getInstance().post("https://api.example:2014/bjyt.ashx?action=OrderDrv", ajaxParams, new SimpleFzHttpListener(this) {
			@Override
			public void onSuccess(Object object) {
				super.onSuccess(object);
				// driverList is replaced by the response so the group message reaches these
				// drivers, and addAll appends the same drivers to the adapter's rows.
				driverList=(ArrayList<DriverEntity>)object;
				driverListAdapter.addAll(driverList);
				driverListAdapter.notifyDataSetChanged();
			};
		}, DriverEntity.class);
	}	
	/**
	 * 发送群消息
	 * @param content 消息内容
	 * @param toChatUsername 接收人账号
	 */
	private void sendText(String content,String toChatUsername) {
		// Empty text is skipped, so no message is built or sent.
		if (content.length() > 0) {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			TextMessageBody txtBody = new TextMessageBody(content);
			// 设置消息body
			message.addBody(txtBody);
			// The order id, the sender's name and the identity travel as message attributes
			// alongside the text body.
			message.setAttribute("fid", fid); 
			message.setAttribute("name",user.getFname()); 
			message.setAttribute("identity","driver"); 
			// 设置要发给谁,用户username或者群聊groupid
			message.setReceipt(toChatUsername);
			// 把messgage加到conversation中
			EMConversation conversation = EMChatManager.getInstance().getConversation(toChatUsername);
			// The message is added to the local conversation before sending, so it shows in that
			// chat's history right away.
			conversation.addMessage(message);
			// 发送消息
			EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
				@Override
				public void onSuccess() {
				}

				@Override
				public void onError(int code, String error) {
				}

				@Override
				public void onProgress(int progress, String status) {
				}
			});
			// RESULT_OK is set after each sent message, so it is only set when at least one
			// non-empty message went out.
			setResult(RESULT_OK);
			
		}
	}

}
