/*
 * Tests MyPaymentMethods against the request service: the list must first fill with a method whose
 * text contains WELCOME2, then the remove button must show the progress view and, once the
 * progress view is gone again, leave a non-empty list.
 */
package com.samsung.videohub.screen;

import android.view.View;
import android.widget.ListView;

import com.samsung.videohub.R;
import com.samsung.videohub.VhRequestService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The user's payment methods come from the store (403); removing one (407) lists them again. */
@RunWith(RobolectricTestRunner.class)
public class MyPaymentMethodsTest {

    @After
    public void tearDown() {
        VhRequestService.unbind();
    }

    @Test
    public void listsTheStoresMethodsAndRemovesOne() throws Exception {
        VhRequestService.start("audit-payments");
        MyPaymentMethods screen = Robolectric.buildActivity(MyPaymentMethods.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_common);
        VhRequestService.await(() -> list.getAdapter().getCount() > 0 && String.valueOf(list.getAdapter().getItem(0)).contains("WELCOME2"));
        View progress = screen.findViewById(R.id.ll_progress);
        screen.findViewById(R.id.btn_remove).performClick();
        // The wait for VISIBLE comes first because the view is already GONE before the tap, so
        // waiting for GONE alone could pass before the removal had even started.
        VhRequestService.await(() -> progress.getVisibility() == View.VISIBLE);
        VhRequestService.await(() -> progress.getVisibility() == View.GONE && list.getAdapter().getCount() > 0);
    }
}
