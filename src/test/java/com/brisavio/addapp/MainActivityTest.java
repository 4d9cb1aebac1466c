package com.brisavio.addapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.brisavio.addapp.activities.MainActivity;
import com.brisavio.addapp.backend.WebAppManager;
import com.brisavio.addapp.fragments.WebViewFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
        assertTrue(activity.isShowingLoading());
        assertEquals("SENDBOX", WebAppManager.getCurrentWebApp(activity).getPromoCode());
        WebView webView = (WebView) Host.shownFragment(activity).getView();
        assertEquals("https://sendbox.example.com/app", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Sendbox", activity.getTitle().toString());

        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertFalse(activity.isShowingLoading());
    }
}
