/*
 * Stand-in for android-wheel's changing listener (the library is not served by Maven Central; the
 * app implements it): told when the wheel's current item changes.
 */
package com.kankan.wheel;

public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
