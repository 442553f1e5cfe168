/*
 * On click, opens the root URI of the custom dss scheme, falling back to the share page if nothing
 * handles it.
 */
package com.zentarex.launcher_91;

import android.view.View;

class GotoPtsClickListener implements View.OnClickListener {

  final MainActivity activity;

  GotoPtsClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.openUrlOrFallback("dss://", true);
  }
}
