package com.samsung.videohub;

import android.app.Fragment;
import android.content.Intent;

import com.samsung.videohub.fragment.StoreFragment;
import com.samsung.videohub.myvideo.fragments.MyVideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The entry screen shows the tab that launch_page asks for, also when it is already running. */
@RunWith(RobolectricTestRunner.class)
public class VideoEntryActivityTest {

    private static Intent page(int launchPage) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEntryActivity.class);
        intent.putExtra("launch_page", launchPage);
        return intent;
    }

    private static Fragment shown(VideoEntryActivity activity) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentById(R.id.video_container);
    }

    @Test
    public void launchPageSelectsStoreOrMyVideosTab() {
        ActivityController<VideoEntryActivity> controller = Robolectric.buildActivity(VideoEntryActivity.class, page(11)).setup();
        VideoEntryActivity entry = controller.get();
        assertEquals(VideoEntryActivity.TAB_STORE, entry.getCurrentTab());
        assertTrue(shown(entry) instanceof StoreFragment);
        assertEquals(entry, VideoEntryActivity.getInstance());

        controller.newIntent(page(20));
        assertEquals(VideoEntryActivity.TAB_MY_VIDEO, entry.getCurrentTab());
        assertTrue(shown(entry) instanceof MyVideoFragment);
    }
}
