package com.samsung.videohub.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.videohub.R;
import com.samsung.videohub.common.database.LibraryDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings kept by the hub: the auto-update dialog lists its three choices, the one tapped shows
 * at once and, kept by the hub settings stand-in, is still there when the screen opens again; push
 * notifications turned on, then off, through the hub's push request, are so on reopening.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void closeLibrary() {
        LibraryDatabase.getInstance(RuntimeEnvironment.getApplication()).release();
    }

    private static String autoUpdateLabel(Settings screen) {
        return ((TextView) screen.findViewById(R.id.tv_auto_update_select)).getText().toString();
    }

    @Test
    public void autoUpdateChoiceIsShownAndKept() throws Exception {
        Settings screen = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals(screen.getString(R.string.sv_disabled), autoUpdateLabel(screen));

        Thread.sleep(750); // taps within 700 ms of the last one are dropped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.ll_auto_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
        String[] labels = screen.getResources().getStringArray(R.array.auto_update_option);
        assertEquals(labels.length, choices.getChildCount());
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], ((TextView) choices.getChildAt(i).findViewById(R.id.tv_menu_item)).getText().toString());
        }
        choices.performItemClick(choices.getChildAt(2), 2, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(screen.getString(R.string.whenever_available), autoUpdateLabel(screen));

        Settings reopened = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals(screen.getString(R.string.whenever_available), autoUpdateLabel(reopened));
    }

    /** Taps Push notifications; the hub activity the request resolves to answers it, handed back as the host does. */
    private static Settings tapPush(Settings screen) throws Exception {
        Thread.sleep(750); // taps within 700 ms of the last one are dropped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.ll_push_notification).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        ResolveInfo hub = screen.getPackageManager().resolveActivity(request.intent, 0);
        Intent intent = new Intent(request.intent).setClassName(screen, hub.activityInfo.name);
        Activity answer = Robolectric.buildActivity(Class.forName(hub.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
        shadowOf(screen).receiveResult(request.intent, shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
        return Robolectric.buildActivity(Settings.class).setup().get();
    }

    private static boolean pushOn(Settings screen) {
        return ((CheckBox) screen.findViewById(R.id.cb_select)).isChecked();
    }

    @Test
    public void pushSettingIsKeptOnAndOff() throws Exception {
        Settings screen = Robolectric.buildActivity(Settings.class).setup().get();
        assertFalse(pushOn(screen));
        Settings reopened = tapPush(screen);
        assertTrue(pushOn(reopened));
        assertFalse(pushOn(tapPush(reopened)));
    }

    @Test
    public void pushStaysOffWhenTurnedOnWithoutANetwork() throws Exception {
        Settings screen = Robolectric.buildActivity(Settings.class).setup().get();
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Thread.sleep(750); // taps within 700 ms of the last one are dropped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.ll_push_notification).performClick();
        assertFalse(pushOn(screen));
    }
}
