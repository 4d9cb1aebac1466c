/*
 * Stand-in for the media router library's MediaRouteActionProvider (mediarouter-v7 is not
 * served): the menu's action provider, whose action view is a MediaRouteButton.
 */
package android.support.v7.app;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.support.v7.media.MediaRouteSelector;
import android.view.View;

public class MediaRouteActionProvider extends ActionProvider {
    private MediaRouteSelector mSelector;
    private MediaRouteButton mButton;

    public MediaRouteActionProvider(Context context) {
        super(context);
    }

    public void setRouteSelector(MediaRouteSelector selector) {
        mSelector = selector;
        if (mButton != null) {
            mButton.setRouteSelector(selector);
        }
    }

    @Override
    public View onCreateActionView() {
        mButton = new MediaRouteButton(getContext());
        mButton.setRouteSelector(mSelector);
        return mButton;
    }
}
