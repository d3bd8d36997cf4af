package com.android.e_life;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.android.e_life.location.LocationService;
import com.android.e_life.user.LocationHolder;
import com.android.e_life.user.MapSearchState;
import com.android.e_life.user.SessionState;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import stubs.StandIns;

/**
 * Runs the app under Robolectric against the stand-ins in stubs/: starts them, gives each test the
 * app's singletons as on a fresh start, and drives the main looper while the app's background
 * tasks and searches answer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	@BeforeClass
	public static void startStandIns() {
		StandIns.startAll();
	}

	@Before
	public void freshApp() throws Exception {
		// Preferences is loaded again by E_LifeApplication.onCreate for each test.
		for (Class<?> type : new Class<?>[] { SessionState.class, LocationHolder.class, MapSearchState.class,
				LocationService.class }) {
			java.lang.reflect.Field instance = type.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		ShadowToast.reset();
		// An exchange a finished test left waiting for its screen must not hold up the next one.
		ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds, as the phone would while a reply comes in. */
	protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			passTime(20);
			if (condition.getAsBoolean()) {
				return;
			}
		}
		assertTrue("timed out waiting for " + what, condition.getAsBoolean());
	}

	/** Lets the time pass on the main looper (its clock and delayed messages) and in real time. */
	protected static void passTime(long millis) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		Thread.sleep(millis);
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(app(), type));
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent.setClass(app(), type)).setup().get();
	}

	/** Starts the screen from its entry in the phone's launcher, as a tap on that entry would. */
	protected static <T extends Activity> T launch(Class<T> type) {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
		for (ResolveInfo entry : app().getPackageManager().queryIntentActivities(main, 0)) {
			if (type.getName().equals(entry.activityInfo.name)) {
				return start(type, main.setClassName(entry.activityInfo.packageName, entry.activityInfo.name));
			}
		}
		throw new AssertionError("no launcher entry for " + type.getName());
	}

	/** Waits for the screen that the activity starts, and starts it as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> type) throws InterruptedException {
		Intent[] next = new Intent[1];
		waitFor(type.getSimpleName(), () -> (next[0] = shadowOf(from).peekNextStartedActivity()) != null
				&& next[0].getComponent() != null && type.getName().equals(next[0].getComponent().getClassName()));
		shadowOf(from).getNextStartedActivity();
		return start(type, next[0]);
	}

	/** The next activity the screen started, or null. */
	protected static Intent started(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitForToast(String text) throws InterruptedException {
		waitFor("toast " + text, () -> text.equals(toast()));
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull(view);
		assertTrue(view.performClick());
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Types the name and password into the login screen and presses its login button. */
	protected static void login(Activity activity, String name, String password) {
		type(activity, R.id.et_loginname, name);
		type(activity, R.id.et_loginpassword, password);
		click(activity, R.id.btn_login);
	}

	/** Turns GPS on and gives the device a position, as a phone's GPS would. */
	protected static void setPosition(double latitude, double longitude) {
		LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(location);
	}

	/** A new name for a user, so that tests never share one on the app server. */
	protected static String newName() {
		return "u" + System.nanoTime() % 1000000000L;
	}

	/** A user registered on the app server and logged in, as a login would leave the session. */
	protected static int loggedIn(String name) {
		int id = StandIns.app.addUser(name, name, "secret");
		SessionState session = SessionState.getInstance();
		session.setUserId(id);
		session.setNickname(name);
		session.setLoggedIn(true);
		return id;
	}
}
