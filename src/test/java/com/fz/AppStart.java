/*
 * Walks the app from its launcher screen by following started intents one at a time. Each loop
 * builds a screen, waits, saves it and then takes the next started intent. The loop stops at the
 * first screen that starts nothing, and when a screen starts several activities only the first one
 * is followed.
 */
package com.fz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.fz.util.SystemParams;

/**
 * 启动这个应用（README 的启动命令）：Robolectric 作宿主，后台替身在 https://127.0.0.1:2014。
 * 照清单的 LAUNCHER 打开第一屏，让它加载，跟着它打开的每一屏走，每屏存一张 PNG 到 target/screens/。
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTest {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
		// Only the first resolved launcher activity is used; its class is then loaded by name
		// through reflection.
		launch.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
		Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		for (int n = 1; screen != null; n++) {
			// SystemParams.loadingTime, then the fixed 1500 ms sleep, give the screen time to load
			// before it is captured.
			later(SystemParams.loadingTime);
			waitFor("loading", () -> true);
			Thread.sleep(1500);
			later(100);
			save(screen, n);
			System.out.println("showing: " + screen.getClass().getName());
			// getNextStartedActivity removes the intent it returns, so each intent is followed
			// once.
			Intent next = shadowOf(screen).getNextStartedActivity();
			screen = next == null ? null
					: Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
	}

	private static void save(Activity a, int n) throws Exception {
		View v = a.getWindow().getDecorView();
		// The bitmap takes the size of the decor view; at xhdpi, with a density of 2.0, the 360 dp
		// width is 720 px.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		File dir = new File("target/screens");
		dir.mkdirs();
		// Files are named by step number and class, for example 3-LoginActivity.png for the third
		// screen.
		File f = new File(dir, n + "-" + a.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + f);
	}
}
