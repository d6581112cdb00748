package com.brilerex.nuevopactola;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import standin.StandInServer;

/**
 * The tests' access to the stand-in web server and to the services' background work.
 */
class StandIn {

    static void serve() throws Exception {
        StandInServer.start();
    }

    /** Serves the data folder under src/test/resources/data/NAME instead of stubs/data. */
    static void serveTestData(String name) {
        // A relative path, so the tests must run from the project root.
        System.setProperty("standin.data", new java.io.File("src/test/resources/data/" + name).getAbsolutePath());
    }

    /** Back to stubs/data, which the server serves from its start. */
    static void serveSampleData() {
        System.setProperty("standin.data", new java.io.File(System.getProperty("standin.dir"), "data").getAbsolutePath());
    }

    /** Starts the service as Android does. */
    static <T extends Service> T start(Class<T> service) {
        return Robolectric.buildService(service).create().startCommand(0, 1).get();
    }

    /** Lets the background tasks and the main looper run until done holds, for 20 s at most. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // done is tested before any wait, so a condition already met returns at once.
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(5);
            // Work posted to the main looper, such as AsyncTask results, runs only when it is
            // idled here.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts of the TextViews under view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The broadcasts of this action sent since the test began. */
    static List<android.content.Intent> sent(String action) {
        List<android.content.Intent> sent = new ArrayList<android.content.Intent>();
        // The shadow application records every broadcast, and each test gets a fresh application.
        for (android.content.Intent intent : shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                sent.add(intent);
            }
        }
        return sent;
    }
}
