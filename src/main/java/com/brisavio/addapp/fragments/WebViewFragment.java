/*
 * Builds the page view: a WebView with JavaScript and DOM storage on and CCJavascript exposed to
 * the page. It loads the push notification URL if one is set, else the stored WebApp's URL. The
 * two setters must run before onCreateView, the only place their fields are read. When the page
 * finishes, the host's loading view is hidden, and a cast request from the page is passed to the
 * host's startCasting.
 */
package com.brisavio.addapp.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brisavio.addapp.R;
import com.brisavio.addapp.activities.ActivityWebFragmentIterator;
import com.brisavio.addapp.backend.WebAppManager;
import com.brisavio.addapp.chromecast.CCJavascript;
import com.brisavio.addapp.models.WebApp;

/**
 * Fragment showing a web page: the push notification's one when set, else the stored WebApp. Its
 * host must be an ActivityWebFragmentIterator.
 */
public class WebViewFragment extends Fragment implements CCJavascript.CCJavascriptListener {

    /**
     * Name under which the page reaches CCJavascript, as in {@code CCJavascript.castUrl(url)}.
     */
    public static final String JAVASCRIPT_INTERFACE_NAME = "CCJavascript";

    /**
     * Both stay null unless a setter ran; a null or empty URL means the stored WebApp is used
     * instead.
     */
    private String pushNotificationURL;
    private String pushNotificationTitle;

    public void setPushNotificationURL(String pushNotificationURL) {
        this.pushNotificationURL = pushNotificationURL;
    }

    public void setPushNotificationTitle(String pushNotificationTitle) {
        this.pushNotificationTitle = pushNotificationTitle;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = (WebView) inflater.inflate(R.layout.fragment_webview, container, false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // This fragment is passed as the listener, which is how onJavascriptCastUrlCall below is
        // reached.
        webView.addJavascriptInterface(new CCJavascript(getActivity(), this), JAVASCRIPT_INTERFACE_NAME);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // getActivity is null once the fragment is detached, so a page that finishes late
                // changes nothing.
                ActivityWebFragmentIterator parent = (ActivityWebFragmentIterator) getActivity();
                if (parent != null && parent.isShowingLoading()) {
                    parent.displayLoading(false);
                }
            }
        });

        String url = pushNotificationURL;
        String title = pushNotificationTitle;
        // A title travels with its URL. With no push URL and a stored WebApp, both come from the
        // WebApp, so push title "News" with no URL gives the WebApp's title. With no WebApp
        // either, the push title still sets the activity title, but nothing loads.
        if (url == null || url.isEmpty()) {
            WebApp webApp = WebAppManager.getCurrentWebApp(getActivity());
            if (webApp != null) {
                url = webApp.getUrl();
                title = webApp.getTitulo();
            }
        }
        if (title != null && !title.isEmpty()) {
            getActivity().setTitle(title);
        }
        if (url != null && !url.isEmpty()) {
            webView.loadUrl(url);
        }
        return webView;
    }

    @Override
    public void onJavascriptCastUrlCall(String url) {
        ActivityWebFragmentIterator parent = (ActivityWebFragmentIterator) getActivity();
        if (parent != null) {
            parent.startCasting(url);
        }
    }
}
