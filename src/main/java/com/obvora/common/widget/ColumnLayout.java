/*
 * LinearLayout fixed to vertical orientation at construction; children stack top to bottom in the
 * order they are added.
 */
package com.obvora.common.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Plain vertical column, the content of a ScrollView.
 */
public class ColumnLayout extends LinearLayout {
    public ColumnLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }
}
