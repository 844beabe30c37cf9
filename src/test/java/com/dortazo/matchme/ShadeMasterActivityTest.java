/*
 * Builds ShadeMasterActivity and checks that the grid it picks follows the screen's aspect ratio.
 * setScreenAspectRatio takes one of the activity's screen constants, and its result feeds
 * setTileDimension, which changes the row and column counts. assertGrid checks that those counts
 * agree with the pair count and with the sizes of both arrays.
 */
package com.dortazo.matchme;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShadeMasterActivityTest {

    private static void assertGrid(ShadeMasterActivity activity, int rows, int cols) {
        assertEquals(rows, activity.NUMBER_OF_ROW);
        assertEquals(cols, activity.NUMBER_OF_COL);
        // Pairs are half the cells: a 9 x 8 grid gives 36.
        assertEquals(rows * cols / 2, activity.pairsId.length);
        assertEquals(rows, activity.idArray.length);
        assertEquals(cols, activity.idArray[0].length);
        assertEquals(rows, activity.map.length);
        assertEquals(cols, activity.map[0].length);
    }

    @Test
    public void picksTheGridFromTheScreensAspectRatio() {
        ShadeMasterActivity activity = Robolectric.buildActivity(ShadeMasterActivity.class)
                .setup().windowFocusChanged(true).get();
        // Six sounds are loaded into the map when the activity is set up.
        assertEquals(6, activity.mSoundPoolMap.size());
        // The default 320 x 470 screen: ratio 1.47.
        assertGrid(activity, 9, 8);

        // Going by the ratios noted beside each call, taller screens get more rows and fewer
        // columns.
        activity.setTileDimension(activity.setScreenAspectRatio(activity.XPERIA_Z4_TAB));  // 1.60
        assertGrid(activity, 10, 7);
        activity.setTileDimension(activity.setScreenAspectRatio(activity.LG_G6));  // 2.00
        assertGrid(activity, 11, 6);
        activity.setTileDimension(activity.setScreenAspectRatio(activity.OPPO_F7));  // 2.11
        assertGrid(activity, 12, 6);
    }
}
