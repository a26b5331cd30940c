/*
 * Lists a user's bookmarks or notes from two parallel lists: _itemList holds each entry's map and
 * _bookMarkDetail the verse label shown at the same index. getView reuses rows through ViewHolder
 * and binds a delete icon that asks for confirmation, then deletes the entry from the database and
 * removes the same index from both lists. For notes it also shows an edit icon that opens
 * DialogforEditNotes. On save, the note is written through updateNotes, and the IDialogUpdate
 * callback puts the new text into the row's map and refreshes the list.
 */
package com.sa.church.adapters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sa.church.database.DBAdapter;
import com.sa.church.helper.ApplicationConstants;
import com.sa.church.setting.ApplicationSharedPreference;

import java.util.HashMap;
import java.util.List;

import play.shore.thechurchofjesuschrist.R;

public class UserBookmarkBaseAdapter extends BaseAdapter {

    private static int pos;
    private List<HashMap<String, Object>> _itemList;
    /**
     * Must stay index-aligned with _itemList and be at least as long; both lose the same index on
     * delete.
     */
    private List<String> _bookMarkDetail;
    private String _datatype;
    private Context _context;
    private Object modifyObject;
    /**
     * Trimmed text of the note last saved from the edit dialog.
     */
    private String edNewNote = "";
    private final LayoutInflater mInflater;
    /**
     * Scratch title for the row being bound; overwritten on every getView call.
     */
    private String description;
    private AlertDialog alertDialog; // delete confirmation

    private boolean isCompleted = false;
    /**
     * Lets the edit dialog hand the saved, trimmed note text back to the row that opened it.
     */
    interface IDialogUpdate{
        void onUpdate(String content);
    }

