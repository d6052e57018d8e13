/*
 * Colours the status bar and switches its icons to dark on API levels that support each call, and
 * does nothing on older ones. Also loads an image from a URL into an ImageView with Glide.
 */
package com.zalvovel.Utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Status bar styling and image loading for the healthline screens.
 */
public class Tools {

    public static void setSystemBarColor(Activity activity, @ColorRes int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // A status bar colour only takes effect when the window draws the system bar
            // background and the bar is not translucent, so both flags are set before the colour.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(activity, color));
        }
    }

    /**
     * Dark status bar icons, for a light status bar color.
     */
    public static void setSystemBarLight(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // ORing the new flag keeps the other UI visibility flags already set on the decor
            // view.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static void displayImageOriginal(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }
}
