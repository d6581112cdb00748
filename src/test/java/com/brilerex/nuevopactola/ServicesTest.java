/*
 * Runs the app's background services under Robolectric against the local web server and checks the
 * static lists, preferences and broadcasts they leave behind. Before each test StandIn.serve
 * starts the server, which starts only once per JVM. After each test the data folder is reset, so
 * a serveTestData choice applies to one test only. A test starts a service with StandIn.start and
 * then polls StandIn.waitFor, which idles the main looper, until a broadcast or a self-stop shows
 * the work is done. Results live in static fields that tests share, so several tests clear or set
 * those fields before starting work.
 */
package com.brilerex.nuevopactola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * A repeated call returns at once, because StandInServer.start returns early once the
     * standin.started property is set.
     */
    @Before
    public void serve() throws Exception {
        StandIn.serve();
    }

    @After
    public void serveSampleDataAgain() {
        StandIn.serveSampleData();
    }

    @Test
    public void calendarEventsFollowTheParsingRules() {
        // calendarArray is static and shared between tests, so it is emptied first; the size check
        // then counts only this feed.
        CalendarService.calendarArray.clear();
        // Seven items go in and six are expected back, so one item yields no event; "Broken" has
        // an empty start, and the item after it checks that parsing carries on past it.
        new CalendarService().parseJSONFeed("{\"items\": ["
                + "{\"summary\": \"Timed\", \"description\": \"Write a@x.com or b@y.org, see http://one.example/a and http://two.example/b or mailto:c@z.com\","
                + " \"start\": {\"dateTime\": \"2030-01-15T19:00:00-08:00\"}, \"end\": {\"dateTime\": \"2030-01-15T21:30:00-08:00\"}},"
                + "{\"summary\": \"All day\", \"start\": {\"date\": \"2030-01-10\"}, \"end\": {\"date\": \"2030-01-11\"}},"
                + "{\"summary\": \"Camp\", \"description\": \"Three days RSVP HERE http://camp.example/r\", \"start\": {\"date\": \"2030-02-07\"}, \"end\": {\"date\": \"2030-02-09\"}},"
                + "{\"summary\": \"Class\", \"description\": \"Please registrarse soon - Room B\", \"start\": {\"date\": \"2030-02-08\"}, \"end\": {\"date\": \"2030-02-09\"}},"
                + "{\"summary\": \"Split\", \"description\": \"one - two - three\", \"start\": {\"date\": \"2030-02-08\"}, \"end\": {\"date\": \"2030-02-09\"}},"
                + "{\"summary\": \"Broken\", \"start\": {}}, {\"summary\": \"After the broken one\", \"start\": {\"date\": \"2030-03-01\"}, \"end\": {\"date\": \"2030-03-02\"}}]}");
        List<HashMap<String, String>> events = CalendarService.calendarArray;
        assertEquals(6, events.size());

        HashMap<String, String> timed = events.get(0);
        // The month is given as a Spanish abbreviation, while start uses English day and month
        // names and keeps the clock time written in dateTime.
        assertEquals("Ene", timed.get("month"));
        assertEquals("15", timed.get("day"));
        assertEquals("Tue, Jan 15, 2030 19:00", timed.get("start"));
        // end uses a 12-hour clock, so 21:30 becomes "9:30 pm"; endForCal keeps the 24-hour form
        // with the date.
        assertEquals("9:30 pm", timed.get("end"));
        assertEquals("Tue, Jan 15, 2030 21:30", timed.get("endForCal"));
        // Of the three addresses, the expected email is the one after mailto:, and the expected
        // url is the last http link, not the first.
        assertEquals("c@z.com", timed.get("event email"));
        assertEquals("http://two.example/b", timed.get("event url"));
        // The description has neither "RSVP HERE" nor "registrarse", so RSVP is NO.
        assertEquals("NO", timed.get("RSVP"));
        assertEquals("http://two.example/b", timed.get("extra"));
        assertEquals("Sitio Web", timed.get("extraName"));

        HashMap<String, String> allDay = events.get(1);
        assertEquals("10", allDay.get("day"));
        // An all-day start shows the date with no time, and both end forms fall back to midnight,
        // "12:00 am".
        assertEquals("Thu, Jan 10, 2030", allDay.get("start"));
        assertEquals("12:00 am", allDay.get("end"));
        assertEquals("12:00 am", allDay.get("endForCal"));
        // With no description, details take the Spanish default text and no "event url" key is
        // added.
        assertEquals("No hay detalles adicionales para este evento.", allDay.get("details"));
        assertFalse(allDay.containsKey("event url"));

        // "RSVP HERE" sets YES and is cut from the details along with the link after it, leaving
        // "Three days " with its trailing space; that link becomes the event url.
        assertEquals("YES", events.get(2).get("RSVP"));
        assertEquals("Three days ", events.get(2).get("details"));
        assertEquals("http://camp.example/r", events.get(2).get("event url"));
        assertEquals("YES", events.get(3).get("RSVP"));
        // "registrarse" also sets YES, and the text after the single " - " is dropped from the
        // details.
        assertEquals("Please registrarse soon", events.get(3).get("details"));
        // With two " - " separators the description is expected to stay whole, and location falls
        // back to "N/A".
        assertEquals("one - two - three", events.get(4).get("details"));
        assertEquals("N/A", events.get(4).get("location"));
    }

    /**
     * The es-rES qualifier runs the app in Spanish, which gives the month name in "Diciembre 06
     * 2026".
     */
    @Test
    @Config(qualifiers = "es-rES")
    public void podcastFeedFollowsTheParsingRules() throws Exception {
        // Serves src/test/resources/data/rules in place of the sample data until the @After method
        // resets it.
        StandIn.serveTestData("rules");
        StandIn.start(PodcastService.class);
        // Both broadcasts are awaited because the test checks the parsed lists and also the series
        // images.
        StandIn.waitFor(() -> !StandIn.sent("RSS_RETRIEVED").isEmpty() && !StandIn.sent("GOT_NEW_RSS_IMAGE").isEmpty());

        assertEquals(List.of("Uno", "Dos", "Tres", "Cuatro", "Cinco"), PodcastService.titles);
        // Items without a series, link, date, length or speaker get the defaults seen here: "Stand
        // Alone", the google link, "N/A" and "Grace Fellowship".
        assertEquals(List.of("Serie A", "Stand Alone", "Stand Alone", "Stand Alone", "Serie A"), PodcastService.series);
        assertEquals(List.of("https://podcasts.example/audio/uno.mp3", "http://www.google.com", "http://www.google.com",
                "http://www.google.com", "http://www.google.com"), PodcastService.links);
        assertEquals(List.of("Diciembre 06 2026", "N/A", "N/A", "N/A", "N/A"), PodcastService.dates);
        assertEquals(List.of("10:00", "N/A", "N/A", "N/A", "N/A"), PodcastService.lengths);
        assertEquals(List.of("Ana", "Grace Fellowship", "Grace Fellowship", "Grace Fellowship", "Grace Fellowship"), PodcastService.speaker);
        assertEquals("https://www.youtube.com/watch?v=2", PodcastService.vimeoLink.get(0));
        assertEquals("https://www.bible.com/bible/1/JHN.1", PodcastService.bibleLink.get(0));
        assertEquals(List.of("N/A", "N/A", "N/A", "N/A"), PodcastService.vimeoLink.subList(1, 5));
        assertEquals(5, PodcastService.descriptions.size());
        assertFalse(MainActivity.failedToGetPodcasts);

        // Each series is listed once, in the order first seen, so five items give two names.
        assertEquals(List.of("Serie A", "Stand Alone"), PodcastService.listOfSeries);
        assertEquals(2, MainActivity.seriesBitmapArray.size());
        // Each entry is {image url, Bitmap, series name}; the served image is 40 pixels wide.
        Object[] serieA = MainActivity.seriesBitmapArray.get(0);
        assertEquals("https://podcasts.example/images/a.png", serieA[0]);
        assertEquals(40, ((Bitmap) serieA[1]).getWidth());
        assertEquals("Serie A", serieA[2]);
        Object[] standAlone = MainActivity.seriesBitmapArray.get(1);
        // A series with no image gets "none" and the shared placeholder object itself, which is
        // why identity is checked.
        assertEquals("none", standAlone[0]);
        assertSame(PodcastService.placeholder, standAlone[1]);
    }

    @Test
    public void aMissingOrEmptyPodcastFeedIsAFailure() throws Exception {
        // after a run that got the feed, the feed is not found at each try
        MainActivity.failedToGetPodcasts = false;
        // The flag was set false just before, so a true value must come from this run; the "none"
        // folder lacks the feed, so the server answers 404.
        StandIn.serveTestData("none");
        PodcastService missing = StandIn.start(PodcastService.class);
        // RSS_RETRIEVED is sent on failure as well, so it still marks the end of the run.
        StandIn.waitFor(() -> !StandIn.sent("RSS_RETRIEVED").isEmpty());

        assertTrue(MainActivity.failedToGetPodcasts);
        assertTrue(shadowOf(missing).isStoppedBySelf());

        StandIn.serveTestData("empty");
        StandIn.start(PodcastService.class);
        // Broadcasts pile up over the whole test, so the second run is awaited by a count of two.
        StandIn.waitFor(() -> StandIn.sent("RSS_RETRIEVED").size() == 2);

        assertTrue(MainActivity.failedToGetPodcasts);
        assertTrue(MainActivity.seriesBitmapArray.isEmpty());
    }

    @Test
    public void sermonBannerIsTheServedImage() throws Exception {
        // Clearing it first means the size checks can only pass on the bitmap this run loads.
        MainActivity.currentSermon = null;
        StandIn.start(SermonBannerService.class);
        StandIn.waitFor(() -> !StandIn.sent("SERMON_RETRIEVED").isEmpty());

        assertEquals(768, MainActivity.currentSermon.getWidth());
        assertEquals(250, MainActivity.currentSermon.getHeight());
    }

    /**
     * Native graphics mode decodes real pixels, so bitmap widths are those of the served images.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void stickersAreListedThenTheirImagesFetched() throws Exception {
        HashtagService hashtags = StandIn.start(HashtagService.class);
        StandIn.waitFor(() -> shadowOf(hashtags).isStoppedBySelf());

        assertEquals(List.of("Amén", "Gloria"), HashtagService.names);
        // A sticker with no hashtag is expected to get the text "empty".
        assertEquals(List.of("#amen", "empty"), HashtagService.hashtags);
        assertEquals(List.of("http://www.church.example/stickers/amen.png", "http://www.church.example/stickers/gloria.png"), HashtagService.links);
        assertEquals(List.of("NO", "NO"), HashtagService.loadedSticker);
        // Before any image loads, both stickers hold one shared placeholder object.
        Object placeholder = HashtagService.bitmaps.get(0);
        assertSame(placeholder, HashtagService.bitmaps.get(1));

        // Robolectric does not run services that are started, so the queued intent is taken and
        // HashtagImageService is built with it by hand.
        Intent images = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(HashtagImageService.class.getName(), images.getComponent().getClassName());
        Robolectric.buildService(HashtagImageService.class, images).create().startCommand(0, 1);
        // Each sticker sends one broadcast carrying its index, and arrival order is not fixed, so
        // the indexes are sorted before comparing.
        StandIn.waitFor(() -> StandIn.sent("GOT_STICKER_IMAGE").size() == 2);

        assertEquals(List.of("YES", "YES"), HashtagService.loadedSticker);
        List<Integer> indexes = new ArrayList<Integer>();
        for (Intent sticker : StandIn.sent("GOT_STICKER_IMAGE")) {
            indexes.add(sticker.getIntExtra("index", -1));
        }
        indexes.sort(null);
        assertEquals(List.of(0, 1), indexes);
        for (Object bitmap : HashtagService.bitmaps) {
            assertNotSame(placeholder, bitmap);
            assertEquals(128, ((Bitmap) bitmap).getWidth());
        }

        // a link that is no image, and one whose host refuses: the tries end, the placeholders stay
        HashtagService.links.set(0, "http://www.church.example/stickers/none.png");
        // Port 1 has no listener, so this request fails to connect, while none.png is simply not
        // served.
        HashtagService.links.set(1, "http://www.church.example:1/stickers/gloria.png");
        // Resets both stickers to their unloaded state, so any change made by the second round
        // would show.
        for (int i = 0; i < 2; i++) {
            HashtagService.bitmaps.set(i, placeholder);
            HashtagService.loadedSticker.set(i, "NO");
        }
        Robolectric.buildService(HashtagImageService.class, images).create().startCommand(0, 1);
        // until the background tasks have stood still for a second
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Holds the last completed-task count and the time it last changed; -1 makes the first
        // poll record the time.
        long[] tasksSince = {-1, 0};
        StandIn.waitFor(() -> {
            if (pool.getCompletedTaskCount() != tasksSince[0] || pool.getActiveCount() > 0) {
                tasksSince[0] = pool.getCompletedTaskCount();
                tasksSince[1] = System.currentTimeMillis();
            }
            // A failing fetch sends no broadcast to wait for, so work counts as done after a
            // second with no task running or newly completed.
            return System.currentTimeMillis() - tasksSince[1] > 1000;
        });

        assertEquals(List.of("NO", "NO"), HashtagService.loadedSticker);
        assertEquals(List.of(placeholder, placeholder), HashtagService.bitmaps);
        // Still two, the broadcasts from the first round, so neither failed fetch sent one.
        assertEquals(2, StandIn.sent("GOT_STICKER_IMAGE").size());
    }

    @Test
    public void downloadsAreSavedAsJson() throws Exception {
        MainActivity.downloadSeriesBitmapArray.clear();
        MainActivity.downloadSeriesBitmapArray.put("Fe Viva", "fe-viva.png");
        MainActivity.downloadSeriesKeys.clear();
        MainActivity.downloadSeriesKeys.add("Fe Viva");
        DownloadSermonService service = StandIn.start(DownloadSermonService.class);
        // The service stops itself once it has written the preferences.
        StandIn.waitFor(() -> shadowOf(service).isStoppedBySelf());

        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("mosaicCincyPrefs", Context.MODE_PRIVATE);
        // Both values are saved as Gson JSON strings, so they are parsed back before comparing.
        assertEquals(Map.of("Fe Viva", "fe-viva.png"), new Gson().fromJson(prefs.getString("downloadSeriesBitmapArray", ""), Map.class));
        assertEquals(List.of("Fe Viva"), new Gson().fromJson(prefs.getString("downloadSeriesKeys", ""), List.class));
    }
}
