/*
 * Stand-in for the Facebook SDK (sign-in and sharing service, not rebuilt here): 
 * the share dialog; it keeps the content it was last given to show.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    private static ShareLinkContent shownContent;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void show(ShareLinkContent content) {
        // Records the content without showing any dialog, unlike the SDK.
        shownContent = content;
    }

    public static ShareLinkContent getShownContent() {
        return shownContent;
    }
}
