package com.galvevio.shark;

public final class BuildConfig {
	
	
	public static final boolean DEBUG = false;
	public static final String PACKAGE_NAME = "com.galvevio.shark";
	public static final String BUILD_TYPE = "release";
	public static final String CHANNEL = "anzhi";
	public static final int VERSION_CODE = 56;
	public static final String VERSION_NAME = "3.0.0";
}
