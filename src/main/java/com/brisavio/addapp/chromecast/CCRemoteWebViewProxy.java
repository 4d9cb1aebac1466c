/*
 * Keeps the WebView shown on the Chromecast remote display as a process-wide singleton, so app
 * code can load, scroll and resize it whether or not the display is up. The presentation side
 * hands over its view with setView. setView configures the WebView, replays the last file given to
 * loadFile and applies the stored sizes. setLocalSize and setRemoteSize store the sizes, and
 * updateSize turns them into a container width. After destroy, loadFile, the scroll methods,
 * changeSize and showLoading skip the view until the next setView.
 */
package com.brisavio.addapp.chromecast;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brisavio.addapp.R;

import java.io.File;

public class CCRemoteWebViewProxy {
    private static CCRemoteWebViewProxy mInstance;

    private WebView mWebView;
    /**
     * Absolute path of the last file given to loadFile. It is kept across destroy, so the next
     * setView loads it again.
     */
    private String mSavedHtmlFile = "";

    private int mLocalWidth, mLocalHeight;
    private int mRemoteWidth, mRemoteHeight;
    private RelativeLayout mMainContainer;
    private FrameLayout mLoadingView;

    private CCRemoteWebViewProxy() {}

    public static CCRemoteWebViewProxy getInstance() {
        if (mInstance == null) {
            mInstance = new CCRemoteWebViewProxy();
        }
        return mInstance;
    }

    public void setView(View remoteDisplayView) {
        // The given view must be a RelativeLayout that contains the remote WebView and loading
        // frame ids.
        mMainContainer = (RelativeLayout)remoteDisplayView;
        mWebView = (WebView) remoteDisplayView.findViewById(R.id.chromecast_remote_webview);
        mLoadingView = (FrameLayout)remoteDisplayView.findViewById(R.id.chromecast_loading);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        mWebView.setWebViewClient(new WebViewClient());

        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.getSettings().setDisplayZoomControls(false);
        }

        // Hardware layer from KitKat on, software layer on older versions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // JavaScript and DOM storage are on, but scripts in file pages may not read other files or
        // other origins.
        mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);


        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                super.onPermissionRequest(request);
                Log.d("proxy",request.toString());
            }
        });

        loadSavedFile();
        updateSize();
    }

    private void loadSavedFile() {
        // Load the content to the Remote Display's WebView
        if (mSavedHtmlFile != "") {
            mWebView.loadUrl("file://"+mSavedHtmlFile);
        }
    }

    public void loadFile(String url) {
        // Stored first, so a file loaded before setView, or while destroyed, shows once a view
        // arrives.
        mSavedHtmlFile = url;
        if(mWebView != null) {
            mWebView.loadUrl("file://" + mSavedHtmlFile);
        }
    }

    public void scrollUp() {
        if(mWebView != null) {
            mWebView.pageUp(false);
        }
    }

    public void scrollDown() {
        if(mWebView != null) {
            mWebView.pageDown(false);
        }
    }

    public void scrollTo(int x, int y) {
        if(mWebView != null) {
            mWebView.scrollTo(x, y);
        }
    }

    public void changeSize(int width, int height) {
        mLocalWidth = width;
        mLocalHeight = height;

        updateSize();
    }

    // Fits the container width to the local and remote sizes; only the width is applied
    private void updateSize() {
        if(mWebView != null) {
            int resWidth = 0, resHeight = 0;

            // When the local height is greater, the result takes the remote height or width with
            // the local aspect ratio. Otherwise it takes the local height or width with the remote
            // ratio, and the divisor in each branch must be nonzero. For example, local 1080x1920
            // and remote 1280x720: 1920 > 720 and the local is portrait, so the height is 720 and
            // the width 720*1080/1920 = 405. Local 800x600 and remote 1280x720: 600 is not above
            // 720 and the remote is landscape, so the width is 800.
            if (mLocalHeight > mRemoteHeight) {
                if (mLocalHeight > mLocalWidth) {
                    resHeight = mRemoteHeight;
                    resWidth = resHeight * mLocalWidth / mLocalHeight;
                }
                else {
                    resWidth = mRemoteWidth;
                    resHeight = resWidth * mLocalHeight / mLocalWidth;
                }
            }
            else {
                if (mRemoteHeight > mRemoteWidth) {
                    resHeight = mLocalHeight;
                    resWidth = resHeight * mRemoteWidth / mRemoteHeight;
                }
                else {
                    resWidth = mLocalWidth;
                    resHeight = resWidth * mRemoteHeight / mRemoteWidth;
                }
            }

            mMainContainer.getLayoutParams().width = resWidth;
        }
    }

    public void refreshRemoteDisplay() {
        // Reloads the last file given to loadFile, and needs an active view once a file is saved.
        loadSavedFile();
    }

    public boolean isActive() {
        return mWebView != null;
    }

    public void destroy() {
        mWebView = null;
    }

    public void setLocalSize(int localWidth, int localHeight) {
        // Only stores the size. It takes effect at the next setView or changeSize, unlike
        // changeSize, which applies it at once.
        mLocalWidth = localWidth;
        mLocalHeight = localHeight;
    }

    public void setRemoteSize(int remoteWidth, int remoteHeight) {
        mRemoteWidth = remoteWidth;
        mRemoteHeight = remoteHeight;
    }


    public void showLoading(boolean show) {
        if (mLoadingView != null && isActive()) {
            mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public static class Helper {
        public static String generateFileName(Context context) {
            String filename = "";
            if (context != null) {
                // Unique per millisecond only: two calls in the same millisecond return the same
                // path. A null context gives an empty name.
                filename = context.getFilesDir().getAbsolutePath() + File.separator + System.currentTimeMillis() + ".mht";
            }
            return filename;
        }
    }
}
