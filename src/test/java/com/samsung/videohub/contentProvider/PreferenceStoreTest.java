/*
 * Checks that PreferenceStore saves account settings so that a newly built store reads them back,
 * and that a change of user id empties the My Media table while setting the same id again leaves
 * it alone. Each test builds its stores on the application context, and tearDown releases the
 * MyMediaDatabase instance that the tests reach through getInstance.
 */
package com.samsung.videohub.contentProvider;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.database.MyMediaDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Account settings saved by PreferenceStore into the VH database. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Releasing the shared instance after each test means the next test gets its own database
        // object rather than this one.
        MyMediaDatabase.getInstance(context).release();
    }

    @Test
    public void settingsAreReadBackByTheNextStore() {
        PreferenceStore store = new PreferenceStore(context, null);
        store.setUserToken("token-1");
        store.setSamsungAccount("someone@example.com");

        PreferenceStore next = new PreferenceStore(context, null);
        assertEquals("token-1", next.getUserToken());
        assertEquals("someone@example.com", next.getSamsungAccount());
    }

    @Test
    public void anotherUserSigningInClearsMyMedia() {
        MyMediaDatabase db = MyMediaDatabase.getInstance(context);
        CommonStructure.ProductEntry row = new CommonStructure.ProductEntry();
        row.productId = 5;
        row.productTitle = "Bought";
        row.pricingTypeCode = "01";
        row.videoAttrTypeCode = "02";
        row.archiveYn = "N";
        db.insertItem(context, row);

        PreferenceStore store = new PreferenceStore(context, null);
        // Setting "first" keeps the row inserted above, and setting "first" again keeps it too;
        // only the change to "second" takes the count from 1 to 0.
        store.setUserId("first");
        assertEquals(1, db.count());
        store.setUserId("first");
        assertEquals(1, db.count());

        store.setUserId("second");
        assertEquals(0, db.count());
        // The id is read through a fresh store, so the assertion shows it was saved and not only
        // held by the first object.
        assertEquals("second", new PreferenceStore(context, null).getUserId());
    }
}
