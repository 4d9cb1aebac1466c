/*
 * Checks the code entry screen. Codes that fail the local checks each show their own dialog and
 * never start a request. A known code loads its web app, which the previous-code button can
 * reopen. An answer that arrives after the activity is destroyed is dropped without error. Each
 * test starts from LauncherFragment on top of a finished start, with the stub backend running
 * until the test ends.
 */
package com.brisavio.addapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.brisavio.addapp.activities.MainActivity;
import com.brisavio.addapp.backend.WebAppManager;
import com.brisavio.addapp.fragments.LauncherFragment;
import com.brisavio.addapp.fragments.WebViewFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class LauncherFragmentTest {
    private HttpServer backend;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Lets the start's own code open its web app and load its page, then shows LauncherFragment.
     */
    @Before
    public void showLauncher() throws Exception {
        // The start posts the wrapped app's own code, so the backend must be up before setup.
        backend = Host.startBackend(StubBackend.DEFAULT_CODES);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        assertTrue(Host.waitFor(() -> Host.shownFragment(activity) instanceof WebViewFragment));
        WebView webView = (WebView) Host.shownFragment(activity).getView();
        // Finishing the page by hand clears the loading view the start left shown, so each test
        // begins without it.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        activity.updateFragment(new LauncherFragment());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopBackend() {
        backend.stop(0);
    }

    /**
     * Types the code and taps send, then idles so that the validation dialog or the task launch
     * has happened.
     */
    private void send(String code) {
        ((EditText) activity.findViewById(R.id.promotionalCodeET)).setText(code);
        activity.findViewById(R.id.sendCodeBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void invalidCodesShowTheirOwnDialogAndSendNothing() {
        // One case per local rule: empty, too long (13 characters), and a character that is
        // neither letter nor digit, each with its own message.
        String[][] cases = {
                {"", activity.getString(R.string.enter_a_code)},
                {"ABCDEFGHIJKLM", activity.getString(R.string.code_cannot_be_longer_than)},
                {"PROMO-2024", activity.getString(R.string.code_must_contain_letters_and_digits_only)},
        };
        for (String[] c : cases) {
            send(c[0]);
            assertEquals(c[1], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            // No loading view, an enabled button and an unchanged fragment together show that
            // nothing was sent.
            assertFalse(activity.isShowingLoading());
            assertTrue(activity.findViewById(R.id.sendCodeBtn).isEnabled());
            assertTrue(Host.shownFragment(activity) instanceof LauncherFragment);
        }
    }

    @Test
    public void validCodeOpensItsWebAppAndPreviousCodeReopensIt() throws Exception {
        // The start stored a web app, so the previous-code option is visible before any code is
        // sent.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.usePreviousCodeView).getVisibility());
        send("PROMO2024");
        assertTrue(Host.waitFor(() -> Host.shownFragment(activity) instanceof WebViewFragment));
        assertEquals("PROMO2024", WebAppManager.getCurrentWebApp(activity).getPromoCode());
        WebView webView = (WebView) Host.shownFragment(activity).getView();
        assertEquals("https://sendbox.example.com/promo", shadowOf(webView).getLastLoadedUrl());

        activity.updateFragment(new LauncherFragment());
        shadowOf(Looper.getMainLooper()).idle();
        // Reopening uses the stored web app, here the one saved for PROMO2024, so the same page
        // loads again after a single idle with no wait for the backend.
        activity.findViewById(R.id.usePreviousCodeBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        webView = (WebView) Host.shownFragment(activity).getView();
        assertEquals("https://sendbox.example.com/promo", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void answerArrivingAfterTheScreenIsLeftIsDropped() throws Exception {
        ((EditText) activity.findViewById(R.id.promotionalCodeET)).setText("UNKNOWN");
        activity.findViewById(R.id.sendCodeBtn).performClick();
        // The activity is destroyed while the request for UNKNOWN is still in flight.
        controller.pause().stop().destroy();
        // The task runs on AsyncTask's serial executor: once this runs, its answer is queued.
        CountDownLatch answered = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(answered::countDown);
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        // No assertion follows: the test passes as long as delivering the late answer to the
        // destroyed activity throws nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
