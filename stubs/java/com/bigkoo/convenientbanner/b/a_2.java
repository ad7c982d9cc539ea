/*
 * Stand-in for ConvenientBanner's page holder creator (the library is not served by Maven Central;
 * the app implements it under its obfuscated name `b.a_2`): makes one holder (a `b.b`) per page.
 */
package com.bigkoo.convenientbanner.b;

public interface a_2 {

    Object a();
}
