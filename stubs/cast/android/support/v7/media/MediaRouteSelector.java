/*
 * Stand-in for the media router library's MediaRouteSelector (mediarouter-v7 is not served): the
 * control categories a route must have one of to be shown and reported.
 */
package android.support.v7.media;

import java.util.ArrayList;
import java.util.List;

public final class MediaRouteSelector {
    private final List<String> mControlCategories;

    private MediaRouteSelector(List<String> controlCategories) {
        mControlCategories = controlCategories;
    }

    boolean hasControlCategory(String category) {
        return mControlCategories.contains(category);
    }

    public static final class Builder {
        private final List<String> mControlCategories = new ArrayList<>();

        public Builder addControlCategory(String category) {
            mControlCategories.add(category);
            return this;
        }

        public MediaRouteSelector build() {
            return new MediaRouteSelector(new ArrayList<>(mControlCategories));
        }
    }
}
