/*
 * Stand-in for ConvenientBanner's item click listener (the library is not served by Maven Central;
 * the app implements it): told which page was tapped.
 */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    void onItemClick(int position);
}
