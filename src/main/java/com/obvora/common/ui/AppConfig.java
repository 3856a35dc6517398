/*
 * Built once from the activity, it gathers what the views share: sizes in pixels scaled from dp by
 * the display density, a density class, and the icon, title and table bitmaps at their file size.
 * It also holds the screen size and the system bar sizes that go with it. setScreenSize updates
 * the shared screenSize object in place and rebuilds the table drawable to the new bounds, so it
 * must be called again whenever the screen size changes. The remaining methods build or style
 * views the same way everywhere.
 */
package com.obvora.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ScrollView;

import com.obvora.common.widget.OptionRow;
import com.obvora.spider.R;
import com.obvora.spider.text.ButtonLabels;

import java.util.Timer;

/**
 * What every view of the app shares: the activity and its window, the string table, sizes in
 * pixels for the display, the icon sheet and the table art, and the current screen size.
 */
public final class AppConfig {
    /** Grey and translucent: the look of a disabled icon. */
    public static final ColorFilter disabledFilter = createDisabledFilter();

    public final Activity activity;
    public final Window window;
    public final ButtonLabels strings;
    public Timer timer;

    public final float density;
    public final int dpi;
    /**
     * Example: a densityDpi of 240 is not above DENSITY_HIGH, so class 3; 420 is above
     * DENSITY_XHIGH (320), so class 5.
     */
    public final int screenClass;
    /**
     * scaledDensity includes the user's font scale, so with a scaledDensity of 3.0 this text is 48
     * pixels.
     */
    public final float textSize;
    public final float smallTextSize;
    /**
     * width holds the horizontal padding and height the vertical one.
     */
    public final CardSize padding;
    public final int rowHeight;
    public final int cornerRadius;
    public final int strokeWidth;
    public final float shadowRadius;
    public final ScreenPoint shadowOffset;

    public final Bitmap iconBitmap;
    public final CardSize iconSize;
    public final Bitmap titleBitmap;
    public final Bitmap backgroundImage;
    public final int backgroundColor;
    public Drawable backgroundDrawable;

    /**
     * One object, changed in place by setScreenSize, so a view holding it sees the new size.
     */
    public final CardSize screenSize;
    public boolean hasSystemBar;
    public int systemBarHeight;
    public int systemBarWidth;

    public boolean sharingDisabled;
    public boolean linksDisabled;
    /** 0 always fullscreen, 1 fullscreen only in landscape, 2 never. */
    public int fullscreenMode;

    public AppConfig(Activity activity) {
        this.activity = activity;
        this.window = activity.getWindow();
        Resources res = activity.getResources();
        this.strings = new ButtonLabels(res);
        this.timer = new Timer();
        DisplayMetrics dm = res.getDisplayMetrics();
        density = dm.density;
        dpi = dm.densityDpi;
        // density buckets: 1 ldpi, 2 mdpi, 3 hdpi, 4 xhdpi, 5 xxhdpi and above
        if (dpi <= DisplayMetrics.DENSITY_LOW) {
            screenClass = 1;
        } else if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
            screenClass = 2;
        } else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
            screenClass = 3;
        } else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
            screenClass = 4;
        } else {
            screenClass = 5;
        }
        textSize = 16 * dm.scaledDensity;
        smallTextSize = 12 * dm.scaledDensity;
        padding = new CardSize(dpToPx(8), dpToPx(6));
        rowHeight = dpToPx(48);
        cornerRadius = dpToPx(8);
        strokeWidth = dpToPx(2);
        shadowRadius = 2 * density;
        shadowOffset = new ScreenPoint(dpToPx(1), dpToPx(1));

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Without scaling, each bitmap keeps the pixel size of its file at every density, so the
        // icon division below works in file pixels.
        opts.inScaled = false;
        iconBitmap = BitmapFactory.decodeResource(res, R.drawable.icons, opts);
        // the sheet holds six icons a row
        iconSize = new CardSize(iconBitmap.getWidth() / 6, iconBitmap.getWidth() / 6);
        titleBitmap = BitmapFactory.decodeResource(res, R.drawable.title, opts);
        backgroundImage = BitmapFactory.decodeResource(res, R.drawable.table, opts);
        backgroundColor = 0xFF1C3A24;

        DisplayMetrics size = res.getDisplayMetrics();
        screenSize = new CardSize(size.widthPixels, size.heightPixels);
        setScreenSize(size.widthPixels, size.heightPixels);

        // a TV has no share or browser apps to hand a link to
        boolean tv = (res.getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
        sharingDisabled = tv;
        linksDisabled = tv;
        fullscreenMode = tv ? 0 : 1;
    }

    public int dpToPx(int dp) {
        // Rounds to the nearest pixel: at density 2.75, 8 dp gives 22, and 2 dp gives 5.5, rounded
        // to 6.
        return Math.round(dp * density);
    }

    public void setScreenSize(int width, int height) {
        screenSize.width = width;
        screenSize.height = height;
        Resources res = activity.getResources();
        // from Android 15 on, an app that targets it is drawn edge to edge under the system bars
        hasSystemBar = Build.VERSION.SDK_INT >= 35 && activity.getApplicationInfo().targetSdkVersion >= 35;
        int statusBar = systemDimen(res, "status_bar_height");
        // Taller than wide: the navigation bar is taken to sit at the bottom, so the larger of the
        // two bar heights counts. Otherwise it is taken to sit at the side, and its width counts.
        if (width < height) {
            systemBarHeight = Math.max(statusBar, systemDimen(res, "navigation_bar_height"));
            systemBarWidth = 0;
        } else {
            systemBarHeight = statusBar;
            systemBarWidth = systemDimen(res, "navigation_bar_width");
        }
        // A new drawable on each call, with bounds covering the whole screen, so the table image
        // is stretched to the current size.
        BitmapDrawable drawable = new BitmapDrawable(res, backgroundImage);
        drawable.setBounds(0, 0, width, height);
        backgroundDrawable = drawable;
    }

    private static int systemDimen(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        // A name the platform doesn't define resolves to id 0, which gives a size of 0.
        return id == 0 ? 0 : res.getDimensionPixelSize(id);
    }

    public ScrollView createScrollView(Context context) {
        ScrollView scroll = new ScrollView(context);
        scroll.setVerticalFadingEdgeEnabled(false);
        // Content shorter than the scroll view is stretched to fill it.
        scroll.setFillViewport(true);
        return scroll;
    }

    public WebView createWebView(Context context) {
        WebView web = new WebView(context);
        web.setVerticalFadingEdgeEnabled(false);
        web.setHorizontalScrollBarEnabled(false);
        return web;
    }

    public void applyWebViewSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(false);
        settings.setSupportZoom(false);
        settings.setAllowFileAccess(true);
        // LOAD_NO_CACHE makes every load skip the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    /** Gives a disabled row the dim look; an enabled row stays opaque. */
    public void styleRow(OptionRow row) {
        // Child views, the check box among them, are dimmed with the row.
        row.setAlpha(row.isEnabled() ? 1.0f : 0.5f);
    }

    /** Per-view hook for the deck cell: reachable by keys like the bar's buttons, no focus on touch. */
    public void attachView(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(false);
    }

    private static ColorFilter createDisabledFilter() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrix alpha = new ColorMatrix();
        alpha.setScale(1, 1, 1, 0.4f);
        // postConcat applies the alpha scale after the desaturation, so an opaque pixel becomes
        // grey with alpha 255 × 0.4 = 102.
        matrix.postConcat(alpha);
        return new ColorMatrixColorFilter(matrix);
    }
}
