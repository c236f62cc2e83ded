package com.samsung.videohub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Main's start on a large screen, the hub layout (a class of its own: the app reads the screen's layout
 * once a process), against the store server replacement (stubs/server), and its action bar's search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large")
public class MainTabletStartTest {
    @Test
    public void startsToTheHubHomeWhoseActionBarSearchFindsAKeyword() throws Exception {
        VhRequestService.bind();
        Main main = Robolectric.buildActivity(Main.class).setup().get();

        VhRequestService.await(() -> main.bannerData != null && main.serverReady);
        VhRequestService.await(() -> "Featured".equals(((TextView) main.findViewById(R.id.tv_title)).getText().toString()));
        assertEquals("New this week", ((TextView) main.findViewById(R.id.category_port_scroll).findViewById(R.id.category_title)).getText().toString());
        // The action bar's Search (its menu built at the window's next frame), tapped, shows its field there; the keyboard's search key submits what is typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        main.findViewById(R.id.om_search).performClick();
        EditText field = (EditText) AppStart.find(main.getWindow().getDecorView(), null, false);
        field.setText("harbor");
        AppStart.keyboardAction(field);
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(com.samsung.videohub.screen.StoreSearch.class.getName(), search.getComponent().getClassName());
        assertEquals("harbor", search.getStringExtra("keyword"));
    }
}
