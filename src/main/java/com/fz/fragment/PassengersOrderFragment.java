/*
 * Shows the user's orders as four swipeable pages, one per status filter. initView loads the first
 * stored user and calls initHttpResult(0), which requests one status, wraps the result in a
 * ViewCotroller1 page and then requests the next status, so the four requests run one after
 * another. Only after the fourth does it hand every page to the SYBViewPager. A broadcast or the
 * fragment becoming visible again clears the pages and repeats the chain, and each page can also
 * be pulled down to reload only its own status. The receiver is registered in initView and
 * unregistered in onDestroyView.
 */
package com.fz.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fz.activity.MainActivity;
import com.fz.activity.PassengerOrderDetailActivity;
import com.fz.activity.YtActivity;
import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.fz.afinal.FinalDb;
import com.fz.afinal.http.AjaxParams;
import com.fz.afinal.http.FzHttpRequest;
import com.fz.base.BaseFragment;
import com.fz.bean.PassengerOrderEntity;
import com.fz.bean.UserInfoEntity;
import com.fz.listener.FzHttpListener;
import com.fz.pop.FzProgressDialog;
import com.fz.pulltorefresh.library.PullToRefreshBase;
import com.fz.pulltorefresh.library.PullToRefreshListView;
import com.fz.view.CustomTextView;
import com.fz.view.SYBViewPager;
import com.fz.view.SYBViewPagerCotroller;
import com.fz.youtu.R;

import java.util.ArrayList;
import java.util.List;

