/*
 * A fragment that lists the books of the current volume and handles a pick. The list comes from
 * the database singleton, and for the "BOM" volume the Preface and Introduction titles in the
 * stored language are put in front. Tapping a book stores it with chapter 1 in shared preferences,
 * notifies the host activity through Callbacks, and moves the pager to its second page. Tapping
 * Preface or Introduction stores the title and finishes the host activity instead. The host must
 * implement Callbacks, which onAttach checks.
 */
package com.sa.church.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sa.church.adapters.PopulateBooksListAdapter;
import com.sa.church.database.DBAdapter;
import com.sa.church.helper.ApplicationConstants;
import com.sa.church.setting.ApplicationSharedPreference;
import com.sa.church.utility.LogUtils;

import java.util.List;

import play.shore.thechurchofjesuschrist.R;

public class PopulateBooksActivity extends Fragment {

    private DBAdapter dbAdapter;
    private ListView lstNewBooks;
    private List<String> lstTotalBooks;
    /**
     * Set in onAttach from the host activity; the click listener calls it, so a book tap relies on
     * onAttach having run.
     */
    private Callbacks mCallbacks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtils.trace("oncreate view of books called");
        // Inflated without a parent; the fragment machinery adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.populate_books, null, false);
        this.dbAdapter = new DBAdapter(getActivity());
        this.lstNewBooks = view.findViewById(R.id.lvNewBooks);

        populateBooksList();

        return view;
    }

    private void populateBooksList() {

        // Get Volume Books List from database
        this.lstTotalBooks = DBAdapter.getInstance(getActivity()).getBooksFromVolumes(getActivity());
        LogUtils.trace("Books from volumes ::" + lstTotalBooks.toString());
        // Language and volume are read once when the list is built. The click listener captures
        // currentVolume, so a later volume change does not reach this list until the view is
        // recreated.
        String language = ApplicationSharedPreference.getInstance(getActivity()).getLanguage(ApplicationConstants.PREF_LANGUAGE);
        String currentVolume = ApplicationSharedPreference.getInstance(getActivity())
                .getCurrentVolume(ApplicationConstants.PREF_CURRENTVOLUME);

        // For BOM adding Introduction and Preface list item
        if (currentVolume.equals("BOM")) {
            // The insertions below modify the list returned by the database, so that list must
            // accept an add at index 0.
            if (language.equals(ApplicationConstants.LANGUAGE_SPANISH)) {
                String strIntroductionTitle = getString(R.string.title_introduction_sp);
                String strPrefaceTitle = getString(R.string.title_preface_sp);
                // Inserting Introduction at 0 and then Preface at 0 leaves Preface first and
                // Introduction second, followed by the database books.
                lstTotalBooks.add(0, strIntroductionTitle);
                lstTotalBooks.add(0, strPrefaceTitle);
            } else {
                String strIntroductionTitle = getString(R.string.title_introduction);
                String strPrefaceTitle = getString(R.string.title_preface);
                lstTotalBooks.add(0, strIntroductionTitle);
                lstTotalBooks.add(0, strPrefaceTitle);
            }

        }
        // Set adapter to the list
        lstNewBooks.setAdapter(new PopulateBooksListAdapter(getActivity(), R.layout.txt_list_item_names, lstTotalBooks));
        /**
         * Listener for when each item is selected
         * Updates the shared preference
         */
        lstNewBooks.setOnItemClickListener((parent, view, position, id) -> {

            // When item is selected
            ApplicationSharedPreference.getInstance(getActivity()).setBooleanValue(ApplicationConstants.PREF_SHOW_CHAPTER_GRID, true);
            // The first two BOM items are Preface and Introduction
            if(currentVolume.equals("BOM") && id <= 1L) {
                // The test reads the row id, not the position; ids 0 and 1 are treated as the two
                // prepended rows, and for them the chapter-grid flag set just above is turned back
                // off.
                ApplicationSharedPreference.getInstance(getActivity()).setBooleanValue(ApplicationConstants.PREF_SHOW_CHAPTER_GRID, false);

                TextView tvCurrentBook = view.findViewById(R.id.txtNewListItem);
                String title = (String) tvCurrentBook.getText();
                ApplicationSharedPreference.getInstance(getActivity())
                        .setIntroPrefaceTitle(ApplicationConstants.PREF_INTRODUCTION_PREFACE, title);
                ApplicationSharedPreference.getInstance(getActivity())
                        .setReturnFromActivity(ApplicationConstants.PREF_RETURN_FROM_ACTIVITY,
                                ApplicationConstants.FROM_INTRODUCTION_PREFACE);

                // Finishes the host activity instead of switching tabs; the stored title and the
                // FROM_INTRODUCTION_PREFACE marker tell the next screen what to show.
                getActivity().finish();
            } else {
                TextView tvCurrentBook = view.findViewById(R.id.txtNewListItem);
                // The book name comes from the row's text, the same string shown in the list.
                String currentBook = (String) tvCurrentBook.getText();
                // Set the current book to the  shared preference
                ApplicationSharedPreference.getInstance(getActivity())
                        .setCurrentBook(ApplicationConstants.PREF_CURRENTBOOK, currentBook);
                // Set the current chapter as 1 to the shared preference
                ApplicationSharedPreference.getInstance(getActivity())
                        .setCurrentChapter(ApplicationConstants.PREF_CURRENTCHAPTER, 1);

                // Preferences are written before the callback, so the host sees the new book and
                // chapter 1 already stored.
                ApplicationSharedPreference.getInstance(getActivity())
                        .setReturnFromActivity(ApplicationConstants.PREF_RETURN_FROM_ACTIVITY,
                                ApplicationConstants.FROM_NEW_BOOK_ACTIVITY);
                /**
                 *  Trigger the callback on the parent activity
                 */
                mCallbacks.onItemSelected(currentBook);

                // Set tab position to Chapter
                ViewPager mViewPager = getActivity().findViewById(R.id.pager);
                // Index 1 is the pager's second page, and the pager is looked up in the host
                // activity's layout.
                mViewPager.setCurrentItem(1);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * onAttach :
     * set the callback to the parent activity
     */

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement Callbacks; otherwise attachment fails with a
            // ClassCastException naming the activity.
            mCallbacks = (Callbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement mCallbacks");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Interface , handle callbacks for when a book is selected
     */
    public interface Callbacks {
        /*
         * When one of the items in list is selected
         */
        void onItemSelected(String id);
    }

}
