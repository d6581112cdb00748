/*
 * Drives MainActivity under Robolectric through clicks, broadcasts, back presses and launching
 * intents, then checks the shown fragment, the views it built and the intents it started. Each
 * test first calls StandIn.serve() and builds a fully set-up activity. Tests that need data start
 * a service through StandIn.start and wait on a condition. The send and click helpers idle the
 * main looper, so broadcasts and click handlers have run before the next assertion. Started
 * intents are read back through the activity's shadow, which hands the most recent one out first.
 */
package com.brilerex.nuevopactola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept so the notifications test can drive the activity's lifecycle through pause and resume.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void startApp() throws Exception {
        StandIn.serve();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * sendBroadcast only queues the delivery; idling the main looper runs MainActivity's receiver
     * before this returns.
     */
    void send(String action) {
        activity.sendBroadcast(new Intent(action));
        ShadowLooper.idleMainLooper();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void homeTilesOpenTheirScreensAndIntents() {
        // Views 200 to 203 open Info, Calendar, Info and Media. Back from each lands on Home,
        // because none of them has a series open and none is Notifications.
        int[] tiles = {200, 201, 202, 203};
        Class[] screens = {InfoFragment.class, CalendarFragment.class, InfoFragment.class, MediaFragment.class};
        for (int i = 0; i < tiles.length; i++) {
            click(tiles[i]);
            assertEquals(screens[i], activity.shown.getClass());
            activity.onBackPressed();
            assertTrue(activity.shown instanceof HomeFragment);
        }

        // View 204 starts a mail chooser, and view 205 starts an intent whose data is a web
        // address.
        click(204);
        assertMailChooser("contact@ministry.example");
        click(205);
        assertEquals("https://www.paypal.me/exampleministry", shadowOf(activity).getNextStartedActivity().getData().toString());

        // The Info screen's mail row is found by its "Email" label and clicked through the label's
        // parent.
        activity.show(MainActivity.INFO);
        ShadowLooper.idleMainLooper();
        ArrayList<View> rows = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(rows, "Email", View.FIND_VIEWS_WITH_TEXT);
        ((View) rows.get(0).getParent()).performClick();
        assertMailChooser("contacto@iglesia-ejemplo.example");
    }

    /** A device may have no mail app: the mail goes through a chooser, which always opens. */
    void assertMailChooser(String to) {
        // Checks that the chooser wraps an ACTION_SENDTO intent whose scheme-specific part is the
        // expected address.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(to, mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void swipesFollowTheScreenOrderAndStopAtTheEnds() {
        send("SWIPED_RIGHT");
        assertTrue(activity.shown instanceof HomeFragment);

        // Five swipes reach Notifications. The sixth leaves it there because the receiver's guard
        // stops at the last index, and one swipe right then returns to Info.
        Class[] order = {CalendarFragment.class, MediaFragment.class, BlogFragment.class, InfoFragment.class, NotificationsFragment.class, NotificationsFragment.class};
        for (Class screen : order) {
            send("SWIPED_LEFT");
            assertEquals(screen, activity.shown.getClass());
        }
        send("SWIPED_RIGHT");
        assertTrue(activity.shown instanceof InfoFragment);
    }

    @Test
    public void backGoesHomeThenLeavesTheApp() {
        // Back from Notifications goes through its backIntercepted, which here ends on Home; back
        // from Blog takes the generic path to Home.
        activity.show(MainActivity.NOTIFICATIONS);
        activity.onBackPressed();
        assertTrue(activity.shown instanceof HomeFragment);

        activity.show(MainActivity.BLOG);
        activity.onBackPressed();
        assertTrue(activity.shown instanceof HomeFragment);
        assertFalse(activity.isFinishing());

        // Only from Home does back reach the default handling, which finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void calendarRetrievedShowsTheUpcomingEventsWithTheirIconsAndActions() throws Exception {
        click(201);
        StandIn.start(CalendarService.class);
        View list = activity.findViewById(R.id.addToScrollActualMedia);
        // Waits until CalendarService's events have been drawn into the list, using one title as
        // the check.
        StandIn.waitFor(() -> StandIn.texts(list).contains("Campamento familiar"));

        List<String> texts = StandIn.texts(list);
        // Events appear in this fixed order, and the past retreat is not shown at all.
        assertTrue(texts.indexOf("Día de oración") < texts.indexOf("Noche de jóvenes"));
        assertTrue(texts.indexOf("Noche de jóvenes") < texts.indexOf("Campamento familiar"));
        assertFalse(texts.contains("Retiro pasado"));

        // the weekday as CalendarService's comment gives it; this machine's locale data has no dot
        List<HashMap<String, String>> events = CalendarService.calendarArray;
        // The edited entries are redrawn because CALENDAR_RETRIEVED makes the receiver blank and
        // refresh the shown CalendarFragment.
        for (HashMap<String, String> event : events) {
            event.put("DayOfWeek", "mar.");
        }
        send("CALENDAR_RETRIEVED");
        // View 400 is an event icon that has been given a bitmap drawable.
        assertTrue(((ImageView) list.findViewById(400)).getDrawable() instanceof BitmapDrawable);

        String[] titles = {"Noche de jóvenes", "Campamento familiar", "Día de oración"};
        String[] buttons = {"Email", "RSVP", null};
        for (int i = 0; i < titles.length; i++) {
            // g is the event's index in calendarArray, and its row carries the tag 350 + g, so an
            // event at index 2 is tapped through tag 352.
            int g = 0;
            while (!events.get(g).get("title").equals(titles[i])) {
                g++;
            }
            list.findViewWithTag(350 + g).performClick();
            Button extra = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE);
            // The dialog's positive button is hidden for an event without an extra action, and is
            // labelled Email or RSVP otherwise.
            assertEquals(buttons[i] == null ? View.GONE : View.VISIBLE, extra.getVisibility());
            if (buttons[i] != null) {
                assertEquals(buttons[i], extra.getText().toString());
                extra.performClick();
                ShadowLooper.idleMainLooper();
            }
        }
        // the latest start comes first
        Intent rsvp = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rsvp.getAction());
        assertEquals("http://www.iglesia-ejemplo.example/campamento", rsvp.getData().toString());
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("jovenes@iglesia-ejemplo.example", mail.getData().getSchemeSpecificPart());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rssRetrievedShowsTheFeedsSeries() throws Exception {
        // View 203 opens the Media screen.
        click(203);
        StandIn.start(PodcastService.class);
        View list = activity.findViewById(R.id.addToScrollActualMedia);
        // A drawable whose getCreatedFromResId is -1 was not loaded from a resource, so the second
        // series shows a downloaded image. Its entry in seriesBitmapArray must also have moved off
        // the placeholder.
        StandIn.waitFor(() -> StandIn.texts(list).contains("Gracia") && MediaFragment.imageViews.size() == 2
                && MediaFragment.imageViews.get(1).getDrawable() != null
                && shadowOf(MediaFragment.imageViews.get(1).getDrawable()).getCreatedFromResId() == -1
                && MainActivity.seriesBitmapArray.get(1)[1] != PodcastService.placeholder);

        // The only texts in the list are the two series names, in this order.
        assertEquals(List.of("Fe Viva", "Gracia"), StandIn.texts(list));
        // The download message stays hidden once the feed has loaded.
        assertEquals(View.GONE, activity.findViewById(R.id.mediaDownloadMessage).getVisibility());
    }

    @Test
    @Config(qualifiers = "es-rES")
    public void blogRetrievedShowsThePostsAndATapOpensOne() throws Exception {
        // Each post shows as a title followed by its date in Spanish, capitalised by BlogService.
        // The row tagged 1 is the second post.
        activity.show(MainActivity.BLOG);
        StandIn.start(BlogService.class);
        View list = activity.findViewById(R.id.addToScrollActualVideo);
        StandIn.waitFor(() -> StandIn.texts(list).contains("Cómo servir en la iglesia"));

        assertEquals(List.of("Bienvenidos a la nueva temporada", "Diciembre 10 2026", "Cómo servir en la iglesia", "Noviembre 23 2026"),
                StandIn.texts(list));
        list.findViewWithTag(1).performClick();
        // Tapping a post opens its link with ACTION_VIEW.
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, post.getAction());
        assertEquals("http://www.iglesia-ejemplo.example/2026/11/servir/", post.getData().toString());
    }

    @Test
    public void notificationTopicsAreSubscribedAndKept() {
        activity.show(MainActivity.NOTIFICATIONS);
        int[] switches = {R.id.communitySwitch, R.id.kidsSwitch, R.id.womenSwitch, R.id.menSwitch};
        String[] topics = {"Jovenes", "Ninos", "Damas", "Varones"};
        String[] keys = {"youthNotifications", "kidsNotifications", "womenNotifications", "menNotifications"};
        for (int i = 0; i < switches.length; i++) {
            Switch topic = (Switch) activity.findViewById(switches[i]);
            topic.setChecked(true);
            assertTrue(FirebaseMessaging.getInstance().topics.contains(topics[i]));
            assertEquals("YES", activity.getSharedPreferences("mosaicCincyPrefs", Context.MODE_PRIVATE).getString(keys[i], ""));
            topic.setChecked(false);
            assertFalse(FirebaseMessaging.getInstance().topics.contains(topics[i]));
            assertEquals("NO", activity.getSharedPreferences("mosaicCincyPrefs", Context.MODE_PRIVATE).getString(keys[i], ""));
        }

        ((Switch) activity.findViewById(R.id.womenSwitch)).setChecked(true);
        activity.show(MainActivity.HOME);
        // show() builds a fresh fragment, so the switches read back only what was saved: women on,
        // kids off.
        activity.show(MainActivity.NOTIFICATIONS);
        assertTrue(((Switch) activity.findViewById(R.id.womenSwitch)).isChecked());
        assertFalse(((Switch) activity.findViewById(R.id.kidsSwitch)).isChecked());
    }

    @Test
    public void mainSwitchMirrorsTheSystemSettingAndOpensIt() {
        activity.show(MainActivity.NOTIFICATIONS);
        Switch main = (Switch) activity.findViewById(R.id.mainSwitch);
        assertTrue(main.isChecked());

        // Unchecking the main switch opens the app notification settings for this package.
        main.setChecked(false);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(activity.getPackageName(), settings.getStringExtra("app_package"));

        // the user turns the app's notifications off in the settings and comes back
        main.setChecked(true);
        // Earlier started intents are cleared, so the final check sees only what the resume
        // starts.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf((android.app.NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // Running the lifecycle through to resume makes onResume call toggleNotifications. That
        // moves the switch to match the disabled setting without opening the settings again.
        controller.pause().stop().restart().start().resume();
        assertFalse(main.isChecked());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void notificationLinksRouteToScreensOrAChooser() {
        // The "link" extra decides the first screen: "media" opens Media and "NOTES" opens Info. A
        // web address stays on Notifications and is opened through a chooser.
        MainActivity media = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("link", "media")).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(media.shown instanceof MediaFragment);
        // notificationLinkString is static, so it holds the extra of the most recently created
        // activity.
        assertEquals("media", MainActivity.notificationLinkString);

        MainActivity notes = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("link", "NOTES")).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(notes.shown instanceof InfoFragment);

        MainActivity web = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("link", "https://www.iglesia-ejemplo.example/evento")).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(web.shown instanceof NotificationsFragment);
        Intent chooser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent link = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.iglesia-ejemplo.example/evento", link.getData().toString());
    }

    @Test
    public void refusedRenewalBlocksTheApp() throws Exception {
        // The only AlertDialog that MainActivity builds comes from RENEWAL_FAILED. It cannot be
        // cancelled, and its button finishes the activity.
        StandIn.start(RenewCheckService.class);
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("La suscripción de esta aplicación no fue renovada.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
