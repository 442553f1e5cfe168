/*
 * Reads the ThemeItem that fillThemeRow stored as the clicked image's tag and opens its theme URI,
 * falling back to the share page.
 */
package com.zentarex.launcher_91;

import android.view.View;

class ThumbClickListener implements View.OnClickListener {

  final MainActivity activity;

  ThumbClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    ThemeItem theme = (ThemeItem) v.getTag();
    activity.openUrlOrFallback(theme.themeUrl, true);
  }
}
