/*
 * Checks where the wrapper puts ad rows among a plain ArrayAdapter of numbered strings, using
 * firstAdIndex 1, spacing 3 and varying limits.
 */
package com.fortuneranyar.application.AdsAdapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdmobExpressAdapterWrapperTest {
    /** The wrapper's rows for n wrapped rows: their numbers, and "ad" for each ad row. */
    private static String rows(int n, int limit) {
        Context context = RuntimeEnvironment.getApplication();
        List<String> data = new ArrayList<String>();
        for (int i = 0; i < n; i++) {
            data.add(String.valueOf(i));
        }
        AdmobExpressAdapterWrapper wrapper = new AdmobExpressAdapterWrapper(context,
                new String[0]);
        wrapper.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                data));
        // The settings go in after setAdapter; the wrapper reads them on every call, so this order
        // does not change the rows.
        wrapper.setLimitOfAds(limit);
        wrapper.setNoOfDataBetweenAds(3);
        wrapper.setFirstAdIndex(1);
        StringBuilder rows = new StringBuilder();
        for (int position = 0; position < wrapper.getCount(); position++) {
            Object item = wrapper.getItem(position);
            // Wrapped items are never null, so a null item marks an ad row.
            rows.append(item == null ? "ad" : item).append(' ');
        }
        return rows.toString().trim();
    }

    @Test
    public void adsStandAtTheFirstIndexThenAfterEverySpacingUpToTheLimit() {
        // With a single row, nothing follows position 1, so no ad is placed.
        assertEquals("0", rows(1, 3));
        assertEquals("0 ad 1", rows(2, 3));
        assertEquals("0 ad 1 2", rows(3, 3));
        assertEquals("0 ad 1 2 3 ad 4", rows(5, 3));
        // Ten rows would allow three ads, at 1, 5 and 9, but a limit of 2 stops after the second.
        assertEquals("0 ad 1 2 3 ad 4 5 6 7 8 9", rows(10, 2));
    }
}
