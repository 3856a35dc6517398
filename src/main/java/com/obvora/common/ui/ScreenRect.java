/*
 * Mutable rectangle: x and y give the top-left corner, width and height its size, all public
 * fields set directly without checks.
 */
package com.obvora.common.ui;

/**
 * A rectangle on the screen: its top-left corner and its size in pixels.
 */
public class ScreenRect {
    public int x;
    public int y;
    public int width;
    public int height;

    public ScreenRect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
