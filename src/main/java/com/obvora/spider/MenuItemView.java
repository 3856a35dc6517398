/*
 * One menu row: an IconCell with a button, a label and an icon, which CardMenuDialog.createItem
 * arranges and adds. setEnabled keeps all three in step: the button takes the same state, the
 * label turns white or translucent black, and the icon drops or takes AppConfig.disabledFilter.
 */
package com.obvora.spider;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvora.common.widget.IconCell;
import com.obvora.common.ui.AppConfig;

public class MenuItemView extends IconCell
{
    public final Button button;
    public final TextView label;
    public final ImageView icon;
    
    
    public MenuItemView(Context context)
    {
        this(context, new Button(context));
    }
    
    
    /**
     * Children are created here but not added; the caller lays them out.
     */
    public MenuItemView(Context context, Button button)
    {
        super(context);
        this.button = button;
        this.label = new TextView(context);
        this.icon = new ImageView(context);
    }
    

    @Override 
    public void setEnabled(boolean enabled)
    {
        button.setEnabled(enabled);
        if (enabled)
        {
            label.setTextColor(0xFFFFFFFF);
            icon.setColorFilter(null);
        }
        else
        {
            label.setTextColor(0x60000000);
            icon.setColorFilter(AppConfig.disabledFilter);
        }

        super.setEnabled(enabled);
    }
}
