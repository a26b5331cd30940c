package com.sa.church;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.sa.church.activities.HomeScreenActivity;
import com.sa.church.database.DBAdapter;
import com.sa.church.utility.ApplicationStateUtils;
import com.sa.church.setting.ApplicationSharedPreference;

import java.lang.reflect.Field;

/**
 * Robolectric gives each test a new application but keeps static fields: the app's singletons are
 * cleared here so that each test starts from a fresh install.
 */
public class AppTestSupport {

	public static Context freshApp() {
		clearStatic(DBAdapter.class, "dbAdapter");
		clearStatic(ApplicationSharedPreference.class, "applicationSharedPreference");
		ApplicationStateUtils.isAppBroughtToFront = true;
		// background work of the app's AsyncTasks runs at once; their results wait for the main looper
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		HomeScreenActivity.subCount = 0;
		return RuntimeEnvironment.getApplication();
	}

	/** Installs the bundled database as the splash screen does and returns the opened adapter. */
	public static DBAdapter installedDatabase(Context context) {
		DBAdapter dbAdapter = DBAdapter.getInstance(context);
		dbAdapter.copyRawDatabase();
		dbAdapter.open();
		return dbAdapter;
	}

	public static ApplicationSharedPreference prefs(Context context) {
		return ApplicationSharedPreference.getInstance(context);
	}

	static void clearStatic(Class<?> type, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
