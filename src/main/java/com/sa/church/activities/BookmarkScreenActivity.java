/*
 * Lists the logged-in user's bookmarks and returns the one tapped to the calling screen. On
 * creation, it loads bookmarks on a background task and turns each into a reference label such as
 * book chapter:verse. It then either fills the list or shows a no-records message. A slide menu
 * opens other screens; notes and history are started for a result. Their results, like a tapped
 * bookmark, are passed back to this screen's caller with RESULT_OK before this screen finishes.
 */
package com.sa.church.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sa.church.adapters.UserBookmarkBaseAdapter;
import com.sa.church.base.BaseActivity;
import com.sa.church.database.DBAdapter;
import com.sa.church.helper.ApplicationConstants;
import com.sa.church.helper.slidemenu.SlideMenu;
import com.sa.church.helper.slidemenu.SlideMenuInterface;
import com.sa.church.setting.ApplicationSharedPreference;
import com.sa.church.utility.NetworkUtils;
import com.sa.church.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import play.shore.thechurchofjesuschrist.R;

public class BookmarkScreenActivity extends BaseActivity implements View.OnClickListener,SlideMenuInterface.OnSlideMenuItemClickListener{

	public  static BookmarkScreenActivity bookMarkActivity;
	private ListView lvBookmark ;
	private TextView txtNoRecordFound;
	private TextView txtHistory;
	private ImageView imgBack;
	private ImageButton btnOk,btnClearAll;
	
	private List<HashMap<String, Object>> lstHmBookmark ;
	private DBAdapter dbAdapter ;
	private ProgressDialog progressDialog;
	private List<String> lstBookMarkDetail ;

	private SlideMenu slidemenu;

	/* (non-Javadoc)
	 * @see com.sa.church.base.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_new);

		
		// The static reference lets other code reach the current instance; it is replaced each
		// time the activity is created and cleared when that instance is destroyed.
		bookMarkActivity=BookmarkScreenActivity.this;
		// Views must be bound before the task starts, since its pre and post steps use the
		// progress dialog and the list views.
		initViews();
		new fetchBookmarksFromDB().execute();
		
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Dismissing here keeps the dialog from outliving the window when the screen is paused
		// mid-load.
		if(progressDialog != null){
			progressDialog.dismiss();
			
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bookMarkActivity == this)
			bookMarkActivity = null;
	}

	/**
	 * Method for initializing member variables and objects  
	 */
	private void initViews(){
		dbAdapter = new DBAdapter(BookmarkScreenActivity.this);
		lvBookmark =(ListView) findViewById(R.id.lvHistory);
		txtNoRecordFound=(TextView) findViewById(R.id.txtNoRecordFound);
		btnOk =(ImageButton) findViewById(R.id.btnOk);
		txtHistory=(TextView) findViewById(R.id.txtHistory);
		txtHistory.setText(R.string.user_bookmarks);
		btnClearAll=(ImageButton) findViewById(R.id.btnClearAll);
		btnClearAll.setVisibility(View.GONE);

		imgBack=(ImageView)findViewById(R.id.imgBack);
		imgBack.setImageResource(R.drawable.img_menu);
		slidemenu=(SlideMenu)findViewById(R.id.slideMenu);
		// The slide menu reports item taps back through onSlideMenuItemClick on this activity.
		slidemenu.init(this, R.menu.slide, this, 333);
		btnOk.setOnClickListener(this);
		imgBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back image is handled. It closes an open slide menu, then finishes with
		// RESULT_CANCELED so the caller receives no bookmark. btnOk is registered as a listener
		// but takes no action here.
		if(v.getId()==R.id.imgBack){
			
			if(slidemenu.isShown()){
				slidemenu.hide();
			}
			
			Intent returnIntent = new Intent();
			returnIntent.putExtra("result","2814");
			setResult(RESULT_CANCELED, returnIntent);
			finish();
		}
	}
	

	@Override
	public void onBackPressed(){
		super.onBackPressed();
		
		finish();

	}

	/**
	 * Fetches the logged in user's bookmarks and builds their display texts.
	 */
	public class fetchBookmarksFromDB extends AsyncTask<Void, Void, List<HashMap<String, Object>>>{

