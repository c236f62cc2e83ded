package com.samsung.videohub.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.videohub.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Device management: the registered devices from the store, renaming one and removing one. */
@RunWith(RobolectricTestRunner.class)
public class MyDevicesManagingTest {
    private StoreAnswers store;

    @Before
    public void setUp() throws Exception {
        store = new StoreAnswers();
        store.answers.put("/member/devices", "{" + StoreAnswers.OK + ",\"deletePeriod\":30,\"lastRemovalDate\":\"\","
                + "\"totalCount\":2,\"startNum\":1,\"endNum\":2,\"list\":[" + device("Phone", "01") + "," + device("Tablet", "01") + "]}");
        store.answers.put("/member/method/editDevice", "{" + StoreAnswers.OK + "}");
        store.answers.put("/member/method/removeDevice", "{" + StoreAnswers.OK + ",\"hdSupportDevices\":[]}");
    }

    private static String device(String nickname, String status) {
        return "{\"deviceNickname\":\"" + nickname + "\",\"deviceId\":\"GT-" + nickname + "\",\"deviceUid\":\"\","
                + "\"connectedYn\":\"N\",\"deviceStatus\":\"" + status + "\",\"deviceTypeCode\":\"01\","
                + "\"domainHardeningYn\":\"N\",\"regDate\":\"2013-02-01 10:00:00\"}";
    }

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
        store.stop();
    }

    @Test
    public void listsRenamesAndRemovesDevices() throws Exception {
        MyDevicesManaging screen = Robolectric.buildActivity(Screen.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.lv_common);
        assertTrue(StoreAnswers.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_device_name);
        assertEquals("1. Phone", name.getText().toString());

        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_rename).performClick();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) rename.findViewById(R.id.et_name)).setText("Living room");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(StoreAnswers.await(() -> String.valueOf(store.asked.get("/member/method/editDevice")).contains("Living+room")));

        list.getAdapter().getView(1, null, list).findViewById(R.id.btn_remove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(StoreAnswers.await(() -> store.asked.containsKey("/member/method/removeDevice")));
    }
}
