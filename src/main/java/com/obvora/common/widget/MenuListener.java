/*
 * One-method callback; the id tells the commands apart, and the view tells the senders apart.
 */
package com.obvora.common.widget;

import android.view.View;

/**
 * Hears menu commands: the id of the item (or command button) and the view that sent it.
 * MenuDrawer reports its opening as id -1.
 */
public interface MenuListener
{
  void onMenuItemClicked(int id, View view);
}
