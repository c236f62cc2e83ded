/*
 * Each launch builds a bare Activity, asks ScreenLauncher to start a Screen from it and reads back
 * the intent Robolectric recorded. ScreenLauncher's current and previous screens are read through
 * static getters, so the order of launches in the first test matters: STORE_SEARCH then MY_PAGE
 * leaves STORE_SEARCH as the previous screen. The second test ties the Screen enum to the class
 * table by length.
 */
package com.samsung.videohub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.videohub.ScreenLauncher.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Screens open through ScreenLauncher: the class each Screen names on a phone, with the extras. */
@RunWith(RobolectricTestRunner.class)
public class ScreenLauncherTest {

    private Intent launch(Screen screen, Bundle data) {
        // A new host activity for each launch, so the next started intent can only be this
        // launch's.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenLauncher.launchScreen(from, screen, data);
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void eachScreenStartsItsOwnClassAndBecomesCurrent() {
        Bundle search = new Bundle();
        search.putString("keyword", "matrix");
        Intent started = launch(Screen.STORE_SEARCH, search);
        assertEquals(com.samsung.videohub.screen.StoreSearch.class.getName(), started.getComponent().getClassName());
        assertEquals("matrix", started.getStringExtra("keyword"));
        assertEquals(Screen.STORE_SEARCH, ScreenLauncher.getCurrentScreen());

        assertEquals(com.samsung.videohub.screen.MyPage.class.getName(), launch(Screen.MY_PAGE, null).getComponent().getClassName());
        // MY_PAGE has become current, which pushes the search screen into previous.
        assertEquals(Screen.STORE_SEARCH, ScreenLauncher.getPreviousScreen());
        assertEquals(com.samsung.videohub.screen.Settings.class.getName(), launch(Screen.SETTINGS, null).getComponent().getClassName());
        assertEquals(com.samsung.videohub.screen.TvStoreSeasonList.class.getName(), launch(Screen.TV_STORE_SEASON_LIST, null).getComponent().getClassName());
        assertEquals(com.samsung.videohub.common.SignInFlow.class.getName(), launch(Screen.SIGN_IN_FLOW, null).getComponent().getClassName());
    }

    @Test
    public void everyScreenHasAClass() {
        // Equal lengths catch a Screen added without a class, though not a table in the wrong
        // order.
        assertEquals(Screen.values().length, ScreenLauncher.screenClasses.length);
    }
}
