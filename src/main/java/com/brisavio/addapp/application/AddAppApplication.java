package com.brisavio.addapp.application;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.squareup.otto.Bus;

/**
 * Application holding the app's one event bus.
 */
public class AddAppApplication extends Application {

    private Bus bus;

    @Override
    public void onCreate() {
        super.onCreate();
        // Hosts that run no FirebaseInitProvider still get the default app that FirebaseInstanceId
        // needs.
        FirebaseApp.initializeApp(this);
        bus = new Bus();
    }

    public Bus getBusInstance() {
        return bus;
    }
}
