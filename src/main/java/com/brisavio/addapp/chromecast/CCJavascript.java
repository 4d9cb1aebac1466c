package com.brisavio.addapp.chromecast;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class CCJavascript {
    Context mContext;
    CCJavascriptListener mListener;

    public CCJavascript(Context context, CCJavascriptListener listener) {
        // Save reference for later
        mContext = context;
        mListener = listener;
    }

    /**
     * Exposed to page JavaScript; WebView calls it on a background thread, not the UI thread. A
     * null listener ignores the call.
     */
    @JavascriptInterface
    public void castUrl(final String url) {
        if (mListener != null) {
            mListener.onJavascriptCastUrlCall(url);
        }
    }

    /**
     * Listener used to receive updates when the Javascript "castUrl" function is called.
     */
    public interface CCJavascriptListener {
        void onJavascriptCastUrlCall(String url);
    }
}
