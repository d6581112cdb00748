/*
 * Builds MainActivity through its full lifecycle and checks the home screen's laid-out sizes and
 * which services it starts, in order.
 */
package com.brilerex.nuevopactola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsHomeTilesAndStartsServices() {
        // setup runs create through visible, so views are laid out and have real sizes.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.shown instanceof HomeFragment);
        int width = MainActivity.Measuredwidth;
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, width);
        // For example, width 320 at density 1 gives tile 159 and gap 2, so tile 203 is 2*159+2 =
        // 320 tall.
        int tile = width / 2 - (int) activity.getResources().getDisplayMetrics().density;
        int gap = (int) (2 * activity.getResources().getDisplayMetrics().density);
        // Integer math: the width times 561, divided by 1200.
        assertEquals(width * 561 / 1200, activity.findViewById(200).getHeight());
        for (int id = 201; id <= 205; id++) {
            View tileView = activity.findViewById(id);
            assertEquals(tile, tileView.getWidth());
            assertEquals(id == 203 ? 2 * tile + gap : tile, tileView.getHeight());
        }

        ShadowApplication application = shadowOf(activity.getApplication());
        List<String> started = new ArrayList<String>();
        // getNextStartedService removes each intent it returns, so this loop reads the whole queue
        // in start order.
        for (Intent service = application.getNextStartedService(); service != null; service = application.getNextStartedService()) {
            started.add(service.getComponent().getShortClassName());
        }
        assertEquals(List.of(".PodcastService", ".CalendarService", ".BlogService", ".SermonBannerService",
                ".HashtagService", ".RenewCheckService"), started);
    }
}
