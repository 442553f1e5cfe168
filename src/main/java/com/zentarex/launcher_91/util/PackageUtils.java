/*
 * Returns true as soon as any given package name resolves through the package manager; a
 * NameNotFoundException skips to the next name, and null, empty or all-missing input returns
 * false.
 */
package com.zentarex.launcher_91.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils
{
  public static boolean isAnyInstalled(Context context, String[] packageNames)
  {
    if (packageNames != null)
    {
      int length = packageNames.length;
      int i = 0;
      while (i < length)
      {
        String packageName = packageNames[i];
        try
        {
          context.getPackageManager().getApplicationInfo(packageName, 0);
          return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
          i++;
        }
      }
      return false;
    }
    return false;
  }
}
