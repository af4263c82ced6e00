/*
 * Shows a driver's personal center: the name and phone come from the locally stored user record,
 * then the server is asked for the driver's current status (service and rating ranks, busy or idle
 * for this and the next half-day, and whether pickups are accepted), and the toggle labels are
 * painted from it. Tapping a toggle group flips the matching int field and posts the values. Only
 * a reply with flag 0 repaints all three label pairs and turns couldCheck back on. ispickup,
 * curHalfStatus, NextHalfStatus and couldCheck are shared by the click handlers, sendRequest and
 * getDriverInfo; other rows open further screens.
 */
package com.fz.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fz.afinal.FinalDb;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.bean.ContactsEntity;
import com.fz.bean.UserInfoEntity;
import com.fz.bean.UserStatusEntity;
import com.fz.listener.FzHttpListener;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.pop.FzProgressDialog;
import com.fz.utils.ToastUtils;
import com.fz.view.CustomTextView;
import com.fz.youtu.R;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:司机个人中心
 */
public class DriverPersonCenterActivity extends YtActivity {

    @ViewInject(id = R.id.title)
    private TextView title;
    @ViewInject(id = R.id.iv_head)
    private CustomTextView iv_head;
    @ViewInject(id = R.id.userInfo)
    private RelativeLayout userInfo;
    @ViewInject(id = R.id.driverName)
    private TextView driverName;
    @ViewInject(id = R.id.driverPhone)
    private TextView driverPhone;
    @ViewInject(id = R.id.rlMyServiceOrders)
    private RelativeLayout rlMyServiceOrders;
    @ViewInject(id = R.id.identityGroup)
    private RadioGroup identityGroup;
    @ViewInject(id = R.id.identityToDriver)
    private RadioButton identityToDriver;
    @ViewInject(id = R.id.identityToPassengers)
    private RadioButton identityToPassengers;
    @ViewInject(id = R.id.serviceRankingNumber)
    private TextView serviceRankingNumber;
    @ViewInject(id = R.id.evaluationRankNumber)
    private TextView evaluationRankNumber;
    @ViewInject(id = R.id.acceptHitchingRide)
    private TextView acceptHitchingRide;
    @ViewInject(id = R.id.unacceptHitchingRide)
    private TextView unacceptHitchingRide;
    @ViewInject(id = R.id.earlyTimeIsBusy)
    private TextView earlyTimeIsBusy;
    @ViewInject(id = R.id.earlyTimeIsIdle)
    private TextView earlyTimeIsIdle;
    @ViewInject(id = R.id.nextTimeIsBusy)
    private TextView nextTimeIsBusy;
    @ViewInject(id = R.id.nextTimeIsIdle)
    private TextView nextTimeIsIdle;
    @ViewInject(id = R.id.acceptHitchingRideGroup)
    private LinearLayout acceptHitchingRideGroup;
    @ViewInject(id = R.id.earlyTimeGroup)
    private LinearLayout earlyTimeGroup;
    @ViewInject(id = R.id.nextTimeGroup)
    private LinearLayout nextTimeGroup;
    @ViewInject(id = R.id.rLaddressManager)
    private RelativeLayout rLaddressManager;
    @ViewInject(id = R.id.rLCommonlyUsedContact)
    private RelativeLayout rLCommonlyUsedContact;
    @ViewInject(id = R.id.rLSetting)
    private RelativeLayout rLSetting;
    @ViewInject(id = R.id.rLRecommended)
    private RelativeLayout rLRecommended;
    @ViewInject(id = R.id.tVEarlyTime)
    private TextView tVEarlyTime;
    @ViewInject(id = R.id.tVNextTime)
    private TextView tVNextTime;

    /**
     * Flags holding 0 or 1, sent to the server as strings. ispickup 1 means pickups are accepted;
     * curHalfStatus and NextHalfStatus 1 mean busy for the current and the next half-day.
     */
    private int ispickup, curHalfStatus, NextHalfStatus;
    /**
     * The first stored user record. It is kept because every status request sends its userkey.
     */
    private UserInfoEntity entity;
    /**
     * Set true only after the status has loaded for a driver or a flag-0 reply arrived. A toggle
     * tap clears it, so a second tap before the reply does not flip the value again.
     */
    private boolean couldCheck;

