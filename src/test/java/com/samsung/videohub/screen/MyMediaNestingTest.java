package com.samsung.videohub.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.database.MyMediaDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** My Media inside a series: the bought episodes from the local table, and restoring one from the archive. */
@RunWith(RobolectricTestRunner.class)
public class MyMediaNestingTest {
    private StoreAnswers store;
    private MyMediaDatabase table;

    @Before
    public void setUp() throws Exception {
        store = new StoreAnswers();
        Application app = RuntimeEnvironment.getApplication();
        table = MyMediaDatabase.getInstance(app);
        table.insertItem(app, episode(91, "Episode 1"));
        table.insertItem(app, episode(92, "Episode 2"));
    }

    @After
    public void tearDown() {
        store.stop();
    }

    private static CommonStructure.ProductEntry episode(int id, String title) {
        CommonStructure.ProductEntry entry = new CommonStructure.ProductEntry();
        entry.productId = id;
        entry.productTitle = title;
        entry.episodeTitle = title;
        entry.parentProductId = 90;
        entry.parentProductTitle = "The Series";
        entry.orderId = 500 + id;
        entry.orderItemId = 600 + id;
        entry.pricingTypeCode = "01";
        entry.videoAttrTypeCode = "01";
        entry.archiveYn = "N";
        entry.dueDate = "";
        entry.purchaseDate = "2013-01-0" + (id - 90) + " 10:00:00";
        return entry;
    }

    private MyMediaNesting open(int category) {
        Intent intent = new Intent().putExtra("parent_product_id", 90).putExtra("mymedia_category", category)
                .putExtra("parent_product_title", "The Series");
        return Robolectric.buildActivity(MyMediaNesting.class, intent).setup().get();
    }

    @Test
    public void listsTheEpisodesOfTheSeries() {
        MyMediaNesting nesting = open(1);
        ListView list = (ListView) nesting.findViewById(R.id.lv_common);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void restoreMovesTheTitleOutOfTheArchive() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        table.updateFileStatus(app, 91, "01", "Archive");
        store.answers.put("/member/archive", "{" + StoreAnswers.OK + "}");
        MyMediaNesting nesting = open(5);
        ListView list = (ListView) nesting.findViewById(R.id.lv_common);
        // The table query folds "Archive" into "Downloadable" and lists every title of the series
        // under the archive category (MyMediaDatabase.queryMyMediaList), so the archived one is looked up.
        int archived = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((CommonStructure.ProductEntry) list.getAdapter().getItem(i)).productId == 91) {
                archived = i;
            }
        }
        assertTrue(archived >= 0);

        list.getOnItemLongClickListener().onItemLongClick(list, null, archived, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        assertTrue(StoreAnswers.await(() -> "Downloadable".equals(table.getFileStatus(91, "01"))));
        assertTrue(store.asked.get("/member/archive").contains("591"));
    }
}
