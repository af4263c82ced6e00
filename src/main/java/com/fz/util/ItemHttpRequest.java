/*
 * Keeps the activity and status passed to the constructor and calls getResult once during
 * construction, after both fields are set.
 */
package com.fz.util;

import android.view.View;

import com.fz.activity.YtActivity;
import com.fz.pulltorefresh.library.PullToRefreshListView;

public class ItemHttpRequest {
    private YtActivity mActivity;
    private PullToRefreshListView pullView;
    private int fstatus;
    
    public ItemHttpRequest(YtActivity activity, int fstatus, View view) {
        this.mActivity = activity;
        this.fstatus = fstatus;
        getResult();
    }
    
    public void getResult(){
    	
    }
    
}
