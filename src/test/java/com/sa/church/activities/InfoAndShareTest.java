/*
 * Checks the information screens and the home screen's share menu, with each test starting from a
 * fresh English install. The first test reads the page each screen loads, runs the page-finished
 * callback by hand to see the script the screen injects, follows in-page links to the terms and
 * privacy screens, and taps every close button. The second test registers five apps that accept
 * plain-text sends, picks each one in the share chooser and checks the subject and text it is
 * sent.
 */
package com.sa.church.activities;

import static com.sa.church.AppTestSupport.installedInEnglish;
import static com.sa.church.AppTestSupport.menuItem;
import static com.sa.church.AppTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.facebook.share.widget.ShareDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import play.shore.thechurchofjesuschrist.R;

@RunWith(RobolectricTestRunner.class)
public class InfoAndShareTest {

	private Context context;

	@Before
	public void setUp() {
		context = installedInEnglish();
	}

	/** Loads the page as the web view would and returns the script the screen then runs. */
	private String finishLoading(Activity activity, int webViewId) {
		WebView webView = activity.findViewById(webViewId);
		String url = shadowOf(webView).getLastLoadedUrl();
		// Robolectric loads no page, so onPageFinished is called by hand; a javascript: URL that
		// the screen loads from it becomes the last loaded URL.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
		return shadowOf(webView).getLastLoadedUrl();
	}

	@Test
	public void informationPagesLoadTheirPagesAndClose() {
		AboutUsScreenActivity about = Robolectric.buildActivity(AboutUsScreenActivity.class).setup().get();
		assertEquals("file:///android_asset/About.html",
				shadowOf((WebView) about.findViewById(R.id.wvAboutUs)).getLastLoadedUrl());
		// Once the page has loaded, the about screen passes the version and build to it through a
		// script call.
		assertEquals("javascript:setVersionAndBuildNumber('2.1','-22')", finishLoading(about, R.id.wvAboutUs));
		assertEquals("About us", ((TextView) about.findViewById(R.id.txtSettingsHeader)).getText().toString());

		ResourcesScreenActivity resources = Robolectric.buildActivity(ResourcesScreenActivity.class).setup().get();
		assertEquals("javascript:setResourceMargin(0)", finishLoading(resources, R.id.wvResources));
		WebView wvResources = resources.findViewById(R.id.wvResources);
		// In-page links arrive as js: URLs carrying a URL-encoded action; true means the screen
		// handled the link itself, here by starting the terms screen.
		assertTrue(shadowOf(wvResources).getWebViewClient().shouldOverrideUrlLoading(wvResources,
				"js:%7B%22action%22%3A%22termsOfUse%22%7D"));
		Intent terms = shadowOf(resources).getNextStartedActivity();
		assertEquals(TermsOfUseActivity.class.getName(), terms.getComponent().getClassName());
		// The privacy action opens PrivacyPolicyScreenActivity, which is a different class from
		// PrivacyPolicyActivity.
		shadowOf(wvResources).getWebViewClient().shouldOverrideUrlLoading(wvResources,
				"js:%7B%22action%22%3A%22privacyPolicy%22%7D");
		assertEquals(PrivacyPolicyScreenActivity.class.getName(),
				shadowOf(resources).getNextStartedActivity().getComponent().getClassName());

		// The terms screen is built from the very intent the resources screen sent, and its web
		// view uses the wvAboutUs id.
		TermsOfUseActivity termsOfUse = Robolectric.buildActivity(TermsOfUseActivity.class, terms).setup().get();
		assertEquals("file:///android_asset/termsOfUse.html",
				shadowOf((WebView) termsOfUse.findViewById(R.id.wvAboutUs)).getLastLoadedUrl());
		PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
		assertEquals("https://www.thechurchofjesuschrist.org/privacy-policy",
				shadowOf((WebView) privacy.findViewById(R.id.wvPrivacyPolicy)).getLastLoadedUrl());
		PrivacyPolicyScreenActivity privacyScreen = Robolectric.buildActivity(PrivacyPolicyScreenActivity.class).setup().get();

		// Every screen's close button must finish that screen.
		for (Activity page : new Activity[] {about, resources, termsOfUse, privacy, privacyScreen}) {
			page.findViewById(R.id.imgClose).performClick();
			assertTrue(page.getClass().getSimpleName(), page.isFinishing());
		}
	}

	private void install(String packageName) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		// The handler is named ShareActivity inside the package and labelled with the package
		// name, so the chooser can list it.
		info.activityInfo.name = packageName + ".ShareActivity";
		info.nonLocalizedLabel = packageName;
		// Each package is registered as a handler of plain-text ACTION_SEND, the kind of intent a
		// share sends.
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
	}

	/** Picks the share target at this row of the chooser and returns what it was sent. */
	private Intent shareTo(Activity activity, int row) {
		menuItem(activity, "Share");
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter rows = chooser.getListView().getAdapter();
		// Five installed targets give five rows, and the assertions below expect the rows in the
		// order the targets were installed.
		assertEquals(5, rows.getCount());
		shadowOf(chooser).clickOnItem(row);
		// clickOnItem fires the list's click handler, and idling then lets the screen start the
		// chosen target.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void sharingTheAppSendsEachTargetTheTextOfItsKind() {
		for (String target : new String[] {"com.twitter.android", "com.google.android.gm", "com.android.messaging",
				"org.example.notes", "com.facebook.katana"})
			install(target);
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();

		Intent tweet = shareTo(home, 0);
		assertEquals("com.twitter.android.ShareActivity", tweet.getComponent().getClassName());
		assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).startsWith("Love this app! The Church of Jesus Christ app is free"));
		Intent mail = shareTo(home, 1);
		assertEquals("Love this App from The Church of Jesus Christ", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		Intent message = shareTo(home, 2);
		// The messaging target gets an empty subject rather than none, along with its own text.
		assertEquals("", message.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(message.getStringExtra(Intent.EXTRA_TEXT).startsWith("I love this app and thought you might like to check it out. It's free"));
		Intent other = shareTo(home, 3);
		// A target not matched by package still receives the generic download text.
		assertEquals("org.example.notes", other.getComponent().getPackageName());
		assertTrue(other.getStringExtra(Intent.EXTRA_TEXT).contains("Download the free Bible and Book of Mormon App"));
		// For the last row the text is checked as the quote of the share dialog's shown content,
		// not as an intent extra.
		shareTo(home, 4);
		assertTrue(ShareDialog.getShownContent().getQuote().startsWith("I love this app! It's great that I can keep the Word of God"));
	}
}
