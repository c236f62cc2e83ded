/*
 * Pass-through activity opened from a download notification. It copies the content details from
 * the intent extras and then either returns to the entry screen or starts playback. It finishes
 * inside onCreate, with no transition animation, so it never stays on screen.
 */
package com.samsung.videohub.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.samsung.videohub.VideoEntryActivity;
import com.samsung.videohub.common.CommonUtil;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.playback.PlaybackLauncher;

public class NotificationDummy extends Activity {

    private String productTitle;

    private long orderId;
    private long orderItemId;
    private int productId;
    private int downloadStatus;

    private String videoAttrTypeCode;
    private String pricingTypeCode;
    private String productType;
    private String genre;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Zero animations keep this pass-through activity from showing a transition.
        overridePendingTransition(0, 0);

        CommonUtil.logInfo("EGVideoDEBUG", "NotiDummy onCreate");

        Intent intent = getIntent();
        // Missing numeric extras become -1 and missing strings become null. These are passed to
        // playback unchanged.
        downloadStatus = intent.getIntExtra("download_status_notification", -1);
        productId = intent.getIntExtra("product_id", -1);
        productTitle = intent.getStringExtra("product_title");
        videoAttrTypeCode = intent.getStringExtra("video_attr_type_code");
        orderId = intent.getLongExtra("order_id", -1);
        orderItemId = intent.getLongExtra("order_item_id", -1);
        pricingTypeCode = intent.getStringExtra("pricing_type_code");
        productType = intent.getStringExtra("product_type");
        genre = intent.getStringExtra("genre");

        openContent();
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Canceled key events are consumed rather than dispatched.
        if (event.isCanceled())
            return true;
        return super.dispatchKeyEvent(event);
    }

    private void openContent() {
        // Only status 0 opens the entry activity. Any other value, including the -1 default,
        // starts playback.
        if (downloadStatus == 0) {
            Intent intent = new Intent(this, VideoEntryActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.putExtra("launch_page", 20);
            // CLEAR_TOP with SINGLE_TOP reuses a running VideoEntryActivity in the task and clears
            // activities above it. The intent then goes to that activity's onNewIntent.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            PlaybackLauncher.playContent(getBaseContext(), productId, videoAttrTypeCode, productTitle, genre, orderId,
                orderItemId, pricingTypeCode, productType, false);

            // Only attribute code "00" is checked in the library database. A flag of "Y" sends the
            // HEVC play broadcast after playback is started.
            if("00".equals(videoAttrTypeCode)) {
                String hevcFlag = LibraryDatabase.getInstance(this).getHevcFlag(productId, "00");
                if("Y".equals(hevcFlag)) {
                    Intent hevcFHDPlay = new Intent("com.samsung.videohub.ACTION_HEVC_FHD_CONTENTS_PLAY");
                    sendBroadcast(hevcFHDPlay);
                }
            }
        }
    }

}
