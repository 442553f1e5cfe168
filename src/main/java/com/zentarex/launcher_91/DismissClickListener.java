/*
 * Closes the required-app dialog when its left button is clicked, leaving the user on the main
 * screen unchanged.
 */
package com.zentarex.launcher_91;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {

  final MainActivity activity;

  final Dialog dialog;

  DismissClickListener(MainActivity activity, Dialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
  }
}
