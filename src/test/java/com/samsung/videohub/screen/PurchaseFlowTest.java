/*
 * Tests PurchaseFlow as opened from MovieStoreDetail in three runs, each starting the request
 * service under its own name. Every run follows the same steps: wait for the detail's title, tap
 * Rent or Buy, accept the quality dialog, catch the intent the detail started and build
 * PurchaseFlow from it. The rental run checks the coupon, the refusal dialog and result 4. The
 * free-title runs check the purchase-complete layout, and that touching Download now ends with
 * result 1. That result, passed back to the detail, must lead to a download and a Downloaded row
 * in MyMediaDatabase.
 */
package com.samsung.videohub.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.samsung.videohub.R;
import com.samsung.videohub.VhRequestService;
import com.samsung.videohub.database.MyMediaDatabase;
import com.samsung.videohub.download.DownloadHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

/** Renting a movie from its detail: the payment step offers the store's coupon, the billing stand-in answers not paid and nothing is bought;
 *  buying the free title ends on the purchase-complete screen, with Download now and no Buy. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseFlowTest {

    @After
    public void tearDown() {
        VhRequestService.unbind();
    }

    @Test
    public void rentReachesPaymentAndEndsNotPaid() throws Exception {
        VhRequestService.start("vhscreens-purchase");
        final MovieStoreDetail detail = Robolectric.buildActivity(MovieStoreDetail.class, new Intent().putExtra("product_id", 1005)).setup().get();
        final TextView title = (TextView) detail.findViewById(R.id.tv_title);
        VhRequestService.await(() -> "Second Helping".equals(title.getText().toString()));
        VhRequestService.tap(detail.findViewById(R.id.btn_rent));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // quality: HD, the first
        final Intent[] started = new Intent[1];
        // The started intent is caught inside the wait, because getNextStartedActivity removes it
        // from the queue.
        VhRequestService.await(() -> (started[0] = shadowOf(detail).getNextStartedActivity()) != null);
        Intent open = started[0];
        assertEquals(PurchaseFlow.class.getName(), open.getComponent().getClassName());

        final PurchaseFlow purchase = Robolectric.buildActivity(PurchaseFlow.class, open).setup().get();
        // findViewById returns null until the step's layout with the checkbox is in place, so the
        // wait is on the checkbox existing rather than on its state.
        VhRequestService.await(() -> purchase.findViewById(R.id.cb_check) != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // the rental notice
        purchase.findViewById(R.id.cb_check).performClick(); // the store's coupon (a title free, two times) covers the 1.99 rent
        assertTrue(purchase.findViewById(R.id.btn_buy).isEnabled());
        VhRequestService.tap(purchase.findViewById(R.id.btn_buy));
        // The refusal arrives as a dialog message; the test waits for its exact text before
        // pressing its positive button.
        VhRequestService.await(() -> "payment is not taken by this store stand-in".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        // Pressing the positive button on the refusal ends the payment step, and the step must be
        // finishing before its result code is read.
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VhRequestService.await(purchase::isFinishing);
        // Result 4: nothing was bought (3 would carry the purchase back to the detail screen).
        assertEquals(4, shadowOf(purchase).getResultCode());
    }

    @Test
    public void thePurchaseCompleteScreenOffersNoSecondOrder() throws Exception {
        VhRequestService.start("vhscreens-purchasecomplete");
        final MovieStoreDetail detail = Robolectric.buildActivity(MovieStoreDetail.class, new Intent().putExtra("product_id", 1006)).setup().get();
        // Each run starts a different service name and the same product 1006, so the two
        // free-title runs do not share a purchase.
        VhRequestService.await(() -> "Tidewater".equals(((TextView) detail.findViewById(R.id.tv_title)).getText().toString()));
        VhRequestService.tap(detail.findViewById(R.id.btn_buy));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // quality: HD
        final Intent[] started = new Intent[1];
        VhRequestService.await(() -> (started[0] = shadowOf(detail).getNextStartedActivity()) != null);
        final PurchaseFlow purchase = Robolectric.buildActivity(PurchaseFlow.class, started[0]).setup().get();
        VhRequestService.await(() -> purchase.findViewById(R.id.tv_download).isShown()); // the free title is bought

        assertFalse(purchase.findViewById(R.id.btn_buy).isShown()); // nothing to order again
        assertNull(purchase.findViewById(R.id.btn_close)); // the phone's screen has no Close (only the tablet's binds one)
    }

    @Test
    public void downloadNowAfterTheFreeTitlesPurchaseStartsItsDownload() throws Exception {
        VhRequestService.start("vhscreens-downloadnow");
        // The external storage directory gets 100000 blocks total, free and available, so StatFs
        // reads on it see free space rather than zero.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        final MovieStoreDetail detail = Robolectric.buildActivity(MovieStoreDetail.class, new Intent().putExtra("product_id", 1006)).setup().get();
        final TextView title = (TextView) detail.findViewById(R.id.tv_title);
        VhRequestService.await(() -> "Tidewater".equals(title.getText().toString()));
        VhRequestService.tap(detail.findViewById(R.id.btn_buy));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // quality: HD
        final Intent[] started = new Intent[1];
        VhRequestService.await(() -> (started[0] = shadowOf(detail).getNextStartedActivity()) != null);
        final PurchaseFlow purchase = Robolectric.buildActivity(PurchaseFlow.class, started[0]).setup().get();
        final TextView downloadNow = (TextView) purchase.findViewById(R.id.tv_download);
        VhRequestService.await(() -> downloadNow.isShown() && "Download now".equals(downloadNow.getText().toString()));

        // the user's tap on the text, which must be on the screen
        Rect at = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is on screen; otherwise it
        // fills at with window coordinates to touch.
        assertTrue(downloadNow.getGlobalVisibleRect(at));
        View window = purchase.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // A down and an up, 50 ms apart at the text's centre, go through the decor view. This way
        // normal touch dispatch picks the view under that point, as a finger would, which
        // performClick would skip.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.centerX(), at.centerY(), 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.centerX(), at.centerY(), 0));
        VhRequestService.await(purchase::isFinishing);
        assertEquals(1, shadowOf(purchase).getResultCode()); // 1: download

        // The detail is handed PurchaseFlow's code 1 and result intent against the intent it
        // started, since the two activities were built separately.
        shadowOf(detail).receiveResult(started[0], 1, shadowOf(purchase).getResultIntent());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "Download now" in HD
        // The download is registered first and only later does the table reach Downloaded, so both
        // are polled.
        VhRequestService.await(() -> DownloadHelper.getInstance().hasDownload(1006, "01"));
        VhRequestService.await(() -> "Downloaded".equals(MyMediaDatabase.getInstance(detail).getFileStatus(1006, "01")));
    }
}
