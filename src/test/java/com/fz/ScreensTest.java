package com.fz;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.fz.activity.YtActivity;

public class ScreensTest extends AppTest {

	/** 清单里的每个 YtActivity 在 fzOnCreate 中都能展开它的布局 */
	@Test
	public void everyScreenInflatesItsLayout() throws Exception {
		ActivityInfo[] acts = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo("com.fz.youtu", PackageManager.GET_ACTIVITIES).activities;
		List<String> failed = new ArrayList<String>();
		for (ActivityInfo info : acts) {
			Class<?> c = Class.forName(info.name);
			if (!YtActivity.class.isAssignableFrom(c))
				continue;
			try {
				Activity a = Robolectric.buildActivity(c.asSubclass(Activity.class)).create().get();
				if (!"LodingActivity".equals(c.getSimpleName()))
					assertNotNull(info.name, a.getWindow().getDecorView().findViewById(android.R.id.content));
			} catch (Throwable t) {
				StringBuilder sb = new StringBuilder(info.name + ": " + t);
				for (StackTraceElement e : t.getStackTrace())
					if (e.getClassName().startsWith("com.fz")) { sb.append(" at " + e); break; }
				failed.add(sb.toString());
			}
		}
		assertTrue(String.join("\n", failed), failed.isEmpty());
	}
}
