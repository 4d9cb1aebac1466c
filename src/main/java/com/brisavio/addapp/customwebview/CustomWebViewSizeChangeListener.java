package com.brisavio.addapp.customwebview;

/**
 * Custom webview size change listener
 */
public interface CustomWebViewSizeChangeListener {
    /**
     * Invoked when the size of the webview has changed and returns the new dimensions
     * @param width width of the webview
     * @param height height of the webview
     */
    void sizeHasChanged(int width, int height);
}
