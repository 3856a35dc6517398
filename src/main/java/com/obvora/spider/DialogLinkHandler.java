/*
 * Intercepts link clicks in the help WebView. Mail links open an email chooser with a preset
 * subject, privacy links open a view intent, and every other link is swallowed by returning true.
 */
package com.obvora.spider;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class DialogLinkHandler
extends WebViewClient {
    final PageDialog owner;

    DialogLinkHandler(PageDialog pageDialog) {
        this.owner = pageDialog;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        boolean handled = false;
        Intent intent;
        // The match is a substring anywhere in the URL and is tested before privacy, so a mail
        // link that contains "privacy" goes to email.
        if (url.indexOf("mailto:") != -1) {
            // Drop the query part of the mailto link
            if (url.indexOf(63) != -1) {
                url = url.substring(0, url.indexOf(63));
            }
            intent = new Intent("android.intent.action.SENDTO", Uri.parse(url));
            intent.putExtra("android.intent.extra.SUBJECT", this.owner.owner.app.strings.feedbackSubject());
            this.owner.owner.app.activity.startActivity(Intent.createChooser(intent, this.owner.owner.app.strings.sendEmailTitle()));
        } else if (url.indexOf("privacy") != -1) {
            // With links disabled this returns false, which leaves the WebView to load the privacy
            // link itself instead of starting an activity.
            if (this.owner.owner.app.linksDisabled) {
                return handled;
            }
            intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("http://www.cardgames.example/privacy"));
            this.owner.owner.app.activity.startActivity(intent);
        }
        handled = true;
        return handled;
    }
}
