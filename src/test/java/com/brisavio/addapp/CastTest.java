/*
 * Drives casting end to end. A JavaScript call from the page opens a device list filtered to the
 * app's receiver. Choosing a device starts CCUnlinkedWebViewPresentationService, whose
 * presentation loads the page's URL. Disconnecting through the route button then tears both down.
 */
package com.brisavio.addapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.media.MediaRouter;
import android.webkit.WebView;

import com.brisavio.addapp.activities.MainActivity;
import com.brisavio.addapp.chromecast.CCJavascript;
import com.brisavio.addapp.chromecast.CCUnlinkedWebViewPresentationService;
import com.brisavio.addapp.fragments.WebViewFragment;
import com.google.android.gms.cast.CastRemoteDisplayLocalService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class CastTest {

    @Test
    public void pageCastsUrlToChosenDeviceUntilUnselected() throws Exception {
        // The backend is needed only for the start to reach a WebViewFragment, so it stops before
        // casting begins.
        HttpServer backend = Host.startBackend(StubBackend.DEFAULT_CODES);
        MainActivity activity;
        try {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(Host.waitFor(() -> Host.shownFragment(activity) instanceof WebViewFragment));
        } finally {
            backend.stop(0);
        }
        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.media_route_menu_item));
        // Only the first device carries the app's receiver id, so the dialog below must list it
        // alone.
        MediaRouter.getInstance(activity).addCastDevice("tv-1", "Living room TV", activity.getString(R.string.chromecast_app_id));
        MediaRouter.getInstance(activity).addCastDevice("tv-2", "Other receiver", "0THER1D");

        WebView webView = (WebView) Host.shownFragment(activity).getView();
        CCJavascript javascript = (CCJavascript) shadowOf(webView).getJavascriptInterface(WebViewFragment.JAVASCRIPT_INTERFACE_NAME);
        // Calling the interface object directly is what page JavaScript would do; idling then runs
        // what it posted to the main looper.
        javascript.castUrl("https://sendbox.example.com/tv");
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog devices = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, shadowOf(devices).getItems().length);
        assertEquals("Living room TV", shadowOf(devices).getItems()[0].toString());
        shadowOf(devices).clickOnItem(0);

        // Robolectric records started services without running them, so the service is built and
        // started by hand from the recorded intent.
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(CCUnlinkedWebViewPresentationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(CCUnlinkedWebViewPresentationService.class, started).create().startCommand(0, 1);
        // The presentation is a Dialog, so the latest dialog is the one on the remote display.
        Dialog presentation = ShadowDialog.getLatestDialog();
        assertTrue(presentation.isShowing());
        WebView remoteWebView = (WebView) presentation.findViewById(R.id.chromecast_remote_webview);
        assertEquals("https://sendbox.example.com/tv", shadowOf(remoteWebView).getLastLoadedUrl());

        // Pressing the positive button in the route button's dialog must end the session: the
        // service instance clears and the presentation is dismissed.
        activity.findViewById(R.id.chromecast_media_route_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(CastRemoteDisplayLocalService.getInstance());
        assertFalse(presentation.isShowing());
    }
}
