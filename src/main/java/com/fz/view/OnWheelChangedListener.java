/*
 * Callback that receives the WheelView with its old and new values.
 */
package com.fz.view;

public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
