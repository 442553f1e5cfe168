/*
 * Pairs one thumbnail ImageView with the activity; fillThemeRow creates one per cell.
 */
package com.zentarex.launcher_91;

import android.widget.ImageView;

class ThumbHolder {

  final MainActivity activity;

  public ImageView thumbView;

  ThumbHolder(MainActivity activity) {
    this.activity = activity;
  }
}
