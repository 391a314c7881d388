package com.talsalia.vmark.controls;

import java.awt.Color;
import java.awt.Cursor;

import com.talsalia.vmark.RenderSettings;

/**
 * Standard default values for controls.
 */
public class ControlDefaults {
    private static String[] sharedStrings = new String[1];

    public static void setSharedStrings(String[] sharedStrings) {
        ControlDefaults.sharedStrings = sharedStrings;
    }

    public static String[] getSharedStrings() {
        return sharedStrings;
    }

    /**
     * A large gap at the top, sides, or in-between panels and in-panel islands.
     */
    public static final int LargeGap = RenderSettings.scale(15);

    /**
     * A medium gap around panels.
     */
    public static final int MediumGap = RenderSettings.scale(10);

    /**
     * A small gap around panels.
     */
    public static final int SmallGap = RenderSettings.scale(5);

    /**
     * The padding between panel border and controls: Large gap on the sides, medium gap on top and bottom.
     */
    public static final String PaddingInsets = MediumGap + " " + LargeGap + " " + MediumGap + " " + LargeGap;

    /**
     * The default preferred preview size.
     */
    public static final int PreviewWidth = RenderSettings.scale(200);

    /**
     * The preferred button size.
     */
    public static final int ButtonSize = RenderSettings.scale(40);

    public static final Cursor DefaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    public static final Cursor HandCursor = new Cursor(Cursor.HAND_CURSOR);

    public static final Color BorderColor = new Color(200, 200, 200);
}
