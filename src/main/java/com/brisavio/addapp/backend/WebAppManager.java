/*
 * Persists the chosen web app as a single string in the private "ADDAPP" shared preferences, and
 * reads it back into a new WebApp.
 */
package com.brisavio.addapp.backend;

import android.content.Context;
import android.content.SharedPreferences;

import com.brisavio.addapp.models.WebApp;

/**
 * Stores and restores the current web app in shared preferences.
 */

public class WebAppManager {

    private static final String  WEBAPP_DATA_KEY  = "WEBAPP_DATA_KEY";
    public static WebApp getCurrentWebApp(Context context) {

        WebApp webApp = null;
        final SharedPreferences sharedPreferences = context.getSharedPreferences("ADDAPP", Context.MODE_PRIVATE);
        // A missing or empty value both mean no web app and return null. setCurrentWebApp(context,
        // null) stores exactly that empty value.
        String webAppString = sharedPreferences.getString(WEBAPP_DATA_KEY, "");
        if(webAppString != null && !webAppString.isEmpty()) {
            webApp = new WebApp(webAppString);
        }

        return webApp;
    }

    public static void setCurrentWebApp(Context context, WebApp webApp) {
        if(context != null) {

            SharedPreferences sharedPreferences = context.getSharedPreferences("ADDAPP", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            if (webApp == null) {
                editor.putString(WEBAPP_DATA_KEY, "");

            } else {
                String webAppJsonString = webApp.toJsonString();
                editor.putString(WEBAPP_DATA_KEY, webAppJsonString);
            }

            // commit writes synchronously, so a getCurrentWebApp call right after sees the new
            // value. A null context makes the whole call do nothing.
            editor.commit();
        }
    }

}
