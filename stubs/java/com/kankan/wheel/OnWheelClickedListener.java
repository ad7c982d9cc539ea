/*
 * Stand-in for android-wheel's clicking listener (the library is not served by Maven Central; the
 * app implements it): told which item of the wheel was tapped.
 */
package com.kankan.wheel;

public interface OnWheelClickedListener {

    void onItemClicked(WheelView wheel, int itemIndex);
}