		long userId;
		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(BookmarkScreenActivity.this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Loading...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setProgress(0);
			progressDialog.show();
			// A fresh label list is made on each run. It is filled in the background and must line
			// up index by index with lstHmBookmark, since the adapter receives both.
			lstBookMarkDetail = new ArrayList<String>();
		}
		/* (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected List<HashMap<String, Object>> doInBackground(Void... params) {
			// fetch Bookmark detail from database.
			userId = ApplicationSharedPreference.getInstance(BookmarkScreenActivity.this).getLoggedInUserID(ApplicationConstants.PREF_LOGGED_USER_ID);

			lstHmBookmark = DBAdapter.getInstance(BookmarkScreenActivity.this).getBookmarks(BookmarkScreenActivity.this, userId);
			// KEY_BIBLE_ID holds comma-separated verse ids. The first id gives the book, chapter
			// and verse; when there are several, the verse number of the last one is appended
			// after a hyphen. For ids 11,12,13 whose verses are 4, 5 and 6 in chapter 2, the label
			// is the book name, then 2:4-6.
			if(lstHmBookmark != null && lstHmBookmark.size()>0 && !lstHmBookmark.isEmpty())
				for(int i = 0; i < lstHmBookmark.size(); i++){
					String strBibleId = "";
					strBibleId = ((String)lstHmBookmark.get(i).get( ApplicationConstants.KEY_BIBLE_ID)).split(",")[0];
					String strMultiVsId = "";
					if (((String)lstHmBookmark.get(i).get( ApplicationConstants.KEY_BIBLE_ID)).split(",").length > 1) {
						strMultiVsId = "-" + DBAdapter.getInstance(BookmarkScreenActivity.this).getDetailsFromBibleIdOnlyVerse_Number(BookmarkScreenActivity.this, ((String)lstHmBookmark.get(i).get( ApplicationConstants.KEY_BIBLE_ID)).split(",")[((String)lstHmBookmark.get(i).get( ApplicationConstants.KEY_BIBLE_ID)).split(",").length -1]).get( ApplicationConstants.KEY_VERSE_NUMBER);
					}
					HashMap<String,Object> verseDetails = DBAdapter.getInstance(BookmarkScreenActivity.this).getDetailsFromBibleId(BookmarkScreenActivity.this, strBibleId);
					String strText = verseDetails.get( ApplicationConstants.KEY_BOOK_NAME)+" "+verseDetails.get(ApplicationConstants.KEY_CHAPTER_NUMBER)+":"+verseDetails.get(ApplicationConstants.KEY_VERSE_NUMBER)+strMultiVsId;
					lstBookMarkDetail.add(strText);
				}
			// Returns the field itself; onPostExecute reads lstHmBookmark directly rather than its
			// argument.
			return lstHmBookmark;
		}

		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(List<HashMap<String, Object>> result) {
			super.onPostExecute(result);
			// A null or empty result hides the list and the OK button and shows the no-records
			// text, and no item click listener is set in that case.
			if(lstHmBookmark != null && lstHmBookmark.size()>0 && !lstHmBookmark.isEmpty()){
				lvBookmark.setAdapter(new UserBookmarkBaseAdapter(BookmarkScreenActivity.this,lstHmBookmark,lstBookMarkDetail,ApplicationConstants.DATATYPE_BOOKMARK));
				lvBookmark.setOnItemClickListener(listItemClickListener);
			}else{
				lvBookmark.setVisibility(View.GONE);
				txtNoRecordFound.setVisibility(View.VISIBLE);
				btnOk.setVisibility(View.GONE);
			}
			progressDialog.dismiss();
		}

	}
	
	/**
	 * The position indexes lstHmBookmark, the same list the adapter was given, so the tapped row's
	 * map is returned. The return-from preference and the static display screen are set first, so
	 * the caller can tell the result came from bookmarks.
	 */
	private AdapterView.OnItemClickListener listItemClickListener =
			(adapter, view, position, id) -> {
				HashMap<String, Object> hmBookmark = lstHmBookmark.get(position);
				ApplicationSharedPreference.getInstance(BookmarkScreenActivity.this).setReturnFromActivity(ApplicationConstants.PREF_RETURN_FROM_ACTIVITY, ApplicationConstants.FROM_BOOKMARK_NOTES_ACTIVITY);
				ApplicationConstants.DISPLAY_SCREEN = ApplicationConstants.BOOKMARK_SCREEN;
				Intent returnIntent  = new Intent();
				returnIntent.putExtra( ApplicationConstants.LIST_BOOK_NOTES, hmBookmark);
				setResult(RESULT_OK, returnIntent);
				finish();
			};
	
	
	@Override
	public void onSlideMenuItemClick(int itemId) {
		Intent intent =null;
		switch (itemId) {
		case R.id.item_one:
			if(NetworkUtils.haveNetworkConnection(this)){
				intent = new Intent(this, TodayScreenActivity.class);
				startActivity(intent);
			}else{
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
				alertDialog.setTitle("Not Connected to the Internet");
				alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				alertDialog.show();
			}

			break;

		case R.id.item_three:
			if(ApplicationSharedPreference.getInstance(this).getLoggedInUserID( ApplicationConstants.PREF_LOGGED_USER_ID)>=0){
				intent = new Intent(this, NotesScreenActivity.class);
				startActivityForResult(intent,5);
			}else{
				Utility.setReferencePage(this,"notes");
				Utility.showSignInAlert(this);
			}
			break;
		case R.id.item_four:
			if(ApplicationSharedPreference.getInstance(this).getLoggedInUserID( ApplicationConstants.PREF_LOGGED_USER_ID)>=0){
				intent = new Intent(this, HistoryScreenActivity.class);
				startActivityForResult(intent,2);
			}else{
				Utility.setReferencePage(this,"history");
				Utility.showSignInAlert(this);
			}
			break;
		case R.id.item_five:
			shareApp(this);
			break;
		case R.id.item_six:
			intent = new Intent(this, AboutUsScreenActivity.class);
			startActivity(intent);
			break;
		case R.id.item_seven:
			intent=new Intent(this,ResourcesScreenActivity.class);
			startActivity(intent);
			break;
		case R.id.item_eight:
			intent = new Intent(this, SettingsScreenActivity.class);
			startActivity(intent);
			break;
		case R.id.item_nine:
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("https://www.scripture-app.example/privacy-policy"));
			startActivity(i);
			break;
		default:
			break;
		}

	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if(data.hasExtra( ApplicationConstants.REQUEST_CODE)){
				requestCode = data.getExtras().getInt( ApplicationConstants.REQUEST_CODE);
			}
			if(requestCode == 5){
				// Each branch re-sends its payload with RETURN_CODE and REQUEST_CODE both set, so
				// this screen's caller can route it the same way, then finishes.
				Intent returnIntent  = new Intent();
				HashMap<String, Object> hmBookmark = (HashMap<String, Object>) data.getSerializableExtra(ApplicationConstants.LIST_BOOK_NOTES);
				returnIntent.putExtra(ApplicationConstants.RETURN_CODE, 5);
				returnIntent.putExtra(ApplicationConstants.REQUEST_CODE, 5);
				returnIntent.putExtra( ApplicationConstants.LIST_BOOK_NOTES, hmBookmark);
				setResult(RESULT_OK,returnIntent);
				finish();
			}else if(requestCode == 2){
				Intent returnIntent  = new Intent();
				HashMap<String, Object> hmBookmark = (HashMap<String, Object>) data.getSerializableExtra(ApplicationConstants.LIST_HISTORY);
				returnIntent.putExtra(ApplicationConstants.RETURN_CODE, 2);
				returnIntent.putExtra(ApplicationConstants.REQUEST_CODE, 2);
				returnIntent.putExtra(ApplicationConstants.LIST_HISTORY, hmBookmark);
				setResult(RESULT_OK,returnIntent);
				finish();
			}else if(requestCode == 1){
				Intent returnIntent  = new Intent();
				HashMap<String, Object> hmBookmark = (HashMap<String, Object>) data.getSerializableExtra(ApplicationConstants.LIST_SEARCHED_VERSES);
				returnIntent.putExtra(ApplicationConstants.RETURN_CODE, 1);
				returnIntent.putExtra(ApplicationConstants.REQUEST_CODE, 1);
				returnIntent.putExtra(ApplicationConstants.LIST_SEARCHED_VERSES, hmBookmark);
				setResult(RESULT_OK,returnIntent);
				finish();
			}
		}
	}

}
