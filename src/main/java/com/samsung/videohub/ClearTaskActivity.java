/*
 * Sends a force-close broadcast carrying a true set_result_yn extra and then finishes at once,
 * both on first creation and when relaunched with a new intent. It never sets a content view.
 */
package com.samsung.videohub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ClearTaskActivity extends Activity {
    boolean finishRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent closeIntent = new Intent("com.samsung.everglades.ACTION_FORCE_CLOSE_EVERGLADES_SUICIDE");
        closeIntent.putExtra("set_result_yn", true);
        sendBroadcast(closeIntent);
        finish();
    }

    /**
     * Covers launches delivered to an already running instance, which arrive here instead of
     * onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Intent closeIntent = new Intent("com.samsung.everglades.ACTION_FORCE_CLOSE_EVERGLADES_SUICIDE");
        closeIntent.putExtra("set_result_yn", true);
        sendBroadcast(closeIntent);
        finish();
    }
}
