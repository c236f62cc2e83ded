package com.samsung.videohub.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.samsung.videohub.R;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.fragment.MovieDetailFragment;
import com.samsung.videohub.service.contentprovider.ServiceSettings;
import com.samsung.videohub.service.download.DownloadServiceClient;
import com.sec.everglades.security.EncryptionUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * EG streaming against the store server replacement and the PlayReady plug-in's stand-in: the
 * free title 1006 "Tidewater" streams from its detail's Watch now (the player intent with the
 * DRM extras); downloaded (the download fetches its licence), the hub's launch.player plays it; an
 * unowned title (1001) gets no player.
 */
// Landscape: Robolectric runs the quality spinner's selection callback at once (see DetailsTest).
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class StreamingTest {
    @Rule
    public final TestRule session = StoreSession.rule(true, true);
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // A device on Wi-Fi with mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
    }

    /** The next player intent (ACTION_VIEW video/*) the app starts, waiting for it. */
    private Intent player() throws Exception {
        Intent[] found = new Intent[1];
        StoreSession.await(() -> {
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity())
                if (Intent.ACTION_VIEW.equals(next.getAction()) && "video/*".equals(next.getType())) found[0] = next;
            return found[0] != null;
        });
        return found[0];
    }

    /** The hub's launch.player for a title (extras encrypted as the hub sends them); returns the screen it starts. */
    private Activity launchPlayer(int productId, String quality) {
        EncryptionUtil.prepareKey();
        app.sendBroadcast(new Intent("com.sec.everglades.videos.launch.player").setPackage(app.getPackageName())
                .putExtra("intent_result_indexer", EncryptionUtil.getIndexer())
                .putExtra("launch_player_productid", EncryptionUtil.encrypt(String.valueOf(productId)))
                .putExtra("launch_player_attributetype", EncryptionUtil.encrypt(quality))
                .putExtra("launch_player_contenttype", EncryptionUtil.encrypt("1")));
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(EvergladesVideoStream.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void freeTitleStreamsFromItsDetailAndPlaysFromTheHub() throws Exception {
        String user = ServiceSettings.getInstance(app).getUserId();
        Details screen = Robolectric.buildActivity(Details.class, new Intent(app, Details.class)
                .putExtra("store_type", 1).putExtra("product_id", 1006).putExtra("product_type", "01")).setup().get();
        View root = screen.getFragmentManager().findFragmentByTag(MovieDetailFragment.class.getName()).getView();
        View watchNow = root.findViewById(R.id.btn_play);
        StoreSession.await(watchNow::isShown);
        StoreSession.pastClickGuard();
        watchNow.performClick();

        // The player gets the file being streamed and the DRM extras for its licence.
        Intent stream = player();
        assertEquals(user, stream.getStringExtra("user_guid"));
        long orderId = Long.parseLong(stream.getStringExtra("order_id"));
        assertTrue(orderId > 0);

        // Downloaded too, it is in My videos with its file; the hub's launch.player plays that.
        StoreSession.pastClickGuard();
        root.findViewById(R.id.btn_download).performClick();
        LibraryDatabase library = LibraryDatabase.getInstance(app);
        StoreSession.await(() -> library.getDataPath(1006) != null && !DownloadServiceClient.getInstance().isRunning());
        launchPlayer(1006, library.getLibraryItem(app, 1006).videoAttrTypeCode);
        Intent played = player();
        assertEquals(library.getDataPath(1006), played.getStringExtra("url"));
        assertEquals("Tidewater", played.getStringExtra("title_of_movie"));
        assertEquals(stream.getStringExtra("order_id"), played.getStringExtra("order_id"));
        assertEquals(user, played.getStringExtra("user_guid"));

        // A title the user does not own is not in My videos: the screen closes without a player.
        assertTrue(launchPlayer(1001, "01").isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
