package com.sa.church.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.sa.church.adapters.PopulateBooksListAdapter;
import com.sa.church.database.DBAdapter;
import com.sa.church.helper.ApplicationConstants;
import com.sa.church.setting.ApplicationSharedPreference;

import java.util.ArrayList;
import java.util.List;

import play.shore.thechurchofjesuschrist.R;

/**
 * Chapter page of the book and chapter picker: a grid of the chapter numbers of the book passed
 * as "passToChapters", or of the current book. The grid stays empty while
 * PREF_SHOW_CHAPTER_GRID is off.
 */
public class PopulateChaptersActivity extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The grid is built in code with no layout file, five chapter numbers to a row.
        GridView gvChapters = new GridView(getActivity());
        gvChapters.setNumColumns(5);
        gvChapters.setBackgroundResource(R.color.white);

        // A book passed in "passToChapters" wins. With no arguments or no such extra, the stored
        // current book is used, which is "Genesis" until one is saved.
        String book = getArguments() != null ? getArguments().getString("passToChapters") : null;
        if (book == null) {
            book = ApplicationSharedPreference.getInstance(getActivity())
                    .getCurrentBook(ApplicationConstants.PREF_CURRENTBOOK);
        }
        // While the grid preference is off or unset, the list is empty, so the grid shows nothing
        // and the click listener can never fire.
        final List<String> lstChapters = ApplicationSharedPreference.getInstance(getActivity())
                .getBooleanValue(ApplicationConstants.PREF_SHOW_CHAPTER_GRID)
                ? DBAdapter.getInstance(getActivity()).getSearchedChaptersFromBooks(getActivity(), book)
                : new ArrayList<>();

        gvChapters.setAdapter(new PopulateBooksListAdapter(getActivity(), R.layout.txt_list_item_names, lstChapters));
        // Every chapter entry must be a plain number, since Integer.parseInt throws
        // NumberFormatException on anything else.
        gvChapters.setOnItemClickListener((parent, view, position, id) -> {
            // The home screen loads the chosen chapter when it sees this return marker
            ApplicationSharedPreference.getInstance(getActivity()).setCurrentChapter(
                    ApplicationConstants.PREF_CURRENTCHAPTER, Integer.parseInt(lstChapters.get(position)));
            ApplicationSharedPreference.getInstance(getActivity()).setReturnFromActivity(
                    ApplicationConstants.PREF_RETURN_FROM_ACTIVITY, ApplicationConstants.FROM_NEW_BOOK_ACTIVITY);
            // Both values above are written with commit(), so they are stored before this screen
            // closes.
            getActivity().finish();
        });
        return gvChapters;
    }
}
