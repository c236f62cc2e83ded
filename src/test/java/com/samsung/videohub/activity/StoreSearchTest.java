/*
 * Tests store search on Robolectric screens. Each test opens StoreSearch, either from the extras a
 * screen sends or from a deep link, then drives the search field, the keyword list or the result
 * fragment. It reads back the titles that visible result rows show. The session rule only binds
 * the services, so tests that need catalogue results call StoreSession.startApp first and search
 * for the first movie's title, which is known to have results.
 */
package com.samsung.videohub.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Store search: suggestions while typing, recent keywords, the search deep link, an empty query. */
@RunWith(RobolectricTestRunner.class)
public class StoreSearchTest {
    /**
     * The three title views a result row can hold; shownTitles reads each of them in every row.
     */
    private static final int[] TITLES = {R.id.tv_first_title, R.id.tv_second_title, R.id.tv_third_title};
    @Rule
    public final TestRule session = StoreSession.rule(false, false);

    /**
     * setup() takes the screen through create, start, resume and visible, so its views can be
     * found when this returns.
     */
    private static StoreSearch open(Intent intent) {
        return Robolectric.buildActivity(StoreSearch.class, intent).setup().get();
    }

    /**
     * Builds a new intent on each call, so a test that adds an extra such as a keyword changes
     * only its own intent.
     */
    private static Intent byExtras() {
        return new Intent(RuntimeEnvironment.getApplication(), StoreSearch.class)
                .putExtra("product_type_code", "00").putExtra("store_type", 0);
    }

    /** The titles the result rows show. */
    private static List<String> shownTitles(StoreSearch screen) {
        List<String> titles = new ArrayList<String>();
        // A hidden result container counts as no results, even if it still holds rows.
        if (screen.findViewById(R.id.ll_storelist).getVisibility() != View.VISIBLE) return titles;
        ViewGroup rows = (ViewGroup) screen.findViewById(R.id.contents);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Hidden rows and empty title views are skipped, so a row with two filled titles adds
            // two entries.
            if (rows.getChildAt(i).getVisibility() != View.VISIBLE) continue;
            for (int id : TITLES) {
                TextView title = (TextView) rows.getChildAt(i).findViewById(id);
                if (title != null && title.getText().length() > 0) titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void typedTextSuggestsKeywordsWhoseResultsShowAndStayAsRecentKeywords() throws Exception {
        StoreSession.startApp();
        String title = StoreSession.firstProduct("01", null).productTitle;
        StoreSearch screen = open(byExtras());
        ListView keywords = (ListView) screen.findViewById(R.id.lv_keyword);

        ((EditText) screen.findViewById(R.id.et_search)).setText(title.substring(0, Math.min(3, title.length())));
        // The query is the title's first three characters, or the whole title if it is shorter.
        // The test waits until at least one suggestion is listed.
        StoreSession.await(() -> keywords.getAdapter() != null && keywords.getAdapter().getCount() > 0);
        String suggestion = (String) keywords.getAdapter().getItem(0);

        // Lets time pass first, so the rapid-click check does not drop the tap.
        StoreSession.pastClickGuard();
        keywords.performItemClick(keywords.getAdapter().getView(0, null, keywords), 0, 0);
        StoreSession.await(() -> !shownTitles(screen).isEmpty());

        // A second screen opened with an empty field lists recent keywords, and the tapped
        // suggestion is expected to come first.
        StoreSearch again = open(byExtras());
        ListView recent = (ListView) again.findViewById(R.id.lv_keyword);
        assertEquals(suggestion, recent.getAdapter().getItem(0));
    }

    @Test
    public void searchDeepLinkStartsTheAppAndShowsResultsForItsKeyword() throws Exception {
        StoreSession.startApp();
        String title = StoreSession.firstProduct("01", null).productTitle;
        // Undoes the connection and intent state that startApp left, so the screen opened by the
        // link finds them as before any start.
        com.samsung.videohub.service.contentprovider.ContentProviderHelper.reset();
        com.samsung.videohub.VideoBaseActivity.intentState = 0;

        // Uri.encode keeps spaces and other reserved characters of the title inside one path
        // segment.
        StoreSearch screen = open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("videohub://storesearch/" + Uri.encode(title))));
        StoreSession.await(() -> shownTitles(screen).contains(title));
        assertEquals(title, ((EditText) screen.findViewById(R.id.et_search)).getText().toString());
    }

    @Test
    public void keyboardsKeyOnATypedKeywordShowsItsResults() throws Exception {
        StoreSession.startApp();
        String title = StoreSession.firstProduct("01", null).productTitle;
        StoreSearch screen = open(byExtras());
        EditText query = (EditText) screen.findViewById(R.id.et_search);
        query.requestFocus();
        query.setText(title);

        com.samsung.videohub.AppStart.keyboardAction(query);
        StoreSession.await(() -> shownTitles(screen).contains(title));
    }

    @Test
    public void searchWithoutNetworkSaysSoAndCloses() throws Exception {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network info the app sees no connection.
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);

        StoreSearch screen = open(byExtras().putExtra("keyword", "alpha"));
        // The check happens during setup, so the screen is already finishing when it returns.
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTitleSuggestedWhenNothingIsFoundOpensThatTitle() throws Exception {
        StoreSearch screen = open(byExtras());
        // A 9001 answer: nothing found, eight top movies suggested instead.
        CommonStructure.GroupInfo none = new CommonStructure.GroupInfo();
        // Item i gets id 1001 + i, so "Movie 3" is 1004 and "Movie 6" is 1007.
        for (int i = 0; i < 8; i++) {
            CommonStructure.ContentsList movie = new CommonStructure.ContentsList(1001 + i);
            movie.productTitle = "Movie " + i;
            movie.productType = "01";
            movie.thumbnailUrl = "";
            none.movieList.add(movie);
        }
        screen.resultFragment.onClickItem(none, 2);

        // In portrait the lower line shows the fourth to eighth movies.
        TextView fourth = (TextView) screen.findViewById(R.id.tv_sixth_title);
        assertEquals("Movie 3", fourth.getText().toString());
        fourth.performClick();
        // The started-activity queue is read after each tap, so each tap is checked on its own.
        // The ninth slot is the fourth of the lower line's five, which is the seventh movie, 1007.
        assertEquals(1004, org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity().getIntExtra("product_id", 0));
        screen.findViewById(R.id.iv_related_ninth_frame).performClick();
        assertEquals(1007, org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity().getIntExtra("product_id", 0));
    }

    @Test
    public void emptyKeywordAsksForText() throws Exception {
        StoreSearch screen = open(byExtras());
        EditText query = (EditText) screen.findViewById(R.id.et_search);
        query.setText("");

        // True means the field handled Enter.
        assertTrue(query.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        assertEquals(screen.getString(R.string.enter_text), ShadowToast.getTextOfLatestToast());
        // The empty query must not show any result rows.
        assertTrue(shownTitles(screen).isEmpty());
    }
}
