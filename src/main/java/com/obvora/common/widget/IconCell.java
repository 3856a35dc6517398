/*
 * FrameLayout with nothing added; later children draw over earlier ones, which gives the stacking
 * of icon and label over the button.
 */
package com.obvora.common.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Cell of an icon button: a full-size Button is added first, the icon and label layout over it.
 */
public class IconCell extends FrameLayout {
    public IconCell(Context context) {
        super(context);
    }
}
