/*
 * Shows a bundled HTML about page in a WebView, then calls a script function in that page to fill
 * in the app's version name and a build label. The build label joins the package's build date with
 * its version code. Links tapped in the page open in an external viewer, and the close image
 * finishes the screen.
 */
package com.sa.church.activities;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.sa.church.base.BaseActivity;

import java.util.Calendar;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import play.shore.thechurchofjesuschrist.R;

public class AboutUsScreenActivity extends BaseActivity{
	WebView wvAboutUs;
	TextView  txtSettingsHeader;
	ImageView imgClose;
	String versionName;
	int versionCode;
	String versionBuild;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus_new);
		
		initViewComponents();
		
		// If the package lookup fails, both version strings stay unset, and the page later
		// receives them as they are.
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			// For version code 7, the label is the formatted date, a hyphen, then 7. An empty date
			// leaves just the hyphen and the code.
			versionBuild = getApplicationBuildDate() + "-" + versionCode;
		} catch (PackageManager.NameNotFoundException e){
			
			e.printStackTrace();
		}
	}
	
	/**
	 * Function to initialize all the view components
	 */
	public void initViewComponents(){
		
		wvAboutUs=(WebView)findViewById(R.id.wvAboutUs);
		wvAboutUs.setBackgroundColor(Color.TRANSPARENT);
		wvAboutUs.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		wvAboutUs.setOverScrollMode(View.OVER_SCROLL_NEVER);
		wvAboutUs.getSettings().setJavaScriptEnabled(true);
		wvAboutUs.setWebViewClient(new MyWebClient());
		wvAboutUs.loadUrl("file:///android_asset/About.html");
		
		txtSettingsHeader =(TextView) findViewById(R.id.txtSettingsHeader);
		txtSettingsHeader.setText(R.string.str_aboutus);
		
		imgClose =(ImageView) findViewById(R.id.imgClose);
		imgClose.setOnClickListener(v -> finish());
	}
	
	final class MyWebClient extends WebViewClient {
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// This runs after every page load, so the loaded page must define
			// setVersionAndBuildNumber, taking the two values as quoted strings.
			wvAboutUs.loadUrl("javascript:setVersionAndBuildNumber('" + versionName + "','" + versionBuild + "')");
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Any non-null link is handed to an ACTION_VIEW intent, and returning true stops the
			// WebView from loading it itself.
			if (url != null) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
			return false;
		}
	}
	
	/**
	 * The date is the timestamp stored on the classes.dex entry inside the installed package file,
	 * formatted as month.day.two-digit-year. Any exception, including a missing entry, leaves the
	 * result empty.
	 */
	public String getApplicationBuildDate() {
		ZipFile zf;
		String buildDate = "";
		
		try {
			final ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), 0);
			zf = new ZipFile(ai.sourceDir);
			final ZipEntry ze = zf.getEntry("classes.dex");
			zf.close();
			final long time = ze.getTime();
			Calendar c = Calendar.getInstance(Locale.ENGLISH);
			c.setTimeInMillis(time);
			buildDate = DateFormat.format("MM.dd.yy", c).toString();
		} catch(Exception e){
			e.printStackTrace();
		}
		return buildDate;
	}
}
