/*
 * Shows one web page that arrived with a push notification in a WebViewFragment, or a
 * NoInternetFragment while offline. The URL and title come from the launching intent in onCreate,
 * and verifyCurrentState hands them to each new WebViewFragment. The activity listens on the
 * application's Otto bus for "network_change" strings and re-runs verifyCurrentState, as onResume
 * also does. updateFragment keeps an already shown WebViewFragment, so these rechecks never reload
 * the page.
 */
package com.brisavio.addapp.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;

import com.brisavio.addapp.R;
import com.brisavio.addapp.application.AddAppApplication;
import com.brisavio.addapp.fragments.NoInternetFragment;
import com.brisavio.addapp.fragments.WebViewFragment;
import com.brisavio.addapp.utils.NetworkHelper;
import com.squareup.otto.Subscribe;

/**
 * Activity showing the page passed in by a push notification.
 */
public class ExternalWebActivity extends AppCompatActivity implements ActivityWebFragmentIterator {

    private ProgressBar progressBar;
    private Fragment currentFragment;
    private boolean isActivityVisible = false;

    /**
     * Read once in onCreate from the "URL_TO_OPEN" and "TITLE" extras. MainActivity starts this
     * activity with both set and non-empty.
     */
    private String mPushNotificationUrl;
    private String mPushNotificationTitle;

    @Override
    public void displayLoading(boolean value) {
        if (value)
            progressBar.setVisibility(View.VISIBLE);
        else
            progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean isShowingLoading() {
        return progressBar.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires the launching intent to carry extras.
        mPushNotificationUrl = getIntent().getExtras().getString("URL_TO_OPEN");
        mPushNotificationTitle = getIntent().getExtras().getString("TITLE");

        setContentView(R.layout.activity_main);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        AddAppApplication addAppApp = (AddAppApplication)getApplication();
        addAppApp.getBusInstance().register(this);

        verifyCurrentState();
    }


    /**
     * Otto delivers every String posted on the bus here. Only "network_change", in any case,
     * triggers a recheck, and only between onResume and onPause. onResume rechecks anyway when the
     * activity returns.
     */
    @Subscribe
    public void getMessage(final String message) {
        if(message.equalsIgnoreCase("network_change") && isActivityVisible)
            verifyCurrentState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityVisible = true;
        verifyCurrentState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityVisible = false;
    }

    @Override
    protected void onDestroy() {
        AddAppApplication addAppApp = (AddAppApplication)getApplication();
        addAppApp.getBusInstance().unregister(this);
        super.onDestroy();
    }



    @Override
    public void verifyCurrentState() {
        if(!NetworkHelper.hasInternet(this)) {
            updateFragment(new NoInternetFragment());
        }
        else {
            WebViewFragment webViewFragment = new WebViewFragment();
            webViewFragment.setPushNotificationURL(mPushNotificationUrl);
            webViewFragment.setPushNotificationTitle(mPushNotificationTitle);

            updateFragment(webViewFragment);
        }
    }


    @Override
    public void updateFragment(Fragment newFragment) {
        // Skips only when both the new and the current fragment are WebViewFragments, for example
        // when the network comes back while the page is showing. commitAllowingStateLoss lets a
        // bus event swap the fragment even after state was saved.
        if(newFragment != null && (!(newFragment instanceof WebViewFragment) || currentFragment == null || !(currentFragment instanceof WebViewFragment))) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragmentContainer, newFragment);
            fragmentTransaction.commitAllowingStateLoss();
            currentFragment = newFragment;
        }
    }

    @Override
    public void startCasting(String webUrl) {

    }
}
