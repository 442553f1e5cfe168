/*
 * Click handler that reads the page index stored in the clicked view's tag and forwards it to the
 * adapter's listener, doing nothing when none is set.
 */
package com.zentarex.launcher_91.preview;

import android.view.View;

class PreviewClickListener
  implements View.OnClickListener
{
  final ThemePreviewAdapter adapter;

  PreviewClickListener(ThemePreviewAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public void onClick(View view)
  {
    int position = (Integer)view.getTag();
    if (this.adapter.listener != null)
      this.adapter.listener.onItemClick(position);
  }
}
