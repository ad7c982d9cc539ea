/*
 * An empty subclass of the SDK fragment base that adds no behaviour of its own.
 */
package com.galvevio.shark.fragment.base;

public class BaseFragment extends com.velrenor.xksdk.fragment.XFragment {

}
