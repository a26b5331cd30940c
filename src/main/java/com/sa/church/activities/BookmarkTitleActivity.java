package com.sa.church.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.sa.church.base.BaseActivity;
import com.sa.church.utility.StringUtils;
import com.sa.church.utility.Utility;

import play.shore.thechurchofjesuschrist.R;

/**
 * Lets the user type a bookmark title and hands it back to the calling screen as the
 * "bookmarkTitle" result extra.
 */
public class BookmarkTitleActivity extends BaseActivity implements View.OnClickListener {

    private Button btnBookmarkSave, btnBookmarkCancel;
    private EditText edtBookmark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_new);

        // initialize the fields
        initViews();
    }

    /**
     * Initilize views:<br>
     * Called to get reference of views from xml layout
     */
    private void initViews() {
        btnBookmarkSave = (Button) findViewById(R.id.btnBookmarkSave);
        btnBookmarkCancel = (Button) findViewById(R.id.btnBookmarkCancel);
        edtBookmark = (EditText) findViewById(R.id.edtTitle);

        //Register a callback to be invoked when this view is clicked.
        btnBookmarkSave.setOnClickListener(this);
        btnBookmarkCancel.setOnClickListener(this);
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBookmarkSave:
                String bookmarkTitle = edtBookmark.getText().toString();

                // An empty title never finishes the activity; the user stays here and sees an
                // alert instead.
                if (StringUtils.isNotEmpty(bookmarkTitle)) {
                    // return the entered title with RESULT_OK code
                    Intent intent = new Intent();
                    // Every single quote becomes '#' before the title leaves this screen, so the
                    // caller never receives an apostrophe; "Paul's" arrives as "Paul#s".
                    intent.putExtra("bookmarkTitle", bookmarkTitle.replaceAll("'", "#"));
                    setResult(RESULT_OK, intent);

                    // hide keyboard
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before finish() so it does not stay open over the
                    // screen underneath.
                    imm.hideSoftInputFromWindow(edtBookmark.getWindowToken(), 0);

                    finish();
                } else {
                    // show empty title dialog
                    Utility.showAlertDialog(this, getResources().getString(R.string.msg_enter_book_title));
                }
                break;
            case R.id.btnBookmarkCancel:
                // hide keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtBookmark.getWindowToken(), 0);

                // Cancel sets no result, so the caller gets RESULT_CANCELED with no data.
                finish();
                break;
        }
    }
}
