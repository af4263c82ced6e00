/*
 * Drives the app's start-up under Robolectric through three cases. With no stored user it lands on
 * MainActivity with its home ads loaded. A destroyed MainActivity must stop its carousel and leave
 * no connection listeners. A driver saved in FinalDb lands on DriverOrderActivity.
 */
package com.fz;

import static org.junit.Assert.*;

import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.fz.activity.DriverOrderActivity;
import com.fz.activity.LoadingActivity;
import com.fz.activity.MainActivity;
import com.fz.afinal.FinalDb;
import com.fz.bean.UserInfoEntity;
import com.fz.util.SystemParams;
import com.fz.youtu.R;

public class StartTest extends AppTest {

	@Test
	public void noUserStartsOnHome() {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		later(SystemParams.loadingTime);
		MainActivity main = next(loading, MainActivity.class);
		waitFor("system parameters", () -> !"".equals(SystemParams.phone));
		// 首页：八个用车入口，广告轮播取自 HomeAd
		assertEquals(View.VISIBLE, main.findViewById(R.id.item8).getVisibility());
		ViewPager ads = (ViewPager) main.findViewById(R.id.home_pager);
		waitFor("home ads", () -> ads.getAdapter() != null && ads.getAdapter().getCount() > 0);
	}

	/** 首页关掉后广告不再轮播，主界面的聊天连接监听也去掉 */
	@Test
	public void destroyedHomeStopsCarouselAndChatListener() {
		ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
		ViewPager ads = (ViewPager) ctl.get().findViewById(R.id.home_pager);
		// More than one ad page is required. With a single page, the unchanged-page check below
		// would pass even if the carousel kept running.
		waitFor("home ads", () -> ads.getAdapter() != null && ads.getAdapter().getCount() > 1);
		ctl.pause().stop().destroy();
		int shown = ads.getCurrentItem();
		later(8000);
		assertEquals(shown, ads.getCurrentItem());
		assertEquals(0, connectionListeners().size());
	}

	@Test
	public void storedDriverStartsOnDriverOrders() {
		UserInfoEntity user = new UserInfoEntity();
		user.setUserid("13900000001");
		user.setUserkey("key");
		user.setIsdriver(1);
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// The driver is saved after LoadingActivity is set up but before the loading time is let
		// pass. The choice of next screen must therefore read it after setup.
		FinalDb.create(loading).save(user);
		later(SystemParams.loadingTime);
		next(loading, DriverOrderActivity.class);
	}
}
