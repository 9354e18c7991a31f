/*
 * Finds the app's single launcher activity through the package manager, starts it as the launcher
 * would, and presses its start button. Start is expected to store an ID and an empty key, finish,
 * and start Machine. A PNG picture of each screen reached is written, so the layouts can be
 * inspected after the run.
 */
package com.zalterel.pythagorean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app as the launcher does, presses Start and leaves a picture of each screen it
 * reaches in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void launcherOpensPresentationThenStartOpensMachine() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		// The launcher is looked up from the manifest, so the test does not name the class it
		// expects.
		List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launch, 0);
		assertEquals(1, found.size());
		launch.setClassName(context, found.get(0).activityInfo.name);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);

		Activity presentation = Robolectric.buildActivity(launcher, launch).setup().get();
		picture(presentation, "presentation");
		presentation.findViewById(R.id.bstart).performClick();

		SharedPreferences prefs = context.getSharedPreferences(Presentation.CONF_NAME, Context.MODE_PRIVATE);
		assertEquals(Presentation.CONF_NAME, prefs.getString("ID", null));
		// An empty key is stored at start; MachineTest treats an empty key as no key at all.
		assertEquals("", prefs.getString("key", null));
		assertTrue(presentation.isFinishing());
		Intent next = shadowOf(presentation).getNextStartedActivity();
		assertEquals(Machine.class.getName(), next.getComponent().getClassName());
		Activity machine = Robolectric.buildActivity(Machine.class, next).setup().get();
		picture(machine, "machine");
	}

	private static void picture(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Sized to the decor view, which setup has already laid out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Relative to the working directory; mkdirs leaves an existing directory in place.
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
