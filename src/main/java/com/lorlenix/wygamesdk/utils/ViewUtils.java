/*
 * Both methods resize a view in place from the screen's shorter side: adjustLayout sets the width
 * to four fifths of it, and adjustView sets the height to one eighth. With sides 1080 and 1920
 * they give 864 and 135. Each needs the view to have layout params already.
 */
package com.lorlenix.wygamesdk.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes the SDK's dialogs from the screen's shorter side.
 */
public class ViewUtils {

    private static int shorterSide() {
        return Math.min(DensityUtils.getScreenWidth(), DensityUtils.getScreenHeight());
    }

    public static void adjustLayout(View box) {
        ViewGroup.LayoutParams params = box.getLayoutParams();
        params.width = shorterSide() * 4 / 5;
        box.setLayoutParams(params);
    }

    public static void adjustView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = shorterSide() / 8;
        view.setLayoutParams(params);
    }
}
