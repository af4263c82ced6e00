/*
 * Shows the current user's saved addresses from the server and lets the user delete them or add
 * new ones. getHttpData posts the stored user key to the myQuery action. On success it builds a
 * fresh QuickAdapter over the returned MyNearEntity list and sets it on the list view. Each row's
 * delete button posts that row's fid to the myDel action and calls getHttpData again on success,
 * so the list is rebuilt instead of edited in place. The header's right text opens
 * AddAddressActivity with request code 1, and a returning result code of 1 also triggers a reload.
 */
package com.fz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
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

import java.util.ArrayList;
import java.util.List;

public class UseAddressActivity extends YtActivity {

    @ViewInject(id = R.id.title)
    private TextView title;
    @ViewInject(id = R.id.iv_head)
    private CustomTextView iv_head;
    @ViewInject(id = R.id.title_right_text)
    private TextView title_right_text;
    @ViewInject(id = R.id.listView)
    private ListView listView;
    /**
     * This screen does not use isOK; initView hides it.
     */
    @ViewInject(id = R.id.isOK)
    private Button isOK;

    private List<MyNearEntity> arrayList;
    /**
     * A new adapter replaces this field on every successful load.
     */
    private QuickAdapter<MyNearEntity> myAdapter;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_use_address);
    }

    @Override
    protected void initView() {
        super.initView();
        iv_head.setOnClickListener(this);
        title.setText("常用地址管理");
        title_right_text.setVisibility(View.VISIBLE);
        title_right_text.setText("新增");
        title_right_text.setOnClickListener(this);
        isOK.setVisibility(View.GONE);
        // The list loads once here; later loads come from a successful delete and from
        // onActivityResult.
        getHttpData();
    }

    public void getHttpData() {

        AjaxParams params = new AjaxParams();
        params.put("type", "1");
        List<UserInfoEntity> dbUserInfos = FinalDb.create(this).findAll(UserInfoEntity.class);
        // The first stored user row is taken as the current user, so at least one row must exist
        // or get(0) throws.
        UserInfoEntity entity = dbUserInfos.get(0);
        params.put("userkey", entity.getUserkey());
        FzHttpRequest.getInstance().post("https://api.example:2014/bjyt.ashx?action=myQuery", params,
                new SimpleFzHttpListener(this) {
                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        // The cast depends on the listener delivering the reply parsed as a list
                        // of MyNearEntity.class, the type passed at the end of this call.
                        final ArrayList<MyNearEntity> arrayAddress = (ArrayList<MyNearEntity>) t;
                        // A fresh adapter per load means a deleted address disappears only after
                        // the following myQuery reply arrives.
                        myAdapter = new QuickAdapter<MyNearEntity>(UseAddressActivity.this, R.layout.item_mynearlist) {
                            @Override
                            protected void convert(BaseAdapterHelper helper, final MyNearEntity item) {
                                // The listener is set on every bind, and the final item is
                                // captured, so a recycled row view always deletes the address it
                                // currently shows.
                                helper.setOnClickListener(R.id.delete, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AjaxParams params = new AjaxParams();
                                        params.put("type", "1");
                                        List<UserInfoEntity> dbUserInfos = FinalDb.create(UseAddressActivity.this).findAll(UserInfoEntity.class);
                                        UserInfoEntity entity = dbUserInfos.get(0);
                                        params.put("userkey", entity.getUserkey());
                                        // fid identifies the address to the server; type and
                                        // userkey are sent the same way as in the query.
                                        params.put("fid", item.getFid());
                                        FzHttpRequest.getInstance().post("https://api.example:2014/bjyt.ashx?action=myDel", params,
                                                new SimpleFzHttpListener(UseAddressActivity.this) {
                                                    @Override
                                                    public void onSuccess(Object t) {
                                                        super.onSuccess(t);
                                                        ToastUtils.showLongToast("地址删除成功！");
                                                        getHttpData();
                                                    }

                                                    @Override
                                                    public void onFailure(Throwable t, int errorNo,
                                                                          String strMsg) {
                                                        super.onFailure(t, errorNo, strMsg);
                                                    }
                                                }, RegMSGEntity.class);//访问网络请求

                                    }
                                });
                                helper.setText(R.id.AddressName, item.getFname());
                                helper.setText(R.id.AddressDetailed, item.getFaddr());

                                //判断用户输入的标签名是否为空,有值则显示，否则隐藏
                                if (!item.getFdesc().equals("")) {
                                    helper.getView(R.id.remark).setVisibility(View.VISIBLE);
                                    helper.setText(R.id.remark, "（" + item.getFdesc() + "）");
                                } else {
                                    helper.getView(R.id.remark).setVisibility(View.GONE);
                                    helper.setText(R.id.remark, "");
                                }
                                // The delete button is made visible on every bind, whatever state
                                // the reused view was in.
                                helper.getView(R.id.delete).setVisibility(View.VISIBLE);
                            }
                        };
                        myAdapter.addAll(arrayAddress);
                        listView.setAdapter(myAdapter);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                    }
                }, MyNearEntity.class);//访问网络请求
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, not requestCode. For example, backing out of
        // AddAddressActivity gives RESULT_CANCELED (0), and the list is left as it is.
        if (resultCode == 1) {
            getHttpData();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_head:
                finish();
                break;
            case R.id.title_right_text:
                Intent intent = new Intent(getApplicationContext(), AddAddressActivity.class);
                // Request code 1 is sent, but onActivityResult decides only by resultCode.
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }
}
