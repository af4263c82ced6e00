/*
 * Lets the user enter a name and a phone number, checks both on the device, and posts them to the
 * server as a new entry of type "2". fzOnCreate sets the layout, and initView wires the clicks.
 * onClick either closes the screen or validates the input and sends the request. On success the
 * activity returns result code 1 to its caller and finishes; a failed request is left to the base
 * listener and the screen stays open.
 */
package com.fz.activity;

import android.content.Intent;
import android.os.Bundle;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddContactsActivity extends YtActivity {

    @ViewInject(id = R.id.title)
    private TextView title;

    @ViewInject(id = R.id.iv_head)
    private CustomTextView iv_head;

    @ViewInject(id = R.id.Name)
    private EditText Name;

    @ViewInject(id = R.id.phone)
    private EditText phone;

    @ViewInject(id = R.id.save)
    private Button save;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_contacts);
    }

    @Override
    protected void initView() {
        super.initView();
        // The header view and the save button both go to this activity's onClick, so tapping the
        // header acts as a back control.
        iv_head.setOnClickListener(this);
        save.setOnClickListener(this);
        title.setText("新增常用联系人");
    }

    /**
     * matches() requires the whole string to fit the pattern, so only exactly 11 digits starting
     * with 1 pass: "13800138000" passes, while "+8613800138000" and any 10-digit number fail. The
     * pattern is compiled again on each call.
     */
    public static boolean isMobileNO(String mobiles)
    {
        Pattern p = Pattern.compile("1\\d{10}");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_head: {
                finish();
                break;
            }
            case R.id.save: {
                // The checks run in order and stop at the first problem. An empty name shakes the
                // name field, an empty phone shakes the phone field, and only a non-empty phone
                // reaches the format check, which shows a toast instead of shaking.
                if (Name.getText().toString().equals("")) {
                    ViewUtils.shakeView(this, Name);
                    return;
                }
                if (phone.getText().toString().equals("")) {
                    ViewUtils.shakeView(this, phone);
                    return;
                }
                if(!isMobileNO(phone.getText().toString())){
                    ToastUtils.showLongToast("手机号码输入有误！");
                    return;
                }
                AjaxParams params = new AjaxParams();
                params.put("type", "2");
                // The userkey comes from the first UserInfoEntity row in the local database, so a
                // user record must already be stored.
                params.put("userkey", FinalDb.create(this).findAll(UserInfoEntity.class).get(0).getUserkey());
                params.put("fmobile", phone.getText().toString());
                params.put("fname", Name.getText().toString());
                final String url= "https://app.example:2014/bjyt.ashx?action=myAdd";
                FzHttpRequest.getInstance().post(url, params, new SimpleFzHttpListener(AddContactsActivity.this) {
                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        ToastUtils.showLongToast("联系人添加成功！");
                        Intent it = new Intent();
                        // Result code 1 tells the caller a contact was added; the Intent carries
                        // no extra data.
                        setResult(1, it);
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {

                        // Only the base listener's error handling runs here; the activity is not
                        // finished, so the user can correct the input and save again.
                        super.onFailure(t, errorNo, strMsg);
                    }
                }, RegMSGEntity.class);
                break;
            }
        }
    }
}
