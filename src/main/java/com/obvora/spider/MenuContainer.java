/*
 * Panel holding the menu rows that reports every touch on it as handled, so CardMenuDialog never
 * dismisses for a touch on the panel.
 */
package com.obvora.spider;

import android.content.Context;
import android.view.MotionEvent;

import com.obvora.common.widget.PaddedBox;
import com.obvora.common.ui.AppConfig;

class MenuContainer extends PaddedBox
{
    final CardMenuDialog dialog;
    
    MenuContainer(CardMenuDialog dialog, Context context, AppConfig app)
    {
        super(context, app);
        this.dialog = dialog;
    }

    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // report every touch as handled
        super.dispatchTouchEvent(ev);
        return true;
    }
}
