/*
 * A click handler for the win dialog's buttons, chosen by view id. 2 starts another game, 17
 * slides the flipper forward to the next panel, and 23 opens the app's store page. newDeal decides
 * which game follows.
 */
package com.obvora.spider;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import com.obvora.common.widget.FlipperView;

class WinClickListener
implements View.OnClickListener {
    final SpiderGameView owner;
    private final FlipperView switcher;
    private final boolean newDeal;
    private final Dialog dialog;

    WinClickListener(SpiderGameView spiderGameView, FlipperView switcher, boolean newDeal, Dialog dialog) {
        this.owner = spiderGameView;
        this.switcher = switcher;
        this.newDeal = newDeal;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == 2) {
            // "New deal" deals a random one, "Replay deal" the chosen deal number again; the
            // dismiss listener runs it
            this.owner.pendingAction = this.newDeal ? 2 : -2;
            // The order matters: pendingAction must hold its value before dismiss triggers the
            // dismiss listener.
            this.dialog.dismiss();
        } else if (view.getId() == 17) {
            this.switcher.setInAnimation(this.owner.createSlideInFromRightAnimation());
            this.switcher.setOutAnimation(this.owner.createSlideOutToLeftAnimation());
            this.switcher.showNext();
        } else if (view.getId() == 23) {
            try {
                // A market: URI works only where a store app handles it. Without one,
                // startActivity throws, the catch ignores it, and the button does nothing.
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("market://details?id=" + this.owner.app.activity.getPackageName()));
                this.owner.app.activity.startActivity(intent);
            }
            catch (Exception exception) {
            }
        }
    }
}
