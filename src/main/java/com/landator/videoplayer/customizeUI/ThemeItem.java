package com.landator.videoplayer.customizeUI;

/**
 * A theme the chooser offers: its id, saved in the preferences, and its swatch colour.
 */
public class ThemeItem {

    private final int themeId;
    private final int colorRes;

    public ThemeItem(int themeId, int colorRes) {
        this.themeId = themeId;
        this.colorRes = colorRes;
    }

    public int getThemeId() {
        return themeId;
    }

    public int getColorRes() {
        return colorRes;
    }
}
