/*
 * A help page dialog: a CommandPanel holds a WebView that loads the help URL, and
 * DialogLinkHandler handles its links. The window is placed over the game view whenever it starts
 * or its background is refreshed. The back button pages through the WebView history before it
 * closes the dialog.
 */
package com.obvora.spider;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

class PageDialog
extends Dialog
implements View.OnClickListener {
    final SpiderGameView owner;
    private final CommandPanel panel;
    private final WebView webView;

    public PageDialog(SpiderGameView spiderGameView, Context context) {
        super(context, R.style.Theme_Options);
        CommandPanel commandPanel;
        this.owner = spiderGameView;
        // Button id 1 routes to onClick here. The view with id 11 gets no listener, and other
        // panel commands go to the game view.
        this.panel = commandPanel = new CommandPanel(spiderGameView.app.activity, spiderGameView.app, spiderGameView.app.strings.title());
        commandPanel.setBackgroundDrawable(spiderGameView.app.backgroundDrawable);
        commandPanel.addButton(spiderGameView.app.activity, "", 1, 0, this);
        commandPanel.addButtonView(spiderGameView.app.activity, "", 11, 0, null);
        commandPanel.setCommandListener(spiderGameView);
        WebView webView = spiderGameView.app.createWebView(context);
        webView.loadUrl(spiderGameView.app.strings.helpUrl());
        webView.setBackgroundColor(0);
        webView.setId(62000);
        webView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        webView.setWebViewClient(new DialogLinkHandler(this));
        this.webView = webView;
        // The WebView font size is textSize divided by density, with the fraction dropped. For
        // example, a textSize of 24 at density 1.5 gives 16.
        this.webView.getSettings().setDefaultFontSize((int)(spiderGameView.app.textSize / spiderGameView.app.density));
        spiderGameView.app.applyWebViewSettings(this.webView);
        commandPanel.setContent(this.webView);
        this.setContentView(commandPanel, new ViewGroup.LayoutParams(-1, -1));
    }

    // Cover the owner view exactly, in screen coordinates
    private void positionAtAnchor() {
        int[] location = new int[2];
        this.owner.getLocationOnScreen(location);
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.width = this.owner.getWidth();
        layoutParams.height = this.owner.getHeight();
        layoutParams.x = location[0];
        layoutParams.y = location[1];
        layoutParams.gravity = 51;
        this.getWindow().setAttributes(layoutParams);
    }

    /**
     * Reapplies the shared background and places the window over the owner again.
     */
    public void refreshBackground() {
        this.panel.setBackgroundDrawable(this.owner.app.backgroundDrawable);
        this.positionAtAnchor();
    }

    @Override
    public void onClick(View view) {
        // Back walks the WebView history first. Only when no history is left does it close the
        // dialog and report item 1 to the game view.
        if (view.getId() == 1) {
            if (this.webView.canGoBack()) {
                this.webView.goBack();
            } else {
                this.dismiss();
                this.owner.onMenuItemClicked(1, view);
            }
        }
    }

    @Override
    protected void onStart() {
        // Anchoring on every start keeps the window over the owner even if the owner moved or
        // changed size while the dialog was hidden.
        this.positionAtAnchor();
    }
}
