/*
 * Builds MainActivity under Robolectric, runs each service it started, and waits until the
 * calendar, blog, sermon and both series images are in. It then renders the six screens one after
 * another into PNG files. Robolectric only records startService calls, so the test creates and
 * starts each recorded service itself before waiting on their static results. Between screens it
 * sends SWIPED_LEFT, which MainActivity's receiver turns into the next screen.
 */
package com.brilerex.nuevopactola;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

/**
 * Starts the app as a user would, against the stand-in server and its sample data: the services
 * the activity starts run, then each screen in swipe order is drawn to target/screen-N.png.
 * Not part of the test run; the README's start command selects it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    @Test
    public void start() throws Exception {
        // StandIn.serve() is called before the activity is built and its services run.
        StandIn.serve();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowApplication application = shadowOf(activity.getApplication());
        // Drains the recorded startService intents in order. Each service is built with its own
        // intent, created, and given onStartCommand with startId 1.
        for (Intent intent = application.getNextStartedService(); intent != null; intent = application.getNextStartedService()) {
            Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
        }
        // Both series entries must hold a bitmap other than PodcastService.placeholder, so the
        // Media screen is drawn with its downloaded images.
        StandIn.waitFor(() -> CalendarService.gotCalendar && BlogService.gotAllBlog && MainActivity.currentSermon != null
                && PodcastService.gotAllSermonInfo && MainActivity.seriesBitmapArray.size() == 2
                && MainActivity.seriesBitmapArray.stream().allMatch(series -> series[1] != PodcastService.placeholder));
        for (int screen = 0; screen < 6; screen++) {
            View decor = activity.getWindow().getDecorView();
            // The qualifiers give 360×640 dp at xhdpi, a scale of 2, so each bitmap is 720×1280
            // pixels.
            int width = activity.getResources().getDisplayMetrics().widthPixels;
            int height = activity.getResources().getDisplayMetrics().heightPixels;
            // twice: the Info screen builds its rows after its first layout
            for (int pass = 0; pass < 2; pass++) {
                decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                decor.layout(0, 0, width, height);
                shadowOf(activity.getMainLooper()).idle();
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // FileOutputStream throws if the target directory does not exist.
            try (FileOutputStream out = new FileOutputStream("target/screen-" + screen + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Wrote target/screen-" + screen + ".png");
            // On the last screen, NOTIFICATIONS, this swipe has no effect, so sending it after the
            // sixth image changes nothing.
            activity.sendBroadcast(new Intent("SWIPED_LEFT"));
            shadowOf(activity.getMainLooper()).idle();
        }
    }
}
