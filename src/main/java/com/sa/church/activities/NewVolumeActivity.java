/*
 * Lists two fixed scripture volumes and, when one is tapped, records the choice and moves on to
 * reading it. The tap handler maps the label to a short volume code and stores it, along with a
 * return-source marker, in shared preferences. It then asks the database singleton to load the
 * first chapter of that volume, opens BookChapterActivity with isFromBook set to true, and
 * finishes so this screen leaves the back stack.
 */
package com.sa.church.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sa.church.adapters.NewVolumeListAdapter;
import com.sa.church.base.BaseActivity;
import com.sa.church.database.DBAdapter;
import com.sa.church.helper.ApplicationConstants;
import com.sa.church.setting.ApplicationSharedPreference;

import java.util.ArrayList;
import java.util.List;

import play.shore.thechurchofjesuschrist.R;

public class NewVolumeActivity extends BaseActivity {

    private ListView lvNewVolumes;
    private DBAdapter dbAdapter;
    private Button btnBack;
    private List<String> lstTotalVolumes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_volume);

        this.lvNewVolumes = findViewById(R.id.lvNewVolumes);
        this.btnBack = findViewById(R.id.btnBack);
        this.dbAdapter = new DBAdapter(this);

        // Filled only by populateVolumesList, which onCreate calls once, so the two labels are
        // added one time per activity instance.
        this.lstTotalVolumes = new ArrayList<>();

        populateVolumesList();

    }


    private void populateVolumesList() {
        btnBack.setOnClickListener(view -> finish());
        this.lstTotalVolumes.add("Bible KJV");
        this.lstTotalVolumes.add("Book of Mormon");

        lvNewVolumes.setAdapter(new NewVolumeListAdapter(this, lstTotalVolumes));
        lvNewVolumes.setOnItemClickListener((adapterView, view, position, id) -> {

            TextView selectedNewVolume = view.findViewById(R.id.txtNewListItem);
            // The label is read from the tapped row's text view, so the mapping below depends on
            // the adapter showing the list strings unchanged.
            String strSelectedVolume = (String) selectedNewVolume.getText();

            // Save volume short name to shared preference
            String shortVolumeName;
            // Any label other than "Bible KJV" falls through to "BOM"; for example, tapping "Book
            // of Mormon" stores "BOM".
            if (strSelectedVolume.equals("Bible KJV")) {
                shortVolumeName = "KJV";
            } else {
                shortVolumeName = "BOM";
            }
            // Both preferences are written before the chapter load and the activity start below,
            // so those steps run with the new volume already stored.
            ApplicationSharedPreference.getInstance(NewVolumeActivity.this)
                    .setCurrentVolume(ApplicationConstants.PREF_CURRENTVOLUME, shortVolumeName);

            ApplicationSharedPreference.getInstance(NewVolumeActivity.this)
                    .setReturnFromActivity(ApplicationConstants.PREF_RETURN_FROM_ACTIVITY,
                            ApplicationConstants.FROM_NEW_VOLUME_ACTIVITY);

            // Load the first chapter of the newly selected volume
            DBAdapter.getInstance(NewVolumeActivity.this).getFirstChapterVersesOfCurrentVolume(NewVolumeActivity.this, true);

            Intent intent = new Intent(NewVolumeActivity.this, BookChapterActivity.class);
            intent.putExtra("isFromBook", true);
            startActivity(intent);

            finish();
        });

    }
}
