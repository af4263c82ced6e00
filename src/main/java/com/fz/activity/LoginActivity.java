/*
 * Login screen that posts the entered phone and password to the login service. On success it saves
 * the returned user, keeps a history of phones without duplicates, logs into the chat server and
 * sets the push alias. It then returns result code 1 for non-drivers and 2 for everyone else. The
 * phone field is pre-filled from the last history row and refilled with the UserName extra
 * returned by the registration and password-recovery screens. Back and the head view also return
 * code 1, the same code as a non-driver login.
 */
package com.fz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.fz.afinal.FinalDb;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.bean.HistoryUserInfoEntity;
import com.fz.bean.LoginEntity;
import com.fz.bean.UserInfoEntity;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.utils.ToastUtils;
import com.fz.view.CustomTextView;
import com.fz.youtu.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LoginActivity extends YtActivity {

    @ViewInject(id = R.id.title)
    private TextView title;
    @ViewInject(id = R.id.loginName)
    private EditText loginName;
    @ViewInject(id = R.id.loginPass)
    private EditText loginPass;
    @ViewInject(id = R.id.regBtn)
    private TextView regBtn;
    @ViewInject(id = R.id.loginBtn)
    private Button loginBtn;
    @ViewInject(id = R.id.iv_head)
    private CustomTextView iv_head;
    @ViewInject(id = R.id.passFind)
    private TextView findPwd;
    /**
     * Opened in initView and reused by the login callback to read and write user, history and
     * login rows.
     */
    private FinalDb finalDb;
    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
    }
    @Override
    protected void initView() {
        super.initView();
        title.setVisibility(View.VISIBLE);
        title.setText("登录");
        finalDb = FinalDb.create(this);
        // Pre-fills the phone from the last row findAll returns. A phone already in history is
        // never saved again, so logging in with an older phone adds no row that would bring it to
        // the end.
        List<HistoryUserInfoEntity> historyUserInfoEntities = finalDb.findAll(HistoryUserInfoEntity.class);
        if(historyUserInfoEntities != null && historyUserInfoEntities.size()>0){
            loginName.setText(historyUserInfoEntities.get(historyUserInfoEntities.size() - 1).getFphone());
        }

        // Only the password field is watched, so the button's look depends on the password alone.
        loginPass.addTextChangedListener(mTextWatcher);
    }

    @Override
    protected void initEvent() {
        loginName.setOnClickListener(this);
        loginPass.setOnClickListener(this);
        regBtn.setOnClickListener(this);
        iv_head.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        findPwd.setOnClickListener(this);
    }
    @Override
    public void onBackPressed() {
        // Back reports result code 1, the same code a successful non-driver login returns.
        setResult(1);
        finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1 and 2 are handled alike: the returned UserName fills the phone field. Any other
        // code leaves the field unchanged.
        if(resultCode == 1){
            loginName.setText(data.getStringExtra("UserName"));
        }else if(resultCode ==2){
            loginName.setText(data.getStringExtra("UserName"));
        }
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.loginBtn:
                // The phone is checked before the password, so with both empty only the phone
                // toast shows and no request is sent.
                if (loginName.getText().toString().equals("")) {
                    ToastUtils.showLongToast("用户名不能为空！");
                } else if (loginPass.getText().toString().equals("")) {
                    ToastUtils.showLongToast("密码不能为空！");
                } else {
                    AjaxParams params = new AjaxParams();
                    params.put("phone",loginName.getText().toString());
                    params.put("pwd",loginPass.getText().toString());
                   // UserInfoEntity.class is passed as the final argument, and onSuccess casts the
                   // reply it receives to an ArrayList of that type.
                   FzHttpRequest.getInstance().post("https://app.example:2014/service.ashx?action=Login", params, new SimpleFzHttpListener(LoginActivity.this) {
                       @Override
                       public void onSuccess(Object t) {
                           super.onSuccess(t);
                           Intent refreshIntent = new Intent();
                           refreshIntent.setAction("REFRESHMAIN");
                           ToastUtils.showLongToast("登录成功！");
                           ArrayList<UserInfoEntity> userInfoEntities = ((ArrayList<UserInfoEntity>) t);
                           // Only the first returned user is used, and it is saved before any
                           // history, chat or push step.
                           UserInfoEntity entity = userInfoEntities.get(0);
                           finalDb.save(entity);
                           //输入用户信息保存至客户数据表中
                           List<HistoryUserInfoEntity> historyUserInfoEntities = finalDb.findAll(HistoryUserInfoEntity.class);
                           // A phone is added to history only if no existing row has the same
                           // phone. With history A and B, logging in as B adds nothing, while
                           // logging in as C appends C.
                           if(historyUserInfoEntities != null && historyUserInfoEntities.size() > 0) {
                               Boolean haved = false;
                               for (int i = 0; i < historyUserInfoEntities.size(); i++) {
                                   HistoryUserInfoEntity historyUserInfoEntity = historyUserInfoEntities.get(i);
                                       if(historyUserInfoEntity.getFphone().equals(entity.getFphone())){
                                           haved = true;
                                           break;
                                       }
                               }
                               if(!haved){
                                   HistoryUserInfoEntity historyUserInfoEntity = new HistoryUserInfoEntity();
                                   historyUserInfoEntity.setFphone(entity.getFphone());
                                   finalDb.save(historyUserInfoEntity);
                               }
                           }else {
                               HistoryUserInfoEntity historyUserInfoEntity = new HistoryUserInfoEntity();
                               historyUserInfoEntity.setFphone(entity.getFphone());
                               finalDb.save(historyUserInfoEntity);
                           }
                           //保存最后一次登入数据
                           LoginEntity loginEntity = new LoginEntity();
                           // A new LoginEntity row is saved on every successful login, as the
                           // splash screen also does for a stored user.
                           finalDb.save(loginEntity);

                           /**
                            * 積まれた聊天エンジンにログインする
                            */
                           EMChatManager.getInstance().login(entity.getUserid(), entity.getUserkey(), new EMCallBack() {
                               @Override
                               public void onSuccess() {
                                   YouTuApplication.getInstance().setUserName(entity.getUserid());
                                   YouTuApplication.getInstance().setPassword(entity.getUserkey());
                                   runOnUiThread(new Runnable() {
                                       @Override
                                       public void run() {
                                           Log.e("main","登陆聊天服务器成功！");
                                       }
                                   });
                               }

                               @Override
                               public void onProgress(int progress, String status) {

                               }

                               @Override
                               public void onError(final int code, String message) {
                                 Log.e("main",code+"登陆聊天服务器失败！");
                               }
                           });
                           //获取推送处于停止状态
                           if(JPushInterface.isPushStopped(getApplicationContext())){
                               JPushInterface.resumePush(getApplicationContext());
                           }
                           // Unlike the splash screen, this sends the alias message on every
                           // login, whether or not push had been stopped.
                           mHandler.sendMessage(mHandler.obtainMessage(1001,entity.getUserid()));

                           Intent intent = new Intent();
                            // An isdriver of 0 returns code 1; any other value returns code 2.
                            if(userInfoEntities.get(0).getIsdriver()==0)
                                setResult(1, intent);
                            else
                                setResult(2, intent);
                           // The REFRESHMAIN broadcast goes out just before finish, so receivers
                           // learn of the login as this screen closes.
                           sendBroadcast(refreshIntent);
                           finish();
                       }

                       @Override
                       public void onFailure(Throwable t, int errorNo, String strMsg) {
                           // Failures are passed only to the base listener, with no handling
                           // specific to this screen.
                           super.onFailure(t, errorNo, strMsg);
                       }
                   },UserInfoEntity.class);
                }
                break;
            case R.id.regBtn:
                Intent regIntent = new Intent(getApplicationContext(), RegActivity.class);
                // Request codes 1 and 2 are not checked in onActivityResult, which reacts to
                // result codes only.
                startActivityForResult(regIntent, 1);
                break;
            case R.id.iv_head:
                // The head view acts like Back and returns code 1.
                setResult(1);
                finish();
                break;
            case R.id.passFind:
                Intent findIntent = new Intent(getApplicationContext(), PassFindActivity.class);
                startActivityForResult(findIntent, 2);
                break;
        }
    }

    TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void afterTextChanged(Editable s) {
            // An empty password shows the login-and-register shape, and any text switches to the
            // normal button shape. The button stays clickable either way, since onClick does its
            // own empty check.
            if (loginPass.getText().toString().equals("")) {
                loginBtn.setBackgroundResource(R.drawable.loginandregbtn_shape);
            } else {
                loginBtn.setBackgroundResource(R.drawable.btnbg_shape);
            }
        }
    };

    /**
     * Bound to the thread that creates the activity. Message 1001 carries the user id as obj,
     * which becomes the push alias with tags left null.
     */
    private final android.os.Handler mHandler = new android.os.Handler(){
        @Override
        public void handleMessage( Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1001){
                JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, new TagAliasCallback() {

                    @Override
                    public void gotResult(int responseCode, String alias, Set<String> tags) {
                        Log.e("main","极光推送成功");
                    }
                });
            }

        }
    };

}
