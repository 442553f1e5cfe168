package com.zentarex.launcher_91.util;

import android.content.Context;

public class DisplayUtil
{
  public static int getScreenWidth(Context context)
  {
    return context.getResources().getDisplayMetrics().widthPixels;
  }

  /**
   * Whole pixels for dp on this screen, rounded to the nearest.
   */
  public static int dpToPx(Context context, float dp)
  {
    return (int)(dp * context.getResources().getDisplayMetrics().density + 0.5F);
  }

  /**
   * The height that keeps originWidth:originHeight at the given width.
   */
  public static int scaleHeight(int width, int originWidth, int originHeight)
  {
    return width * originHeight / originWidth;
  }
}
