/*
 * Callback pair for the start and the finish of a WheelView's scrolling.
 */
package com.fz.view;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
