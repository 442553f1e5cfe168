/*
 * On click, opens the URI stored as the clicked banner's tag, with the activity's share-page
 * fallback when no app handles it.
 */
package com.zentarex.launcher_91;

import android.view.View;

class BannerClickListener implements View.OnClickListener {

  final MainActivity activity;

  BannerClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.openUrlOrFallback((String) v.getTag(), true);
  }
}
