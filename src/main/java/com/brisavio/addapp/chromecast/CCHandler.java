/*
 * Finds Chromecast devices that support one Cast receiver app and runs a remote display service on
 * the device the user picks. The constructor builds a MediaRouter selector from the app id. A
 * route button or a menu action provider lists the matching devices, and startListening and
 * stopListening bracket active discovery. Selecting a route starts the given
 * CastRemoteDisplayLocalService subclass for that device, and unselecting stops it; mCastDevice
 * tracks the chosen device in between. stop ends the service and drops the owner and router, after
 * which no other method should be called.
 */
package com.brisavio.addapp.chromecast;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.MediaRouteActionProvider;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.Log;
import android.view.MenuItem;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.CastRemoteDisplayLocalService;
import com.google.android.gms.common.api.Status;

public class CCHandler {
    // Types of playback available
    public static final int CC_TYPE_UNLINKED_WEBVIEW = 0;
    public static final int CC_TYPE_MIRRORED_WEBVIEW = 1;

    // MediaRouter related stuff
    private static final String TAG = CCHandler.class.getSimpleName();
    private MediaRouteActionProvider mMediaRouteActionProvider;
    private MediaRouteButton mMediaRouterButton;
    private MediaRouteSelector mMediaRouteSelector;
    private MediaRouter mMediaRouter;
    /**
     * Device of the selected route; cleared on unselect or on a session error.
     */
    private CastDevice mCastDevice;

    private Context mContext;
    private String mChromeCastAppId;
    /**
     * Service subclass that is launched for the selected device.
     */
    private Class<? extends CastRemoteDisplayLocalService> mPresentationServiceClass;
    private AppCompatActivity mOwner;


    public CCHandler(AppCompatActivity owner, Class<? extends CastRemoteDisplayLocalService> presentationServiceClass, String chromecast_app_id) {
        mOwner = owner;
        mContext = owner;
        mChromeCastAppId = chromecast_app_id;
        mPresentationServiceClass = presentationServiceClass;
        init();
    }

    public void init() {
        mMediaRouter = MediaRouter.getInstance(mContext);
        // Only routes whose devices can run the receiver with this app id pass the selector.
        mMediaRouteSelector = new MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast(mChromeCastAppId))
                .build();
    }

    public void setupCastButton(MediaRouteButton mediaRouterButton) {
        mMediaRouterButton = mediaRouterButton;
        // showCastDialog uses only this button, not the menu provider.
        mMediaRouterButton.setRouteSelector(mMediaRouteSelector);
    }

    public void setupCastButton(MenuItem mediaRouteMenuItem) {
        // The menu item must declare a MediaRouteActionProvider, otherwise this cast throws
        // ClassCastException.
        mMediaRouteActionProvider = (MediaRouteActionProvider) MenuItemCompat.getActionProvider(
                mediaRouteMenuItem);
        // Set the MediaRouteActionProvider selector for device discovery.
        mMediaRouteActionProvider.setRouteSelector(mMediaRouteSelector);
    }

    public void startListening() {
        // The discovery flag makes the router scan actively while the callback is registered. The
        // same callback object is what stopListening removes.
        mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback,
                MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
    }

    public void stopListening() {
        mMediaRouter.removeCallback(mMediaRouterCallback);
    }


    public void showCastDialog() {
        if(mMediaRouterButton != null) {
            // Posted to the UI thread so callers on other threads can open the dialog. Nothing
            // happens if no button was set.
            mOwner.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if(mMediaRouterButton.showDialog()) {
                        Log.d("","dialog displayed");
                    }
                }
            });
        }
    }

    private final MediaRouter.Callback mMediaRouterCallback = new MediaRouter.Callback() {
        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo info) {
            // A route without Cast device extras gives null and starts nothing.
            mCastDevice = CastDevice.getFromBundle(info.getExtras());
            if (mCastDevice != null) {
                startCastService();
            }
        }

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo info) {
            // Stops the service only if an instance is running, then forgets the device either
            // way.
            if (isRemoteDisplaying()) {
                CastRemoteDisplayLocalService.stopService();
            }
            mCastDevice = null;
        }
    };


    private boolean isCurrentDevice(MediaRouter.RouteInfo info) {
        boolean isCurrentDevice = false;
        if (mCastDevice != null) {
            CastDevice device = CastDevice.getFromBundle(info.getExtras());
            // True only when a device is selected and the route carries the same device id.
            if (device.getDeviceId().equals(mCastDevice.getDeviceId())) {
                isCurrentDevice = true;
            }
        }
        return isCurrentDevice;
    }


    /**
     * Determines whether a {@link CastRemoteDisplayLocalService} is currently running.
     */
    private boolean isRemoteDisplaying() {
        return CastRemoteDisplayLocalService.getInstance() != null;
    }

    /**
     * Starts the service for displaying remote content.
     */
    public void startCastService() {
        // A tap on the notification reopens the owner activity. CLEAR_TOP with SINGLE_TOP brings
        // the existing instance forward instead of stacking a new one.
        Intent intent = new Intent(mOwner, mOwner.getClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent notificationPendingIntent = PendingIntent.getActivity(mOwner, 0, intent, 0);

        CastRemoteDisplayLocalService.NotificationSettings settings =
                new CastRemoteDisplayLocalService.NotificationSettings.Builder()
                        .setNotificationPendingIntent(notificationPendingIntent).build();

        CastRemoteDisplayLocalService.startService(mContext,
                mPresentationServiceClass, mChromeCastAppId, mCastDevice,
                settings, new CastRemoteDisplayLocalService.Callbacks() {
                    @Override
                    public void onServiceCreated(CastRemoteDisplayLocalService service) {
                        Log.d(TAG, "onServiceCreated");
                    }

                    @Override
                    public void onRemoteDisplaySessionStarted(CastRemoteDisplayLocalService service) {
                        Log.d(TAG, "onServiceStarted");
                    }

                    @Override
                    public void onRemoteDisplaySessionError(Status errorReason) {
                        Log.d(TAG, "onServiceError: " + errorReason.getStatusCode());
                        // Forgets the device, so it is no longer treated as the current one.
                        mCastDevice = null;
                    }
                }
        );

    }



    public void stop() {
        // Releases the activity, context and router references so the activity can be collected.
        CastRemoteDisplayLocalService.stopService();
        mChromeCastAppId = null;
        mOwner = null;
        mContext = null;
        mMediaRouter = null;
        mMediaRouteSelector = null;
    }
}
