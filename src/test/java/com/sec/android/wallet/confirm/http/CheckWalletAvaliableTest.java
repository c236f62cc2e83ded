package com.sec.android.wallet.confirm.http;

import android.content.Context;
import android.os.Looper;

import com.samsung.videohub.common.LocalStoreServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The wallet check asks the stand-in (the store server replacement), gets "unavailable" and keeps it; an error status is not kept. */
@RunWith(RobolectricTestRunner.class)
public class CheckWalletAvaliableTest {

    private static int check(Context app) throws Exception {
        List<Integer> answers = new ArrayList<>();
        new CheckWalletAvaliable(app).canLinkWallet(answers::add);
        for (int i = 0; answers.isEmpty(); i++) {
            if (i > 300) fail("no answer");
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answers.get(0);
    }

    @Test
    public void answersUnavailableAndCachesIt() throws Exception {
        LocalStoreServer.ensureRunning();
        String root = System.getProperty("videohub.store.root");
        Context app = RuntimeEnvironment.getApplication();
        try {
            System.setProperty("videohub.store.root", LocalStoreServer.ROOT);
            assertEquals(ControlDataMgr.WALLET_STATE_CAN_NOT_USE, check(app));
            // Nothing answers here: only the cached answer can still say "unavailable".
            System.setProperty("videohub.store.root", "http://127.0.0.1:1");
            assertEquals(ControlDataMgr.WALLET_STATE_CAN_NOT_USE, check(app));
        } finally {
            if (root == null) System.clearProperty("videohub.store.root");
            else System.setProperty("videohub.store.root", root);
        }
    }

    @Test
    public void anErrorStatusIsAnErrorAndNotCached() throws Exception {
        LocalStoreServer.ensureRunning();
        String root = System.getProperty("videohub.store.root");
        Context app = RuntimeEnvironment.getApplication();
        try {
            // No wallet check under this root: the server answers 404.
            System.setProperty("videohub.store.root", LocalStoreServer.ROOT + "/none");
            assertEquals(ControlDataMgr.WALLET_STATE_EXCEPTION_HTTP_ALL, check(app));
            // Nothing was cached: the next check asks again, and nothing answers here.
            System.setProperty("videohub.store.root", "http://127.0.0.1:1");
            assertEquals(ControlDataMgr.WALLET_STATE_EXCEPTION_HTTP_ALL, check(app));
        } finally {
            if (root == null) System.clearProperty("videohub.store.root");
            else System.setProperty("videohub.store.root", root);
        }
    }
}
