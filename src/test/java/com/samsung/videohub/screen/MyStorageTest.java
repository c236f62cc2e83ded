/*
 * Tests that the storage picked in MyStorage's dialog is saved and offered again. Clicking the
 * first row opens the dialog, and picking its second item must save "1" under my_storage. Opening
 * the dialog a second time must show position 1 checked.
 */
package com.samsung.videohub.screen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** My Storage: the storage chosen in the memory dialog is kept and offered again. */
@RunWith(RobolectricTestRunner.class)
public class MyStorageTest {

    @Test
    public void storageChoicePersists() {
        MyStorage screen = Robolectric.buildActivity(MyStorage.class).setup().get();
        ListView storageList = (ListView) screen.findViewById(R.id.lv_common);

        storageList.performItemClick(null, 0, 0);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // The choice is saved as its list index in text, so item 1 reads back as "1".
        shadowOf(choice).clickOnItem(1);
        assertEquals("1", CommonUtils.loadSetting(screen, "my_storage"));

        storageList.performItemClick(null, 0, 0);
        // The second click builds a new dialog, fetched again as the latest; its checked position
        // must match the saved index.
        assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
    }
}
