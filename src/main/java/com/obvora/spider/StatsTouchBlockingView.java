/*
 * A padded container that passes touches to its children as usual but always reports them handled,
 * so no touch falls through to what lies behind it.
 */
package com.obvora.spider;

import android.content.Context;
import android.view.MotionEvent;
import com.obvora.common.ui.AppConfig;
import com.obvora.common.widget.PaddedBox;

class StatsTouchBlockingView
extends PaddedBox {
    final GameStatsDialog owner;

    StatsTouchBlockingView(GameStatsDialog gameStatsDialog, Context context, AppConfig appConfig) {
        super(context, appConfig);
        this.owner = gameStatsDialog;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        super.dispatchTouchEvent(motionEvent);
        return true;
    }
}
