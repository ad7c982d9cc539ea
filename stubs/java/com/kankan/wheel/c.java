/*
 * Stand-in for android-wheel's changing listener (the library is not served by Maven Central; the
 * app implements it under its obfuscated name `c`): told when the wheel's current item changes.
 */
package com.kankan.wheel;

public interface c {

    void a(WheelView wheel, int oldValue, int newValue);
}
