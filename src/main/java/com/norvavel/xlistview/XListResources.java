/*
 * Resource ids the list widgets of this package read, taken from the R that aapt generates for
 * com.norvavel.xlistview: layouts, the loading view's id, dimensions, tip icons and the styleables
 * of XListView and LoadingView.
 */
package com.norvavel.xlistview;

/**
 * Groups the package's resource ids by kind in nested holder classes, and the private constructor
 * keeps the class from being instantiated.
 */
final class XListResources {

	private XListResources() {
	}

	static final class LayoutIds {
		/**
		 * The layout ids for the list header and footer.
		 */
		static final int xlistview_header = R.layout.xlistview_header;
		static final int xlistview_footer = R.layout.xlistview_footer;
	}

	static final class WidgetIds {
		static final int loadingView = R.id.loadingView;
	}

	static final class DimenIds {
		static final int tip_height = R.dimen.tip_height;
		static final int xlistview_header_height = R.dimen.xlistview_header_height;
		static final int xlistview_footer_height = R.dimen.xlistview_footer_height;
	}

	static final class DrawableIds {
		/**
		 * These ids come from R.mipmap, not R.drawable.
		 */
		static final int icon_no_wifi = R.mipmap.icon_no_wifi;
		static final int icon_record_no = R.mipmap.icon_record_no;
	}

	static final class XListStyleable {
		/**
		 * Each int[] is a styleable attribute array for obtainStyledAttributes, and each int
		 * beside it is the index of one attribute in that array.
		 */
		static final int[] XListView = R.styleable.XListView;
		static final int XListView_xListView_emptyDataIconResId = R.styleable.XListView_xListView_emptyDataIconResId;
		static final int XListView_xListView_emptyDataString = R.styleable.XListView_xListView_emptyDataString;
		static final int XListView_xListView_errorNetIconResId = R.styleable.XListView_xListView_errorNetIconResId;
		static final int XListView_xListView_errorNetString = R.styleable.XListView_xListView_errorNetString;
		static final int XListView_xListView_tipHeight = R.styleable.XListView_xListView_tipHeight;

		/**
		 * The LoadingView styleable uses the same pairing: the array plus the indexes for arc
		 * width, circle color and progress.
		 */
		static final int[] LoadingView = R.styleable.LoadingView;
		static final int LoadingView_loadingView_arcWidth = R.styleable.LoadingView_loadingView_arcWidth;
		static final int LoadingView_loadingView_circleColor = R.styleable.LoadingView_loadingView_circleColor;
		static final int LoadingView_loadingView_progress = R.styleable.LoadingView_loadingView_progress;
	}

}
