/*
 * Opens the detail screen for product 1001 in landscape inside a store session, waits for the
 * price to load, taps buy, and follows the payment activity that the tap starts. The rule
 * StoreSession.rule(true, true) sets up and tears down the session around each test. The payment
 * activity is built from the exact intent the screen started. Its result code and result intent
 * are then handed back to the detail screen, and the test expects no library row for the product.
 */
package com.samsung.videohub.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belvolio.billingup.client.UnifiedPaymentMainActivity;
import com.samsung.videohub.R;
import com.samsung.videohub.activity.Details;
import com.samsung.videohub.activity.StoreSession;
import com.samsung.videohub.common.database.LibraryDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying a title from its detail screen ends at the billing stand-in, which answers unpaid. */
// Landscape: Robolectric runs the quality spinner's selection callback at once, where a device
// posts it after the first layout (portrait binds a layout observer there).
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class DetailFragmentsTest {
    @Rule
    public final TestRule session = StoreSession.rule(true, true);

    @Test
    public void buyingEndsAtTheBillingStandInUnpaid() throws Exception {
        Context app = RuntimeEnvironment.getApplication();

        Intent open = new Intent(app, Details.class).putExtra("store_type", 1).putExtra("product_id", 1001).putExtra("product_type", "01");
        // setup() takes the activity through create, start and resume. The movie fragment is then
        // found by its class name, used as the tag.
        Details screen = Robolectric.buildActivity(Details.class, open).setup().get();
        View root = screen.getFragmentManager().findFragmentByTag(MovieDetailFragment.class.getName()).getView();
        TextView price = (TextView) root.findViewById(R.id.tv_price_buy);
        // The price arrives from the server asynchronously, so the test polls until the label
        // reads "$14.99" before clicking.
        StoreSession.await(() -> "$14.99".equals(price.getText().toString()));
        StoreSession.pastClickGuard();
        // performClick returns true only when a click listener is attached. The result of the
        // purchase is checked through the activity the click started.
        assertTrue(root.findViewById(R.id.btn_buy_copy).performClick());

        // getNextStartedActivity takes the intent the buy button launched, and that intent must
        // target the payment activity class.
        Intent payment = shadowOf(screen).getNextStartedActivity();
        assertEquals(UnifiedPaymentMainActivity.class.getName(), payment.getComponent().getClassName());
        UnifiedPaymentMainActivity billing = Robolectric.buildActivity(UnifiedPaymentMainActivity.class, payment).setup().get();
        // receiveResult delivers the payment activity's result code and intent to the detail
        // screen as its activity result.
        shadowOf(screen).receiveResult(payment, shadowOf(billing).getResultCode(), shadowOf(billing).getResultIntent());

        // An unpaid result must not add product 1001 to the local library.
        assertFalse(LibraryDatabase.getInstance(app).hasProduct(1001));
    }
}
