/*
 * Stand-in for Google Play services' CastRemoteDisplayLocalService (play-services-cast is served
 * only for AndroidX and needs Google Play services, and no cast device is here): a started service
 * whose subclass presents on a virtual display standing for the cast device's screen.
 */
package com.google.android.gms.cast;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.os.IBinder;
import android.view.Display;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Presents on a local 1280x720 virtual display with no surface, so nothing drawn on it is shown,
 * where the library renders to the cast device's screen.
 */
public abstract class CastRemoteDisplayLocalService extends Service {
    private static final int REMOTE_WIDTH = 1280;
    private static final int REMOTE_HEIGHT = 720;

    private static CastRemoteDisplayLocalService sInstance;
    private static Callbacks sCallbacks;

    private VirtualDisplay mVirtualDisplay;

    public abstract void onCreatePresentation(Display display);

    public abstract void onDismissPresentation();

    public static void startService(Context context, Class<? extends CastRemoteDisplayLocalService> serviceClass,
                                    String applicationId, CastDevice castDevice,
                                    NotificationSettings notificationSettings, Callbacks callbacks) {
        // Only the callbacks are kept; the application id, device and notification settings are
        // ignored, and no foreground notification is posted as the library's service does.
        sCallbacks = callbacks;
        context.startService(new Intent(context, serviceClass));
    }

    /**
     * Dismisses the running service's presentation and stops it; does nothing when none runs.
     */
    public static void stopService() {
        CastRemoteDisplayLocalService service = sInstance;
        if (service != null) {
            sInstance = null;
            service.onDismissPresentation();
            if (service.mVirtualDisplay != null) {
                service.mVirtualDisplay.release();
            }
            service.stopSelf();
        }
    }

    public static CastRemoteDisplayLocalService getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        if (sCallbacks != null) {
            sCallbacks.onServiceCreated(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mVirtualDisplay == null) {
            DisplayManager displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
            mVirtualDisplay = displayManager.createVirtualDisplay("Cast", REMOTE_WIDTH, REMOTE_HEIGHT,
                    getResources().getDisplayMetrics().densityDpi, null, 0);
            if (mVirtualDisplay == null) {
                if (sCallbacks != null) {
                    sCallbacks.onRemoteDisplaySessionError(new Status(CommonStatusCodes.ERROR));
                }
                stopService();
            } else {
                onCreatePresentation(mVirtualDisplay.getDisplay());
                if (sCallbacks != null) {
                    sCallbacks.onRemoteDisplaySessionStarted(this);
                }
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static class NotificationSettings {
        private PendingIntent mNotificationPendingIntent;

        public static final class Builder {
            private final NotificationSettings mSettings = new NotificationSettings();

            public Builder setNotificationPendingIntent(PendingIntent pendingIntent) {
                mSettings.mNotificationPendingIntent = pendingIntent;
                return this;
            }

            public NotificationSettings build() {
                return mSettings;
            }
        }
    }

    public interface Callbacks {
        void onServiceCreated(CastRemoteDisplayLocalService service);

        void onRemoteDisplaySessionStarted(CastRemoteDisplayLocalService service);

        void onRemoteDisplaySessionError(Status errorReason);
    }
}
