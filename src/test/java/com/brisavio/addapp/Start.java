package com.brisavio.addapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.brisavio.addapp.activities.MainActivity;
import com.brisavio.addapp.fragments.WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start under its host: MainActivity launched as the launcher does, then what the
 * screen shows once the backend has answered. Run by the README's start command; the test run
 * leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.waitFor(() -> Host.shownFragment(activity) instanceof WebViewFragment
                || ShadowAlertDialog.getLatestAlertDialog() != null);
        Fragment fragment = Host.shownFragment(activity);
        System.out.println("Screen: " + fragment.getClass().getSimpleName());
        if (fragment instanceof WebViewFragment) {
            System.out.println("WebView URL: " + shadowOf((WebView) fragment.getView()).getLastLoadedUrl());
        }
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Loading shown: " + activity.isShowingLoading());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null) {
            System.out.println("Dialog: " + shadowOf(dialog).getMessage());
        }
    }
}
