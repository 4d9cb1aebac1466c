/*
 * Covers MainActivity's start paths against a stub backend that is started fresh for each test.
 * The paths are the wrapped app's code opening its page, a code the backend refuses, a missing
 * connection, and push notifications. It also checks that the activity keeps its shown fragment
 * across updates and resumes, and that it unregisters from the application's bus once destroyed.
 */
package com.brisavio.addapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.brisavio.addapp.activities.ExternalWebActivity;
import com.brisavio.addapp.activities.MainActivity;
import com.brisavio.addapp.application.AddAppApplication;
import com.brisavio.addapp.backend.WebAppManager;
import com.brisavio.addapp.fragments.LauncherWithCodeFragment;
import com.brisavio.addapp.fragments.NoInternetFragment;
import com.brisavio.addapp.fragments.WebViewFragment;
import com.squareup.otto.Bus;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.file.Files;

import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private HttpServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = Host.startBackend(StubBackend.DEFAULT_CODES);
    }

    @After
    public void stopBackend() {
        backend.stop(0);
    }

    @Test
    public void startOpensTheWrappedWebApp() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(Host.waitFor(() -> Host.shownFragment(activity) instanceof WebViewFragment));
        // Loading stays shown after the page URL is loaded and clears only when the page reports
        // that it has finished.
        assertTrue(activity.isShowingLoading());
        assertEquals("SENDBOX", WebAppManager.getCurrentWebApp(activity).getPromoCode());
        WebView webView = (WebView) Host.shownFragment(activity).getView();
        assertEquals("https://sendbox.example.com/app", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Sendbox", activity.getTitle().toString());

        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertFalse(activity.isShowingLoading());

        Fragment shown = Host.shownFragment(activity);
        // Asking for another WebViewFragment, or pausing and resuming, must keep the same fragment
        // instance rather than replace it.
        activity.updateFragment(new WebViewFragment());
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(shown, Host.shownFragment(activity));
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(shown, Host.shownFragment(activity));

        controller.pause().stop().destroy();
        Bus bus = ((AddAppApplication) activity.getApplication()).getBusInstance();
        // Otto throws IllegalArgumentException when asked to unregister an object that is not
        // registered, so this shows the activity unregistered itself on destroy.
        assertThrows(IllegalArgumentException.class, () -> bus.unregister(activity));
    }

    @Test
    public void codeUnknownToBackendShowsInvalidCode() throws Exception {
        // An empty temporary codes file leaves the backend knowing no code, so the start's own
        // code is unknown to it.
        backend.stop(0);
        backend = Host.startBackend(Files.createTempFile("codes", ".properties"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The checks below run against the recreated instance that controller.get returns.
        controller.recreate();
        MainActivity activity = controller.get();

        // Loading clearing marks the answer's arrival; the refusal leaves the code entry fragment
        // showing with the invalid-code dialog.
        assertTrue(Host.waitFor(() -> !activity.isShowingLoading()));
        assertEquals(activity.getString(R.string.invalid_code), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(Host.shownFragment(activity) instanceof LauncherWithCodeFragment);
    }

    @Test
    public void noConnectionShowsNoInternetUntilTheNetworkReturns() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as no connection, so the start shows NoInternetFragment at
        // once.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Host.shownFragment(activity) instanceof NoInternetFragment);

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The connectivity broadcast makes the activity run the start again now that a connected
        // network exists.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(Host.waitFor(() -> Host.shownFragment(activity) instanceof WebViewFragment));
    }

    @Test
    public void pushNotificationOpensItsPageOnlyWithUrlAndTitle() {
        // URL_TO_OPEN and TITLE are the extras a push notification brings; with both set, the
        // start opens ExternalWebActivity.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("URL_TO_OPEN", "https://sendbox.example.com/news").putExtra("TITLE", "News");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, push).setup();
        Intent external = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ExternalWebActivity.class.getName(), external.getComponent().getClassName());
        // Recreating with the same intent must not open the page a second time.
        controller.recreate();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // The forwarded intent alone lets ExternalWebActivity show the page and set its title, and
        // that activity also unregisters from the bus on destroy.
        ActivityController<ExternalWebActivity> pageController = Robolectric.buildActivity(ExternalWebActivity.class, external).setup();
        ExternalWebActivity page = pageController.get();
        WebView webView = (WebView) Host.shownFragment(page).getView();
        assertEquals("https://sendbox.example.com/news", shadowOf(webView).getLastLoadedUrl());
        assertEquals("News", page.getTitle().toString());
        pageController.pause().stop().destroy();
        Bus bus = ((AddAppApplication) page.getApplication()).getBusInstance();
        assertThrows(IllegalArgumentException.class, () -> bus.unregister(page));

        // An empty title or a missing URL means the push is ignored and no activity starts.
        push.putExtra("TITLE", "");
        assertNull(shadowOf(Robolectric.buildActivity(MainActivity.class, push).setup().get()).getNextStartedActivity());
        push.removeExtra("URL_TO_OPEN");
        push.putExtra("TITLE", "News");
        assertNull(shadowOf(Robolectric.buildActivity(MainActivity.class, push).setup().get()).getNextStartedActivity());
    }
}
