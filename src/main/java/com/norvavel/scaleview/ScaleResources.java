/*
 * Styleable ids ScaleImageView reads, taken from the app's generated R (declared in
 * res/values/attrs.xml as ScaleView).
 */
package com.norvavel.scaleview;

import com.galvevio.shark.R;

final class ScaleResources {

	private ScaleResources() {
	}

	static final class ScaleStyleable {
		static final int[] ScaleView = R.styleable.ScaleView;
		static final int ScaleView_scaleWidth = R.styleable.ScaleView_scaleWidth;
		static final int ScaleView_scaleHeight = R.styleable.ScaleView_scaleHeight;
	}

}
