/*
 * Runs MovieStoreDetail with the dialog theme state set before the parent's onCreate.
 */
package com.samsung.videohub.screen;

import android.os.Bundle;

public class MovieStoreDetailDialog
  extends MovieStoreDetail
{
  public void onCreate(Bundle savedInstanceState)
  {
    setThemeState(DIALOG_ACTIVITY);
    super.onCreate(savedInstanceState);
  }
}
