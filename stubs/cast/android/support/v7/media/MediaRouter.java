/*
 * Stand-in for the media router library's MediaRouter (mediarouter-v7 is not served): one router
 * per application holding the routes to cast devices, the selected one and the callbacks told of
 * selection changes. No device is discovered here: addCastDevice is how a run makes one appear.
 */
package android.support.v7.media;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the library's router, nothing checks that calls come on the main thread, and no route
 * provider feeds routes: only addCastDevice adds them.
 */
public final class MediaRouter {
    public static final int CALLBACK_FLAG_REQUEST_DISCOVERY = 1 << 2;
    public static final int UNSELECT_REASON_STOPPED = 2;

    private static MediaRouter sInstance;

    private final Context mContext;
    private final List<RouteInfo> mRoutes = new ArrayList<>();
    private final Map<Callback, MediaRouteSelector> mCallbacks = new LinkedHashMap<>();
    private RouteInfo mSelectedRoute;

    private MediaRouter(Context context) {
        mContext = context;
    }

    public static MediaRouter getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != application) {
            sInstance = new MediaRouter(application);
        }
        return sInstance;
    }

    /**
     * Flags are ignored, so CALLBACK_FLAG_REQUEST_DISCOVERY does not start discovery as it would
     * in the library.
     */
    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        mCallbacks.put(callback, selector);
    }

    public void removeCallback(Callback callback) {
        mCallbacks.remove(callback);
    }

    /**
     * Makes a cast device running the receiver applicationId appear as a route.
     */
    public RouteInfo addCastDevice(String deviceId, String name, String applicationId) {
        Bundle extras = new Bundle();
        new CastDevice(deviceId).putInBundle(extras);
        RouteInfo route = new RouteInfo(this, name, CastMediaControlIntent.categoryForCast(applicationId), extras);
        mRoutes.add(route);
        return route;
    }

    public List<RouteInfo> getRoutes() {
        return new ArrayList<>(mRoutes);
    }

    public RouteInfo getSelectedRoute() {
        return mSelectedRoute;
    }

    /**
     * The library's unselect checks the reason and then selects the default route; here the reason
     * is ignored and no route stays selected.
     */
    public void unselect(int reason) {
        RouteInfo route = mSelectedRoute;
        if (route != null) {
            mSelectedRoute = null;
            notifyCallbacks(route, false);
        }
    }

    private void select(RouteInfo route) {
        if (route == mSelectedRoute) {
            return;
        }
        unselect(UNSELECT_REASON_STOPPED);
        mSelectedRoute = route;
        notifyCallbacks(route, true);
    }

    /**
     * Tells the callbacks whose selector matches the route that it was selected or unselected.
     */
    private void notifyCallbacks(RouteInfo route, boolean selected) {
        for (Map.Entry<Callback, MediaRouteSelector> entry : new ArrayList<>(mCallbacks.entrySet())) {
            if (!route.matchesSelector(entry.getValue())) {
                continue;
            }
            if (selected) {
                entry.getKey().onRouteSelected(this, route);
            } else {
                entry.getKey().onRouteUnselected(this, route);
            }
        }
    }

    public static abstract class Callback {
        public void onRouteSelected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route) {
        }
    }

    public static class RouteInfo {
        private final MediaRouter mRouter;
        private final String mName;
        private final String mControlCategory;
        private final Bundle mExtras;

        RouteInfo(MediaRouter router, String name, String controlCategory, Bundle extras) {
            mRouter = router;
            mName = name;
            mControlCategory = controlCategory;
            mExtras = extras;
        }

        public String getName() {
            return mName;
        }

        public Bundle getExtras() {
            return mExtras;
        }

        public boolean matchesSelector(MediaRouteSelector selector) {
            return selector != null && selector.hasControlCategory(mControlCategory);
        }

        public void select() {
            mRouter.select(this);
        }
    }
}
