/*
 * Renders search results with one row per verse map: a "book chapter : verse" heading and the
 * verse text with the searched words in bold. getView fills the verseName and txtVerseName fields
 * and then calls generateResultVerseName, which reads them, so both must be set first. The two
 * search words come from ApplicationSharedPreference, and the marked-up text becomes styled text
 * through Html.fromHtml.
 */
package com.sa.church.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sa.church.helper.ApplicationConstants;
import com.sa.church.setting.ApplicationSharedPreference;
import com.sa.church.utility.LogUtils;
import com.sa.church.utility.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import play.shore.thechurchofjesuschrist.R;

public class SearchVerseAdapter extends ArrayAdapter<HashMap<String, Object>> {

    private Context context;
    private List<HashMap<String, Object>> lstItems;
    private TextView txtVerseDetails;
    private TextView txtVerseName;
    /**
     * Verse text of the row being built, with every "$" removed; shared between getView and
     * generateResultVerseName.
     */
    private String verseName;

    public SearchVerseAdapter(Context context, int resource,
                              List<HashMap<String, Object>> lstItems) {
        super(context, resource, lstItems);
        this.context = context;
        this.lstItems = lstItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.txt_search_verse_detail,
                parent, false);

        txtVerseDetails = (TextView) rowView
                .findViewById(R.id.txtVerseDetails);
        String bookName = (String) lstItems.get(position).get(
                ApplicationConstants.KEY_BOOK_NAME);
        String chapterNumber = (String) lstItems.get(position).get(
                ApplicationConstants.KEY_CHAPTER_NUMBER);
        String verseNumber = (String) lstItems.get(position).get(
                ApplicationConstants.KEY_VERSE_NUMBER);
        // For example, book "Genesis", chapter "1" and verse "3" give "Genesis 1 : 3".
        txtVerseDetails.setText(bookName + " " + chapterNumber + " : "
                + verseNumber);

        txtVerseName = (TextView) rowView
                .findViewById(R.id.txtVerseName);
        verseName = (String) lstItems.get(position).get(
                ApplicationConstants.KEY_VERSE_TEXT);
        verseName = verseName.replace("$", "");
        LogUtils.trace("ok verse name " + verseName);

        generateResultVerseName();
        // Tags the row with its map so the row's values can be read back from the view.
        rowView.setTag(lstItems.get(position));
        return rowView;
    }

    /**
     * Worked case: the verse is "Love one another", the first word "another" and the second word
     * "love". The indexes are 9 and 0, so the words swap. The split on "love" gives "" and " one
     * another", producing " <b>love</b> one another", and the second pass bolds "another". The
     * bold text takes the search word's letter case, not the verse's.
     */
    private void generateResultVerseName() {

        String firstWord = "";
        String secondWord = "";
        String tempVal = "";
        String finalText = "";

        firstWord = ApplicationSharedPreference.getInstance(context)
                .getFirstWordToSearch(
                        ApplicationConstants.PREF_FIRST_WORD_SEARCH);
        secondWord = ApplicationSharedPreference.getInstance(context)
                .getSecondWordToSearch(
                        ApplicationConstants.PREF_SECOND_WORD_SEARCH);

        // Order the two search words by where they appear in the verse
        if (StringUtils.isNotEmpty(secondWord)) {

            // Found in any letter case, as the split below is. A word that is not found gives -1:
            // when the first word is missing the two are swapped and the second word is split on
            // first, while a missing second word stays second.
            String lowerVerse = verseName.toLowerCase();
            int firstIndex = lowerVerse.indexOf(firstWord.toLowerCase());
            int secondIndex = lowerVerse.indexOf(secondWord.toLowerCase());
            if (firstIndex < 0 || (secondIndex >= 0 && firstIndex >= secondIndex)) {
                tempVal = secondWord;
                secondWord = firstWord;
                firstWord = tempVal;
            }
        } else {
            secondWord = "";
        }

        // Pattern.quote makes the word match literally, "(?i)" ignores case, and the limit of 2
        // splits only at the first match.
        String[] firstSplit = verseName.split("(?i)" + Pattern.quote(String.valueOf(firstWord)), 2);
        if (firstSplit.length >= 2) {
            // When the word ends the verse, the second part is empty and nothing follows the word.
            finalText = firstSplit[0] + " <b>" + firstWord + "</b>"
                    + firstSplit[1];
        } else {
            // When the first word is not in the verse, the whole verse is kept and the word is
            // appended after it in bold.
            finalText = " " + verseName + " <b>" + firstWord + "</b>";
        }

        if (StringUtils.isNotEmpty(secondWord)) {
            // Every occurrence of the second word is bolded; quoteReplacement keeps any "$" or "\"
            // in it from being read as a group reference.
            finalText = finalText.replaceAll("(?i)" + Pattern.quote(secondWord),
                    Matcher.quoteReplacement("<b>" + secondWord + "</b>"));
        }
        txtVerseName.setText(Html.fromHtml(finalText));
    }

}
