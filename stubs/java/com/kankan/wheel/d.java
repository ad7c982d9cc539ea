/*
 * Stand-in for android-wheel's clicking listener (the library is not served by Maven Central; the
 * app implements it under its obfuscated name `d`): told which item of the wheel was tapped.
 */
package com.kankan.wheel;

public interface d {

    void a(WheelView wheel, int index);
}
