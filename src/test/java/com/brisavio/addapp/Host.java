package com.brisavio.addapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.brisavio.addapp.backend.PostCodeTask;
import com.sun.net.httpserver.HttpServer;

import java.net.URL;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import backend.StubBackend;

/**
 * What tests and the start share: the stub backend on the app's backend address, waiting for
 * background work, and the fragment an activity shows.
 */
public final class Host {
    private Host() {
    }

    public static HttpServer startBackend(Path codes) throws Exception {
        return StubBackend.start(new URL(PostCodeTask.BACKEND_URL).getPort(), codes);
    }

    /**
     * Idles the main looper until the condition holds, for at most ten seconds.
     */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    public static Fragment shownFragment(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }
}
