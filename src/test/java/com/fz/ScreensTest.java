/*
 * Runs two Robolectric checks on the app's screens and resources. The first builds every
 * YtActivity subclass declared for package com.fz.youtu and runs its create step. It then requires
 * a child in the content frame and a non-null value in every @ViewInject field up the class chain,
 * and gathers all problems into one list. The second compares each int constant of com.fz.R with
 * the field of the same name in com.fz.youtu.R.
 */
package com.fz;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.fz.activity.YtActivity;
import com.fz.afinal.annotation.view.ViewInject;

public class ScreensTest extends AppTest {

	/** 清单里的每个 YtActivity 在 fzOnCreate 中展开它的布局，@ViewInject 的控件都找得到（没有 Intent 参数的屏之后可能停下，那不算） */
	@Test
	public void everyScreenInflatesItsLayout() throws Exception {
		// GET_ACTIVITIES is needed here: without it PackageInfo.activities is null and the loop
		// would throw.
		ActivityInfo[] acts = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo("com.fz.youtu", PackageManager.GET_ACTIVITIES).activities;
		List<String> failed = new ArrayList<String>();
		int screens = 0;
		for (ActivityInfo info : acts) {
			Class<?> c = Class.forName(info.name);
			// The skip goes by simple name, and the fixed count at the end counts only screens
			// that get past this filter.
			if (!YtActivity.class.isAssignableFrom(c) || c.getSimpleName().equals("LodingActivity"))
				continue;
			screens++;
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(c.asSubclass(Activity.class));
			Throwable thrown = null;
			// A throw from create() is kept only for the failure message, so a screen that
			// inflates its layout and then stops still passes.
			try {
				controller.create();
			} catch (Throwable t) {
				thrown = t;
			}
			Activity a = controller.get();
			ViewGroup content = a.getWindow().getDecorView().findViewById(android.R.id.content);
			if (content == null || content.getChildCount() == 0)
				failed.add(info.name + " shows no layout: " + thrown);
			for (Class<?> k = c; k != Activity.class; k = k.getSuperclass())
				for (Field f : k.getDeclaredFields())
					if (f.isAnnotationPresent(ViewInject.class)) {
						f.setAccessible(true);
						if (f.get(a) == null)
							failed.add(info.name + "." + f.getName() + " not found in its layout");
					}
		}
		assertTrue(String.join("\n", failed), failed.isEmpty());
		assertEquals(52, screens);
	}

	/** aapt 生成的 com.fz.youtu.R 里，库 R（com.fz.R）的每个名字都在原来的编号上 */
	@Test
	public void libraryResourcesKeepTheirNumbers() throws Exception {
		for (Class<?> type : com.fz.R.class.getClasses()) {
			Class<?> app = Class.forName("com.fz.youtu.R$" + type.getSimpleName());
			for (Field f : type.getFields())
				if (f.getType() == int.class)
					assertEquals(type.getSimpleName() + "." + f.getName(), f.getInt(null), app.getField(f.getName()).getInt(null));
		}
	}
}
