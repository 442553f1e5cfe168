/*
 * Turns a tap on a preview item into a page change, moving the activity's pager to the tapped
 * position.
 */
package com.zentarex.launcher_91;

import com.zentarex.launcher_91.preview.ItemClickListener;

class PreviewItemClickListener implements ItemClickListener {

  final MainActivity activity;

  PreviewItemClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(int position) {
    activity.pager.setCurrentItem(position);
  }
}
