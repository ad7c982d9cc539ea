/*
 * Stand-in for ConvenientBanner's item click listener (the library is not served by Maven Central;
 * the app implements it under its obfuscated name `c.b`): told which page was tapped.
 */
package com.bigkoo.convenientbanner.c;

public interface b {

    void a(int position);
}
