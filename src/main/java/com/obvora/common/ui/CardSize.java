/*
 * Mutable pixel width and height, shared and changed in place, as AppConfig.setScreenSize does.
 */
package com.obvora.common.ui;

/**
 * A width and height in pixels.
 */
public class CardSize {
    public int width;
    public int height;

    public CardSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
