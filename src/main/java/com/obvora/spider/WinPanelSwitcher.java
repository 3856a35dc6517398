/*
 * A FlipperView that only keeps a reference to the game view it belongs to.
 */
package com.obvora.spider;

import android.content.Context;
import com.obvora.common.widget.FlipperView;

class WinPanelSwitcher
extends FlipperView {
    final SpiderGameView owner;

    WinPanelSwitcher(SpiderGameView spiderGameView, Context context) {
        super(context);
        this.owner = spiderGameView;
    }
}
