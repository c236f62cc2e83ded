package com.samsung.videohub;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.samsung.videohub.activity.StoreSession;
import com.samsung.videohub.service.contentprovider.ServiceSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start-up every EG screen shares, against the store server replacement: location check (201),
 * then store data (202), then the screen is told the server data is ready (a de-authorised device
 * runs LaunchFlow first: LaunchFlowTest), or that the store does not serve the country.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoBaseActivityTest {

    /** A screen that only records what the base class tells it. */
    public static class Screen extends VideoBaseActivity {
        final ArrayList<Integer> states = new ArrayList<Integer>();
        @Override public int notifyState(int state, Object data) { states.add(state); return 1; }
        @Override public void loadData(boolean first, boolean second) { }
        @Override public void setLoading(boolean forceClose) { }
        @Override public void showMessage(int type, String message) { }
        @Override public void refreshView(int type) { }
        @Override public void handleSignInFlow(int result) { }
        @Override public void onConnectivityChanged() { }
    }

    @After
    public void tearDown() {
        StoreSession.stop();
    }

    private Screen start() throws Exception {
        StoreSession.bind();
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.startCheckCountryCode();
        return screen;
    }

    @Test
    public void serverDataReadyTellsTheScreen() throws Exception {
        Screen screen = start();
        StoreSession.await(() -> screen.states.contains(7));
        assertEquals(VideoBaseActivity.ServerDataState.Server_Data_LoadFinish, VideoBaseActivity.serverDataState);
        assertEquals(4, VideoBaseActivity.intentState);
        assertEquals("US", ServiceSettings.getInstance(RuntimeEnvironment.getApplication()).getCountryCode());
    }

    @Test
    public void unservedCountryIsReported() throws Exception {
        // A SIM of a French network (mcc 208); the store serves the US and Korea.
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimOperator("20801");
        Screen screen = start();
        StoreSession.await(() -> screen.states.contains(6));
        assertEquals(4, VideoBaseActivity.hubState);
    }
}
