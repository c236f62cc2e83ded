package com.samsung.videohub.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.samsung.videohub.R;
import com.samsung.videohub.VhRequestService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A movie's detail: its info and prices from the store, and the trailer handed to the player. */
@RunWith(RobolectricTestRunner.class)
public class MovieStoreDetailTest {

    @After
    public void tearDown() {
        VhRequestService.unbind();
    }

    @Test
    public void showsInfoAndPricesAndPlaysTheTrailer() throws Exception {
        VhRequestService.start("vhscreens-detail");
        Intent open = new Intent().putExtra("product_id", 1001);
        final MovieStoreDetail detail = Robolectric.buildActivity(MovieStoreDetail.class, open).setup().get();
        final TextView title = (TextView) detail.findViewById(R.id.tv_title);
        VhRequestService.await(() -> "Harbor Lights".equals(title.getText().toString()));
        assertTrue(((TextView) detail.findViewById(R.id.tv_buy)).getText().toString().contains("$14.99"));
        assertTrue(((TextView) detail.findViewById(R.id.tv_rent)).getText().toString().contains("$3.99"));

        VhRequestService.tap(detail.findViewById(R.id.btn_preview_play));
        Intent player = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertTrue(player.getDataString().endsWith("/media/trailer1001.mp4"));
        assertEquals("video/*", player.getType());
    }
}
