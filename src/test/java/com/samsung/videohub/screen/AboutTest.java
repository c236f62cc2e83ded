package com.samsung.videohub.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.samsung.videohub.R;
import com.samsung.videohub.common.SessionState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** About: the app version, the store's notice and the legal links. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    private StoreAnswers store;

    @Before
    public void setUp() throws Exception {
        store = new StoreAnswers();
        store.answers.put("/common/eula", "{" + StoreAnswers.OK
                + ",\"eulaDescription\":\"Store notice\",\"eulaURL\":\"http://legal.test/terms.txt\",\"eulaVersion\":\"3\"}");
        // Main records the installed version at start.
        SessionState.setStateText("2.1.0");
    }

    @After
    public void tearDown() {
        store.stop();
    }

    @Test
    public void showsVersionNoticeAndOpensTheLinks() throws Exception {
        final About about = Robolectric.buildActivity(About.class).setup().get();
        final TextView notice = (TextView) about.findViewById(R.id.tv_announcement);
        assertTrue(StoreAnswers.await(() -> "Store notice".equals(notice.getText().toString())));
        assertEquals("2.1.0", ((TextView) about.findViewById(R.id.tv_version_info)).getText().toString());

        about.findViewById(R.id.btn_video_hub).performClick();
        Intent terms = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("http://legal.test/terms.txt", terms.getDataString());

        about.findViewById(R.id.btn_privacy_policy).performClick();
        assertTrue(shadowOf(about).getNextStartedActivity().getDataString().endsWith("/pp.txt"));
    }
}
