/*
 * A PaddedBox that passes touches on to its children but always reports them as consumed, so
 * touches never fall through to views behind it.
 */
package com.obvora.spider;

import android.content.Context;
import android.view.MotionEvent;
import com.obvora.common.ui.AppConfig;
import com.obvora.common.widget.PaddedBox;

class TouchBlockingView
extends PaddedBox {
    final SpiderGameView owner;

    TouchBlockingView(SpiderGameView spiderGameView, Context context, AppConfig appConfig) {
        super(context, appConfig);
        this.owner = spiderGameView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        super.dispatchTouchEvent(motionEvent);
        return true;
    }
}
