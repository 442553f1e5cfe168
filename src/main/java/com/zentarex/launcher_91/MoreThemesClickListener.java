/*
 * On click, opens the root URI of the custom dss scheme with the share-page fallback, the same
 * action as the pts image.
 */
package com.zentarex.launcher_91;

import android.view.View;

class MoreThemesClickListener implements View.OnClickListener {

  final MainActivity activity;

  MoreThemesClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.openUrlOrFallback("dss://", true);
  }
}
