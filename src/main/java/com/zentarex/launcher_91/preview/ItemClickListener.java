/*
 * Callback contract receiving the index of a clicked preview page.
 */
package com.zentarex.launcher_91.preview;

public interface ItemClickListener
{
  void onItemClick(int position);
}
