/*
 * Turns each connectivity broadcast into the string event "network_change" posted on the
 * application's bus, where subscribers react to it.
 */
package com.brisavio.addapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brisavio.addapp.application.AddAppApplication;

/**
 * Receiver that detects when the network connectivity changes
 */
public class NetworkUpdateReceiver extends BroadcastReceiver {

    AddAppApplication app;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The cast requires the application class to be AddAppApplication.
        app = (AddAppApplication) context.getApplicationContext();
        app.getBusInstance().post("network_change");
    }
}
