/*
 * Shows the privacy policy web page in a WebView and, after each page finishes loading, passes the
 * app's version name and a build label into the page by calling its setVersionAndBuildNumber
 * script function. onCreate sets up the views and starts the load first, and only then reads the
 * version fields; the page callback runs later on the UI thread, so the fields are normally filled
 * by then. The build label joins a date taken from the APK's classes.dex entry with the version
 * code. Links followed from the page are handed to an outside app rather than loaded in the view.
 */
package com.sa.church.activities;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.sa.church.base.BaseActivity;

import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import play.shore.thechurchofjesuschrist.R;

public class PrivacyPolicyActivity extends BaseActivity {

	String versionName;
	WebView wvPrivacyPolicyUs;
	TextView txtSettingsHeader;
	ImageView imgClose;
	int versionCode;
	String versionBuild;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_policy_new);
		initViewComponents();

		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			// For example, if getApplicationBuildDate returns an empty string and versionCode is
			// 7, versionBuild becomes "-7".
			versionBuild = getApplicationBuildDate()+"-"+versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// On failure the fields stay null and 0, so the later script call receives the text
			// 'null' for both strings.
			e.printStackTrace();
		}
	}

	public void initViewComponents() {
		wvPrivacyPolicyUs = (WebView) findViewById(R.id.wvPrivacyPolicy);
		wvPrivacyPolicyUs.setBackgroundColor(Color.TRANSPARENT);

		// setLayerType exists from API level 11 onward, so the software layer is only requested
		// there.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			wvPrivacyPolicyUs.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		wvPrivacyPolicyUs.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
		WebSettings webSettings = wvPrivacyPolicyUs.getSettings();
		webSettings.setJavaScriptEnabled(true);
		wvPrivacyPolicyUs.setWebViewClient(new MyWebClient());
		wvPrivacyPolicyUs
				.loadUrl("https://www.thechurchofjesuschrist.org/privacy-policy");
		txtSettingsHeader = (TextView) findViewById(R.id.txtPrivacyPolicyHeader);
		imgClose = (ImageView) findViewById(R.id.imgClose);
		imgClose.setOnClickListener(view -> finish());
	}

	final class MyWebClient extends WebViewClient {
		public void onPageFinished(final WebView view, final String url) {
			super.onPageFinished(view, url);
			// Runs after every finished page, not just the first, and passes the two values as
			// single-quoted JavaScript string arguments.
			wvPrivacyPolicyUs.loadUrl("javascript:setVersionAndBuildNumber('"+versionName+"','"+versionBuild+"')");

		}

		public boolean shouldOverrideUrlLoading(final WebView view,
												final String url) {
			// Every non-null URL goes to an ACTION_VIEW intent, and returning true keeps the
			// WebView from loading it; a null URL returns false and is left to the WebView.
			if (url != null) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
			return false;
		}
	}

	// Build date taken from the timestamp of classes.dex inside the installed APK.
	public String getApplicationBuildDate() {
		String dateTime = "";
		try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo(
					this.getPackageName(), 0);
			ZipFile zf = new ZipFile(ai.sourceDir);
			ZipEntry ze = zf.getEntry("classes.dex");
			zf.close();
			// If the APK has no classes.dex entry, ze is null, and the exception is caught below,
			// which leaves the empty string.
			long time = ze.getTime();



			java.util.Calendar cal = java.util.Calendar
					.getInstance( java.util.Locale.ENGLISH );
			cal.setTimeInMillis( time );
			// The MM.dd.yy pattern gives a two-digit month, day and year separated by dots.
			dateTime = android.text.format.DateFormat
					.format( "MM.dd.yy", cal )
					.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateTime;
	}
}
