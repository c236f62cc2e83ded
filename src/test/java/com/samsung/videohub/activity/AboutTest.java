/*
 * Clicks the About row on a Settings screen and checks that the started intent resolves back to
 * Settings itself. It then builds a second Settings screen from that intent and polls until its
 * announcement view shows the imprint.
 */
package com.samsung.videohub.activity;

import android.content.Intent;
import android.widget.TextView;

import com.samsung.videohub.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The settings' About entry opens the about screen, which shows the store's imprint text. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    @Rule
    public final TestRule session = StoreSession.rule(true, false);

    @Test
    public void aboutEntryOpensAboutText() throws Exception {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // Waits out the screen's guard against quick repeat taps, so the click below is not
        // dropped.
        StoreSession.pastClickGuard();
        settings.findViewById(R.id.ll_about).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals("com.sec.everglades.main.about.request", about.getAction());
        // The package manager resolves the about action to Settings, so the same class opens again
        // to show the text.
        assertEquals(Settings.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(about, 0).activityInfo.name);

        // The imprint is the store's text (EULA type "06").
        Settings screen = Robolectric.buildActivity(Settings.class, about).setup().get();
        TextView text = (TextView) screen.findViewById(R.id.tv_announcement);
        // The text is still being filled after setup returns, so the check polls instead of
        // asserting once.
        StoreSession.await(() -> text.getText().toString().startsWith("Terms of use of the sample store"));
    }
}