public class PassengersOrderFragment extends BaseFragment {
    private SYBViewPager myviewpager;
    private ArrayList<SYBViewPagerCotroller> views;
    private ArrayList<PassengerOrderEntity> arrayList;
    private UserInfoEntity user;
    private TextView title;
    private CustomTextView iv_head;
    private int sum = 0;
    /**
     * Status codes sent as fstatus, in page order; -1 is the last page, labelled "全部".
     */
    private int[] indexs = new int[]{3, 2, 1, -1};
    /**
     * Page titles, paired by position with indexs.
     */
    private String[] titles = new String[]{"待核算", "待开工", "待付款", "全部"};
    private FzProgressDialog fzProgressDialog;
    /**
     * Rebuilds every page on the REFRESHPASSENGERLIST broadcast by clearing the controllers and
     * pager and rerunning the request chain from index 0.
     */
    private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("REFRESHPASSENGERLIST")) {
                sum = 0;
                views.clear();
                // Old pages are removed here because setViews is called again once the chain
                // finishes.
                myviewpager.removeAllViews();
                initHttpResult(0);
            }
        }
    };

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_passengers_order, container, false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        iv_head = (CustomTextView) view.findViewById(R.id.iv_head);
        title = (TextView) view.findViewById(R.id.title);
        title.setText("订单");
        iv_head.setVisibility(View.INVISIBLE);
        // Needs at least one stored user row; the first row's userkey is sent with every request.
        user = FinalDb.create(getActivity()).findAll(UserInfoEntity.class).get(0);
        myviewpager = (SYBViewPager) view.findViewById(R.id.SYBPager);
        views = new ArrayList<SYBViewPagerCotroller>();
        fzProgressDialog = new FzProgressDialog(getActivity());
        initHttpResult(0);
        IntentFilter filter_dynamic = new IntentFilter();
        filter_dynamic.addAction("REFRESHPASSENGERLIST");
        // Must stay paired with the unregister in onDestroyView; each view lifetime registers
        // exactly once.
        getActivity().registerReceiver(dynamicReceiver, filter_dynamic);
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(dynamicReceiver);
        super.onDestroyView();
    }

    /**
     * Fetches the orders for indexs[index], builds that page, then calls itself with index + 1
     * until index 3, so pages are added in the same order as titles.
     */
    public void initHttpResult(final int index) {
        // The dialog is shown once at the start of the chain and dismissed after the fourth page.
        if (index == 0) {
            fzProgressDialog.show();
        }
        AjaxParams params = new AjaxParams();
        params.put("userkey", user.getUserkey());
        // Index 0 sends fstatus 3 and index 3 sends fstatus -1.
        params.put("fstatus", indexs[index] + "");
        //页卡视图
        FzHttpRequest.getInstance().post("https://app.example:2014/bjyt.ashx?action=OrderList", params, new FzHttpListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long count, long current) {
            }

            @Override
            public void onSuccess(Object data) {
                Log.e("arg0", "arg0--------------------->" + data);
                // Overwritten by each response, so after the chain this field holds the list for
                // the last page.
                arrayList = (ArrayList<PassengerOrderEntity>) data;
                // Title gets the count appended: five orders on index 0 give "待核算(5)", and an
                // empty list gives the bare title.
                views.add(new ViewCotroller1(((MainActivity) getActivity()), titles[index] + amountOfList(arrayList), arrayList, indexs[index]));
                if (index == 3) {
                    fzProgressDialog.dismiss();
                    myviewpager.setViews(views, 0);
                } else {
                    // The next request starts only after this one succeeds, which keeps the pages
                    // in order.
                    initHttpResult(index + 1);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // 取不到的页卡按空列表建出，可下拉重取
                onSuccess(new ArrayList<PassengerOrderEntity>());
            }
        }, PassengerOrderEntity.class);
    }

    /**
     * Returns the size in parentheses, or an empty string for a null or empty list.
     */
    private String amountOfList(List<PassengerOrderEntity> list) {
        if (list != null && list.size() > 0) {
            return "(" + list.size() + ")";
        }
        return "";
    }

    /**
     * Filters the most recently loaded arrayList, keeping orders whose Fstatus equals type; for
     * example type 2 returns only the entries with Fstatus 2.
     */
    private List<PassengerOrderEntity> getOrdersByType(int type) {
        List<PassengerOrderEntity> entitiesOfType = new ArrayList<PassengerOrderEntity>();
        for (int i = 0; i < arrayList.size(); i++) {
            PassengerOrderEntity entity = arrayList.get(i);
            if (entity.getFstatus() == type) {
                entitiesOfType.add(entity);
            }
        }
        return entitiesOfType;
    }

    /**
     * One pager page: a pull-to-refresh list of orders for a single status, with its own title and
     * reload.
     */
    public class ViewCotroller1 extends SYBViewPagerCotroller {
        private YtActivity mactivity;
        private List<PassengerOrderEntity> orderEntities;
        private PullToRefreshListView pullView;
        private QuickAdapter<PassengerOrderEntity> myAdapter;
        private View mview;
        private String titleText;
        private TextView title;
        private int fstatus;
        private RelativeLayout terminal;
        /**
         * Holds the fstatus value (for example 3), not the array index, so a pull reloads exactly
         * this page's status.
         */
        private int refreshIndex;

        public ViewCotroller1(YtActivity activity, String titleText, List<PassengerOrderEntity> arrayList, int refreshIndex) {
            super(activity);
            this.mactivity = activity;
            this.titleText = titleText;
            this.refreshIndex = refreshIndex;
            mview = LayoutInflater.from(mactivity).inflate(R.layout.item_passengers_syb, null);
            this.orderEntities = arrayList;
            pullView = (PullToRefreshListView) mview.findViewById(R.id.pullView);

            // Binds one order per row: number, status text, an icon chosen by Fottype, start time,
            // vehicle quantities and estimated amount.
            myAdapter = new QuickAdapter<PassengerOrderEntity>(mactivity, R.layout.item_passengers_list) {
                @Override
                protected void convert(BaseAdapterHelper helper, PassengerOrderEntity entity) {
                    // A focusable child would take focus from the row and stop row clicks from
                    // firing.
                    helper.getView(R.id.settlement).setFocusable(false);
                    helper.setText(R.id.orderNumber, "订单编号：" + entity.getFnumber());
                    helper.setText(R.id.state, entity.getFstatusdesc());
                    // Fottype values 1 to 8 each pick one icon; no icon is set for any other
                    // value.
                    switch (entity.getFottype()) {
                        case 1://机场迎送
                            helper.setImageResource(R.id.typeImg, R.drawable.icon_airplane);
                            break;
                        case 2://交通迎送
                            helper.setImageResource(R.id.typeImg, R.drawable.icon_train);
                            break;
                        case 3://半日租
                            helper.setImageResource(R.id.typeImg, R.drawable.icon_half_day_rent);
                            break;
                        case 4://日租
                            helper.setImageResource(R.id.typeImg, R.drawable.icon_day_rent);
                            break;
                        case 5://多日租
                            helper.setImageResource(R.id.typeImg, R.drawable.icon_for_rent);
                            break;
                        case 6://包团
                            helper.setImageResource(R.id.typeImg, R.drawable.icon_journey);
                            break;
                        case 7://即时用车
                            helper.setImageResource(R.id.typeImg, R.drawable.icon_taking_a_taxi);
                            break;
                        case 8://自由行
                            helper.setImageResource(R.id.typeImg, R.drawable.icon_map);
                            break;

                    }

                    helper.setText(R.id.theCarDate, "用车时间：" + entity.getFstarttime());
                    // Builds text such as "用车数量：X × 2(辆) × 3(日/次)" for vehicle type X, two
                    // vehicles and three days or trips.
                    helper.setText(R.id.theCarNumber, "用车数量：" + entity.getFvtype() + " × " + entity.getFvehqty() + "(辆) × " + entity.getFbaseqty() + "(日/次)");
                    helper.setText(R.id.valuation, "估价：" + entity.getFFPAmt());

                }
            };
            // Rows start from the list handed to the constructor; later reloads replace
            // orderEntities.
            myAdapter.addAll(orderEntities);
            pullView.setAdapter(myAdapter);
            pullView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(mactivity, PassengerOrderDetailActivity.class);
                    // Positions here are one higher than list indexes, so position 1 maps to
                    // orderEntities index 0.
                    intent.putExtra("Fvoid", orderEntities.get(position - 1).getFvoid());
                    mactivity.startActivity(intent);
                }
            });

            //刷新列表
            pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                // A pull reloads only this page's status through the no-argument initHttpResult,
                // leaving the other pages alone.
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    initHttpResult();
                }
            });
        }

        /**
         * Requests this page's status again and replaces its rows; unlike the outer chain it never
         * touches the other pages or the pager.
         */
        public void initHttpResult() {
            fzProgressDialog.show();
            AjaxParams params = new AjaxParams();
            params.put("userkey", user.getUserkey());
            //页卡视图
            params.put("fstatus", refreshIndex + "");
            FzHttpRequest.getInstance().post("https://app.example:2014/bjyt.ashx?action=OrderList", params, new FzHttpListener() {

                @Override
                public void onStart() {

                }

                @Override
                public void onLoading(long count, long current) {
                }

                @Override
                public void onSuccess(Object data) {
                    // Clears the old rows and stops the refresh indicator before the new data is
                    // added.
                    orderEntities.clear();
                    myAdapter.clear();
                    myAdapter.addAll(orderEntities);
                    myAdapter.notifyDataSetChanged();
                    pullView.onRefreshComplete();
                    fzProgressDialog.dismiss();
                    // orderEntities now refers to the new response, so later row clicks index into
                    // the reloaded list.
                    orderEntities = (ArrayList<PassengerOrderEntity>) data;
                    myAdapter.addAll(orderEntities);
                    myAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    // On failure only the indicators are stopped; the rows already shown stay in
                    // place.
                    pullView.onRefreshComplete();
                    fzProgressDialog.dismiss();
                }
            }, PassengerOrderEntity.class);
        }

        @Override
        public void onshow() {

        }

        @Override
        public String getTitle() {
            Log.e("执行2", "getTitle");
            return titleText;
        }

        @Override
        public View getView() {
            return mview;
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Rebuilds only when shown, and only if a response has already set arrayList, so a first
        // show before any data arrives does not start a second chain.
        if (!hidden) {//刷新
            if (arrayList != null) {
                sum = 0;
                views.clear();
                myviewpager.removeAllViews();
                initHttpResult(0);
            }
        }

    }
}
