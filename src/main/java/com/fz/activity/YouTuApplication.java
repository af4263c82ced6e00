/*
 * Keeps process-wide state: a static self-reference set in onCreate, the current user and
 * nearby-location entities, two order-change flags, and the location client. onCreate sets up
 * crash logging, toasts, the map, push and chat SDKs, and then registers MyLocationListener. Each
 * location fix goes to any listener given to setListener, then fills the shared near entity,
 * stores the city in preferences and dismisses progress. Chat notifications take their title and
 * text from a message's "name" attribute. Tapping one opens ChatActivity with the sender plus the
 * message's fid, name and identity. The chat user name and password are read and written through
 * the static hxSDKHelper, not stored here.
 */
package com.fz.activity;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;
import com.easemob.exceptions.EaseMobException;
import com.example.savelogutil.util.SaveLogUtil;
import com.fz.base.BaseActivity;
import com.fz.bean.MyNearEntity;
import com.fz.bean.UserInfoEntity;
import com.fz.hxcontroller.DemoHXSDKHelper;
import com.fz.pop.FzProgressDialog;
import com.fz.utils.ToastUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class YouTuApplication extends Application {
	
	/**
	 * Public, and created as an empty LinkedList in onCreate; nothing in this class adds to or
	 * reads from it.
	 */
	public List<BaseActivity> activtys;
	/** 全局的context */
	private static YouTuApplication youtuApplication = null;
	
	/**
	 * Never assigned in this class, yet onReceiveLocation calls dismiss on it, so a caller must
	 * set it before a location fix arrives.
	 */
	public FzProgressDialog progress;
	
	/**
	 * Created when the class loads, so it already exists when onCreate passes the application to
	 * its onInit.
	 */
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
	
	private  boolean gpsIsStart ;
	
	private boolean driverMyOrdersIsChanged;  //司机订单是否发生改变
	
	private boolean passengerOrdersIsChanged;  //乘客订单信息是否发生了改变
	
	public boolean isGpsIsStart() {
		return gpsIsStart;
	}
	
	public void setGpsIsStart(boolean gpsIsStart) {
		this.gpsIsStart = gpsIsStart;
	}
	 
	
	public boolean isDriverMyOrdersIsChanged() {
		return driverMyOrdersIsChanged;
	}

	public void setDriverMyOrdersIsChanged(boolean driverMyOrdersIsChanged) {
		this.driverMyOrdersIsChanged = driverMyOrdersIsChanged;
	}

	public boolean isPassengerOrdersIsChanged() {
		return passengerOrdersIsChanged;
	}

	public void setPassengerOrdersIsChanged(boolean passengerOrdersIsChanged) {
		this.passengerOrdersIsChanged = passengerOrdersIsChanged;
	}

	/**
	 * Both entities start as empty objects, so the getters return non-null values before any login
	 * or location fix; near is then updated in place by each fix.
	 */
	private UserInfoEntity userInfo = new UserInfoEntity();
	private MyNearEntity near = new MyNearEntity();
	
	public MyNearEntity getNear() {
		return near;
	}

	public void setNear(MyNearEntity near) {
		this.near = near;
	}

	public void setUserInfo(UserInfoEntity user)
	{
		this.userInfo = user;
	}
	
	public UserInfoEntity getUserInfo()
	{
		return this.userInfo;
	}
	
	
	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	/**
	 * logMsg writes to mLocationResult only when a caller has set it to a TextView.
	 */
	public TextView mLocationResult, logMsg;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		//以下用来捕获程序崩溃异常    
		SaveLogUtil saveLogUtil = SaveLogUtil.getInstance();
		//初始化存放日志的文件夹testCrash
		saveLogUtil.init(getApplicationContext(), "testCrash");    

		//开启捕获异常
		saveLogUtil.setCatchException(true);    
		// 打开应用程序的调试模式	  
		saveLogUtil.setDeBug(true); 
		
		// Runs after crash logging is configured, so that capture is already in place when the SDK
		// initialisation below runs.
		activtys = new LinkedList<BaseActivity>();
		// The static instance is set before the SDK calls, which receive this same object.
		youtuApplication = this;
		ToastUtils.init(this);
		SDKInitializer.initialize(youtuApplication);
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		
		// 初始化环信SDK
        hxSDKHelper.onInit(youtuApplication);
		
		// 开启自动登录
		EMChat.getInstance().setAutoLogin(true);
		//debug模式
		EMChat.getInstance().setDebugMode(true);
		
		
		//实例化LocationClient类  
		mLocationClient = new LocationClient(getApplicationContext());     
		//注册监听函数  
		mMyLocationListener = new MyLocationListener();  
		// Only registers the callback; this class never starts mLocationClient, so fixes arrive
		// only after some caller starts it.
		mLocationClient.registerLocationListener(mMyLocationListener); 
		
		
		
		// Both change flags begin false on every process start; only the setters change them
		// afterwards.
		passengerOrdersIsChanged = false;
		driverMyOrdersIsChanged = false;
		
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		options.setNotifyText(new OnMessageNotifyListener(){
			
			@Override
			public int onSetSmallIcon(EMMessage message) {
				return 0;
			}

			@Override
			public String onSetNotificationTitle(EMMessage message) {
				String name = "";
				try {
					// If the message has no "name" attribute the library throws, and the title
					// falls back to an empty string.
					name = message.getStringAttribute("name");
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
				return name;
			}
			
			@Override
			public String onNewMessageNotify(EMMessage message) {
				String name = "";
				try {
					name = message.getStringAttribute("name");
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
				// A name attribute of "X" gives "X发来了一条消息哦"; without the attribute the text begins
				// directly with the suffix.
				return name + "发来了一条消息哦";
			}

			@Override
			public String onLatestMessageNotify(EMMessage message,
					int fromUsersNum, int messageNum) {
				return null;
			}
		});
		
		options.setOnNotificationClickListener(new OnNotificationClickListener() {
			
			@Override
			public Intent onNotificationClick(EMMessage message) {
				Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
				intent.putExtra("userId", message.getFrom());
				try {
					// The three reads come before the three puts, so one missing attribute skips
					// all of fid, name and identity, while userId is still set.
					int fid = message.getIntAttribute("fid");
					String name = message.getStringAttribute("name");
					String identity = message.getStringAttribute("identity");
					intent.putExtra("identity", identity);
					intent.putExtra("fid", fid);
					intent.putExtra("name", name);
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
				return intent;
			}
		});
	}
	
	public void logMsg(String msg) {  
        try {  
            // The null check lets this run before any screen has supplied a result view; any
            // exception from setText is only printed.
            if (mLocationResult != null)  
                mLocationResult.setText(msg);  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
    }   
	
	
	/**
	 * 获取应用程序的context
	 * @return 应用程序的context
	 */
	public static YouTuApplication getInstance(){
		return youtuApplication;
	}
	
	/**
	 * Overwritten on each location fix and also saved under the key "City", so the last value can
	 * be read from preferences after a restart.
	 */
	public String City = "";
	/**
	 * 实现定位回调监听  
	 */
	public class MyLocationListener implements BDLocationListener {  

		@Override
		public void onReceiveLocation(BDLocation location) {
			// The external listener receives the fix before the shared near entity, the city and
			// the preferences are updated.
			if(mListener != null) {
				mListener.onReceiveLocation(location);
			}
			
			near.setFname(location.getStreet());
			near.setFaddr(location.getAddrStr());
			// Fpointx holds the longitude and Fpointy the latitude.
			near.setFpointx(location.getLongitude());
			near.setFpointy(location.getLatitude());
			
			
			System.out.println("经度" + location.getLatitude());
			System.out.println("纬度" + location.getLongitude());
			
			logMsg(location.getAddrStr());
			City = location.getCity();
			// commit writes synchronously, so the city survives a restart.
			SharedPreferences sf = getSharedPreferences("City", MODE_PRIVATE);
			sf.edit().putString("City", location.getCity()).commit();
	 		
			progress.dismiss();
		} 
		
	}
	
	
	/**
	 * A single slot: setListener replaces any earlier listener, and null turns forwarding off.
	 */
	private BDLocationListener mListener;
	
	public BDLocationListener getListener() {
		return mListener;
	}

	public void setListener(BDLocationListener mListener) {
		this.mListener = mListener;  
	}

	/**
	 * 获取当前用户名
	 * @return 当前登录用户名
	 */
	public String getUserName() {
        // Delegates to the chat helper, which holds the stored credentials; the three methods
        // below do the same for the password and for setting them.
        return hxSDKHelper.getHXId();
    }

	/**
	 * 获取密码
	 * @return 用户密码 
	 */
    public String getPassword() {
        return hxSDKHelper.getPassword();
    }

    /**
     * 设置用户名
     * @param username 用户名
     */
    public void setUserName(String username){
        hxSDKHelper.setHXId(username);
    }

    /**
     * 设置密码
     * @param pwd 密码
     */
    public void setPassword(String pwd){
        hxSDKHelper.setPassword(pwd);
    }

	//退出登录
	private void outLog() {
		// Logs out of chat, whose callbacks ignore the result, and then clears the push alias by
		// passing null.
		EMChatManager.getInstance().logout(new EMCallBack() {
			
			@Override
			public void onSuccess() {
				
			}
			
			@Override
			public void onProgress(int progress, String status) {
				
			}
			
			@Override
			public void onError(int code, String message) {
				
			}
		});
        //移除我添加的所有别名
        JPushInterface.setAlias(getApplicationContext(), null, new TagAliasCallback(){
			@Override
			public void gotResult(int responseCode, String alias, Set<String> tags) {
				//极光推送停止接收消息
				if(!JPushInterface.isPushStopped(getApplicationContext())){
					JPushInterface.stopPush(getApplicationContext());
				}
			}
        });
		
	};
	
	
}
