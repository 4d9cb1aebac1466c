/*
 * Stand-in for Google Play services' CastMediaControlIntent (play-services-cast is served only for
 * AndroidX and needs Google Play services): the route category of a cast receiver application.
 */
package com.google.android.gms.cast;

public final class CastMediaControlIntent {
    private CastMediaControlIntent() {
    }

    public static String categoryForCast(String applicationId) {
        return "com.google.android.gms.cast.CATEGORY_CAST/" + applicationId;
    }
}
