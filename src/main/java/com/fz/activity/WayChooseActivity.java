/*
 * Shows a route summary screen built entirely from fixed text. initView sets the header lines, the
 * price totals and an attraction description, and puts five optional stops with their prices into
 * a list view through a QuickAdapter. getSpannableString colours the leading label of a line black
 * and leaves the rest in the view's own colour. The only interaction is the header view, which
 * closes the screen.
 */
package com.fz.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fz.adapter.BaseAdapterHelper;
import com.fz.adapter.QuickAdapter;
import com.fz.afinal.annotation.view.ViewInject;
import com.fz.bean.WayChooseEntity;
import com.fz.view.NoScrollbarListView;
import com.fz.youtu.R;

import java.util.ArrayList;

import me.biubiubiu.justifytext.library.JustifyTextView;

public class WayChooseActivity extends YtActivity {

    @ViewInject(id = R.id.title)
    private TextView title;
    @ViewInject(id = R.id.iv_head)
    private TextView iv_head;
    @ViewInject(id = R.id.NobarlistView)
    private NoScrollbarListView NobarlistView;
    @ViewInject(id = R.id.Submit)
    private Button Submit;

    @ViewInject(id = R.id.routeName)
    private TextView routeName;
    @ViewInject(id = R.id.basicRoute)
    private TextView basicRoute;
    @ViewInject(id = R.id.optionalThepath)
    private TextView optionalThepath;
    @ViewInject(id = R.id.Acombined)
    private TextView Acombined;
    @ViewInject(id = R.id.basisPrice)
    private TextView basisPrice;
    @ViewInject(id = R.id.attractions)
    private JustifyTextView attractions;

    private QuickAdapter<WayChooseEntity> myAdapter;
    private ArrayList<WayChooseEntity> myList;

    @Override
    protected void fzOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_way_choose);
    }

    @Override
    protected void initView() {
        super.initView();

        title.setText("途径选择");
        iv_head.setOnClickListener(this);

        // The span 0..5 covers the four-character label plus its colon, "路线名称：". Acombined uses
        // 0..2 to cover only "合计".
        routeName.setText(getSpannableString(0, 5, "路线名称：优途之旅"));
        basicRoute.setText(getSpannableString(0, 5, "基本路线：慕田谷长城-雁西湖-虹鳟鱼一条沟-清华大学"));
        optionalThepath.setText(getSpannableString(0, 5, "可选路径："));
        // The total and the base price are literal strings, not sums of the Price entries below.
        Acombined.setText(getSpannableString(0, 2, "合计 ￥1300"));
        basisPrice.setText("(基础价：￥1000)");
        attractions.setText("香山公园位于北京西郊，地势险峻，苍翠连绵，占地188公顷，是一座具有山林特色的皇家园林。景区内主峰香炉峰俗称“鬼见愁”，海拔575米。香山公园始建于金大定二十六年，距今已有近900年的历史。香山公园有香山寺、洪光寺等著名旅游景点。 香山公园于1993年被评为首都文明单位，2001年被国家旅游局评为AAAA景区，2002年被评为首批北京市精品公园。\n");

        myList = new ArrayList<WayChooseEntity>();
        // wayCheck and Price are parallel arrays read at the same index, and the loop bound of 5
        // must match their length or the loop throws ArrayIndexOutOfBoundsException. The leading
        // spaces indent each name in its row.
        String[] wayCheck = {"  香山风景旅游区", "  长城", "  颐和园", "  圆明园", "  故宫博物院",};
        String[] Price = {"￥200", "￥100", "￥600", "￥90", "￥1000",};
        for (int i = 0; i < 5; i++) {
            WayChooseEntity wayEntity = new WayChooseEntity();
            wayEntity.setWayName(wayCheck[i]);
            wayEntity.setWayPrice(Price[i]);
            myList.add(wayEntity);
        }
        // convert copies each entity's name and price into its row, and with no listeners set, the
        // rows are display-only.
        myAdapter = new QuickAdapter<WayChooseEntity>(this, R.layout.item_waychoose) {
            @Override
            protected void convert(BaseAdapterHelper helper, WayChooseEntity item) {
                helper.setText(R.id.wayCheck, item.getWayName());
                helper.setText(R.id.price, item.getWayPrice());
            }
        };
        myAdapter.addAll(myList);
        NobarlistView.setAdapter(myAdapter);
    }

    /**
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncoloured. end must not exceed
     * str.length(), or setSpan throws IndexOutOfBoundsException.
     */
    public SpannableString getSpannableString(int start, int end, String str) {
        SpannableString ss = new SpannableString(str);
        ss.setSpan(new ForegroundColorSpan(Color.BLACK), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_head:
                finish();
                break;
            default:
                break;
        }
    }
}
