/*
 * Shows the bundled resources.html asset in a WebView and acts as its bridge to native screens.
 * After each page load, it calls the page's setResourceMargin function with the stored tablet
 * flag. Links whose URL begins with js: carry a URL-encoded JSON object whose action field chooses
 * the privacy policy or terms of use screen. Every other link is opened by an outside app through
 * ACTION_VIEW. Both branches return true, so no link is loaded inside the WebView itself.
 */
package com.sa.church.activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.sa.church.base.BaseActivity;
import com.sa.church.helper.ApplicationConstants;
import com.sa.church.setting.ApplicationSharedPreference;
import com.sa.church.utility.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import play.shore.thechurchofjesuschrist.R;

public class ResourcesScreenActivity extends BaseActivity {

    WebView wvResources;
    ImageView imgClose;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resources_new);
        initViewComponents();
    }

    public void initViewComponents() {
        wvResources = findViewById(R.id.wvResources);
        wvResources.setBackgroundColor(Color.TRANSPARENT);
        wvResources.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

        WebSettings webSettings = wvResources.getSettings();
        webSettings.setJavaScriptEnabled(true);
        wvResources.setWebViewClient(new MyWebClient());
        wvResources.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        wvResources.loadUrl("file:///android_asset/resources.html");
        imgClose = findViewById(R.id.imgClose);
        imgClose.setOnClickListener(view -> finish());
    }

    final class MyWebClient extends WebViewClient {
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);
            // The flag is read from shared preferences as an int and concatenated unquoted, so the
            // script receives a number.
            int isTablet = ApplicationSharedPreference.getInstance(ResourcesScreenActivity.this).getisTablet(ApplicationConstants.PREF_IS_TABLET);
            wvResources.loadUrl("javascript:setResourceMargin(" + isTablet + ")");

        }

        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            LogUtils.trace("URL loaded ::  " + url);
            // "js:" links carry a URL-encoded JSON action from the page
            if (url.startsWith("js:")) {
                LogUtils.trace("prefix :: js ");
                // replace removes every occurrence of js:, not only the leading one.
                String value = url.replace("js:", "");
                LogUtils.trace("after replaced ::" + value);
                try {
                    // For example, js:%7B%22action%22%3A%22termsOfUse%22%7D decodes to
                    // {"action":"termsOfUse"}, which opens TermsOfUseActivity.
                    String decodedValue = URLDecoder.decode(value, "UTF-8");
                    LogUtils.trace("after decode ::" + decodedValue);
                    JSONObject jsonObject = new JSONObject(decodedValue);
                    // getString throws JSONException when action is absent; that case and
                    // malformed JSON are caught below, so the click does nothing. An action other
                    // than the two names checked here also starts no screen.
                    String action = jsonObject.getString("action");
                    if (action.equals("privacyPolicy")) {
                        LogUtils.trace("value ::" + action);
                        Intent i = new Intent(ResourcesScreenActivity.this, PrivacyPolicyScreenActivity.class);
                        startActivity(i);
                    } else if (action.equals("termsOfUse")) {
                        LogUtils.trace("value ::" + action);
                        Intent i = new Intent(ResourcesScreenActivity.this, TermsOfUseActivity.class);
                        startActivity(i);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The "js:" URL is handled here, so the view does not try to load it.
                return true;
            } else {
                // Any URL without the js: prefix, including http links, goes to whatever app
                // handles ACTION_VIEW, and returning true keeps the WebView on the current page.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }

        }
    }
}
