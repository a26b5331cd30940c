/*
 * Shows the verse of the day and lets the user open it or share it. On creation the views are
 * bound and connectivity is checked. An AsyncTask then posts today's date to the web service,
 * takes back a verse id, and looks up that verse's book, chapter, volume, number and text in the
 * local database. It writes these into the screen and into string fields that the click handlers
 * read later. Tapping the verse moves the saved reading position to that verse. The share button
 * builds a different message for each kind of target app.
 */
package com.sa.church.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.sa.church.adapters.ShareIntentListAdapter;
import com.sa.church.base.BaseActivity;
import com.sa.church.database.DBAdapter;
import com.sa.church.helper.ApplicationConstants;
import com.sa.church.parsers.VerseOfTheDayParser;
import com.sa.church.setting.ApplicationSharedPreference;
import com.sa.church.utility.LogUtils;
import com.sa.church.utility.NetworkUtils;
import com.sa.church.webservices.WSNameValueListGenerator;
import com.sa.church.webservices.WebServiceHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import play.shore.thechurchofjesuschrist.R;

/**
 * Class to initialize today's screen activity.
 */
public class TodayScreenActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Id of today's verse as returned by the web service. It is written into the verse preferences
	 * when the verse is tapped. Being static, it outlives this activity instance.
	 */
	public static int verseId = 0;
	/**
	 * Starts at 1. It is set to 0 only when the tapped verse's volume, book and chapter all equal
	 * the saved current ones.
	 */
	public static int sameVerseId = 1;
	/**
	 * Becomes 1 when any of volume, book or chapter differs from the saved position. It is reset
	 * to 0 before HomeScreenActivity takes over, so the next tap starts clean.
	 */
	public static int isMatched = 0;
	private ProgressDialog progressDialog;
	private LinearLayout llShareVerseofDay;
	private TextView txtVerseOfDay, txtVerseDetail;
	private ImageView imgTodayClose, imgVolumeName, imgShareVerse;
	/**
	 * Filled by onPostExecute from the database map. The empty defaults keep the click guard and
	 * the share text from meeting null before the verse has loaded.
	 */
	private String bookName = "", chapterNumber = "", volume = "",
			verseNumber = "", verseText = "";
	/**
	 * Keeps only the last message handed to facebookShare.
	 */
	private String shareBody, facebookMessage = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** Set activity content as today screen xml file */
		setContentView(R.layout.activity_today_new);
		initViews();
		// The fetch starts only after initViews, because onPostExecute writes into the views bound
		// there.
		getVerseOfTheDay();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The dialog exists only once the task's onPreExecute has run. When the device was offline
		// it stays null, hence the check.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * initialize UI references.
	 */
	private void initViews() {
		Typeface todayFontstyle = Typeface.createFromAsset(getAssets(),
				"fonts/time_new_roman_bold.ttf");
		imgTodayClose = (ImageView) findViewById(R.id.img_today_close);
		imgVolumeName = (ImageView) findViewById(R.id.imgVolumeName);
		imgShareVerse = (ImageView) findViewById(R.id.imgShareVerse);
		txtVerseDetail = (TextView) findViewById(R.id.txtVerseDetail);
		txtVerseOfDay = (TextView) findViewById(R.id.txtVerseOfDay);
		llShareVerseofDay = (LinearLayout) findViewById(R.id.llShareVerseofDay);

		imgTodayClose.setOnClickListener(this);
		imgShareVerse.setOnClickListener(this);
		txtVerseDetail.setOnClickListener(this);
		txtVerseOfDay.setOnClickListener(this);
	}

	/**
	 * Click listener method.
	 */
	@Override
	public void onClick(View v) {
		// The close icon, the share icon and the verse text each have a case. Any other view falls
		// to default.
		switch (v.getId()) {
		case R.id.txtVerseOfDay:
			// The verse has no chapter to open until it has loaded.
			if (!chapterNumber.isEmpty())
				closeAndPopulateVerse();
			break;
		case R.id.img_today_close:
			finish();

			break;
		case R.id.imgShareVerse:

			shareVerse();

			break;

		default:
			break;
		}

	}

	private void closeAndPopulateVerse() {
		// Clears the isHistoryAdded flag in the default shared preferences before the reading
		// position is changed.
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putBoolean("isHistoryAdded", false)
				.commit();

		// The current volume, book and chapter are copied into the "previous" preferences first,
		// so the position held before the jump is kept.
		String currentVolumeName = ApplicationSharedPreference.getInstance(
				TodayScreenActivity.this).getCurrentVolume(
				ApplicationConstants.PREF_CURRENTVOLUME);
		Log.d("current Volume", currentVolumeName);
		ApplicationSharedPreference.getInstance(TodayScreenActivity.this)
				.setPreviousVolume(ApplicationConstants.PREF_PREVIOUSVOLUME,
						currentVolumeName);

		String currentBookName = ApplicationSharedPreference.getInstance(
				TodayScreenActivity.this).getCurrentBook(
				ApplicationConstants.PREF_CURRENTBOOK);
		Log.d("current Book", currentBookName);
		ApplicationSharedPreference.getInstance(TodayScreenActivity.this)
				.setPreviousBook(ApplicationConstants.PREF_PREVIOUSBOOK,
						currentBookName);

		int currentChapter = ApplicationSharedPreference.getInstance(
				TodayScreenActivity.this).getCurrentChapter(
				ApplicationConstants.PREF_CURRENTCHAPTER);
		ApplicationSharedPreference.getInstance(TodayScreenActivity.this)
				.setPreviousChapter(
						ApplicationConstants.PREF_PREVIOUSCHAPTER,
						currentChapter);

		// Each mismatch overwrites one current preference with the verse's value and marks
		// isMatched. For example, saved Genesis chapter 3 against a verse in Genesis chapter 5
		// rewrites only the chapter, and isMatched becomes 1.
		if (!currentVolumeName.equals(volume)) {
			setVolume();
			isMatched = 1;
		}
		if (!currentBookName.equals(bookName)) {
			setBookName();
			isMatched = 1;
		}

		// chapterNumber is set by then, since onClick only comes here once the verse has loaded.
		if (currentChapter != Integer.parseInt(this.chapterNumber)) {
			setChapterNumber();
			isMatched = 1;
		}

		// Asks the reading screen to scroll to a verse, and stores the verse id as the target.
		ApplicationSharedPreference.getInstance(TodayScreenActivity.this)
				.setScrollVerse(ApplicationConstants.PREF_SCROLL_VERSE, true);
		ApplicationSharedPreference.getInstance(TodayScreenActivity.this)
				.setCurrentChapter(ApplicationConstants.PREF_CURRENTVERSE,
						verseId);
		ApplicationSharedPreference.getInstance(TodayScreenActivity.this)
				.setCurrentVerse(ApplicationConstants.PREF_CURRENTVERSE,
						verseId);

		// Marks that the next screen was reached from this one, with the value 1.
		ApplicationSharedPreference
				.getInstance(TodayScreenActivity.this)
				.setIsFromTodayScreen(
						"pref_is_from_today_screen", 1);

		// If anything changed, HomeScreenActivity is started to show the new position and its
		// subCount is reset to 0. Otherwise sameVerseId is cleared and this screen simply
		// finishes.
		if (isMatched == 1) {
			startActivity(new Intent(TodayScreenActivity.this,
					HomeScreenActivity.class));
			isMatched = 0;
			HomeScreenActivity.subCount = 0;
			finish();
		} else {
			sameVerseId = 0;
			finish();
		}
	}

	private void setVolume() {

		ApplicationSharedPreference.getInstance(TodayScreenActivity.this)
				.setCurrentVolume(ApplicationConstants.PREF_CURRENTVOLUME,
						volume);
	}

	private void setBookName() {

		ApplicationSharedPreference.getInstance(TodayScreenActivity.this)
				.setCurrentBook(ApplicationConstants.PREF_CURRENTBOOK,
						bookName);
	}

	private void setChapterNumber() {

		ApplicationSharedPreference.getInstance(TodayScreenActivity.this)
				.setCurrentChapter(ApplicationConstants.PREF_CURRENTCHAPTER,
						Integer.parseInt(chapterNumber));
	}

	/**
	 * The result type is Double because the parser returns the verse id as a Double.
	 */
	public class verseOfTheDay extends AsyncTask<Void, Void, Double> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// A spinner that cannot be cancelled is shown on the UI thread. It is dismissed in
			// onPostExecute or onPause.
			progressDialog = new ProgressDialog(TodayScreenActivity.this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Loading Verse...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setProgress(0);
			progressDialog.show();

		}

		@Override
		protected Double doInBackground(Void... params) {
			Date date = new Date();
			// Locale.US keeps the digits ASCII on any device. The date itself is the device's
			// local date, formatted as yyyy-MM-dd, for example 2020-03-07.
			SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			String strDt = simpleDate.format(date);

			WebServiceHelper helper = new WebServiceHelper(
					ApplicationConstants.WEB_SERVICE_BASE_URL + "getVerseOfDay.php",
					WSNameValueListGenerator
							.getVerseOfTheDayNameValueParams(strDt));
			// executePost blocks until the response arrives, which is why it runs in
			// doInBackground off the UI thread.
			String response = helper.executePost();
			VerseOfTheDayParser verseParser = new VerseOfTheDayParser();
			return verseParser.getParsedEntity(response);

		}

		@Override
		protected void onPostExecute(Double parsedVerseOfTheDay) {
			super.onPostExecute(parsedVerseOfTheDay);
			// Success is read from the static flag ApplicationConstants.VERSE_OF_DAY_SUCCESS, not
			// from the returned value. In this branch the Double is unboxed with intValue, so the
			// branch expects a non-null result.
			if (ApplicationConstants.VERSE_OF_DAY_SUCCESS == 1) {
				LogUtils.trace("Today ws called : " + parsedVerseOfTheDay);
				verseId = parsedVerseOfTheDay.intValue();
				// The database returns a map keyed by ApplicationConstants keys. Each value is
				// cast to String, so the chapter stays a string until parseInt reads it.
				HashMap<String, Object> todayVerseDetailsMap = DBAdapter
						.getInstance(TodayScreenActivity.this)
						.getVerseDetailsFromVerseId(TodayScreenActivity.this,
								parsedVerseOfTheDay);

				bookName = (String) todayVerseDetailsMap
						.get(ApplicationConstants.KEY_BOOK_NAME);
				chapterNumber = (String) todayVerseDetailsMap
						.get(ApplicationConstants.KEY_CHAPTER_NUMBER);
				volume = (String) todayVerseDetailsMap
						.get(ApplicationConstants.KEY_VOLUME);
				verseNumber = (String) todayVerseDetailsMap
						.get(ApplicationConstants.KEY_VERSE_NUMBER);
				verseText = (String) todayVerseDetailsMap
						.get(ApplicationConstants.KEY_VERSE_TEXT);
				txtVerseDetail.setText(bookName + " " + chapterNumber + ":"
						+ verseNumber);
				// Every '$' is removed before display. For example, "a$b$" is shown as "ab".
				if (verseText.contains("$"))
					verseText = verseText.replace("$", "");
				txtVerseOfDay.setText(verseText);
				// A volume exactly equal to "KJV" gets one icon. Every other value, including an
				// empty one, gets the other.
				if (volume.equals("KJV")) {
					imgVolumeName
							.setImageResource(R.drawable.img_today_kjv_icon);
				} else {
					imgVolumeName
							.setImageResource(R.drawable.img_today_boom_icon);
				}
			} else {
				LogUtils.trace("Today ws not called");
				// This is the same dialog as the offline path in getVerseOfTheDay. Pressing OK
				// closes the screen, because no verse is available.
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						TodayScreenActivity.this);
				dialog.setTitle("Not Connected to the Internet");
				dialog.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								TodayScreenActivity.this.finish();
							}
						});
				dialog.show();

			}

			// dismiss can throw if the activity's window is already gone. The exception is logged
			// rather than crashing the screen.
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				LogUtils.trace("Dialog error " + e);
			}
		}
	}

	private void getVerseOfTheDay() {
		// With no connection the task is never started, so progressDialog stays null and only the
		// dialog is shown.
		if (NetworkUtils.haveNetworkConnection(TodayScreenActivity.this)) {
			verseOfTheDay verse = new verseOfTheDay();
			verse.execute();
		} else {

			AlertDialog.Builder dialog = new AlertDialog.Builder(
					TodayScreenActivity.this);
			dialog.setTitle("Not Connected to the Internet");
			dialog.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							TodayScreenActivity.this.finish();
						}
					});
			dialog.show();
		}
	}

	// ============================ShareVerse===================================

	private void shareVerse() {
		shareBody = bookName + " " + chapterNumber + ":" + verseNumber + " - "
				+ verseText;
		final Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
		sendIntent.setType("text/plain");

		// Flags 0 lists every activity that accepts a text/plain ACTION_SEND. The adapter shows
		// them in the "Share via..." list.
		List<ResolveInfo> lri = getPackageManager().queryIntentActivities(
				sendIntent, 0);

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Share via...");

		final ShareIntentListAdapter adapter = new ShareIntentListAdapter(this,
				R.layout.populate_share_options, lri.toArray());
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int position) {

				ResolveInfo item = (ResolveInfo) adapter.getItem(position);

				String shareMsg = null;
				// The chosen package name is matched by substring, and the first match wins:
				// facebook, then twitter, then "gm", "email" or "mail", then "messaging" or "mms",
				// then the default. For example, any package containing "gm" anywhere takes the
				// mail branch.
				if (item.activityInfo.packageName.contains("facebook")) {
					shareMsg = "Sharing today's verse of the day from The Church of Jesus Christ app. <center></center>"
							+ bookName
							+ " "
							+ chapterNumber
							+ ":"
							+ verseNumber
							+ "<center></center>"
							+ verseText
							+ "<center></center>God bless!<center></center><br>The app is available for free: iTunes App Store: http://bit.ly/1elblTT, Google Play: http://bit.ly/16bd98X.";
					// Messages longer than 999 characters are cut to their first 997 characters
					// before they reach the share dialog.
					if (shareMsg.length() > 999)
						shareMsg = shareMsg.substring(0, 997);
					facebookShare(shareMsg);
					LogUtils.trace("FROM FB");
				} else if (item.activityInfo.packageName.contains("twitter")) {

					shareMsg = "Verse of the Day - " + bookName + " "
							+ chapterNumber + ":" + verseNumber
							+ ". "
							+ "Get the Church app in iTunes http://bit.ly/1elblTT or Google http://bit.ly/16bd98X";
					// The tweet is capped at 140 characters. A 150-character message keeps its
					// first 140 characters.
					if (shareMsg.length() > 140)
						shareMsg = shareMsg.substring(0, 140);
					shareTwitter(shareMsg);

				} else if (item.activityInfo.packageName.contains("gm")
						|| item.activityInfo.packageName.contains("email")
						|| item.activityInfo.packageName.contains("mail")) {

					shareMsg = "I thought you might enjoy today's Verse of the Day from The Church of Jesus Christ app"
							+ "\n\n"
							+ bookName
							+ " "
							+ chapterNumber
							+ ":"
							+ verseNumber
							+ "\n"
							+ verseText
							+ "\n\n"
							+ "God bless you!"
							+ "\n\n"
							+ "Download The Bible and Book of Mormon App, for free, from The Church of Jesus Christ!"
							+ "\n- iTunes App Store: http://bit.ly/1elblTT"
							+ "\n- Google Play Apps: http://bit.ly/16bd98X";

					// setClassName sends the intent to exactly the activity picked in the list, so
					// no second chooser appears.
					final Intent emailIntent = new Intent(
							android.content.Intent.ACTION_SEND);
					emailIntent
							.setClassName(item.activityInfo.packageName,
									item.activityInfo.name);
					emailIntent.setType("text/plain");

					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
							"Verse of the Day from The Church of Jesus Christ");
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
							shareMsg);

					startActivity(emailIntent);
				} else if (item.activityInfo.packageName.contains("messaging")
						|| item.activityInfo.packageName.contains("mms")) {

					shareMsg = "Here's the Verse of the Day from The Church of Jesus Christ app: "
							+ bookName
							+ " "
							+ chapterNumber
							+ ":"
							+ verseNumber
							+ "\n" + verseText + "\n" + " GBU!";
					final Intent emailIntent = new Intent(
							android.content.Intent.ACTION_SEND);
					emailIntent
							.setClassName(item.activityInfo.packageName,
									item.activityInfo.name);
					emailIntent.setType("text/plain");

					// Messaging targets get an empty subject and a shorter body.
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
							"");
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
							shareMsg);
					startActivity(emailIntent);

				} else {

					shareMsg = "I thought you might enjoy today's Verse of the Day from The Church of Jesus Christ app"
							+ "\n\n"
							+ bookName
							+ " "
							+ chapterNumber
							+ ":"
							+ verseNumber
							+ "\n"
							+ verseText
							+ "\n\n"
							+ "God bless you!"
							+ "\n\n"
							+ "Download The Bible and Book of Mormon App, for free, from The Church of Jesus Christ!"
							+ "\n- iTunes App Store: http://bit.ly/1elblTT"
							+ "\n- Google Play Apps: http://bit.ly/16bd98X";

					// Packages matching no known name get the same text and subject as the mail
					// branch.
					final Intent emailIntent = new Intent(
							android.content.Intent.ACTION_SEND);
					emailIntent
							.setClassName(item.activityInfo.packageName,
									item.activityInfo.name);
					emailIntent.setType("text/plain");

					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
							"Verse of the Day from The Church of Jesus Christ");
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
							shareMsg);

					startActivity(emailIntent);
				}
			}
		});

		builder.create().show();
	}// shareVerse

	private void facebookShare(String message) {
		// Records the message, then shows the Facebook share dialog with a link and a quote.
		facebookMessage = message;

		ShareDialog shareDialog = new ShareDialog(this);
		// When the share dialog cannot show link content, nothing is shared and no fallback is
		// tried.
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			// Html.fromHtml turns the center and br tags in the message into plain text for the
			// quote.
			ShareLinkContent linkContent = new ShareLinkContent.Builder()
					.setQuote(Html.fromHtml(message).toString())
					.setContentUrl(Uri.parse("http://bit.ly/16bd98X")).build();
			shareDialog.show(linkContent);

		}
	}

	// ===========================Twitter share=================================

	private String urlEncode(String message) {
		try {
			// UTF-8 support is required on every Java platform, so the catch branch only logs and
			// returns an empty string.
			return URLEncoder.encode(message, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.wtf("ti", "UTF-8 should always be supported", e);
			return "";
		}
	}

	/**
	 * Share to twitter with twitter frontend
	 */

	private void shareTwitter(String message) {
		boolean tweeted = false;
		final Intent tweetIntent = new Intent(Intent.ACTION_SEND);
		tweetIntent.putExtra(Intent.EXTRA_TEXT, message);
		tweetIntent.setType("text/plain");

		final PackageManager packManager = getPackageManager();
		// MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which is what
		// startActivity would use.
		final List<ResolveInfo> resolvedInfoList = packManager
				.queryIntentActivities(tweetIntent,
						PackageManager.MATCH_DEFAULT_ONLY);

		for (final ResolveInfo resolveInfo : resolvedInfoList) {
			// Takes the first activity whose package starts with com.twitter.android and stops
			// searching.
			if (resolveInfo.activityInfo.packageName
					.startsWith("com.twitter.android")) {

				tweetIntent.setClassName(resolveInfo.activityInfo.packageName,
						resolveInfo.activityInfo.name);
				tweeted = true;
				break;
			}
		}
		// Check if the twitter app is installed on the phone
		if (tweeted) {
			startActivity(tweetIntent);
		} else {
			// Twitter app not installed: open the web tweet page instead
			final Intent intent = new Intent();
			intent.putExtra(Intent.EXTRA_TEXT, message);
			intent.setAction(Intent.ACTION_VIEW);

			// The message is URL-encoded into the text parameter of the tweet web page, so spaces
			// become '+'. The EXTRA_TEXT set on this view intent is carried along as well.
			final String encodedMsg = urlEncode(message);
			final Uri uri = Uri
					.parse("https://twitter.com/intent/tweet?text=" + encodedMsg);
			intent.setData(uri);

			startActivity(intent);
		}
	}// shareTwitter

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onStop() {
		super.onStop();
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Only logs the configuration change. The loaded fields and views are left as they are.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogUtils.trace("on config called");

	}
}
