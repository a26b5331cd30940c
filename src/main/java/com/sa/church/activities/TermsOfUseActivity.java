/*
 * Shows the bundled terms-of-use HTML page from app assets in a transparent WebView, under a
 * header set to the terms title; the close icon finishes the activity.
 */
package com.sa.church.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sa.church.base.BaseActivity;

import play.shore.thechurchofjesuschrist.R;

public class TermsOfUseActivity extends BaseActivity {

    WebView wvAboutUs;
    ImageView imgClose;
    TextView txtSettingsHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_aboutus_new);


        initViewComponents();
    }

    /**
     * Must run after setContentView, because every view here is looked up in that layout.
     */
    public void initViewComponents() {
        wvAboutUs = (WebView) findViewById(R.id.wvAboutUs);
        wvAboutUs.setBackgroundColor(Color.TRANSPARENT);
        // The software layer is applied only on API 11 and later, the first version that has
        // setLayerType.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            wvAboutUs.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        wvAboutUs.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        wvAboutUs.getSettings().setJavaScriptEnabled(true);
        // Loads a local asset page, so no network is needed to show the terms.
        wvAboutUs.loadUrl("file:///android_asset/termsOfUse.html");
        txtSettingsHeader = (TextView) findViewById(R.id.txtSettingsHeader);
        txtSettingsHeader.setText(R.string.str_terms);
        imgClose = (ImageView) findViewById(R.id.imgClose);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }
}
