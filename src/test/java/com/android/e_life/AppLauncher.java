/*
 * Runs as a single JUnit test that starts the app on the host and reports where it ends up. The
 * chosen activity is built with Robolectric. The main looper is then driven in 20 ms steps, and
 * any explicit activity the current top screen starts becomes the new top screen. At the end, the
 * visible texts and the last toast are printed, and the decor view is drawn to a PNG.
 */
package com.android.e_life;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

import stubs.StandIns;

/**
 * The host's part of a start: Robolectric stands in for the phone. With the stand-in servers
 * running, it starts the manifest's MAIN/LAUNCHER activity labelled -Dentry=LABEL (by default the
 * app's name; or -Dactivity=NAME with -Dextras=key=value,...), follows each activity it starts for
 * -Dseconds (default 8), then prints the screen it reaches and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		StandIns.startAll();
		Context app = RuntimeEnvironment.getApplication();
		String name = System.getProperty("activity", "");
		Intent intent = new Intent(Intent.ACTION_MAIN);
		if (name.isEmpty()) {
			// The launcher's entry with the label given, by default the app's own.
			String entry = System.getProperty("entry", app.getString(R.string.app_name));
			intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
			for (ResolveInfo launcher : app.getPackageManager().queryIntentActivities(intent, 0)) {
				// contentEquals is needed because loadLabel returns a CharSequence; if several
				// entries share the label, the last one wins.
				if (entry.contentEquals(launcher.loadLabel(app.getPackageManager()))) {
					name = launcher.activityInfo.name;
				}
			}
			if (name.isEmpty()) {
				// Fails before any activity starts, so a mistyped label does not silently launch
				// nothing.
				throw new IllegalArgumentException("No launcher entry " + entry);
			}
		} else if (name.startsWith(".")) {
			// A leading dot is expanded against the package name, as in the manifest's short
			// activity names: .Foo becomes <package>.Foo.
			name = app.getPackageName() + name;
		}
		// An empty -Dextras splits into one empty string, which has no '=' and is skipped by the
		// length check.
		for (String extra : System.getProperty("extras", "").split(",")) {
			// Limit 2 keeps any later '=' in the value, so a=b=c puts "b=c" under a.
			String[] pair = extra.split("=", 2);
			if (pair.length == 2) {
				// Values are typed by shape: true/false become booleans, an optional minus with
				// digits becomes an int, and anything else is a string; digits beyond int range
				// make parseInt throw.
				if (pair[1].matches("true|false")) {
					intent.putExtra(pair[0], Boolean.parseBoolean(pair[1]));
				} else if (pair[1].matches("-?\\d+")) {
					intent.putExtra(pair[0], Integer.parseInt(pair[1]));
				} else {
					intent.putExtra(pair[0], pair[1]);
				}
			}
		}
		// Names the activity explicitly while keeping ACTION_MAIN, and for a launcher entry its
		// category, plus the extras.
		intent.setClassName(app, name);
		Activity top = start(intent);
		// 50 steps of 20 ms make one second, so the default 8 seconds gives 400 steps.
		for (long i = 50 * Long.getLong("seconds", 8); i > 0; i--) {
			// Advances the looper clock so posted and delayed messages due within 20 ms run; the
			// real sleep below gives background threads time to answer.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Intent next = shadowOf(top).getNextStartedActivity();
			// Only explicit intents are followed; one with no component is taken off the queue and
			// dropped.
			if (next != null && next.getComponent() != null) {
				top = start(next);
			}
			Thread.sleep(20);
		}
		System.out.println("Screen: " + top.getClass().getName());
		View decor = top.getWindow().getDecorView();
		printTexts(decor);
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("Last toast: " + ShadowToast.getTextOfLatestToast());
		}
		// Math.max keeps the bitmap at least 1x1, because createBitmap throws on a zero size if
		// the decor was never laid out.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screen.png");
	}

	@SuppressWarnings("unchecked")
	private static Activity start(Intent intent) throws Exception {
		// The unchecked cast relies on the component naming an Activity class.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void printTexts(View view) {
		// A hidden or gone view is skipped with its whole subtree, so only what the screen shows
		// is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
