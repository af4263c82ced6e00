/*
 * Shows a small screen for adding a remark to a place passed in through the "Near" intent extra.
 * On submit it posts the place's name, address and coordinates, together with the remark, to the
 * server as type "1". The place's name becomes the title, and the right-hand title image closes
 * the screen. The caller learns the outcome from the result code: 1 after a successful post, 2
 * when the user closes the screen or the request fails.
 */
package com.fz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fz.afinal.FinalDb;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.bean.MyNearEntity;
import com.fz.bean.RegMSGEntity;
import com.fz.bean.UserInfoEntity;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.utils.ToastUtils;
import com.fz.view.CustomTextView;
import com.fz.youtu.R;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class AddRemarkDialog extends YtActivity {

    @ViewInject(id = R.id.title)
    private TextView title;

    @ViewInject(id = R.id.iv_head)
    private CustomTextView iv_head;

    @ViewInject(id = R.id.remarkValue)
    private EditText remarkValue;

    @ViewInject(id = R.id.title_right_img)
    private ImageView title_right_img;

    @ViewInject(id = R.id.submit)
    private Button submit;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_add_remark);
    }

    @Override
    protected void initView() {
        super.initView();
        // The header view is hidden, so on this screen the image on the right of the title
        // replaces it as the close control.
        iv_head.setVisibility(View.GONE);
        title.setText(((MyNearEntity) getIntent().getSerializableExtra("Near")).getFname());
        title_right_img.setVisibility(View.VISIBLE);
        title_right_img.setImageResource(R.drawable.delete1);
        title_right_img.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The place is read from the intent again on every click; only the submit branch uses it.
        final MyNearEntity nearInfo = (MyNearEntity) getIntent().getSerializableExtra("Near");
        switch (v.getId()) {
            case R.id.title_right_img:{
                Intent it = new Intent();
                // Code 2 marks a close without saving. The failure callback returns the same code,
                // so the caller sees both cases alike.
                setResult(2, it);
                finish();
                break;
            }
            case R.id.submit: {
                AjaxParams params = new AjaxParams();
                params.put("type", "1");

                try {
                    // Each value is encoded to bytes with the platform default charset and then
                    // decoded as UTF-8. When the default charset is UTF-8, as on Android, the text
                    // is unchanged.
                    params.put("fname", new String(nearInfo.getFname().getBytes(), "utf-8"));

                    params.put("faddr", new String(nearInfo.getFaddr().getBytes(), "utf-8"));
                    // Coordinates become text by concatenation with an empty string; for example,
                    // 116.4 is sent as "116.4".
                    params.put("fpointx", new String((nearInfo.getFpointx() + "").getBytes(), "utf-8"));
                    params.put("fpointy", new String((nearInfo.getFpointy() + "").getBytes(), "utf-8"));

                    // The first stored UserInfoEntity supplies the userkey, so a user record must
                    // exist locally.
                    List<UserInfoEntity> list = FinalDb.create(getApplicationContext()).findAll(UserInfoEntity.class);
                    params.put("userkey", list.get(0).getUserkey());
                    // The remark is not checked, so an empty field is sent as an empty fdesc.
                    params.put("fdesc", new String(remarkValue.getText().toString().getBytes(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                final String url= "https://app.example:2014/bjyt.ashx?action=myAdd";
                FzHttpRequest.getInstance().post(url, params, new SimpleFzHttpListener(AddRemarkDialog.this) {
                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        ToastUtils.showLongToast("地址添加成功！");
                        Intent it = new Intent();
                        setResult(1, it);
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {

                        super.onFailure(t, errorNo, strMsg);
                        // After the base listener handles the error, the screen still closes with
                        // code 2, so the caller gets a result either way.
                        Intent it = new Intent();
                        setResult(2, it);
                        finish();
                    }
                }, RegMSGEntity.class);
                break;
            }
        }
    }

}
