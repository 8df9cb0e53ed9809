package com.ixnovio.platform.helper.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * The dashboard's sizes (design pixels, scaled by the page) and colours, and its drawn backgrounds.
 */
public class UIUtils {
    public static final int SMALL_TEXT_SIZE = 24;
    public static final int MEDIUM_TEXT_SIZE = 28;
    public static final int BUTTON_TEXT_SIZE = 32;
    public static final int LARGE_TEXT_SIZE = 36;

    public static final int BG_GRAY = 0xFFEEEEEE;
    public static final int CN_BG_GRAY = 0xFFF2F2F2;
    public static final int BG_GREEN = 0xFF2E9E4F;
    public static final int TEXT_COLOR = 0xFF333333;
    public static final int CN_TEXT_SOLID_COLOR = 0xFF222222;
    public static final int HINT_COLOR = 0xFF999999;
    public static final int LINE_COLOR = 0xFFCCCCCC;
    public static final int STROKE_WIDTH = 2;

    private static final int BG_GREEN_PRESSED = 0xFF1E6E35;

    /**
     * A filled, outlined rectangle whose corners, clockwise from the top left, are rounded by radius
     * where asked.
     */
    public static Drawable getRoundCornerBackground(boolean topLeft, boolean topRight, boolean bottomRight,
                                                    boolean bottomLeft, float radius, int fillColor,
                                                    int strokeColor, int strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        float tl = topLeft ? radius : 0, tr = topRight ? radius : 0;
        float br = bottomRight ? radius : 0, bl = bottomLeft ? radius : 0;
        drawable.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
        return drawable;
    }

    /**
     * A green button of the given size, darker while pressed.
     */
    public static Drawable getGreenButton(Context context, int width, int height) {
        StateListDrawable button = new StateListDrawable();
        button.addState(new int[]{android.R.attr.state_pressed}, greenShape(BG_GREEN_PRESSED, width, height));
        button.addState(new int[0], greenShape(BG_GREEN, width, height));
        return button;
    }

    private static GradientDrawable greenShape(int color, int width, int height) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(height / 8f);
        shape.setSize(width, height);
        return shape;
    }
}
