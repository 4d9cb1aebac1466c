/*
 * Hosts the app's screens in one fragment container and picks the no-connection, code launcher,
 * stored web app launcher or web page fragment. On first creation it forwards a push
 * notification's URL and title to ExternalWebActivity. It then registers on the application's Otto
 * bus, so "network_change" messages re-run the choice while the activity is visible. A CCHandler
 * created in onStart drives Chromecast: route discovery follows onResume and onPause, and
 * startCasting stores the page URL before opening the device dialog. The code launcher reports
 * back through launchWebViewFragment and noInternet.
 */
package com.brisavio.addapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.MediaRouteButton;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.google.firebase.iid.FirebaseInstanceId;
import com.brisavio.addapp.R;
import com.brisavio.addapp.application.AddAppApplication;
import com.brisavio.addapp.backend.WebAppManager;
import com.brisavio.addapp.chromecast.CCHandler;
import com.brisavio.addapp.chromecast.CCUnlinkedWebViewPresentationService;
import com.brisavio.addapp.fragments.LauncherFragment;
import com.brisavio.addapp.fragments.LauncherWithCodeFragment;
import com.brisavio.addapp.fragments.NoInternetFragment;
import com.brisavio.addapp.fragments.WebViewFragment;
import com.brisavio.addapp.models.WebApp;
import com.brisavio.addapp.utils.NetworkHelper;
import com.squareup.otto.Subscribe;

/**
 * Main activity.
 */
public class MainActivity extends AppCompatActivity implements ActivityWebFragmentIterator, LauncherWithCodeFragment.LauncherWithCodeListener {

    /**
     * Only assigned here, so when online verifyCurrentState shows LauncherWithCodeFragment unless a
     * WebViewFragment is shown; the stored web app branch runs otherwise.
     */
    private boolean useFixedWebApp = true;

    /**
     * True only between onResume and onPause; it gates the rechecks driven by the bus.
     */
    private boolean mIsActivityVisible = false;
    /*
    Chromecast related vars
     */
    private CCHandler mChromeCastHandler;
    private ProgressBar mProgressBar;
    private Fragment mCurrentFragment;

    @Override
    public void displayLoading(boolean value) {
        if (value)
            mProgressBar.setVisibility(View.VISIBLE);
        else
            mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Listener callback from the code launcher; it shows the offline screen whatever fragment is
     * current.
     */
    @Override
    public void noInternet() {
        updateFragment(new NoInternetFragment());
    }

    @Override
    public boolean isShowingLoading() {
        return mProgressBar.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only logs whether a Firebase messaging token exists yet. The token itself is neither
        // logged nor stored here.
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token != null) {
            Log.d("com/brisavio/fcm", "token available");
        }

        // Only on the first creation: a recreated activity already opened the push page.
        if(savedInstanceState == null && getIntent() != null && getIntent().getExtras() != null) {

            String url = getIntent().getExtras().getString("URL_TO_OPEN");
            String title = getIntent().getExtras().getString("TITLE");

            // Both values must be non-empty. For example, a push with a URL but no title opens
            // nothing extra, and the app starts normally.
            if(url != null && !url.isEmpty() && title != null && !title.isEmpty()) {
                Intent externalWebIntent = new Intent(this, ExternalWebActivity.class);
                externalWebIntent.putExtra("URL_TO_OPEN", url);
                externalWebIntent.putExtra("TITLE", title);
                startActivity(externalWebIntent);
            }
        }

        setContentView(R.layout.activity_main);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        AddAppApplication addAppApp = (AddAppApplication)getApplication();
        // Undone in onDestroy, so bus messages arrive from here until the activity is destroyed.
        addAppApp.getBusInstance().register(this);
    }


    @Subscribe
    public void getMessage(final String message) {
        if(message.equalsIgnoreCase("network_change") && mIsActivityVisible)
            verifyCurrentState();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A new handler is built on each start, bound to this activity, the unlinked WebView
        // presentation service and the Cast receiver app id from resources. It is then attached to
        // the layout's route button, which showCastDialog needs.
        mChromeCastHandler = new CCHandler(this, CCUnlinkedWebViewPresentationService.class, getString(R.string.chromecast_app_id));
        mChromeCastHandler.setupCastButton((MediaRouteButton) findViewById(R.id.chromecast_media_route_button));
    }

    @Override
    protected void onResume() {
        super.onResume();

        mIsActivityVisible = true;

        // Re-evaluates the screen on each return to the foreground, for example when connectivity
        // came back while the activity was paused.
        verifyCurrentState();

        mChromeCastHandler.startListening();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mChromeCastHandler.stopListening();
        mIsActivityVisible = false;
    }

    @Override
    protected void onDestroy() {
        mChromeCastHandler.stop();
        AddAppApplication addAppApp = (AddAppApplication)getApplication();
        addAppApp.getBusInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Call through to super - sets up default menu items.
        super.onCreateOptionsMenu(menu);

        // Inflate the menu; this adds items to the action bar if it is present.
        final MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.main_menu, menu);

        // Get the attach media route item
        final MenuItem mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);
        // Setup our support "ActionProvider", which will instantiate a MediaRouteButton
        mChromeCastHandler.setupCastButton(mediaRouteMenuItem);

        return true;
    }

    @Override
    public void verifyCurrentState() {
        // Order matters: no connection wins over everything, then the fixed code launcher, which
        // never replaces a shown page.
        if(!NetworkHelper.hasInternet(this)) {
            updateFragment(new NoInternetFragment());
        }
        else if (useFixedWebApp && !(mCurrentFragment instanceof WebViewFragment)) {
            updateFragment(LauncherWithCodeFragment.getInstance(this));
        } else {

            // Reached only when online and either useFixedWebApp is false or a WebViewFragment is
            // showing. A saved web app leads to a new WebViewFragment, which updateFragment drops
            // if one is already shown.
            final WebApp currentWebapp = WebAppManager.getCurrentWebApp(this);

            if(currentWebapp == null) {
                updateFragment(new LauncherFragment());
            }
            else {
                updateFragment(new WebViewFragment());
            }
        }
    }

    @Override
    public void launchWebViewFragment(WebApp webApp) {

        // Only a web app with a non-empty URL and promo code is saved and shown; anything else is
        // ignored without feedback. Saving comes before the fragment switch, and the saved app
        // outlives the activity through WebAppManager.
        if (webApp != null && webApp.getUrl() != null && !webApp.getUrl().isEmpty() && webApp.getPromoCode() != null && !webApp.getPromoCode().isEmpty()) {

            WebAppManager.setCurrentWebApp(this, webApp);
            updateFragment(new WebViewFragment());
        }
    }

    @Override
    public void updateFragment(Fragment newFragment) {
        // A WebViewFragment never replaces another, so rechecks keep the loaded page. Any other
        // fragment, even one of the same class as the current one, is swapped in.
        if(newFragment != null && (!(newFragment instanceof WebViewFragment) || mCurrentFragment == null || !(mCurrentFragment instanceof WebViewFragment))) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragmentContainer, newFragment);
            fragmentTransaction.commitAllowingStateLoss();
            mCurrentFragment = newFragment;
        }
    }

    @Override
    public void startCasting(String webUrl) {
        // The URL is stored on the service class before the dialog opens. Picking a device then
        // starts the presentation service through CCHandler's route callback.
        CCUnlinkedWebViewPresentationService.setUrl(webUrl);
        mChromeCastHandler.showCastDialog();
    }
}
