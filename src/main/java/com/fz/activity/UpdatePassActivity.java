/*
 * Lets a logged-in user change the password and then signs the user out of the whole app once the
 * server accepts it. onClick checks the three fields in a fixed order and reports only the first
 * problem, by shaking that field and showing a toast. When every check passes, it posts the old
 * and new password together with the stored user key. On success, clearActivity deletes the stored
 * user rows and calls out to stop the location services and the chat and push sessions. It then
 * finishes every activity in the application's shared list and opens MainActivity with a result
 * extra of 2.
 */
package com.fz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.chat.EMChatManager;
import com.fz.afinal.FinalDb;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.base.BaseActivity;
import com.fz.bean.RegMSGEntity;
import com.fz.bean.UserInfoEntity;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.service.GpsUpladService;
import com.fz.service.UpLocusService;
import com.fz.utils.ToastUtils;
import com.fz.utils.ViewUtils;
import com.fz.view.CustomTextView;
import com.fz.youtu.R;

import java.util.List;
import java.util.Set;

public class UpdatePassActivity extends YtActivity {

    @ViewInject(id = R.id.title)
    private TextView title;
    @ViewInject(id = R.id.iv_head)
    private CustomTextView iv_head;
    @ViewInject(id = R.id.Submit)
    private Button Submit;

    @ViewInject(id = R.id.formerPass)
    private EditText formerPass;
    @ViewInject(id = R.id.newPass)
    private EditText newPass;
    @ViewInject(id = R.id.isNewPass)
    private EditText isNewPass;


    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        // Only the layout is set here; the title and listeners are set in initView.
        setContentView(R.layout.activity_update_pass);
    }

    @Override
    protected void initView() {
        super.initView();
        title.setText("修改密码");
        // The header view works as a back button, because onClick finishes the activity when it is
        // tapped.
        iv_head.setOnClickListener(this);
        Submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_head:
                finish();
                break;
            case R.id.Submit:
                // The checks run top to bottom and stop at the first failure. For example, an
                // empty old password plus mismatched new passwords shows only the old-password
                // toast.
                if (formerPass.getText().toString().equals("")) {
                    ViewUtils.shakeView(this, formerPass);
                    ToastUtils.showLongToast("请输入旧密码！");
                } else if (newPass.getText().toString().equals("")) {
                    ViewUtils.shakeView(this, newPass);
                    ToastUtils.showLongToast("请输入新密码！");
                } else if (isNewPass.getText().toString().equals("")) {
                    ViewUtils.shakeView(this, isNewPass);
                    ToastUtils.showLongToast("请重复输入新密码！");
                } else if (!isNewPass.getText().toString().equals(newPass.getText().toString())) {
                    ViewUtils.shakeView(this, isNewPass);
                    ToastUtils.showLongToast("两次密码输入不一致！");
                    // On a mismatch only the repeat field is cleared, so the typed new password is
                    // kept.
                    isNewPass.setText("");
                } else {
                    AjaxParams params = new AjaxParams();
                    // Type 2 on the myModi action marks a password change; UpdatePhoneActivity
                    // sends type 1 to the same action for a phone change.
                    params.put("type", "2");
                    params.put("oldpwd", formerPass.getText().toString());
                    params.put("newpwd", newPass.getText().toString());
                    List<UserInfoEntity> dbUserInfos = FinalDb.create(this).findAll(UserInfoEntity.class);
                    // The first stored user row is taken as the current user, so at least one row
                    // must exist or get(0) throws IndexOutOfBoundsException.
                    UserInfoEntity entity = dbUserInfos.get(0);
                    params.put("userkey", entity.getUserkey());
                    FzHttpRequest.getInstance().post("https://api.example:2014/bjyt.ashx?action=myModi", params, new SimpleFzHttpListener(this) {
                        @Override
                        public void onSuccess(Object t) {
                            super.onSuccess(t);
                            ToastUtils.showLongToast("密码修改成功，请重新登录！");
                            // The server has accepted the new password, so the current session is
                            // torn down and the user must log in again.
                            clearActivity();
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            // No extra handling here beyond what SimpleFzHttpListener does.
                            super.onFailure(t, errorNo, strMsg);
                        }
                    }, RegMSGEntity.class);//访问网络请求
                }
                break;
            default:
                break;
        }
    }

    /**
     * The order matters: stored user rows go first, then services and sessions stop, then every
     * tracked activity is finished before MainActivity is started.
     */
    private void clearActivity() {
        FinalDb finalDb = FinalDb.create(getApplicationContext());
        List<UserInfoEntity> temp = finalDb.findAll(UserInfoEntity.class);
        // deleteAll runs only when rows exist; a null or empty list skips it.
        if (temp != null && temp.size() > 0) {
            finalDb.deleteAll(UserInfoEntity.class);
        }
        out();
        // The application keeps a shared list of BaseActivity instances, and finishing each of
        // them closes the back stack.
        List<BaseActivity> activtys = ((YouTuApplication) getApplicationContext()).activtys;
        if (activtys != null && activtys.size() > 0) {
            for (int i = 0; i < activtys.size(); i++) {
                activtys.get(i).finish();
            }
        }
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), MainActivity.class);
        // The extra result=2 is handed to MainActivity, which decides its meaning.
        intent.putExtra("result", 2);
        startActivity(intent);
    }

    /**
     * Stops the GPS upload and locus upload services, logs out of the chat manager if it is
     * connected, and shuts down push.
     */
    private void out() {
        Intent gpsIntent = new Intent(getApplicationContext(), GpsUpladService.class);
        stopService(gpsIntent);
        Intent locusIntent = new Intent(getApplicationContext(), UpLocusService.class);
        stopService(locusIntent);

        if (EMChatManager.getInstance().isConnected())
            EMChatManager.getInstance().logout();

        if (!JPushInterface.isPushStopped(getApplicationContext())) {
            // The alias is cleared to null first. stopPush is called from the callback, so it runs
            // only after the alias request returns, whatever the response code.
            JPushInterface.setAlias(getApplicationContext(), null, new TagAliasCallback() {
                @Override
                public void gotResult(int responseCode, String alias, Set<String> tags) {
                    JPushInterface.stopPush(getApplicationContext());
                }
            });
        }
    }
}
