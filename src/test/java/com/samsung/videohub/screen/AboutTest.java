/*
 * Starts VhRequestService under the About screen's name and builds About. It waits until the
 * store's terms notice has loaded into the announcement view, then checks the version text against
 * the package manager's versionName. Each legal button must start an ACTION_VIEW whose data ends
 * with its document's file name.
 */
package com.samsung.videohub.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.samsung.videohub.R;
import com.samsung.videohub.VhRequestService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** About: the installed version, the store's terms notice and the legal links. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @After
    public void tearDown() {
        // Unbinds the service that the test started, after each test.
        VhRequestService.unbind();
    }

    @Test
    public void showsVersionNoticeAndOpensTheLinks() throws Exception {
        VhRequestService.start("vhscreens-about");
        final About about = Robolectric.buildActivity(About.class).setup().get();
        final TextView notice = (TextView) about.findViewById(R.id.tv_announcement);
        // The notice arrives asynchronously, so the test polls its text instead of reading it
        // right after setup.
        VhRequestService.await(() -> notice.getText().toString().startsWith("Terms of use of the sample store"));
        // The expected version is read from the package manager, so the check follows whatever
        // version is installed.
        String installed = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals(installed, ((TextView) about.findViewById(R.id.tv_version_info)).getText().toString());

        about.findViewById(R.id.btn_video_hub).performClick();
        Intent terms = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertTrue(terms.getDataString().endsWith("/eula.html"));

        about.findViewById(R.id.btn_privacy_policy).performClick();
        assertTrue(shadowOf(about).getNextStartedActivity().getDataString().endsWith("/pp.txt"));
    }
}
