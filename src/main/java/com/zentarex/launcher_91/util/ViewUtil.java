package com.zentarex.launcher_91.util;

import android.view.View;
import android.widget.ImageView;

public class ViewUtil
{
  /**
   * Releases the image an ImageView holds; other views and null are left as they are.
   */
  public static void recycleView(View view)
  {
    if (view instanceof ImageView)
    {
      ((ImageView)view).setImageDrawable(null);
    }
  }
}
