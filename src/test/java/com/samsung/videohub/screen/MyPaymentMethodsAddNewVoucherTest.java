package com.samsung.videohub.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.samsung.videohub.R;
import com.samsung.videohub.RequestServiceDouble;
import com.samsung.videohub.common.CommonStructure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A voucher code is redeemed (406) for the product the purchase passed on; a refused code shows why. */
@RunWith(RobolectricTestRunner.class)
public class MyPaymentMethodsAddNewVoucherTest {

    private static CommonStructure.LinkInfo answer(int code, String message) {
        CommonStructure.LinkInfo result = new CommonStructure.LinkInfo();
        result.resultCode = code;
        result.clientMessage = message;
        return result;
    }

    @Test
    public void aRefusedCodeShowsTheStoresMessageAndAnAcceptedOneReturnsOk() {
        RequestServiceDouble service = RequestServiceDouble.bind(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPaymentMethodsAddNewVoucher.class);
        intent.putExtra("product_id", 7);
        intent.putExtra("price_type_code", "01");
        MyPaymentMethodsAddNewVoucher screen = Robolectric.buildActivity(MyPaymentMethodsAddNewVoucher.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) screen.findViewById(R.id.et_redeem_code)).setText("WRONG-CODE");
        screen.findViewById(R.id.btn_ok).performClick();
        assertEquals("WRONG-CODE", service.last(406).requestData.getString("redeem_id"));
        assertEquals(7, service.last(406).requestData.getInt("product_id"));
        service.answer(406, answer(4101, "Invalid voucher code"));
        assertEquals("Invalid voucher code", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.et_redeem_code)).setText("GOOD-CODE");
        screen.findViewById(R.id.btn_ok).performClick();
        service.answer(406, answer(0, ""));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
