/*
 * Runs MyMediaDetail with the dialog theme state set before the parent's onCreate.
 */
package com.samsung.videohub.screen;

import android.os.Bundle;

public class MyMediaDetailDialog
  extends MyMediaDetail
{
  public void onCreate(Bundle savedInstanceState)
  {
    setThemeState(DIALOG_ACTIVITY);
    super.onCreate(savedInstanceState);
  }
}
