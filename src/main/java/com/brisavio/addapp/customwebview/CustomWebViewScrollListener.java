package com.brisavio.addapp.customwebview;

/**
 * Custom webview scroll listener
 */
public interface CustomWebViewScrollListener {
    /**
     * Invoked when the content of the webview is scrolled
     * @param x x coordinate of the scroll
     * @param y y coordinate of the scroll
     */
    void scrolledTo(int x, int y);
}
