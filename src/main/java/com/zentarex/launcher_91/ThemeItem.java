/*
 * One grid entry: a caption (or the NO_TITLE sentinel that hides it), a preview drawable, and the
 * URI that ThumbClickListener opens from the image's tag.
 */
package com.zentarex.launcher_91;

/**
 * Describes a theme.
 */
class ThemeItem {
    final MainActivity activity;

    public String title;
    public int imageResId;
    public String themeUrl;

    public ThemeItem(MainActivity activity, String title, int imageResId, String themeUrl) {
        this.activity = activity;
        this.title = title;
        this.imageResId = imageResId;
        this.themeUrl = themeUrl;
    }
}
