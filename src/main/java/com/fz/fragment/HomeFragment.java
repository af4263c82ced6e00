/*
 * Builds the home screen: a title bar, eight service tiles that each open a booking screen, and a
 * banner pager that rotates through advertisement images fetched over HTTP. inflaterView inflates
 * the layout and sets the title-bar label from the first stored user's Fstype, and initView then
 * wires the tiles and pager and posts the ad request. The ad response fills mAdViews, installs a
 * PagerAdapter over that list and only then starts the runnable that advances the pager every four
 * seconds. initView reads mLitteAnimation, which inflaterView creates, so inflaterView must run
 * first. onDestroyView cancels the rotation so it stops once the view is gone.
 */
package com.fz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fz.activity.AirportTransportationActivity;
import com.fz.activity.FreeLineActivity;
import com.fz.activity.HalfDayRentActivity;
import com.fz.activity.TourCharterActivity;
import com.fz.activity.TransportTationActivity;
import com.fz.afinal.FinalBitmap;
import com.fz.afinal.FinalDb;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.base.BaseFragment;
import com.fz.baseview.CirclePageIndicator;
import com.fz.bean.HomeAdEntity;
import com.fz.bean.UserInfoEntity;
import com.fz.listener.SimpleFzHttpListener;
import com.fz.view.CustomTextView;
import com.fz.youtu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for all eight tiles and as the touch listener for the ad pager.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {
    private TextView title;
    private CustomTextView iv_head;
    /**
     * Each tile is bound in initView and routed by view id in onClick.
     */
    private RelativeLayout item1, item2, item3, item4, item5, item6, item7, item8;
    private ViewPager mPager;//页卡内容
    /**
     * Holds one ImageView per ad, in response order; the adapter, the indicator and the rotation
     * runnable all read their page count from it.
     */
    private ArrayList<View> mAdViews;
    private CirclePageIndicator mIndicator;
    private FinalBitmap finalBitmap;
    private View view;
    /**
     * Only its duration is set in initView; the animation is never started in this class.
     */
    private ScaleAnimation mLitteAnimation;
    /**
     * Created on the thread that builds the fragment, so the runnable and its pager updates run on
     * that thread.
     */
    private Handler handler = new Handler();
    private int nextItem = 0;
    /**
     * Moves the banner forward one page, wrapping from the last page back to the first, and then
     * schedules itself again, so it keeps looping until onDestroyView removes it.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // With three ads, page 2 is the last, so nextItem becomes 0; from page 0 it becomes 1.
            if (mPager.getCurrentItem() == (mAdViews.size() - 1)) {
                nextItem = 0;
            } else {
                nextItem = mPager.getCurrentItem() + 1;
            }
            mPager.setCurrentItem(nextItem, true);
            // Reposting from inside run is what makes the rotation repeat; a single post would
            // advance the banner only once.
            handler.postDelayed(runnable, 4000);
        }
    };
    private TextView titleRigthTextView;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false lets the fragment framework attach the returned view itself.
        view = inflater.inflate(R.layout.fragment_home, container, false);
        // Scales from zero to full size on both axes, pivoting at half the parent's width and half
        // the view's own height.
        mLitteAnimation = new ScaleAnimation(0f, 1, 0f, 1, ScaleAnimation.RELATIVE_TO_PARENT, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        // Only the first stored user row drives the label; with no rows the label is left empty.
        List<UserInfoEntity> list_user = FinalDb.create(getActivity()).findAll(UserInfoEntity.class);
        titleRigthTextView = (TextView) view.findViewById(R.id.title_right_text);
        titleRigthTextView.setVisibility(View.VISIBLE);
        // Fstype "0" gives an empty label, "1" the vip label and "2" the peer label; any other
        // value leaves the text as inflated.
        if (list_user.size() == 0) {
            titleRigthTextView.setText("");
        } else if (list_user.get(0).getFstype().equals("0")) {
            titleRigthTextView.setText("");
        } else if (list_user.get(0).getFstype().equals("1")) {
            titleRigthTextView.setText("vip版");
        } else if (list_user.get(0).getFstype().equals("2")) {
            titleRigthTextView.setText("同业互联");
        }
        return view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ViewPager pager = (ViewPager) v;

        // While a finger is down or moving, the parent is asked not to intercept, so horizontal
        // swipes reach the pager; on lift the parent may intercept again.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            pager.requestDisallowInterceptTouchEvent(false);
        } else {
            pager.requestDisallowInterceptTouchEvent(true);
        }
        // Returning false lets the ViewPager still handle the event itself; this listener only
        // changes whether the parent may intercept.
        return false;
    }

    @Override
    protected void initView(View view) {
        // Must exist before the ad response arrives, because onSuccess uses it to load each image.
        finalBitmap = FinalBitmap.create(getActivity());
        iv_head = (CustomTextView) view.findViewById(R.id.iv_head);
        iv_head.setVisibility(View.INVISIBLE);
        title = (TextView) view.findViewById(R.id.title);
        title.setText("示例出行");
        mLitteAnimation.setDuration(1000);
        item1 = (RelativeLayout) view.findViewById(R.id.item1);
        item1.setOnClickListener(this);
        item2 = (RelativeLayout) view.findViewById(R.id.item2);
        item2.setOnClickListener(this);
        item3 = (RelativeLayout) view.findViewById(R.id.item3);
        item3.setOnClickListener(this);
        item4 = (RelativeLayout) view.findViewById(R.id.item4);
        item4.setOnClickListener(this);
        item5 = (RelativeLayout) view.findViewById(R.id.item5);
        item5.setOnClickListener(this);
        item6 = (RelativeLayout) view.findViewById(R.id.item6);
        item6.setOnClickListener(this);
        item7 = (RelativeLayout) view.findViewById(R.id.item7);
        item7.setOnClickListener(this);
        item8 = (RelativeLayout) view.findViewById(R.id.item8);
        item8.setOnClickListener(this);
        // Created before the request is posted, because onSuccess appends to this list.
        mAdViews = new ArrayList<View>();
        mPager = (ViewPager) view.findViewById(R.id.home_pager);
        mPager.setOnTouchListener(this);
        mIndicator = (CirclePageIndicator) view.findViewById(R.id.home_pagerindicator);
        //广告
        FzHttpRequest.getInstance().post("https://app.example:2014/bjyt.ashx?action=HomeAd", null, new SimpleFzHttpListener(getActivity()) {

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);

            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                // The listener is given HomeAdEntity.class, so the result arrives as a list of
                // those entities.
                ArrayList<HomeAdEntity> adEntity = (ArrayList<HomeAdEntity>) t;
                ImageView[] img = new ImageView[adEntity.size()];
                for (int i = 0; i < adEntity.size(); i++) {
                    img[i] = (ImageView) LayoutInflater.from(getActivity()).inflate(R.layout.item_imagead, null);
                    // Each ad's image path is appended to the server base address before it is
                    // loaded.
                    finalBitmap.display(img[i], "https://app.example:2014/" + adEntity.get(i).getImgUrl());
                    mAdViews.add(img[i]);
                }
                // Serves the prebuilt views from mAdViews, so pages are never inflated twice; the
                // view itself is the key returned for each page.
                mPager.setAdapter(new PagerAdapter() {

                    @Override
                    public int getCount() {
                        return mAdViews.size();
                    }

                    @Override
                    public boolean isViewFromObject(View view, Object object) {
                        // Identity comparison works because instantiateItem returns the page view
                        // as its key.
                        return view == object;
                    }

                    @Override
                    public void destroyItem(View container, int position, Object object) {

                        ((ViewPager) container).removeView(mAdViews.get(position));
                    }

                    @Override
                    public Object instantiateItem(View container, int position) {
                        ((ViewPager) container).addView(mAdViews.get(position), 0);
                        return mAdViews.get(position);
                    }
                });
                // Bound only once the pager has its adapter, so the indicator draws one dot per
                // ad.
                mIndicator.setViewPager(mPager);
                // Rotation begins only after the pages exist, so the runnable never runs against a
                // pager without an adapter.
                handler.postDelayed(runnable, 4 * 1000);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }

        }, HomeAdEntity.class);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the eight tiles fall through and are ignored.
        switch (v.getId()) {
            case R.id.item1://机场接送
                Intent intent_item1 = new Intent(getActivity(), AirportTransportationActivity.class);
                startActivity(intent_item1);
                break;
            case R.id.item2://交通接送
                Intent intent_item2 = new Intent(getActivity(), TransportTationActivity.class);
                startActivity(intent_item2);
                break;
            case R.id.item3://半日租
                Intent intent_item3 = new Intent(getActivity(), HalfDayRentActivity.class);
                // Tiles 3, 4, 5 and 8 all open HalfDayRentActivity and differ only in the isType
                // extra that names the rental kind.
                intent_item3.putExtra("isType", "半日租");
                startActivity(intent_item3);
                break;
            case R.id.item4://日租
                Intent intent_item4 = new Intent(getActivity(), HalfDayRentActivity.class);
                intent_item4.putExtra("isType", "全日租");
                startActivity(intent_item4);
                break;
            case R.id.item5://多日租
                Intent intent_item5 = new Intent(getActivity(), HalfDayRentActivity.class);
                intent_item5.putExtra("isType", "多日租");
                startActivity(intent_item5);
                break;
            case R.id.item6://包团

                // A user whose Fstype is "1" gets a toast instead of the charter screen; no stored
                // user or any other Fstype opens it.
                List<UserInfoEntity> list_user = FinalDb.create(getActivity()).findAll(UserInfoEntity.class);
                if (list_user.size() == 0) {
                    Intent intent_item6 = new Intent(getActivity(), TourCharterActivity.class);
                    startActivity(intent_item6);
                } else if (list_user.get(0).getFstype().equals("1")) {
                    Toast.makeText(getActivity(), "此版本不支持该业务，请点击全日租或者多日租等进行服务", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent_item6 = new Intent(getActivity(), TourCharterActivity.class);
                    startActivity(intent_item6);
                }
                break;
            case R.id.item7://自由行
                Intent intent_item7 = new Intent(getActivity(), FreeLineActivity.class);
                startActivity(intent_item7);
                break;
            case R.id.item8://即时用车
                Intent intent_item8 = new Intent(getActivity(), HalfDayRentActivity.class);
                intent_item8.putExtra("isType", "即时用车");
                startActivity(intent_item8);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the label each time the fragment resumes, since onDestroy hides it.
        titleRigthTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this the runnable would keep reposting itself and moving a pager whose view has
        // been destroyed.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the label so it does not show after this fragment is destroyed.
        titleRigthTextView.setVisibility(View.GONE);
    }
}
