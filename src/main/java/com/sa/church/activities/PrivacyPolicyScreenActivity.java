/*
 * Displays the privacy policy web page in the shared about-us layout, using a transparent,
 * non-overscrolling WebView with JavaScript enabled, and closes when the close icon is tapped.
 */
package com.sa.church.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sa.church.base.BaseActivity;

import play.shore.thechurchofjesuschrist.R;

public class PrivacyPolicyScreenActivity extends BaseActivity {

    WebView wvAboutUs;
    TextView txtSettingsHeader;
    ImageView imgClose;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus_new);
        initViewComponents();
    }

    public void initViewComponents() {
        wvAboutUs = (WebView) findViewById(R.id.wvAboutUs);
        wvAboutUs.setBackgroundColor(Color.TRANSPARENT);
        // Unlike PrivacyPolicyActivity, this class sets the software layer with no API level
        // check.
        wvAboutUs.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        wvAboutUs.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        WebSettings webSettings = wvAboutUs.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // No WebViewClient is set here, so nothing is injected after the load and this class does
        // not route links to outside apps.
        wvAboutUs
                .loadUrl("https://www.thechurchofjesuschrist.org/privacy-policy");
        txtSettingsHeader = (TextView) findViewById(R.id.txtSettingsHeader);
        // The layout is shared with the about-us screen, so its header is retitled here.
        txtSettingsHeader.setText(R.string.str_privacy);
        imgClose = (ImageView) findViewById(R.id.imgClose);
        imgClose.setOnClickListener(view -> finish());
    }
}
