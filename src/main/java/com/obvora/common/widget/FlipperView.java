/*
 * ViewFlipper with nothing added; its children are panels shown one at a time.
 */
package com.obvora.common.widget;

import android.content.Context;
import android.widget.ViewFlipper;

/**
 * Holds panels one above the other and slides between them.
 */
public class FlipperView extends ViewFlipper {
    public FlipperView(Context context) {
        super(context);
    }
}
