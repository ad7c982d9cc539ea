/*
 * Stand-in for ConvenientBanner's page holder creator (the library is not served by Maven Central;
 * the app implements it): makes one holder (a `Holder`) per page.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator {

    Object createHolder();
}
