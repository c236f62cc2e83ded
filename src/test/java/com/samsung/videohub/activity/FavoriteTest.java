package com.samsung.videohub.activity;

import android.view.View;

import com.samsung.videohub.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The favorites screen opens with its action bar's cancel/delete entries (icons hidden in portrait). */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {

    @Test
    public void favoritesOpen() {
        Favorite screen = Robolectric.buildActivity(Favorite.class).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.iv_actionbar_delete).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_actionbar_cancel).getVisibility());
    }
}
