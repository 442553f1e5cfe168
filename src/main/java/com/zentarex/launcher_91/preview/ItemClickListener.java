package com.zentarex.launcher_91.preview;

/**
 * Receives the tapped preview's index into the adapter's thumbnails, 0 to 4.
 */
public abstract interface ItemClickListener
{
  public abstract void onItemClick(int position);
}