    /**
     * Both lists are kept by reference, so deletes also shrink the caller's lists.
     */
    public UserBookmarkBaseAdapter(Context context,
                                   List<HashMap<String, Object>> lstItems, List<String> booksmarkDetails,
                                   String datatype) {
        this._context = context;
        this._itemList = lstItems;
        this._datatype = datatype;
        this._bookMarkDetail = booksmarkDetails;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this._itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return _itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf finds the first map that is equal by content. For two identical maps at
        // positions 2 and 5, position 5 also gets id 2; otherwise the id is the position itself.
        return _itemList.indexOf(_itemList.get(position));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is none to reuse. Its views are cached in a
        // ViewHolder set as the tag, and later binds read them back instead of searching again.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.txt_user_bookmark, null);
            holder = new ViewHolder();
            holder.imgDelete = (ImageView) convertView
                    .findViewById(R.id.imgDelete);
            holder.txtBookMarkTitle = (TextView) convertView
                    .findViewById(R.id.txtBookmarkTitle);
            // The line mode is set only when the row is created; _datatype is not reassigned in
            // this class, so reused rows keep the right mode.
            if ((_datatype.equalsIgnoreCase(ApplicationConstants.DATATYPE_NOTES))) {
                holder.txtBookMarkTitle.setSingleLine(false);
            } else {
                holder.txtBookMarkTitle.setSingleLine(true);
            }
            holder.txtBookMarkDetails = (TextView) convertView
                    .findViewById(R.id.txtBookmarkDetails);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        description = (String) _itemList.get(position).get(
                ApplicationConstants.KEY_DESCRIPTION);
        description = description.replaceAll("#", "'");

        holder.txtBookMarkTitle.setText(description);
        holder.txtBookMarkDetails.setText(_bookMarkDetail.get(position));


        // The edit icon is looked up and made visible only for notes; other datatypes leave it as
        // the layout has it.
        if (this._datatype.equalsIgnoreCase(ApplicationConstants.DATATYPE_NOTES)) {
            holder.imgEdit = (ImageView) convertView
                    .findViewById(R.id.imgEdit);
            holder.imgEdit.setVisibility(View.VISIBLE);

            description = (String) _itemList.get(position).get(
                    ApplicationConstants.KEY_DESCRIPTION);
            description = description.replaceAll("#", "'");
            holder.imgEdit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    long userId = ApplicationSharedPreference.getInstance(
                            _context).getLoggedInUserID(
                            ApplicationConstants.PREF_LOGGED_USER_ID);
                    // Values are read from the row's map at click time; the "id" entry is passed
                    // on as the Bible id list for the update.
                    String noteDate = (String) _itemList.get(position).get(
                            ApplicationConstants.KEY_DATE);
                    String noteText = ((String) _itemList.get(position).get(
                            ApplicationConstants.KEY_DESCRIPTION)).replaceAll("#", "'");
                    String bibleid = _itemList.get(position).get("id")
                            .toString();


                    pos = _itemList.indexOf(_itemList.get(position));
                    modifyObject = getItem(position);
                    DialogforEditNotes(userId, noteText, noteDate, bibleid, new IDialogUpdate() {
                        @Override
                        public void onUpdate(String content) {
                            // The map receives the trimmed text as typed, and the refresh shows it
                            // through getView.
                            _itemList.get(position).put(ApplicationConstants.KEY_DESCRIPTION, content);
                            notifyDataSetChanged();
                        }
                    });

                }
            });

        }

        // Listeners are set again on each bind, so the captured position matches the row now
        // shown, even after a reused view moves to another position.
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        _context);
                builder.setMessage("Confirm Delete?")
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        dialog.cancel();
                                    }
                                })
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        // User clicked OK button

                                        long userId = ApplicationSharedPreference
                                                .getInstance(_context)
                                                .getLoggedInUserID(
                                                        ApplicationConstants.PREF_LOGGED_USER_ID);
                                        String date = (String) _itemList
                                                .get(position)
                                                .get(ApplicationConstants.KEY_DATE);
                                        DBAdapter.getInstance(_context)
                                                .deleteBookmarkNotes(_context,
                                                        userId, date,
                                                        _datatype);

                                        // Both lists lose the same index so labels stay matched to
                                        // their entries.
                                        _itemList.remove(position);
                                        _bookMarkDetail.remove(position);
                                        notifyDataSetChanged();

                                    }
                                });
                alertDialog = builder.create();
                alertDialog.show();

            }
        });
        return convertView;
    }

    /**
     * Opens a note editor preloaded with noteText and forces the soft keyboard open. userId, date
     * and bibleid are only forwarded to updateNotes when Save passes its checks.
     */
    protected void DialogforEditNotes(final long userId, final String noteText, final String date, final String bibleid, final IDialogUpdate iUpdateCallback) {
        final Dialog dialog = new Dialog(_context);
        dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // requestWindowFeature must come before setContentView; Android rejects it once content
        // has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.activity_notes_new);

        final Button btnNoteCancel = (Button) dialog
                .findViewById(R.id.btnNoteCancel);
        final Button btnNoteSave = (Button) dialog
                .findViewById(R.id.btnNoteSave);
        final EditText edUpdateNotes = (EditText) dialog
                .findViewById(R.id.edtTitle);
        edUpdateNotes.setText(noteText);
        edUpdateNotes.requestFocus();
        InputMethodManager inputMgr = (InputMethodManager) this._context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);

        btnNoteCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                InputMethodManager im = (InputMethodManager) _context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(edUpdateNotes.getWindowToken(), 0);

                // A later edit opens a new dialog.
                dialog.dismiss();
            }
        });

        btnNoteSave.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Empty text is rejected first. Text of only spaces passes here, trims to "" below
                // and gets the same message, so "  " is refused but " Amen " is saved as "Amen".
                if (TextUtils.isEmpty(edUpdateNotes.getText().toString())) {
                    Toast.makeText(_context, "Enter Valid Note",
                            Toast.LENGTH_SHORT).show();
                } else {
                    edNewNote = edUpdateNotes.getText().toString();
                    edNewNote = edNewNote.trim();
                    if (!(edNewNote.equals(""))) {
                        InputMethodManager im = (InputMethodManager) _context
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        im.hideSoftInputFromWindow(edUpdateNotes.getWindowToken(), 0);
                        // The database is updated before the dialog closes, and the callback then
                        // puts the same trimmed text into the list.
                        updateNotes(userId, edNewNote, date, bibleid);

                        dialog.cancel();
                        iUpdateCallback.onUpdate(edUpdateNotes.getText().toString().trim());
                    } else {
                        Toast.makeText(_context, "Enter Valid Note",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });
        // Touching outside closes the dialog without saving.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Passes the new text, user id, Bible id list, date and this adapter's datatype to
     * DBAdapter.updateBookmarkNotes.
     */
    private void updateNotes(long userId, String edNewNote, String date,
                             String bibleIdList) {
        DBAdapter.getInstance(_context).updateBookmarkNotes(_context,
                userId, edNewNote, bibleIdList, date, _datatype);
    }

    /**
     * imgEdit is filled on each bind for notes only; it stays null for other datatypes.
     */
    private class ViewHolder {
        TextView txtBookMarkTitle;
        TextView txtBookMarkDetails;
        ImageView imgDelete;
        ImageView imgEdit;
    }
}
