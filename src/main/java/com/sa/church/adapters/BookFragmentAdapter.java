/*
 * Feeds a two-page pager. Position 0 yields a new PopulateBooksActivity fragment and position 1 a
 * new PopulateChaptersActivity fragment, each carrying a "current_page" argument one greater than
 * its position.
 */
package com.sa.church.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sa.church.activities.PopulateBooksActivity;
import com.sa.church.activities.PopulateChaptersActivity;
import com.sa.church.utility.LogUtils;

public class BookFragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * Must equal the number of cases in getItem; the pager asks only for positions below this
     * count.
     */
    final int PAGE_COUNT = 2;

    public BookFragmentAdapter(FragmentManager fm) {
        super(fm);
        LogUtils.trace("FragmentAdapter called");

    }

    @Override
    public Fragment getItem(int position) {
        LogUtils.trace("FragmentAdapter getitem called");
        Bundle bundle = new Bundle();
        switch (position) {
            case 0:
                PopulateBooksActivity populateBooksActivity = new PopulateBooksActivity();
                // Pages are numbered from 1, so position 0 is stored as page 1 and position 1 as
                // page 2.
                bundle.putInt("current_page", position + 1);
                populateBooksActivity.setArguments(bundle);
                return populateBooksActivity;

            case 1:
                PopulateChaptersActivity populateChaptersActivity = new PopulateChaptersActivity();
                bundle.putInt("current_page", position + 1);
                populateChaptersActivity.setArguments(bundle);
                return populateChaptersActivity;

            // Any other position yields null.
            default:
                break;
        }
        return null;

    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
