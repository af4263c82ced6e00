/*
 * Builds the personal-center screen from the first locally stored UserInfoEntity. initView binds
 * the views and fills phone and name from that record. It shows the driver row only when the
 * record's isdriver is 1, and posts the user key to UStatusNow so two ranks can be shown with the
 * number highlighted. Row clicks go through onClick to other activities. Only the user-info screen
 * is started for a result, and onActivityResult re-reads phone and name afterwards. Every database
 * read takes get(0), so a stored user must exist before this view is built.
 */
package com.fz.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fz.activity.ContactsActivity;
import com.fz.activity.DriverOrderActivity;
import com.fz.activity.MyUserInfoActivity;
import com.fz.activity.Mypreferential;
import com.fz.activity.SetActivity;
import com.fz.activity.UStatusNowEntity;
import com.fz.activity.UseAddressActivity;
import com.fz.afinal.FinalDb;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.base.BaseFragment;
import com.fz.bean.UserInfoEntity;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.view.CustomTextView;
import com.fz.youtu.R;

import java.util.ArrayList;

public class PersonalCenterFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout set;
    private TextView title;
    private CustomTextView iv_head;
    private TextView XFnumber;
    private TextView JFnumber;
    private TextView phone;
    private TextView name;
    private RelativeLayout userInfo;
    private RelativeLayout Contacts;
    private RelativeLayout Address;
    private RelativeLayout Recommend;
    private RelativeLayout isDriver;

    private RadioGroup main_tab;
    private RadioButton tab_1;
    private RadioButton tab_2;

    /**
     * Puts an orange foreground span over the characters from start up to end (end excluded) and
     * sets the styled text on tv. Example: "第12位" with start 1 and end 3 colors only "12".
     */
    private void changeTextColor(String text, int start, int end, TextView tv) {
        ForegroundColorSpan span = new ForegroundColorSpan(Color.rgb(252, 125, 28));
        SpannableString spanString = new SpannableString(text);
        spanString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv.setText(spanString);
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view to
        // container itself.
        return inflater.inflate(R.layout.activity_personal_center, container, false);
    }

    protected void initView(View mRootView) {
        super.initView(mRootView);
        iv_head = (CustomTextView) mRootView.findViewById(R.id.iv_head);
        title = (TextView) mRootView.findViewById(R.id.title);
        iv_head.setVisibility(View.INVISIBLE);
        title.setText("我的优途");
        XFnumber = (TextView) mRootView.findViewById(R.id.XFnumber);
        XFnumber.requestFocus();
        JFnumber = (TextView) mRootView.findViewById(R.id.JFnumber);
        isDriver = (RelativeLayout) mRootView.findViewById(R.id.isDriver);
        set = (RelativeLayout) mRootView.findViewById(R.id.set);
        set.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SetActivity.class);
                startActivity(intent);
            }
        });
        // Only an isdriver value of exactly 1 shows the driver row. Any other value uses GONE, so
        // the row also gives up its layout space.
        if (FinalDb.create(getActivity()).findAll(UserInfoEntity.class).get(0).getIsdriver() == 1) {
            isDriver.setVisibility(View.VISIBLE);
        } else {
            isDriver.setVisibility(View.GONE);
        }
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("userkey", FinalDb.create(getActivity()).findAll(UserInfoEntity.class).get(0).getUserkey());
        // The listener receives the response as an object that onSuccess casts to a list of
        // UStatusNowEntity; the class is passed as the last argument. Failures go only to the
        // superclass handler, so the two rank views keep their layout text.
        FzHttpRequest.getInstance().post("https://api.example:2014/bjyt.ashx?action=UStatusNow", ajaxParams,
                new SimpleFzHttpListener(getActivity()) {

                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        // Only the first element is read, so an empty list throws here.
                        UStatusNowEntity ue = ((ArrayList<UStatusNowEntity>) t).get(0);
                        String XF = "第" + ue.getFconsumerank() + "位";
                        // End is the index of "位", so only the rank digits are colored. Example:
                        // rank 5 gives "第5位", and the span from 1 to 2 covers just "5".
                        changeTextColor(XF, 1, XF.indexOf("位"), XFnumber);
                        String JF = "第" + ue.getFbonusrank() + "位";
                        changeTextColor(JF, 1, JF.indexOf("位"), JFnumber);
                    }

                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                    }

                }, UStatusNowEntity.class);
        phone = (TextView) mRootView.findViewById(R.id.phone);
        name = (TextView) mRootView.findViewById(R.id.name);
        // The phone and name labels are set once here from the stored user and refreshed in
        // onActivityResult.
        phone.setText("手机号码：" + FinalDb.create(getActivity()).findAll(UserInfoEntity.class).get(0).getFphone());
        name.setText("称呼：" + FinalDb.create(getActivity()).findAll(UserInfoEntity.class).get(0).getFname());
        userInfo = (RelativeLayout) mRootView.findViewById(R.id.userInfo);
        userInfo.setOnClickListener(this);
        tab_1 = (RadioButton) mRootView.findViewById(R.id.tab_1);
        tab_2 = (RadioButton) mRootView.findViewById(R.id.tab_2);
        Contacts = (RelativeLayout) mRootView.findViewById(R.id.Contacts);
        Contacts.setOnClickListener(this);
        Address = (RelativeLayout) mRootView.findViewById(R.id.Address);
        Address.setOnClickListener(this);
        Recommend = (RelativeLayout) mRootView.findViewById(R.id.Recommend);
        Recommend.setOnClickListener(this);
        main_tab = (RadioGroup) mRootView.findViewById(R.id.main_tab);
        // Only checking tab_1 reacts. It opens DriverOrderActivity and finishes the host activity,
        // so back navigation does not return here, and checking tab_2 does nothing in this
        // listener.
        main_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == tab_1.getId()) {
                    Intent intent = new Intent(getActivity(), DriverOrderActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Labels are re-read unless resultCode is 1 or 3. This includes RESULT_OK (-1) and
        // RESULT_CANCELED (0). The request code is not checked.
        if (resultCode != 1 && resultCode != 3) {
            phone.setText("手机号码：" + FinalDb.create(getActivity()).findAll(UserInfoEntity.class).get(0).getFphone());
            name.setText("称呼：" + FinalDb.create(getActivity()).findAll(UserInfoEntity.class).get(0).getFname());
        }
    }

    /**
     * Handles the four rows registered with this listener. The set row has its own listener, and
     * unknown ids fall through to default and do nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userInfo:
                Intent intent = new Intent(getActivity(), MyUserInfoActivity.class);
                // Request code 1 is the only result-bearing launch from here; its result arrives
                // in onActivityResult.
                startActivityForResult(intent, 1);
                break;
            case R.id.Address:
                Intent addressIntent = new Intent(getActivity(), UseAddressActivity.class);
                startActivity(addressIntent);
                break;
            case R.id.Contacts:
                Intent contactsIntent = new Intent(getActivity(), ContactsActivity.class);
                startActivity(contactsIntent);
                break;
            case R.id.Recommend:
                Intent preferentialIntent = new Intent(getActivity(), Mypreferential.class);
                startActivity(preferentialIntent);
                break;
            default:
                break;
        }
    }

}
