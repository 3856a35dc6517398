/*
 * Checkbox listener for the new-game confirmation; every change writes the check state straight
 * into the shared options, so ticking then unticking leaves the flag false.
 */
package com.obvora.spider;

import android.widget.CompoundButton;

class NewGameConfirmCheckListener
implements CompoundButton.OnCheckedChangeListener {
    final SpiderGameView owner;

    NewGameConfirmCheckListener(SpiderGameView spiderGameView) {
        this.owner = spiderGameView;
    }

    // "Don't ask again": one flag skips both the new-game and the quit confirmation
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        this.owner.options.skipConfirmations = checked;
    }
}
