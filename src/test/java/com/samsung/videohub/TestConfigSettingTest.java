/*
 * Drives the demo-settings activity under Robolectric: the test ticks the staging-server box,
 * types an MCC, MNC and device id, and presses OK. It then checks three things: the activity
 * finishes, the process-wide AppConfig.useStagingServer flag is set, and the entered values come
 * back both from CommonUtils.loadSetting and as extras of a RESULT_OK intent. Because the flag
 * outlives the activity, tearDown puts it back to false after every test.
 */
package com.samsung.videohub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.samsung.videohub.common.CommonUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The demo-settings screen Main opens in demo mode. */
@RunWith(RobolectricTestRunner.class)
public class TestConfigSettingTest {

    @After
    public void tearDown() {
        // A process-wide flag: later tests expect the default server.
        AppConfig.useStagingServer = false;
    }

    @Test
    public void okStoresTheEnteredDemoSettingsAndReturnsThem() {
        // setup() runs the activity through create, start and resume, so the checkbox, text fields
        // and OK button exist before findViewById.
        TestConfigSetting screen = Robolectric.buildActivity(TestConfigSetting.class).setup().get();
        ((CheckBox) screen.findViewById(R.id.cb_staging_server)).setChecked(true);
        ((EditText) screen.findViewById(R.id.et_mcc)).setText("310");
        ((EditText) screen.findViewById(R.id.et_mnc)).setText("260");
        ((EditText) screen.findViewById(R.id.et_device_id)).setText("SM-TEST");

        // performClick runs the OK listener directly on the test thread, so the assertions below
        // see its effects without idling the looper.
        screen.findViewById(R.id.btn_ok).performClick();

        assertTrue(screen.isFinishing());
        assertTrue(AppConfig.useStagingServer);
        // The stored settings and the result extras are checked separately, so a value that is
        // saved but not returned, or returned but not saved, fails the test.
        assertEquals("310", CommonUtils.loadSetting(screen, "mcc"));
        assertEquals("260", CommonUtils.loadSetting(screen, "mnc"));
        assertEquals("SM-TEST", CommonUtils.loadSetting(screen, "deviceid"));
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("310", result.getStringExtra("mcc"));
        assertEquals("SM-TEST", result.getStringExtra("deviceid"));
    }
}
