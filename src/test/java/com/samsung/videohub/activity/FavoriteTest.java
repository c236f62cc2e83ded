/*
 * Opens the "Harbor Lights" detail screen through DetailsTest.open and toggles its favourite star.
 * It reads the Favourites screen's titles from the list adapter, opening that screen either
 * through the detail's options menu or directly. tapFavourite waits until the star's content
 * description names the opposite action, so each toggle is confirmed before any list is read. The
 * delete tests check the row and confirm the dialog. One of them unbinds the request service
 * between the confirm and the removal. The last test recreates the screen in portrait.
 */
package com.samsung.videohub.activity;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.service.contentprovider.ContentProviderHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A signed-in user adds a title to the favourites from its detail screen and the favourites
 * screen, opened from the detail's options menu, lists it; taking it off there again empties the
 * list (store server replacement).
 */
// Landscape: see DetailsTest.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class FavoriteTest {
    @Rule
    public final TestRule session = StoreSession.rule(true, true);

    /** Opens Favourites from the detail's options menu (menu key, then its item); returns the titles it lists. */
    private static List<String> openFavorites(View detail) throws Exception {
        return titles(favorites(detail));
    }

    /**
     * Calls onCreateOptionsMenu and onOptionsItemSelected directly on a RoboMenu instead of
     * pressing keys. The item's title must match sv_favourites, and the intent it starts builds
     * the Favourite screen.
     */
    private static Favorite favorites(View detail) throws Exception {
        Details details = (Details) detail.getContext();
        Menu menu = new RoboMenu(details);
        assertTrue(details.onCreateOptionsMenu(menu));
        MenuItem item = menu.findItem(R.id.om_favorites);
        assertEquals(details.getString(R.string.sv_favourites), item.getTitle().toString());
        details.onOptionsItemSelected(item);
        Intent open = shadowOf(details).getNextStartedActivity();
        Favorite screen = Robolectric.buildActivity(Favorite.class, open).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_favorite);
        // The wait ends once there is either an adapter or a visible no-item view, so this helper
        // serves both the filled and the empty case.
        StoreSession.await(() -> list.getAdapter() != null
                || screen.findViewById(R.id.cv_noitem).getVisibility() == View.VISIBLE);
        return screen;
    }

    private static List<String> titles(Favorite screen) {
        ListView list = (ListView) screen.findViewById(R.id.lv_favorite);
        List<String> titles = new ArrayList<String>();
        // The adapter is rechecked on every pass, so a list without one yields no titles. Rows
        // that are not ContentsList are skipped.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof CommonStructure.ContentsList) titles.add(((CommonStructure.ContentsList) row).productTitle);
        }
        return titles;
    }

    private static void tapFavourite(View detail, String after) throws Exception {
        StoreSession.pastClickGuard();
        View star = detail.findViewById(R.id.actionbar_favourite);
        star.performClick();
        // String.valueOf turns a missing content description into "null", so the wait keeps
        // polling instead of throwing.
        StoreSession.await(() -> after.equals(String.valueOf(star.findViewById(R.id.iv_favorite).getContentDescription())));
    }

    @Test
    public void addedFavouriteIsListedAndRemovedOneIsGone() throws Exception {
        View detail = DetailsTest.open(1, 1001, "01", com.samsung.videohub.fragment.MovieDetailFragment.class, "$14.99");
        String remove = RuntimeEnvironment.getApplication().getString(R.string.sv_remove_from_favourites);
        String add = RuntimeEnvironment.getApplication().getString(R.string.sv_add_to_favourites);

        // After one tap the star offers removal, meaning the title is now a favourite.
        tapFavourite(detail, remove);
        assertEquals(Arrays.asList("Harbor Lights"), openFavorites(detail));

        tapFavourite(detail, add);
        // The second tap takes it off again; an empty ArrayList equals the empty list returned.
        assertEquals(new ArrayList<String>(), openFavorites(detail));
    }

    /** Favourites' Delete: the row, its title still shown beside its check box, is checked and removed, and the list is empty. */
    @Test
    public void favouriteRemovedOnTheFavouritesScreenLeavesItEmpty() throws Exception {
        View detail = DetailsTest.open(1, 1001, "01", com.samsung.videohub.fragment.MovieDetailFragment.class, "$14.99");
        tapFavourite(detail, RuntimeEnvironment.getApplication().getString(R.string.sv_remove_from_favourites));
        Favorite screen = favorites(detail);
        StoreSession.pastClickGuard();
        // The first Delete tap shows the rows' check boxes. Tapping the row checks it, and the
        // second Delete opens the confirm dialog.
        screen.findViewById(R.id.actionbar_delete).performClick();
        StoreSession.pastClickGuard();
        View row = ((ListView) screen.findViewById(R.id.lv_favorite)).getChildAt(0);
        assertTrue(row.findViewById(R.id.cb_first_favoritecheck).isShown());
        // A positive width means the title still gets room beside the shown check box.
        assertTrue(row.findViewById(R.id.tv_first_title).getWidth() > 0);
        row.findViewById(R.id.ll_first_store_item).performClick();
        screen.findViewById(R.id.actionbar_delete).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        StoreSession.await(() -> screen.findViewById(R.id.cv_noitem).isShown());
        // A Favourites screen opened fresh from the menu also lists nothing, so the removal
        // outlasts the screen.
        assertEquals(new ArrayList<String>(), openFavorites(detail));
    }

    /** A delete confirmed while the request service is not bound goes out once it is bound again, and the list is left empty. */
    @Test
    public void deleteConfirmedWhileTheServiceIsUnboundGoesOutOnceItIsBack() throws Exception {
        View detail = DetailsTest.open(1, 1001, "01", com.samsung.videohub.fragment.MovieDetailFragment.class, "$14.99");
        tapFavourite(detail, RuntimeEnvironment.getApplication().getString(R.string.sv_remove_from_favourites));
        Favorite screen = favorites(detail);
        StoreSession.pastClickGuard();
        screen.findViewById(R.id.actionbar_delete).performClick();
        StoreSession.pastClickGuard();
        ((ListView) screen.findViewById(R.id.lv_favorite)).getChildAt(0).findViewById(R.id.ll_first_store_item).performClick();
        screen.findViewById(R.id.actionbar_delete).performClick();
        // The reset comes before the confirm, so the removal is asked for while nothing is bound.
        ContentProviderHelper.reset(); // the request service is gone
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the removal asked for
        ContentProviderHelper.initialize(RuntimeEnvironment.getApplication()); // bound again: READY
        // This wait passes only if the queued removal goes out after initialize binds the service
        // again.
        StoreSession.await(() -> screen.findViewById(R.id.cv_noitem).isShown());
        assertEquals(new ArrayList<String>(), openFavorites(detail));
    }

    /** The favourites screen turned with the device (recreated, its fragment restored) lists the favourite, once. */
    @Test
    public void favouritesTurnedWithTheDeviceListTheFavouriteOnce() throws Exception {
        View detail = DetailsTest.open(1, 1001, "01", com.samsung.videohub.fragment.MovieDetailFragment.class, "$14.99");
        tapFavourite(detail, RuntimeEnvironment.getApplication().getString(R.string.sv_remove_from_favourites));
        // Opened straight from an intent this time, not through the detail's menu.
        ActivityController<Favorite> screen = Robolectric.buildActivity(Favorite.class,
                new Intent(RuntimeEnvironment.getApplication(), Favorite.class)).setup();
        StoreSession.await(() -> titles(screen.get()).equals(Arrays.asList("Harbor Lights")));
        // The class runs in landscape, so switching to portrait before recreate makes it a real
        // rotation.
        RuntimeEnvironment.setQualifiers("port");
        screen.recreate();
        StoreSession.await(() -> titles(screen.get()).equals(Arrays.asList("Harbor Lights")));
        // Exactly one child in video_container shows that the restored fragment was not added a
        // second time.
        assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.video_container)).getChildCount());
    }
}
