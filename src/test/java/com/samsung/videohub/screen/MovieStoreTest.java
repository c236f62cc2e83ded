package com.samsung.videohub.screen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.samsung.videohub.R;
import com.samsung.videohub.RequestServiceDouble;
import com.samsung.videohub.common.CommonStructure;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A category's titles (request 306); a movie opens the movie detail, a series its season list. */
@RunWith(RobolectricTestRunner.class)
public class MovieStoreTest {

    private static CommonStructure.ContentsList title(int id, String name, String type) {
        CommonStructure.ContentsList item = new CommonStructure.ContentsList(id);
        item.productTitle = name;
        item.productType = type;
        return item;
    }

    private ListView open(Class<? extends MovieStore> screen, RequestServiceDouble service, CommonStructure.ContentsList item) {
        CommonStructure.CategoryList category = new CommonStructure.CategoryList();
        category.categoryId = "C1";
        category.categoryName = "Action";
        ArrayList<CommonStructure.CategoryList> categories = new ArrayList<CommonStructure.CategoryList>();
        categories.add(category);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("category_order", 0);
        intent.putParcelableArrayListExtra("key_category_list", categories);
        MovieStore store = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("C1", service.last(306).requestData.getString("category_id"));

        CommonStructure.ScheduleInfo titles = new CommonStructure.ScheduleInfo();
        titles.resultCode = 0;
        titles.contentsList.add(item);
        service.answer(306, titles);
        return (ListView) store.findViewById(R.id.lv_common);
    }

    @Test
    public void aCategoryListsItsTitlesAndAMovieOpensItsDetail() {
        RequestServiceDouble service = RequestServiceDouble.bind(RuntimeEnvironment.getApplication());
        ListView list = open(MovieStore.class, service, title(7, "Alpha", "01"));
        assertEquals("Alpha", list.getAdapter().getItem(0));

        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MovieStoreDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(7, detail.getIntExtra("product_id", -1));
    }

    @Test
    public void aSeriesInATvCategoryOpensItsSeasonList() {
        RequestServiceDouble service = RequestServiceDouble.bind(RuntimeEnvironment.getApplication());
        ListView list = open(TvStore.class, service, title(9, "Beta", "03"));

        shadowOf(list).performItemClick(0);
        Intent seasons = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TvStoreSeasonList.class.getName(), seasons.getComponent().getClassName());
        assertEquals(9, seasons.getIntExtra("product_id", -1));
    }
    @Test
    public void anErrorAnswerShowsTheStoresMessage() {
        RequestServiceDouble service = RequestServiceDouble.bind(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieStore.class);
        intent.putExtra("category_id", "C1");
        MovieStore store = Robolectric.buildActivity(MovieStore.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        CommonStructure.ScheduleInfo refused = new CommonStructure.ScheduleInfo();
        refused.resultCode = 3001;
        refused.clientMessage = "Category closed";
        service.answer(306, refused);

        assertEquals("Category closed", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) store.findViewById(R.id.lv_common)).getAdapter().getCount());
    }
}
