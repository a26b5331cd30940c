package com.sa.church;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/** Web view shadow that keeps every address the app loads, page script calls included. */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {

	private final List<String> loadedUrls = new ArrayList<>();

	@Implementation
	@Override
	protected void loadUrl(String url) {
		loadedUrls.add(url);
		// super keeps the shadow's own record, so getLastLoadedUrl still works.
		super.loadUrl(url);
	}

	public static List<String> loadedUrls(WebView webView) {
		// Works only when this shadow is set up for the test; otherwise the cast throws.
		return ((RecordingWebView) Shadow.extract(webView)).loadedUrls;
	}
}
