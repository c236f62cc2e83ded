package com.samsung.videohub.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.videohub.Main;
import com.samsung.videohub.R;
import com.samsung.videohub.VhRequestService;
import com.samsung.videohub.common.CommonStructure;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Device management: the user's registered devices from the store, renaming one and removing this one. */
@RunWith(RobolectricTestRunner.class)
public class MyDevicesManagingTest {

    /**
     * Robolectric's showDialog calls only onCreateDialog(int), where Android calls
     * onCreateDialog(int, Bundle) (which this screen overrides); this joins the two as Android does.
     */
    public static class Screen extends MyDevicesManaging {
        @Override
        protected android.app.Dialog onCreateDialog(int id) {
            return onCreateDialog(id, null);
        }
    }

    @After
    public void tearDown() {
        VhRequestService.unbind();
    }

    @Test
    public void listsRenamesAndRemovesDevices() throws Exception {
        VhRequestService.start("vhscreens-devices");
        VhRequestService.request(409, null); // the sign-in flow registers a device new to the user
        MyDevicesManaging screen = Robolectric.buildActivity(Screen.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.lv_common);
        VhRequestService.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        String added = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_device_info)).getText().toString();
        assertTrue(added, added.matches("Added : \\d{1,2}/\\d{1,2}/\\d{2} .+")); // the day it was added, as a date and time

        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_rename).performClick();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) rename.findViewById(R.id.et_name)).setText("Living room");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VhRequestService.await(() -> "1. Living room".equals(((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.tv_device_name)).getText().toString()));
        assertEquals("Living room", ((CommonStructure.DownloadTask) VhRequestService.request(408, null)).deviceList.get(0).deviceNickname);

        // Removing this device signs the user out and returns to the main screen.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_remove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VhRequestService.await(() -> Main.initContentProvider(screen).getUserId() == null);
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(Main.class.getName(), main.getComponent().getClassName());
        assertNull(Main.initContentProvider(screen).getUserToken());
    }
}
