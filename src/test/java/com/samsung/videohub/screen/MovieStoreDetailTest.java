package com.samsung.videohub.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.samsung.videohub.R;
import com.samsung.videohub.ScreenLauncher;
import com.samsung.videohub.VhRequestService;
import com.samsung.videohub.common.SignInFlow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A movie's detail: its info and prices from the store, and the trailer handed to the player. */
@RunWith(RobolectricTestRunner.class)
public class MovieStoreDetailTest {

    @After
    public void tearDown() {
        // Unbinds the service started for this test.
        VhRequestService.unbind();
    }

    @Test
    public void showsInfoAndPricesAfterSignInAndPlaysTheTrailer() throws Exception {
        VhRequestService.start("vhscreens-detail");
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        shadowOf(accounts).removeAllAccounts(); // no account on the device yet
        // Opened as Main opens a videohub://ProductDetail/Movie/1001 link.
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle link = new Bundle();
        link.putInt("go_category", 1);
        link.putInt("product_id", 1001);
        // launchScreen records the detail's intent on the host's shadow, and that intent is used
        // to build the real MovieStoreDetail next.
        ScreenLauncher.launchScreen(main, ScreenLauncher.Screen.MOVIE_STORE_DETAIL, link);
        final MovieStoreDetail detail = Robolectric.buildActivity(MovieStoreDetail.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Before any product data arrives, the HD play button is not shown.
        assertFalse(detail.findViewById(R.id.btn_play_now_hd).isShown());

        // Signed out: it asks for sign-in first, and loads the product once sign-in answers.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // A one-element array lets the lambda keep the intent it finds, because a lambda cannot
        // assign a local variable.
        final Intent[] signIn = new Intent[1];
        VhRequestService.await(() -> (signIn[0] = shadowOf(detail).getNextStartedActivity()) != null);
        assertEquals(SignInFlow.class.getName(), signIn[0].getComponent().getClassName());
        // The account is added before the result is delivered, so the detail finds a signed-in
        // user when it reacts to the result.
        shadowOf(accounts).addAccount(new Account("user@example.com", "com.osp.app.signin"));
        // The sign-in request is answered with result code 1 and no data.
        shadowOf(detail).receiveResult(signIn[0], 1, null);
        final TextView title = (TextView) detail.findViewById(R.id.tv_title);
        VhRequestService.await(() -> "Harbor Lights".equals(title.getText().toString()));
        // getGlobalVisibleRect also requires each view to lie on screen, not only to be marked
        // visible.
        for (int id : new int[] { R.id.tv_title, R.id.tv_buy, R.id.tv_rent }) {
            View v = detail.findViewById(id);
            assertTrue(v.isShown() && v.getGlobalVisibleRect(new Rect()));
        }
        assertTrue(((TextView) detail.findViewById(R.id.tv_buy)).getText().toString().contains("$14.99"));
        assertTrue(((TextView) detail.findViewById(R.id.tv_rent)).getText().toString().contains("$3.99"));
        assertFalse(detail.findViewById(R.id.btn_play_now_hd).isShown()); // nothing owned

        VhRequestService.tap(detail.findViewById(R.id.btn_preview_play));
        Intent player = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        // Only the path's end is checked, so the host the service runs on does not matter.
        assertTrue(player.getDataString().endsWith("/media/trailer1001.mp4"));
        assertEquals("video/*", player.getType());
    }
}
