package com.samsung.videohub.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.samsung.videohub.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A movie's detail: its info and prices from the store, and the trailer handed to the player. */
@RunWith(RobolectricTestRunner.class)
public class MovieStoreDetailTest {
    private StoreAnswers store;

    @Before
    public void setUp() throws Exception {
        store = new StoreAnswers();
        store.answers.put("/video/product/77", StoreAnswers.detail(StoreAnswers.product(77, "The Movie", "01",
                "http://trailer.test/77.mp4", StoreAnswers.price("01", 9.99, "9.99 GBP") + "," + StoreAnswers.price("02", 3.49, "3.49 GBP")), ""));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        store.stop();
    }

    @Test
    public void showsInfoAndPricesAndPlaysTheTrailer() throws Exception {
        Intent open = new Intent().putExtra("product_id", 77);
        final MovieStoreDetail detail = Robolectric.buildActivity(MovieStoreDetail.class, open).setup().get();
        final TextView title = (TextView) detail.findViewById(R.id.tv_title);
        assertTrue(StoreAnswers.await(() -> "The Movie".equals(title.getText().toString())));
        assertTrue(((TextView) detail.findViewById(R.id.tv_buy)).getText().toString().contains("9.99 GBP"));
        assertTrue(((TextView) detail.findViewById(R.id.tv_rent)).getText().toString().contains("3.49 GBP"));

        detail.findViewById(R.id.btn_preview_play).performClick();
        Intent player = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals("http://trailer.test/77.mp4", player.getDataString());
        assertEquals("video/*", player.getType());
    }
}