    /*------------------------------------------生命周期方法区------------------------------------------*/
    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal_center1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_head://返回上一级界面
            {
                finish();
            }
            break;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        title.setText("我的优途");
        // Registers the activity itself, so a tap on iv_head reaches onClick and finishes the
        // screen.
        iv_head.setOnClickListener(this);

        // Assumes at least one UserInfoEntity row exists; get(0) takes the first one found.
        // getDriverInfo reads this field, so it must be set before initData runs.
        entity = FinalDb.create(this).findAll(UserInfoEntity.class).get(0);
        driverPhone.setText("手机号：" + entity.getFphone());
        driverName.setText("称呼：" + entity.getFname());
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        userInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DriverPersonCenterActivity.this, MyUserInfoActivity.class);
                // Uses request code 1. onActivityResult either leaves on result code 3 or re-reads
                // name and phone from the database to show any edits.
                startActivityForResult(intent, 1);
            }
        });
        rlMyServiceOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), DriverServiceOrdersActivity.class);
                startActivity(intent);
            }
        });
        earlyTimeGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: curHalfStatus 0 with couldCheck true becomes 1 and couldCheck becomes
                // false, and the post carries curHalfStatus "1". A second tap before the reply
                // finds couldCheck false, so the value stays 1 and the same values are posted
                // again.
                if (couldCheck) {
                    couldCheck = false;
                    if (curHalfStatus == 0) {
                        curHalfStatus = 1;
                    } else {
                        curHalfStatus = 0;
                    }
                }
                AjaxParams ajaxParams = new AjaxParams();
                ajaxParams.put("userkey", entity.getUserkey());
                ajaxParams.put("curHalfStatus", curHalfStatus + "");
                // Both halves are always posted together, so the server receives the whole pair on
                // every tap, whichever half changed.
                ajaxParams.put("NextHalfStatus", NextHalfStatus + "");
                sendRequest("https://app.example:2014/bjyt.ashx?action=PushTimeSet", ajaxParams);
            }
        });
        nextTimeGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flip-once guard as the current-half group, applied to the next half-day.
                if (couldCheck) {
                    couldCheck = false;
                    if (NextHalfStatus == 0) {
                        NextHalfStatus = 1;
                    } else {
                        NextHalfStatus = 0;
                    }
                }
                AjaxParams ajaxParams = new AjaxParams();
                ajaxParams.put("userkey", entity.getUserkey());
                ajaxParams.put("curHalfStatus", curHalfStatus + "");
                ajaxParams.put("NextHalfStatus", NextHalfStatus + "");
                sendRequest("https://app.example:2014/bjyt.ashx?action=PushTimeSet", ajaxParams);
            }
        });
        acceptHitchingRideGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same guard for the pickup flag, which is the only status value sent to the
                // IsPickup action.
                if (couldCheck) {
                    couldCheck = false;
                    if (ispickup == 0) {
                        ispickup = 1;
                    } else {
                        ispickup = 0;
                    }

                }
                AjaxParams ajaxParams = new AjaxParams();
                ajaxParams.put("userkey", entity.getUserkey());
                ajaxParams.put("ispickup", ispickup + "");
                sendRequest("https://app.example:2014/bjyt.ashx?action=IsPickup", ajaxParams);
            }
        });
        identityGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only a switch to the passenger identity reacts. It opens MainActivity, hands
                // result code 1 to the caller and closes this screen.
                if (checkedId == identityToPassengers.getId()) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);

                    Intent it = new Intent();
                    setResult(1, it);
                    finish();
                }
            }
        });
        rLaddressManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), UseAddressActivity.class);
                startActivity(intent);
            }
        });
        rLCommonlyUsedContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                AjaxParams params = new AjaxParams();
                // Re-reads the user record from the database instead of using the entity field;
                // type "2" selects the query whose reply is parsed as ContactsEntity.
                UserInfoEntity info = FinalDb.create(DriverPersonCenterActivity.this).findAll(UserInfoEntity.class).get(0);
                params.put("userkey", info.getUserkey());
                params.put("type", "2");
                FzHttpRequest.getInstance().post("https://app.example:2014/bjyt.ashx?action=myQuery", params, new SimpleFzHttpListener(DriverPersonCenterActivity.this) {
                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        // The listener yields the parsed list, which goes to ContactsActivity as
                        // the Serializable extra "array". Its elements must therefore be
                        // serializable when the intent is delivered.
                        ArrayList<ContactsEntity> arrayList = (ArrayList<ContactsEntity>) t;
                        Intent intent = new Intent(DriverPersonCenterActivity.this, ContactsActivity.class);
                        intent.putExtra("array", arrayList);
                        startActivity(intent);
                    }
                }, ContactsEntity.class);
            }
        });
        rLRecommended.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), Mypreferential.class);
                startActivity(intent);
            }
        });
        rLSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), SetActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Defaults until the server answers: idle for both halves and pickups accepted. couldCheck
        // stays false, so the toggles only resend these values.
        curHalfStatus = 0;
        NextHalfStatus = 0;
        ispickup = 1;
        GregorianCalendar gCalendar = new GregorianCalendar();
        // Picks the label texts by half of the day. In the morning the two groups read "this
        // morning" and "this afternoon". At 15:00, AM_PM is PM, so they read "this afternoon" and
        // "tomorrow morning".
        int amPm = gCalendar.get(GregorianCalendar.AM_PM);
        if (amPm == GregorianCalendar.AM) {
            tVEarlyTime.setText("今日上午");
            tVNextTime.setText("今日下午");
        } else {
            tVEarlyTime.setText("今日下午");
            tVNextTime.setText("明日上午");
        }
        getDriverInfo();
    }
    /*------------------------------------------生命周期方法区------------------------------------------*/

    private void sendRequest(String url, AjaxParams ajaxParams) {
        // Sends a toggle update and reads the plain string reply as JSON.
        FzHttpRequest.getInstance().getPostString(url, ajaxParams, new SimpleFzHttpListener(DriverPersonCenterActivity.this) {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                // Stays -1 when the body is not valid JSON or lacks "flag", which sends the reply
                // to the error toast.
                Integer response = -1;
                try {
                    response = (Integer) new JSONObject(t.toString()).get("flag");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // On flag 0 all three pairs are repainted from the fields, not just the changed
                // one, and couldCheck is re-enabled. Otherwise a "network connection error" toast
                // shows and couldCheck stays false, so later taps resend without flipping.
                if (response.equals(0)) {
                    if (ispickup == 0) {
                        viewIsChecked(unacceptHitchingRide);
                        viewIsUnChecked(acceptHitchingRide);
                    } else {
                        viewIsChecked(acceptHitchingRide);
                        viewIsUnChecked(unacceptHitchingRide);
                    }
                    if (curHalfStatus == 1) {
                        viewIsChecked(earlyTimeIsBusy);
                        viewIsUnChecked(earlyTimeIsIdle);
                    } else {
                        viewIsChecked(earlyTimeIsIdle);
                        viewIsUnChecked(earlyTimeIsBusy);
                    }
                    if (NextHalfStatus == 1) {
                        viewIsChecked(nextTimeIsBusy);
                        viewIsUnChecked(nextTimeIsIdle);
                    } else {
                        viewIsChecked(nextTimeIsIdle);
                        viewIsUnChecked(nextTimeIsBusy);
                    }
                    couldCheck = true;
                }else {
                    ToastUtils.showLongToast("网络连接异常");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Failure only defers to SimpleFzHttpListener; couldCheck stays false, so taps
                // keep resending the current values.
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Shows a progress dialog while the status loads. Both onSuccess and onFailure dismiss it.
     */
    private void getDriverInfo() {
        final FzProgressDialog dialog = new FzProgressDialog(this);
        dialog.show();
        AjaxParams params = new AjaxParams();
        params.put("userkey", entity.getUserkey());
        FzHttpRequest.getInstance().post("https://app.example:2014/bjyt.ashx?action=UStatusNow", params, new FzHttpListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object result) {
                dialog.dismiss();
                List<UserStatusEntity> entities = (List<UserStatusEntity>) result;
                // An empty list leaves the defaults from initData in place and couldCheck false.
                if (entities.size() > 0) {
                    UserStatusEntity userStatusEntity = entities.get(0);
                    // A user whose isdriver is not 1 is sent out of this screen at once.
                    if (userStatusEntity.getIsdriver() == 1) {
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.fc7d1c));
                        // Example: rank 12 gives "第12位" of length 4, so the span from 1 to 3
                        // colours just "12" and leaves the surrounding characters plain.
                        SpannableString serviceRankingSS = new SpannableString("第" + userStatusEntity.getFservicerank() + "位");
                        serviceRankingSS.setSpan(colorSpan, 1, serviceRankingSS.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        serviceRankingNumber.setText(serviceRankingSS);

                        // Reuses the same colorSpan object for the rating rank, with the same
                        // start and end rule.
                        SpannableString evaluationRankNumbergSS = new SpannableString("第" + userStatusEntity.getFscorerank() + "位");
                        evaluationRankNumbergSS.setSpan(colorSpan, 1, evaluationRankNumbergSS.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        evaluationRankNumber.setText(evaluationRankNumbergSS);

                        // Each server value is copied into its field before painting, so later
                        // toggles start from the server state.
                        if (userStatusEntity.getCurHalfStatus() == 1) {
                            curHalfStatus = 1;
                            viewIsChecked(earlyTimeIsBusy);
                            viewIsUnChecked(earlyTimeIsIdle);
                        } else {
                            curHalfStatus = 0;
                            viewIsChecked(earlyTimeIsIdle);
                            viewIsUnChecked(earlyTimeIsBusy);
                        }
                        if (userStatusEntity.getNextHalfStatus() == 1) {
                            NextHalfStatus = 1;
                            viewIsChecked(nextTimeIsBusy);
                            viewIsUnChecked(nextTimeIsIdle);
                        } else {
                            NextHalfStatus = 0;
                            viewIsChecked(nextTimeIsIdle);
                            viewIsUnChecked(nextTimeIsBusy);
                        }
                        if (userStatusEntity.getFispickup() == 1) {
                            ispickup = 1;
                            viewIsChecked(acceptHitchingRide);
                            viewIsUnChecked(unacceptHitchingRide);
                        } else {
                            ispickup = 0;
                            viewIsChecked(unacceptHitchingRide);
                            viewIsUnChecked(acceptHitchingRide);
                        }
                        // Turns on the toggles only after all three fields hold server values.
                        couldCheck = true;
                    } else {
                        DriverPersonCenterActivity.this.finish();
                    }

                }
            }

            @Override
            public void onLoading(long count, long current) {

            }

            @Override
            public void onFailure(Throwable throwable, int errorNo, String strMsg) {
                dialog.dismiss();
            }
        }, UserStatusEntity.class);
    }

    /**
     * Gives a label the selected look: the shape_radioperson background with fc7d1c text.
     * setBackground exists only from API 16, so older devices use setBackgroundDrawable; the
     * version check is why the lint warning is suppressed.
     */
    @SuppressLint("NewApi")
    private void viewIsChecked(TextView textView) {
        Drawable drawable = getResources().getDrawable(R.drawable.shape_radioperson);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            textView.setBackground(drawable);
        } else {
            textView.setBackgroundDrawable(drawable);
        }
        textView.setTextColor(getResources().getColor(R.color.fc7d1c));
    }

    /**
     * The unselected look: shape_radioperson1 background with white text. Callers always pair it
     * with viewIsChecked on the other label of the same group.
     */
    @SuppressLint("NewApi")
    private void viewIsUnChecked(TextView textView) {
        Drawable drawable = getResources().getDrawable(R.drawable.shape_radioperson1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            textView.setBackground(drawable);
        } else {
            textView.setBackgroundDrawable(drawable);
        }
        textView.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 3 closes this screen and DriverOrderActivity.instance, then opens
        // MainActivity with the extra "result" set to 2.
        if (resultCode == 3) {
            finish();
            DriverOrderActivity.instance.finish();
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.putExtra("result", 2);
            startActivity(intent);
        } else {
            // Any other result re-reads the first stored record, so name and phone edits made in
            // MyUserInfoActivity appear without reloading the status.
            UserInfoEntity userDb = FinalDb.create(this).findAll(UserInfoEntity.class).get(0);
            driverPhone.setText("手机号码：" + userDb.getFphone());
            driverName.setText("称呼：" + userDb.getFname());
        }

    }
}
