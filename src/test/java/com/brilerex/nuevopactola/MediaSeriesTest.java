/*
 * Tests the Media screen's series view and player with the first series open. Setup runs
 * PodcastService before any activity exists and registers a three-hour track with
 * ShadowMediaPlayer for every sermon link, so playback can be prepared. It then opens Media
 * through view 203 and taps the series tagged 0. The tests read and drive the sermon list, the
 * play and pause buttons, the held fast-forward and rewind buttons, and back. Each step idles the
 * main looper so that posted updates have run.
 */
package com.brilerex.nuevopactola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MediaSeriesTest {

    MainActivity activity;
    MediaFragment media;

    @Before
    public void openFirstSeries() throws Exception {
        StandIn.serve();
        StandIn.start(PodcastService.class);
        // Waits until RSS_RETRIEVED has been sent before PodcastService.links is read.
        StandIn.waitFor(() -> !StandIn.sent("RSS_RETRIEVED").isEmpty());
        for (Object sermon : PodcastService.links) {
            // 3 × 3,600,000 ms is 10,800,000 ms, or three hours, with no preparation delay; this
            // is why the end time reads -03:00:00.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sermon.toString()), new ShadowMediaPlayer.MediaInfo(3 * 3600000, 0));
        }

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(203).performClick();
        ShadowLooper.idleMainLooper();
        media = (MediaFragment) activity.shown;
        // Tag 0 is the first series, Fe Viva.
        activity.findViewById(R.id.addToScrollActualMedia).findViewWithTag(0).performClick();
        ShadowLooper.idleMainLooper();
    }

    ListView sermons() {
        return (ListView) activity.findViewById(R.id.sermonList);
    }

    void tapSermon(int position) {
        // Clicks the list item at that position, with no row view and an id of 0.
        sermons().performItemClick(null, position, 0);
        ShadowLooper.idleMainLooper();
    }

    void touch(View button, int action) {
        // A single touch at (1, 1), with its down time and event time both set to now.
        button.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
    }

    @Test
    public void aTappedSeriesShowsItsSermonsOnly() {
        assertEquals("Fe Viva", MainActivity.chosenSeries);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.seriesView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.addToScrollActualMedia).getVisibility());

        ListView list = sermons();
        // Only the two sermons of Fe Viva are listed, and the adapter builds each row.
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals(List.of("Creer sin ver", "Diciembre 06 2026"), StandIn.texts(first));
        assertEquals(List.of("La fe que obra", "Noviembre 29 2026"), StandIn.texts(second));
    }

    @Test
    public void aTappedSermonPlaysAndPauses() {
        tapSermon(1);
        assertEquals(DataSource.toDataSource("https://podcasts.example/audio/la-fe-que-obra.mp3"), shadowOf(media.mediaPlayer).getDataSource());
        assertEquals("La fe que obra", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertFalse(media.preparing);
        // The end time counts down from the full length and is shown as a negative value.
        assertEquals("-03:00:00", ((TextView) activity.findViewById(R.id.endTime)).getText().toString());

        activity.findViewById(R.id.playButton).performClick();
        assertTrue(media.mediaPlayer.isPlaying());
        // the player reports its buffer to the listener the tap registered
        MediaPlayer.OnBufferingUpdateListener buffered = ReflectionHelpers.getField(media.mediaPlayer, "mOnBufferingUpdateListener");
        buffered.onBufferingUpdate(media.mediaPlayer, 100);
        // After 3.1 s of clock time the position is 3 s, so 10,800 − 3 = 10,797 s remain, which
        // shows as -02:59:57.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals("00:00:03", ((TextView) activity.findViewById(R.id.currentTime)).getText().toString());
        assertEquals("-02:59:57", ((TextView) activity.findViewById(R.id.endTime)).getText().toString());

        activity.findViewById(R.id.pauseButton).performClick();
        assertFalse(media.mediaPlayer.isPlaying());
        // five sixths into the track, the slider stands five sixths along the timeline
        media.mediaPlayer.seekTo(9000000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        View timeline = activity.findViewById(R.id.timeline);
        View slider = activity.findViewById(R.id.slider);
        assertEquals(timeline.getWidth() * 5 / 6 - slider.getWidth() / 2 + timeline.getLeft(),
                ((RelativeLayout.LayoutParams) slider.getLayoutParams()).leftMargin);
    }

    @Test
    public void holdingFastForwardOrRewindSeeksInGrowingSteps() {
        tapSermon(0);
        View fastForward = activity.findViewById(R.id.fastForwardButton);
        touch(fastForward, MotionEvent.ACTION_DOWN);
        ShadowLooper.idleMainLooper();
        // The press itself applies the first 1 s step, before any repeat.
        assertEquals(1000, media.mediaPlayer.getCurrentPosition());
        while (media.fastForwardIterations < 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        // nine steps of 1 s, then 5 s from the tenth
        assertEquals(9000 + 5000, media.mediaPlayer.getCurrentPosition());
        touch(fastForward, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Releasing the button stops the repeats, so another second leaves the position at 14,000
        // ms.
        assertEquals(14000, media.mediaPlayer.getCurrentPosition());

        View rewind = activity.findViewById(R.id.rewindButton);
        touch(rewind, MotionEvent.ACTION_DOWN);
        while (media.rewindIterations < 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        // From 14,000 ms, nine 1 s steps reach 5,000 ms, and the tenth step of 5 s lands exactly
        // on 0.
        assertEquals(0, media.mediaPlayer.getCurrentPosition());
        // the next step would pass the start: it stays there and stops repeating while held
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(11, media.rewindIterations);
        assertEquals(0, media.mediaPlayer.getCurrentPosition());
        touch(rewind, MotionEvent.ACTION_UP);
    }

    @Test
    public void backReturnsToTheSeriesList() {
        // With a series open, back hides the series view and stays on Media. The second back finds
        // no series open and goes to Home.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.seriesView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.addToScrollActualMedia).getVisibility());
        assertTrue(activity.shown instanceof MediaFragment);

        activity.onBackPressed();
        assertTrue(activity.shown instanceof HomeFragment);
    }
}
