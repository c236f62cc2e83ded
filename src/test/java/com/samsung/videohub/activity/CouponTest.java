package com.samsung.videohub.activity;

import android.content.Intent;
import android.view.ViewGroup;

import com.samsung.videohub.R;
import com.sec.everglades.security.EncryptionUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A signed-in user's coupons (the store's "Welcome coupon"), and registering a gift card number
 * the store never issued, as the hub asks for it: the refusal goes back to the hub.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {
    @Rule
    public final TestRule session = StoreSession.rule(true, true);

    @Test
    public void couponListShowsTheUsersCoupons() throws Exception {
        Coupon screen = Robolectric.buildActivity(Coupon.class).setup().get();
        ViewGroup coupons = (ViewGroup) screen.findViewById(R.id.ll_coupon_layout);
        StoreSession.await(() -> coupons.getChildCount() > 0);
        assertEquals("Welcome coupon", DetailsTest.text(coupons.getChildAt(0), R.id.tv_coupon_title));
        assertEquals("Buy 2 times, Expires 12/31/30", DetailsTest.text(coupons.getChildAt(0), R.id.tv_coupon_sub_title)); // its uses and expiry date
    }

    @Test
    public void wrongGiftCardNumberIsRefused() throws Exception {
        EncryptionUtil.prepareKey();
        Intent register = new Intent("com.sec.everglades.videos.launch.coupon.registration")
                .setClass(RuntimeEnvironment.getApplication(), AddPaymentMethod.class)
                .putExtra("intent_result_indexer", EncryptionUtil.getIndexer())
                .putExtra("intent_result_coupon_number", EncryptionUtil.encrypt("NOT-A-CARD"));
        AddPaymentMethod screen = Robolectric.buildActivity(AddPaymentMethod.class, register).setup().get();
        StoreSession.await(screen::isFinishing);
        assertEquals(7003, shadowOf(screen).getResultCode()); // the store's 4021, "not valid", as the hub reads it
    }
}
