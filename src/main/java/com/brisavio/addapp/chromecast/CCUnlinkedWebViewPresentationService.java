package com.brisavio.addapp.chromecast;

import android.app.Presentation;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brisavio.addapp.R;
import com.google.android.gms.cast.CastRemoteDisplayLocalService;

/**
 * Remote display service showing, on the cast device, the URL given by setUrl in a WebView of its
 * own, not linked to the one on the phone.
 */
public class CCUnlinkedWebViewPresentationService extends CastRemoteDisplayLocalService {

    private static String sUrl;

    private Presentation mPresentation;

    /**
     * Sets the URL that the next presentation shows.
     */
    public static void setUrl(String url) {
        sUrl = url;
    }

    @Override
    public void onCreatePresentation(Display display) {
        onDismissPresentation();
        mPresentation = new WebViewPresentation(this, display, sUrl);
        mPresentation.show();
    }

    @Override
    public void onDismissPresentation() {
        if (mPresentation != null) {
            mPresentation.dismiss();
            mPresentation = null;
        }
    }

    /**
     * The remote display layout: its WebView loads the URL, the loading view shows until it has.
     */
    private static class WebViewPresentation extends Presentation {
        private final String mUrl;

        WebViewPresentation(Context context, Display display, String url) {
            super(context, display);
            mUrl = url;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.remote_display);
            final View loadingView = findViewById(R.id.chromecast_loading);
            WebView webView = (WebView) findViewById(R.id.chromecast_remote_webview);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    loadingView.setVisibility(View.GONE);
                }
            });
            webView.loadUrl(mUrl);
        }
    }
}
