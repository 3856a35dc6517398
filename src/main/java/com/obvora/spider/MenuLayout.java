/*
 * Root layout of CardMenuDialog that, on every size change, copies the app window's
 * FLAG_FULLSCREEN state onto the dialog window, matching the plain or fullscreen popup theme
 * chosen when the dialog was built.
 */
package com.obvora.spider;

import android.content.Context;
import android.view.WindowManager;
import android.widget.LinearLayout;

class MenuLayout extends LinearLayout
{
    final CardMenuDialog dialog;
    
    MenuLayout(CardMenuDialog dialog, Context context)
    {
        super(context);
        this.dialog = dialog;
    }
    
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        
        if ((dialog.game.window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0)
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
