package com.brisavio.addapp.activities;

import android.support.v4.app.Fragment;

/**
 * Implemented by activities in charge of switching between WebViewFragment and LauncherFragment.
 */

public interface ActivityWebFragmentIterator {
    /**
     * Re-checks connectivity and shows the matching fragment, including on resume and network
     * changes.
     */
    void verifyCurrentState();

    void updateFragment(Fragment fragment);

    void displayLoading(boolean value);

    void startCasting(String webUrl);

    boolean isShowingLoading();


}
