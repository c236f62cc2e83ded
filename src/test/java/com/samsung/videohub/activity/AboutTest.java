package com.samsung.videohub.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.samsung.videohub.R;
import com.samsung.videohub.common.database.LibraryDatabase;
import com.samsung.videohub.service.contentprovider.ContentProviderHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings' About entry opens the about screen, which shows its text. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @After
    public void closeLibrary() {
        LibraryDatabase.getInstance(RuntimeEnvironment.getApplication()).close2();
    }

    @Test
    public void aboutEntryOpensAboutText() throws Exception {
        ContentProviderHelper.reset(); // no store connection: the built-in imprint shows
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class))
                .setDefaultNetworkActive(true);
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        Thread.sleep(750); // taps within 700 ms of the last one are dropped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settings.findViewById(R.id.ll_about).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals("com.sec.everglades.main.about.request", about.getAction());
        assertEquals(Settings.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(about, 0).activityInfo.name);

        Settings screen = Robolectric.buildActivity(Settings.class, about).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String text = ((TextView) screen.findViewById(R.id.tv_announcement)).getText().toString();
        assertTrue(text, text.startsWith("Responsible for the content"));
    }
}
