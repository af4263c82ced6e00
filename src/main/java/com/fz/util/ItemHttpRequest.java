package com.fz.util;

import android.view.View;

import com.fz.activity.YtActivity;
import com.fz.pulltorefresh.library.PullToRefreshListView;

public class ItemHttpRequest {
    private YtActivity mActivity;
    private PullToRefreshListView pullView;
    private int fstatus;
    
    public ItemHttpRequest(YtActivity mActivity, int fstatus, View view) {
        this.mActivity = mActivity;
        this.fstatus = fstatus;
        getResult();
    }
    
    public void getResult(){
    	
    }
    
}
