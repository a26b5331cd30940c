/*
 * Walks the app through a first launch inside one Robolectric test and prints what each screen
 * shows instead of asserting it. Every screen after the first is built from the intent the screen
 * before it asked the system to start, so the order of taps decides which screen comes next. After
 * each step the main looper is drained so that posted work and AsyncTask results land before
 * anything is read. The server runs for the whole walk and is stopped at the end.
 */
package com.sa.church;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nabinbhandari.android.permissions.PermissionsActivity;
import com.sa.church.activities.ChurchApplicationTimer;
import com.sa.church.activities.TodayScreenActivity;
import com.sa.church.helper.ApplicationConstants;
import com.sa.church.setting.ApplicationSharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import play.shore.thechurchofjesuschrist.R;
import stubserver.WebServiceStub;

/**
 * Starts the replacement web service and the app under Robolectric as its launcher would, grants
 * the storage permission it asks for, taps through the splash screen and prints what the home
 * screen shows; then signs up and in with the account of -Demail, -Dname and -Dpassword through the
 * settings screen, and prints the verse of the day. Run it with mvn -B -q test -Dtest=AppLauncher
 * (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	/**
	 * Runs the tasks now due on the main looper, including results that AsyncTasks post back; the
	 * clock is not moved forward.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Activity start(Intent intent) throws ClassNotFoundException {
		// The class is known only by name from the intent's component; asSubclass throws
		// ClassCastException if that component is not an activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the screen through create, start and resume to visible, and passing the
		// intent lets its extras reach the screen.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void launch() throws Exception {
		// The background half of each AsyncTask runs at once on the calling thread, while its
		// result still waits for the main looper to be idled.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		Application app = RuntimeEnvironment.getApplication();
		WebServiceStub server = WebServiceStub.start(WebServiceStub.VERSE_CSV);
		System.out.println("Web service replacement listening at " + ApplicationConstants.WEB_SERVICE_BASE_URL);

		// Resolves the launcher screen from MAIN plus LAUNCHER in this package, as a home screen
		// would, instead of naming the splash class.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
		main.setClassName(app, launcher.activityInfo.name);
		System.out.println("Launching " + launcher.activityInfo.name);
		Activity splash = start(main);

		// The splash may ask for the storage permission first; if it does, the permission screen
		// is run and answered as granted before the splash is tapped.
		Intent request = shadowOf(splash).getNextStartedActivity();
		if (request != null && request.getComponent().getClassName().equals(PermissionsActivity.class.getName())) {
			System.out.println("The app asks for the storage permission: granted");
			PermissionsActivity permissions = (PermissionsActivity) start(request);
			// The grant is made before the callback, so a permission check made inside the
			// callback already sees it.
			shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			permissions.onRequestPermissionsResult(0, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
					new int[] {PackageManager.PERMISSION_GRANTED});
			idle();
		}

		System.out.println("Tapping the splash screen");
		splash.findViewById(R.id.ll_main_view).performClick();
		Activity home = start(shadowOf(splash).getNextStartedActivity());

		String book = ((Button) home.findViewById(R.id.btn_top_header_book_name)).getText().toString();
		String chapter = ((Button) home.findViewById(R.id.btn_top_header_Chapter_name)).getText().toString();
		// The verses come from the last HTML passed to loadDataWithBaseURL, because no page is
		// rendered here.
		String page = shadowOf((WebView) home.findViewById(R.id.wvVerses)).getLastLoadDataWithBaseURL().data;
		System.out.println();
		System.out.println("Home screen: " + book + " " + chapter);
		// Each verse ends in a closing span, e.g. "<span><b>3</b> text</span>" is split there and,
		// once stripped, prints as "3 text".
		for (String verse : page.split("</span>")) {
			// Tags are removed first and runs of whitespace are then folded into one space, so
			// pieces made only of markup or spacing come out empty and are skipped.
			String text = verse.replaceAll("<[^>]*>", "").replaceAll("\\s+", " ").trim();
			if (!text.isEmpty())
				System.out.println("  " + text);
		}
		// On a first launch the home screen is expected to open the settings screen over itself;
		// if it does not, the run stops here.
		Intent next = shadowOf(home).getNextStartedActivity();
		if (next == null)
			throw new IllegalStateException("the settings screen did not open to choose a language");
		System.out.println("Opened over it: " + next.getComponent().getShortClassName());

		Activity settings = start(next);
		settings.findViewById(R.id.imgEnglish).performClick();
		settings.findViewById(R.id.txtSingUp).performClick();
		Activity signUp = start(shadowOf(settings).getNextStartedActivity());
		((EditText) signUp.findViewById(R.id.edtEmail)).setText(System.getProperty("email", "reader@example.com"));
		((EditText) signUp.findViewById(R.id.edtUsername)).setText(System.getProperty("name", "Reader"));
		((EditText) signUp.findViewById(R.id.edtPassword)).setText(System.getProperty("password", "scripture"));
		// The terms are accepted before the button is tapped, because sign-up refuses to go on
		// without them.
		signUp.findViewById(R.id.imgAcceptTerms).performClick();
		signUp.findViewById(R.id.btnSignUp).performClick();
		idle();
		// A completed sign-in starts a repeating sync timer, and cancelling it keeps it from
		// firing during the rest of the run.
		ChurchApplicationTimer.getInstance(app).cancelSyncTimer();
		System.out.println();
		System.out.println("Sign up: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle() + ", signed in as "
				+ ApplicationSharedPreference.getInstance(app).getUserName(ApplicationConstants.PREF_USER_NAME));

		Activity today = start(new Intent(home, TodayScreenActivity.class));
		System.out.println("Verse of the day: " + text(today, R.id.txtVerseDetail));
		System.out.println("  " + text(today, R.id.txtVerseOfDay));
		server.stop();
	}
}
