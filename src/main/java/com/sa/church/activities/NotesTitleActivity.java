/*
 * Collects a note title and hands it back to the calling screen. Save returns the text under
 * "notesTitle" with RESULT_OK only when the text is non-empty. Cancel finishes without setting a
 * result. Both paths hide the soft keyboard before finishing.
 */
package com.sa.church.activities;

import android.content.Context;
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
 * Activity to enter a note title
 */
public class NotesTitleActivity extends BaseActivity implements View.OnClickListener {
    private Button btnNotesSave;
    private Button btnNotesCancel;
    private EditText edtNotes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes_new);

        initViews();
    }

    private void initViews() {
        btnNotesSave = (Button) findViewById(R.id.btnNoteSave);
        btnNotesCancel = (Button) findViewById(R.id.btnNoteCancel);
        edtNotes = (EditText) findViewById(R.id.edtTitle);

        btnNotesSave.setOnClickListener(NotesTitleActivity.this);
        btnNotesCancel.setOnClickListener(NotesTitleActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNoteSave:
                String notesTitle = edtNotes.getText().toString();
                // An empty title keeps the screen open and shows an alert instead of returning.
                if (StringUtils.isNotEmpty(notesTitle)) {
                    Intent intent = new Intent();
                    // Every apostrophe is replaced with '#', so "Alma's notes" becomes "Alma#s
                    // notes", and the caller receives the replaced text.
                    intent.putExtra("notesTitle", notesTitle.replaceAll("'", "#"));
                    setResult(RESULT_OK, intent);
                    // Hides the keyboard bound to the title field before finishing, so it does not
                    // stay up over the previous screen.
                    InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm1.hideSoftInputFromWindow(edtNotes.getWindowToken(), 0);
                    finish();
                } else {
                    Utility.showAlertDialog(NotesTitleActivity.this, this.getResources().getString(R.string.msg_enter_note_title));
                }
                break;
            case R.id.btnNoteCancel:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtNotes.getWindowToken(), 0);
                // No setResult call is made here, so the caller sees the activity's default
                // canceled result.
                NotesTitleActivity.this.finish();
                break;
            default:
                break;
        }
    }

}
