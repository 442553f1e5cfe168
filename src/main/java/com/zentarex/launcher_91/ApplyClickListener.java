/*
 * Handles the apply button. It checks whether a launcher package matching the activity's theme
 * variant is installed. If one is, it starts the theme install on the activity; if not, it shows a
 * dialog offering the required app's download.
 */
package com.zentarex.launcher_91;

import android.view.View;

import com.zentarex.launcher_91.util.PackageUtils;

class ApplyClickListener implements View.OnClickListener {

  final MainActivity activity;

  ApplyClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (activity.themeVariant == 0) {
      if (PackageUtils.isAnyInstalled(activity, activity.launcherPackages)) {
        activity.startInstall();
      } else {
        activity.showRequiredAppDialog(MainActivity.pandaApkUrl);
      }
    } else {
      if (PackageUtils.isAnyInstalled(activity, activity.qihooPackages)) {
        activity.startInstall();
      } else {
        activity.showRequiredAppDialog("http://dl.mobile.360.cn/chs/100107/latest");
      }
    }
  }
}
