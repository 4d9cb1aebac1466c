package com.brisavio.addapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.URLUtil;

import com.brisavio.addapp.R;

/**
 * Helper class for networking related functions
 */
public class NetworkHelper {

    /**
     * Verifies if the URL param is a valid URL
     * @param context context to show the message
     * @param url URL to check
     * @return true if it's a valid URL
     */
    public static boolean isValidURL (Context context, String url) {
        // This has a side effect: a false result also shows an error dialog, so the context must
        // be able to display one.
        if (URLUtil.isValidUrl(url)) {
            return true;
        }
        else {
            AlertDialogFactory.showDialog(context, null, context.getString(R.string.not_valid_url), "Ok", null);
            return false;
        }
    }

    /**
     * Checks for internet connectivity
     * @param context Context to access the connectivity manager
     * @return true if there's internet
     */
    public static boolean hasInternet(Context context) {
        try {
            final ConnectivityManager conMgr =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The active network must exist, be available and be connected. Any exception, such as
            // a null ConnectivityManager, is logged and treated as no connection.
            return conMgr.getActiveNetworkInfo() != null
                    && conMgr.getActiveNetworkInfo().isAvailable()
                    && conMgr.getActiveNetworkInfo().isConnected();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
