/*
 * Builds a popup menu of five icon-and-label buttons and reports the chosen button's id to
 * SpiderGameView.onMenuItemClicked. The constructor fills parallel arrays of ids, labels and
 * enabled flags, creates each row through createItem, and wraps keyboard focus between the first
 * and last rows. A click sets clicked before dismissing, so onDismiss can tell a choice from a
 * plain dismissal, which is reported as id 401. The back key and unhandled touches dismiss the
 * dialog.
 */
package com.obvora.spider;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvora.common.widget.GradientBackground;
import com.obvora.common.widget.PaddedBox;
import com.obvora.common.ui.AppConfig;
import com.obvora.common.ui.CardSize;
import com.obvora.spider.text.ButtonLabels;

public class CardMenuDialog extends Dialog implements android.content.DialogInterface.OnDismissListener, android.view.View.OnClickListener
{
    final AppConfig game;
    private final int padding;
    private final int gap;
    private final SpiderGameView listener;
    private boolean clicked;
    
    public CardMenuDialog(Context context, AppConfig app, SpiderGameView listener)
    {
        // The popup theme follows the app window: the fullscreen variant only when the app window
        // carries FLAG_FULLSCREEN.
        super(context, ((app.window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) ? R.style.Theme_Popup : R.style.Theme_Popup_Fullscreen);
        game = app;
        this.listener = listener;
        clicked = false;
        
        padding = game.dpToPx(4);
        gap = game.dpToPx(4);
        
        LinearLayout inner = new LinearLayout(context);
        inner.setOrientation(LinearLayout.VERTICAL);

        Bitmap bmp = game.iconBitmap;
        CardSize csize = game.iconSize;
        ButtonLabels mbt = game.strings;
        
        GameStatus manipulator = listener.gameState;
        
        // Restart and undo are disabled while the game state is 0.
        boolean restartEnabled = (manipulator.getState() != 0);
        boolean undoEnabled = (manipulator.getState() != 0);
        // ids, labels and enabled are parallel arrays indexed by row; each id also picks the row's
        // icon cell in createItem.
        int[] ids = new int[] {
                402, 
                405, 
                404, 
                400, 
                403
        };
        
        String[] labels = new String[] {
                mbt.getNewGameText(), 
                mbt.getAutoPlayText(),
                mbt.getRestartText(), 
                mbt.getUndoText(), 
                mbt.getOptionsText()
        };
        
        boolean[] enabled = new boolean[] {
                true, 
                true,
                restartEnabled, 
                undoEnabled, 
                true
        };
        
        for (int i = 0; i < ids.length; ++i)
        {
            View item = createItem(context, labels[i], bmp, csize, ids[i]);
            
            // Five rows at weight 0.2 each share the height evenly.
            inner.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.2f));
            
            // Disabling goes through MenuItemView.setEnabled, which also greys the label and icon.
            if (!enabled[i])
                item.setEnabled(false);
        }
        
        PaddedBox outer = new MenuContainer(this, game.activity, game);
        outer.addView(inner);
        outer.setLayoutParams(new android.view.ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        
        LinearLayout top = new MenuLayout(this, game.activity);
        top.setGravity(Gravity.CENTER);
        top.addView(outer);

        ((MenuItemView)inner.getChildAt(0)).button.setNextFocusUpId(((MenuItemView)inner.getChildAt(inner.getChildCount() - 1)).button.getId());
        ((MenuItemView)inner.getChildAt(inner.getChildCount() - 1)).button.setNextFocusDownId(((MenuItemView)inner.getChildAt(0)).button.getId());
        
        setContentView(top);
        setOnDismissListener(this);
    }
    


    /**
     * Builds one row: a full-size button underneath, with the icon and label laid over it. The
     * button carries the id i and this dialog as its click listener, and takes focus from keys but
     * not in touch mode.
     */
    private View createItem(Context context, String text, Bitmap bmp, CardSize csize, int i)
    {
        GradientBackground background = new GradientBackground(game, 0, 0x5f000000, 0x7f000000);

        MenuItemView outer  = new MenuItemView(context);
        outer.setPadding(padding, padding, padding, padding);
        
        outer.button.setFocusable(true);
        outer.button.setFocusableInTouchMode(false);
        outer.button.setBackgroundDrawable(background);
        
        outer.button.setId(i);
        outer.button.setOnClickListener(this);

        outer.button.setSingleLine(false);

        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(gap, gap, gap, gap);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);

        // icon cell in the sprite sheet, six cells per row
        int x = (i - 400) % 6;
        // Ids 400 to 405 give columns 0 to 5 of row 0; 405 gives x = 5, y = 0.
        int y = (i - 400) / 6;

        
        outer.icon.setLayoutParams(new android.view.ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The icon is cut from iconBitmap at that cell, csize pixels wide and high.
        outer.icon.setImageBitmap(Bitmap.createBitmap(
                bmp, 
                x * csize.width, 
                y * csize.height, 
                csize.width, 
                csize.height)
        );
        
        outer.label.setTextColor(0xFFFFFFFF);
        outer.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, game.textSize);
        
        outer.label.setText(text.subSequence(0, text.length()));
        outer.label.setSingleLine();
        outer.label.setLayoutParams(new android.view.ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        outer.label.setPadding(gap, 0, gap, 0);
        
        layout.addView(outer.icon);
        layout.addView(outer.label);
        
        outer.button.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        outer.addView(outer.button);
        
        layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        // Added after the button, the icon and label layout is drawn on top of it.
        outer.addView(layout);
        
        return outer;
    }


    
    /**
     * Back is consumed on both press and release and dismisses on release; every other key goes to
     * the default handling.
     */
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        boolean handled = true;
        
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            if (event.getAction() == KeyEvent.ACTION_UP)
                dismiss();
        }
        else
            handled = super.dispatchKeyEvent(event);
        
        return handled;
    }
    
    
    
    /**
     * MenuContainer reports every touch on the panel as handled, so touches on the panel never
     * reach the dismiss call.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        boolean handled = super.dispatchTouchEvent(ev);
        if (!handled)
            dismiss();
        
        return handled;
    }



    /**
     * clicked is set before dismiss so that the following onDismiss does not also report 401.
     */
    public void onClick(View view)
    {
        clicked = true;
        dismiss();
        listener.onMenuItemClicked(view.getId(), view);
    }


    /**
     * A dismissal without a button click reports 401; none of the five menu buttons carries that
     * id.
     */
    public void onDismiss(DialogInterface dialogInterface)
    {
        if (!clicked)
        {
            listener.onMenuItemClicked(401, findViewById(401));
        }
    }
}
