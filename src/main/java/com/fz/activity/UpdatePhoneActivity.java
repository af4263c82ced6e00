/*
 * Lets a logged-in user replace the stored phone number after confirming it with an SMS code.
 * Tapping sendCode posts the phone to the CheckCode action. On success, a background thread sends
 * a countdown from 180 to 0 to handler, one step per second. handler rewrites the button text and
 * sets countingDown, and while that flag is true, taps on sendCode are ignored. Submit validates
 * the phone and the code, then posts them with the stored user key to the myModi action. On
 * success it writes the new phone into the local user row and closes the screen.
 */
package com.fz.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fz.afinal.FinalDb;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.bean.RegMSGEntity;
import com.fz.bean.UserInfoEntity;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.utils.ToastUtils;
import com.fz.utils.ViewUtils;
import com.fz.view.CustomTextView;
import com.fz.youtu.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdatePhoneActivity extends YtActivity {

    @ViewInject(id = R.id.title)
    private TextView title;
    @ViewInject(id = R.id.iv_head)
    private CustomTextView iv_head;
    @ViewInject(id = R.id.Submit)
    private Button Submit;

    /**
     * The phone field is read both for requesting the code and for submitting, so both requests
     * use the number currently typed.
     */
    @ViewInject(id = R.id.phone)
    private EditText phone;
    @ViewInject(id = R.id.code)
    private EditText code;
    @ViewInject(id = R.id.sendCode)
    private Button sendCode;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_update_phone);
    }

    @Override
    protected void initView() {
        super.initView();
        title.setText("更换手机号码");
        iv_head.setOnClickListener(this);
        sendCode.setOnClickListener(this);
        Submit.setOnClickListener(this);
    }

    /**
     * matches() requires the whole string to fit, so only exactly eleven digits starting with 1
     * pass. For example, "12345678901" passes, while "1234567890" (ten digits) and " 12345678901"
     * (leading space) fail.
     */
    public static boolean isMobileNO(String mobiles) {
        Pattern p = Pattern.compile("1\\d{10}");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_head:
                finish();
                break;
            case R.id.Submit:
                // The checks run top to bottom and stop at the first failure. The format is
                // checked only after both fields are known to be non-empty.
                if (phone.getText().toString().equals("")) {
                    ViewUtils.shakeView(this,phone);
                    ToastUtils.showLongToast("请输入手机号码!");
                } else if (code.getText().toString().equals("")) {
                    ViewUtils.shakeView(this,code);
                    ToastUtils.showLongToast("请输入验证码！");
                } else if (!isMobileNO(phone.getText().toString())) {
                    ViewUtils.shakeView(this,phone);
                    ToastUtils.showLongToast("请输入正确的手机号码！");
                } else {
                    AjaxParams params = new AjaxParams();
                    // Type 1 on the myModi action marks a phone change; checkcode carries the SMS
                    // code the user typed.
                    params.put("type", "1");
                    params.put("newphone", phone.getText().toString());
                    params.put("checkcode", code.getText().toString());
                    List<UserInfoEntity> dbUserInfos = FinalDb.create(this).findAll(UserInfoEntity.class);
                    // The first stored user row is taken as the current user, so at least one row
                    // must exist or get(0) throws.
                    UserInfoEntity entity = dbUserInfos.get(0);
                    params.put("userkey", entity.getUserkey());
                    FzHttpRequest.getInstance().post("https://api.example:2014/bjyt.ashx?action=myModi", params, new SimpleFzHttpListener(this) {
                        @Override
                        public void onSuccess(Object t) {
                            super.onSuccess(t);
                            ToastUtils.showLongToast("修改成功！");
                            // The local row is read again, given the new phone and updated by its
                            // id, so the stored user data matches what the server accepted.
                            UserInfoEntity dbInfo = FinalDb.create(UpdatePhoneActivity.this).findAll(UserInfoEntity.class).get(0);
                            dbInfo.setFphone(phone.getText().toString());
                            FinalDb.create(UpdatePhoneActivity.this).update(dbInfo, "id=" + dbInfo.getId());
                            finish();
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                        }
                    }, RegMSGEntity.class);//访问网络请求
                }
                break;
            case R.id.sendCode:
                // While countingDown is true, the whole branch is skipped, so a tap neither
                // validates nor sends.
                if (!countingDown) {
                if (phone.getText().toString().equals("")) {
                    ViewUtils.shakeView(this,phone);
                    ToastUtils.showLongToast("请输入手机号码！");
                } else if (!isMobileNO(phone.getText().toString())) {
                    ViewUtils.shakeView(this,phone);
                    ToastUtils.showLongToast("请输入正确的手机号码！");
                } else {
                    AjaxParams params = new AjaxParams();
                    // Type 2 on the CheckCode action requests a code for the given phone.
                    params.put("type", "2");
                    params.put("phone", phone.getText().toString());
                    FzHttpRequest.getInstance().post("https://api.example:2014/bjyt.ashx?action=CheckCode", params, new SimpleFzHttpListener(this) {
                        @Override
                        public void onSuccess(Object t) {
                            super.onSuccess(t);
                            ToastUtils.showLongToast("发送成功！");
                            // The worker thread sleeps between messages so that the UI thread is
                            // never blocked. Values 180 down to 0 are sent, so the button shows
                            // 180 down to 1 and then the resend text.
                            new Thread() {
                                @Override
                                public void run() {
                                    // The loop also stops once the activity is finishing, so no
                                    // further ticks are sent after the screen closes.
                                    for (int i = 180; i >= 0 && !isFinishing(); i--) {
                                        try {
                                            Message m = handler.obtainMessage();
                                            m.arg1 = i;
                                            handler.sendMessage(m);
                                            sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }.start();//开始启动线程
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                        }
                    }, RegMSGEntity.class);//访问网络请求
                }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Set only inside handleMessage and read in onClick.
     */
    private boolean countingDown = false;

    /**
     * Handler() binds to the looper of the thread that constructs the activity, so handleMessage
     * can touch sendCode safely from the worker's messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // This test is the same as arg1 == 0. The last tick restores the resend text and lets
            // sendCode work again.
            if ((msg.arg1 + "").equals("0")) {
                sendCode.setText("重新发送");
                countingDown = false;
            } else {
                // For example, arg1 = 45 shows "45秒后重发" (resend after 45 seconds) and keeps
                // further taps blocked.
                sendCode.setText(msg.arg1 + "秒后重发");
                countingDown = true;

            }
        }
    };
}
