/*
 * Confirms the required-app dialog. It dismisses the dialog first, then opens the download URL
 * given at construction. If no app can open that URL, the activity's share-page fallback applies.
 */
package com.zentarex.launcher_91;

import android.app.Dialog;
import android.view.View;

class InstallClickListener implements View.OnClickListener {

  final MainActivity activity;

  final Dialog dialog;

  final String url;

  InstallClickListener(MainActivity activity, Dialog dialog, String url) {
    this.activity = activity;
    this.dialog = dialog;
    this.url = url;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
    activity.openUrlOrFallback(url, false);
  }
}
