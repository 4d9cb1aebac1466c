/*
 * Stand-in for the media router library's MediaRouteButton (mediarouter-v7 is not served): a
 * button showing the word "Cast". Its dialog lists the routes matching its selector, and choosing
 * one selects it; while one is selected, the dialog offers to stop casting instead.
 */
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the word Cast and opens a plain AlertDialog, where the library's button draws the cast
 * icon and opens its own chooser or controller dialog.
 */
public class MediaRouteButton extends Button {
    private MediaRouteSelector mSelector;

    public MediaRouteButton(Context context) {
        this(context, null);
    }

    public MediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Cast");
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });
    }

    public void setRouteSelector(MediaRouteSelector selector) {
        mSelector = selector;
    }

    /**
     * @return false when no selector was set, so there is nothing to choose from
     */
    public boolean showDialog() {
        if (mSelector == null) {
            return false;
        }
        final MediaRouter router = MediaRouter.getInstance(getContext());
        MediaRouter.RouteInfo selected = router.getSelectedRoute();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Here the router can have no selected route; the library's router always has one, the
        // default route, once initialized.
        if (selected != null && selected.matchesSelector(mSelector)) {
            builder.setTitle(selected.getName())
                    .setPositiveButton("Stop casting", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            router.unselect(MediaRouter.UNSELECT_REASON_STOPPED);
                        }
                    });
        } else {
            final List<MediaRouter.RouteInfo> routes = new ArrayList<>();
            for (MediaRouter.RouteInfo route : router.getRoutes()) {
                if (route.matchesSelector(mSelector)) {
                    routes.add(route);
                }
            }
            String[] names = new String[routes.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = routes.get(i).getName();
            }
            builder.setTitle("Cast to");
            if (routes.isEmpty()) {
                builder.setMessage("No devices found");
            }
            builder.setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    routes.get(which).select();
                }
            });
        }
        builder.show();
        return true;
    }
}
