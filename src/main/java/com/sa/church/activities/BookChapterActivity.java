/*
 * Hosts a two-tab screen, book and chapter, whose tabs sit in the action bar and whose pages come
 * from a ViewPager adapter. Before building the UI, it records in shared preferences whether the
 * chapter grid should show, based on the current volume and the isFromBook extra. Swiping a page
 * selects the matching tab, and selecting a tab rebuilds the adapter and moves to that page. Book
 * picks arrive through onItemSelected and load a chapter fragment. Pause and resume close and
 * reopen the database, and stop and start the sync timer, when the whole app leaves or returns to
 * the foreground.
 */
package com.sa.church.activities;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.sa.church.adapters.BookFragmentAdapter;
import com.sa.church.database.DBAdapter;
import com.sa.church.helper.ApplicationConstants;
import com.sa.church.setting.ApplicationSharedPreference;
import com.sa.church.utility.ApplicationStateUtils;

import play.shore.thechurchofjesuschrist.R;

public class BookChapterActivity extends FragmentActivity implements PopulateBooksActivity.Callbacks {
	private ViewPager mPager;
	private ActionBar mActionBar;
	private BookFragmentAdapter fragmentPagerAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.book_chapter);
		
		// For the BOM volume, the grid shows only when the caller did not come from the book list,
		// and with no extras it stays hidden. Every other volume always shows it.
		if (ApplicationSharedPreference.getInstance(this).getCurrentVolume(ApplicationConstants.PREF_CURRENTVOLUME).equals("BOM")) {
			if (getIntent() != null && getIntent().getExtras() != null) {
				ApplicationSharedPreference.getInstance(this).setBooleanValue(ApplicationConstants.PREF_SHOW_CHAPTER_GRID, !getIntent().getExtras().getBoolean("isFromBook"));
			} else {
				ApplicationSharedPreference.getInstance(this).setBooleanValue(ApplicationConstants.PREF_SHOW_CHAPTER_GRID, false);
			}
		} else {
			ApplicationSharedPreference.getInstance(this).setBooleanValue(ApplicationConstants.PREF_SHOW_CHAPTER_GRID, true);
		}
		
		mActionBar = getActionBar();
		if (mActionBar != null) {
			mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			mActionBar.setDisplayShowCustomEnabled(true);
			mActionBar.setCustomView(R.layout.layout_actionbar_book_chapter);
			View actionBarView = mActionBar.getCustomView();
			View btnBack = actionBarView.findViewById(R.id.btnBack);
			btnBack.setOnClickListener(v -> finish());
		}
		
		mPager = (ViewPager) findViewById(R.id.pager);
		final FragmentManager fragmentManager = getSupportFragmentManager();
		
		// Keeps the tab selection in step with swipes; the tab listener below handles the reverse
		// direction.
		ViewPager.SimpleOnPageChangeListener onPageListener = new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				mActionBar.setSelectedNavigationItem(position);
			}
		};
		
		fragmentPagerAdapter = new BookFragmentAdapter(fragmentManager);
		mPager.setOnPageChangeListener(onPageListener);
		mPager.setAdapter(fragmentPagerAdapter);
		ActionBar.TabListener tabListener = new ActionBar.TabListener() {
			@Override
			public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
				// A new adapter is made on every tab selection, so the pages are recreated before
				// the pager jumps to the tab's index.
				fragmentPagerAdapter = new BookFragmentAdapter(fragmentManager);
				mPager.setAdapter(fragmentPagerAdapter);
				mPager.setCurrentItem(tab.getPosition());
			}
			@Override
			public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			}
			@Override
			public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
			}
		};
		
		ActionBar.Tab bookTab = mActionBar.newTab().setText(getResources().getString(R.string.tab_title_book)).setTabListener(tabListener);
		mActionBar.addTab(bookTab);
		ActionBar.Tab chapterTab = mActionBar.newTab().setText(getResources().getString(R.string.tab_title_chapter)).setTabListener(tabListener);
		mActionBar.addTab(chapterTab);
		
		if (getIntent() != null && getIntent().getExtras() != null) {
			// This runs after both tabs exist. isFromBook true opens page 0 (book), and false
			// opens page 1 (chapter). With no extras, the pager's current page is left as is.
			mPager.setCurrentItem(getIntent().getExtras().getBoolean("isFromBook") ? 0 : 1);
		}
	}
	
	@Override
	public void onItemSelected(String volumeName) {
		PopulateChaptersActivity chapterFragment = new PopulateChaptersActivity();
		Bundle bundleVolume = new Bundle();
		bundleVolume.putString("passToChapters", volumeName);
		chapterFragment.setArguments(bundleVolume);
		// Replaces whatever sits in the llChaptersGrid container, passing the chosen volume under
		// the passToChapters key.
		getSupportFragmentManager().beginTransaction().replace(R.id.llChaptersGrid, chapterFragment).commit();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Only when the whole app goes to the background is the flag set, the sync timer cancelled
		// and, if the database is installed, the shared DBAdapter closed. onResume reverses these
		// steps when the flag is set.
		if(ApplicationStateUtils.isApplicationBroughtToBackground(this)){
			ApplicationStateUtils.isAppBroughtToFront=true;
			ChurchApplicationTimer.getInstance(this).cancelSyncTimer();

			if(ApplicationSharedPreference.getInstance(this).getIsDatabaseInstalled("pref_is_db_install"))
				DBAdapter.getInstance(this).close();


		}else{
			ApplicationStateUtils.isAppBroughtToFront=false;
		}
		
	}
		
		
	@Override
	protected void onResume() {
		super.onResume();
		if(ApplicationStateUtils.isAppBroughtToFront()){

			if(ApplicationSharedPreference.getInstance(this).getIsDatabaseInstalled("pref_is_db_install"))
				DBAdapter.getInstance(this).open();

			//if session exists then only start session timer
			long sessionID  =ApplicationSharedPreference.getInstance(this).getLoggedInUserID(ApplicationConstants.PREF_LOGGED_USER_ID);
			if(sessionID>=0){
				ChurchApplicationTimer.getInstance(this).startSyncTimer(this);
			}
		}
	}
	
}
