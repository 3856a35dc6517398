/*
 * Button that drops its pressed state when it loses focus or is disabled, and leaves the focus
 * order once it loses focus while disabled.
 */
package com.obvora.spider;

import android.content.Context;
import android.graphics.Rect;
import android.widget.Button;

class FocusResetButton extends Button
{
    final DeckView owner;
    
    FocusResetButton(DeckView owner, Context context)
    {
        super(context);
        this.owner = owner;
    }
    
    
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
    {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (!gainFocus)
        {
            setPressed(false);
            if (!isEnabled())
                setFocusable(false);
        }
    }
    
    
    
    @Override
    public void setEnabled(boolean enabled)
    {
        // Long press and pressed state are cleared before disabling, so a disabled button is not
        // left showing as pressed.
        if (!enabled)
        {
            cancelLongPress();
            setPressed(false);
        }
        
        super.setEnabled(enabled);
    }
}
