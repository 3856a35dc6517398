/*
 * LinearLayout used as a bar of controls, whose requestFocus first offers focus to one chosen
 * child. setDefaultView names that child by id, and release empties the bar.
 */
package com.obvora.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A bar of controls. When the bar is given focus, the child with the default id takes it.
 */
public class BaseView extends LinearLayout {
    private int defaultViewId = View.NO_ID;

    public BaseView(Context context) {
        super(context);
    }

    public void setDefaultView(int id) {
        defaultViewId = id;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // NO_ID means no child is chosen; findViewById searches the bar and everything inside it.
        View view = defaultViewId == View.NO_ID ? null : findViewById(defaultViewId);
        if (view != null && view.isShown() && view.isEnabled() && view.isFocusable()
                && view.requestFocus(direction, previouslyFocusedRect)) {
            return true;
        }
        // A default that is hidden, disabled or unfocusable, or that refuses focus, leaves the
        // choice to LinearLayout's own search.
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    /** Frees the children and the background when the bar is no longer used. */
    public void release() {
        removeAllViews();
        setBackgroundDrawable(null);
    }
}
