/*
 * Acts as an invisible relay for notification taps. Each time it resumes, it reads product and
 * download extras from its intent. Then it either returns to the main screen and closes open
 * detail screens, or opens Main (MyMedia on layout code 1) with those extras. Finally it clears
 * the extras and finishes.
 */
package com.samsung.videohub.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.samsung.videohub.Main;
import com.samsung.videohub.screen.MovieStoreDetail;
import com.samsung.videohub.screen.MyMedia;
import com.samsung.videohub.screen.TvStoreEpisode;
import com.samsung.videohub.util.NetworkUtil;

public class NotificationDummy extends Activity {

    private int productId;
    private int parentProductId;
    private boolean downloadFinished;

    private boolean dummyStartMain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero enter and exit animations, so the relay never flashes on screen.
        overridePendingTransition(0,0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Handled in onResume rather than onCreate, so the intent is read each time the activity
        // comes to the front.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        if (extras != null) {
            // Missing ids default to -1 and a missing download flag to false; these values are
            // passed on unchanged.
            productId = extras.getInt("product_id",-1);
            parentProductId = extras.getInt("parent_product_id",-1);
            downloadFinished = extras.getBoolean("download_finish",false);
            dummyStartMain = intent.getBooleanExtra("dummy_start_main",false);

            // dummy_start_main chooses closing the detail screens; otherwise the main screen opens
            // with the product extras.
            if (dummyStartMain) {
                closeDetailScreens();
            } else {
                openMainScreen();
            }

            // Consume extra!
            getIntent().replaceExtras((Bundle) null);
        }
        // Finishes whether or not extras were present, so the activity never stays on the stack.
        finish();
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
        // Canceled key events are swallowed; all others go to the default handling.
        if(event.isCanceled()){
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    private void closeDetailScreens() {
        // Layout code 0 goes to tab 0; any other code goes to Main.
        if(NetworkUtil.getScreenLayoutCode(NotificationDummy.this) == 0){
            CommonUtils.goToTab(this, 0);
        }else{
            CommonUtils.goToMain(this);
        }

        // On layout code 1, each open MovieStoreDetail or TvStoreEpisode is closed. An embedded
        // one gets a close_detail_view broadcast, and a standalone one is finished, so two
        // broadcasts go out when both are embedded.
        if(NetworkUtil.getScreenLayoutCode(NotificationDummy.this)==1){
            if (MovieStoreDetail.getInstance() != null) {
                if (MovieStoreDetail.getInstance().isEmbedded()) {
                    sendBroadcast(new Intent("close_detail_view"));
                } else {
                    MovieStoreDetail.getInstance().finish();
                }
            }

            if (TvStoreEpisode.getInstance() != null) {
                if (TvStoreEpisode.getInstance().isEmbedded()) {
                    sendBroadcast(new Intent("close_detail_view"));
                } else {
                    TvStoreEpisode.getInstance().finish();
                }
            }
        }
    }

    private void openMainScreen() {
        // The target is Main, except on layout code 1, where MyMedia is started.
        Intent intent = new Intent(this, Main.class);

        if (NetworkUtil.getScreenLayoutCode(this) == 1) {
            intent = new Intent(this, MyMedia.class);
        }
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target, clearing the
        // activities above it, and delivers this intent to it instead of creating a new one.
        intent.setFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("fromNotification", true);
        // The boolean is passed on as int 1 or 0.
        if(downloadFinished == true){
            intent.putExtra("download_finish", 1);
        }else{
            intent.putExtra("download_finish", 0);
        }
        intent.putExtra("product_id", productId);
        intent.putExtra("parent_product_id", parentProductId);
        startActivity(intent);

        // Same detail-screen closing as in closeDetailScreens, done after the target has been
        // started.
        if(NetworkUtil.getScreenLayoutCode(NotificationDummy.this)==1){
            if (MovieStoreDetail.getInstance() != null) {
                if (MovieStoreDetail.getInstance().isEmbedded()) {
                    sendBroadcast(new Intent("close_detail_view"));
                } else {
                    MovieStoreDetail.getInstance().finish();
                }
            }

            if (TvStoreEpisode.getInstance() != null) {
                if (TvStoreEpisode.getInstance().isEmbedded()) {
                    sendBroadcast(new Intent("close_detail_view"));
                } else {
                    TvStoreEpisode.getInstance().finish();
                }
            }
        }
    }
}
