/*
 * A callback with no arguments; MenuDrawer implements it and closes itself when called.
 */
package com.obvora.common.widget;

/**
 * Told after a click on the action bar has been handled (undo and redo excepted).
 */
public interface CardListener {
    void onAction();
}
