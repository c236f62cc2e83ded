package com.samsung.videohub.activity;

import android.content.Intent;
import android.view.View;

import com.samsung.videohub.R;
import com.samsung.videohub.common.CommonStructure;
import com.samsung.videohub.service.contentprovider.ResultCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The similar-titles screen shows the list the detail screen hands it, one slot a title. */
@RunWith(RobolectricTestRunner.class)
public class SimilarTest {

    @Test
    public void similarTitlesFillTheirSlots() {
        CommonStructure.SortOption similar = new CommonStructure.SortOption();
        for (int i = 1; i <= 3; i++) {
            CommonStructure.VideoInfo title = new CommonStructure.VideoInfo();
            title.productId = 500 + i;
            title.productTitle = "Similar " + i;
            title.productType = "01";
            title.thumbnailUrl = "";
            similar.relatedList.add(title);
        }
        similar.totalCount = 3;
        ResultCache.put(77, similar);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), Similar.class)
                .putExtra("product_id", 77).putExtra("product_type", "01");

        Similar screen = Robolectric.buildActivity(Similar.class, open).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fl_related_item_third_image).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.fl_related_item_fourth_image).getVisibility());
    }
}
