package com.jalreria.antitheftalarm.Utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Scales sizes given in pixels of a 1080 x 1920 design to the real screen, on the views'
 * LayoutParams. getheightandwidth must run first to read the screen size.
 */
public class HelperResizer {
    public static int width;
    public static int height;
    /**
     * Design size that setHeight(Context, View, int) and setMargin scale against the screen width.
     */
    private static int designHeight = 1080;

    public static void getheightandwidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    /**
     * Width scales with the screen width and height with the screen height.
     */
    public static void setSize(View view, int w, int h) {
        setSize(view, w, h, false);
    }

    /**
     * With sameRatio, the height scales with the screen width too, so the design's proportions stay.
     */
    public static void setSize(View view, int w, int h, boolean sameRatio) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = w * width / 1080;
        params.height = sameRatio ? h * width / 1080 : h * height / 1920;
        view.setLayoutParams(params);
    }

    public static void setHeight(int designHeight) {
        HelperResizer.designHeight = designHeight;
    }

    public static void setHeight(Context context, View view, int h) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = h * context.getResources().getDisplayMetrics().widthPixels / designHeight;
        view.setLayoutParams(params);
    }

    public static void setMargin(View view, int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(left * width / designHeight, top * width / designHeight,
                right * width / designHeight, bottom * width / designHeight);
        view.setLayoutParams(params);
    }
}
