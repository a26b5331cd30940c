package com.sa.church;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sa.church.activities.ChurchApplicationTimer;
import com.sa.church.activities.HomeScreenActivity;
import com.sa.church.activities.SignInScreenActivity;
import com.sa.church.activities.SignUpScreenActivity;
import com.sa.church.database.DBAdapter;
import com.sa.church.helper.ApplicationConstants;
import com.sa.church.helper.slidemenu.SlideMenu;
import com.sa.church.setting.ApplicationSharedPreference;
import com.sa.church.utility.ApplicationStateUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import play.shore.thechurchofjesuschrist.R;

/**
 * Robolectric gives each test a new application but keeps static fields: the app's singletons are
 * cleared here so that each test starts from a fresh install.
 */
public class AppTestSupport {

	public static Context freshApp() {
		// The old timer is stopped before its static is cleared; once cleared it could no longer
		// be reached to stop it.
		ChurchApplicationTimer.getInstance(null).cancelSyncTimer();
		clearStatic(ChurchApplicationTimer.class, "churchTimer");
		clearStatic(DBAdapter.class, "dbAdapter");
		clearStatic(ApplicationSharedPreference.class, "applicationSharedPreference");
		// screens open as from within the app, so that only the code under test starts sync timers
		ApplicationStateUtils.isAppBroughtToFront = false;
		// background work of the app's AsyncTasks runs at once; their results wait for the main looper
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		// subCount is static too, so it is reset like the singletons.
		HomeScreenActivity.subCount = 0;
		return RuntimeEnvironment.getApplication();
	}

	/** Holds the background work of the app's AsyncTasks until the test runs it. */
	public static List<Runnable> holdBackgroundWork() {
		List<Runnable> held = new ArrayList<>();
		// Each piece of background work is added to the list instead of running; the test runs it
		// later.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		return held;
	}

	/** Waits for the next tick of the started sync timer, stops it, and runs the sync it starts. */
	public static void syncOnce(Context context) {
		ChurchApplicationTimer timer = ChurchApplicationTimer.getInstance(context);
		timer.startSyncTimer(context);
		// Waits up to 10 seconds for the timer to post work to the main looper; after that it goes
		// on anyway.
		long end = System.currentTimeMillis() + 10000;
		while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end)
			Thread.yield();
		// The timer is stopped before the looper is idled, so only one sync runs.
		timer.cancelSyncTimer();
		idle();
	}

	public static void idle() {
		// Ten passes leave room for work that posts more work; anything still queued after them is
		// left.
		for (int i = 0; i < 10; i++)
			shadowOf(Looper.getMainLooper()).idle();
	}

	/** Installs the bundled database as the splash screen does and returns the opened adapter. */
	public static DBAdapter installedDatabase(Context context) {
		DBAdapter dbAdapter = DBAdapter.getInstance(context);
		// The bundled file is copied in before open, so open finds the installed database.
		dbAdapter.copyRawDatabase();
		dbAdapter.open();
		return dbAdapter;
	}

	/** A fresh install with the database installed and English chosen, as after the first launch. */
	public static Context installedInEnglish() {
		Context context = freshApp();
		installedDatabase(context);
		prefs(context).setLanguage(ApplicationConstants.PREF_LANGUAGE, ApplicationConstants.LANGUAGE_ENGLISH);
		return context;
	}

	/** Opens the screen's slide menu with its menu button and taps the row with this title. */
	public static void menuItem(Activity screen, String title) {
		screen.findViewById(R.id.img_top_header_left_slider).performClick();
		// One second of looper time lets the menu open before it is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		SlideMenu slideMenu = screen.findViewById(R.id.slideMenu);
		if (!slideMenu.isShown())
			throw new AssertionError("the slide menu did not open");
		// The menu rows are the children of the slide menu's first child.
		ViewGroup rows = (ViewGroup) slideMenu.getChildAt(0);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (((TextView) rows.getChildAt(i)).getText().toString().equals(title)) {
				rows.getChildAt(i).performClick();
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				return;
			}
		}
		throw new AssertionError("no menu row " + title);
	}

	/** Signs in through the sign-in screen and stops the sync timer it starts. */
	public static void signIn(Context context, String email, String password) {
		SignInScreenActivity signIn = Robolectric.buildActivity(SignInScreenActivity.class).setup().get();
		((EditText) signIn.findViewById(R.id.edtEmail)).setText(email);
		((EditText) signIn.findViewById(R.id.edtPassword)).setText(password);
		signIn.findViewById(R.id.btnSignIn).performClick();
		idle();
		ChurchApplicationTimer.getInstance(context).cancelSyncTimer();
	}

	/** Signs up through the sign-up screen, terms accepted, and stops the sync timer it starts. */
	public static void signUp(Context context, String email, String name, String password) {
		SignUpScreenActivity signUp = Robolectric.buildActivity(SignUpScreenActivity.class).setup().get();
		((EditText) signUp.findViewById(R.id.edtEmail)).setText(email);
		((EditText) signUp.findViewById(R.id.edtUsername)).setText(name);
		((EditText) signUp.findViewById(R.id.edtPassword)).setText(password);
		signUp.findViewById(R.id.imgAcceptTerms).performClick();
		signUp.findViewById(R.id.btnSignUp).performClick();
		idle();
		ChurchApplicationTimer.getInstance(context).cancelSyncTimer();
	}

	/** Starts the screen that the given one asked for, checking that it is of the expected type. */
	public static <T extends Activity> T started(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The type is checked before the screen is built, so a wrong screen fails here.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static ApplicationSharedPreference prefs(Context context) {
		return ApplicationSharedPreference.getInstance(context);
	}

	static void clearStatic(Class<?> type, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			// The field is static, so the instance passed is null; setAccessible reaches a private
			// field.
			field.set(null, null);
		} catch (ReflectiveOperationException e) {
			// A renamed or missing field fails the test at once.
			throw new IllegalStateException(e);
		}
	}
}
