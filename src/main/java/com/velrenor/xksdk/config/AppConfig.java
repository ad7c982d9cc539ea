/*
 * Static configuration that picks the API and H5 base addresses. A server set through the system
 * property takes priority. Otherwise the DEBUG flag chooses between the test server list, indexed
 * by serverIndex, and the release address.
 */
package com.velrenor.xksdk.config;

/**
 * 应用配置.
 * 
 */
public class AppConfig {

    /** 是否打开调试模式 */
    public final static Boolean DEBUG = false;

    /** 打包发布模式 */
    public final static Boolean RELEASE_MODE = false;

    /** web站点地址 */
    public static final String WEB_URL = "https://www.sampleapp.example";

    /** 应用名称 */
    public static final String APP_NAME = "sampleapp";

    /** 测试服务器地址 */
    public static final String[] TEST_SERVERS = { "http://ts127.sampleapp-test.example:10010", "http://ts125.sampleapp-test.example:10087",
            "http://activity.sampleapp-test.example:10010", "http://develop1.sampleapp-test.example:10010", "http://develop2.sampleapp-test.example:10010",
            "http://192.168.0.34:8080", "http://192.168.0.86:8080"};

    /** 当前启用的服务器索引 */
    public static int serverIndex = 0;

    /** 指向本机替代服务器的系统属性, 如 http://127.0.0.1:8080; 未设置时使用上面的地址 */
    public static final String SERVER_PROPERTY = "shark.server";

    /**
     * 获取Api接口地址
     */
    public static String getApiUrl() {
        String apiUrl = "";

        if (System.getProperty(SERVER_PROPERTY) != null) {
            apiUrl = System.getProperty(SERVER_PROPERTY);
        } else if (AppConfig.DEBUG) {
            // serverIndex must stay between 0 and 6, the seven entries of TEST_SERVERS, or this
            // lookup throws ArrayIndexOutOfBoundsException.
            apiUrl = AppConfig.TEST_SERVERS[AppConfig.serverIndex];
        } else {
            apiUrl = AppConfig.WEB_URL;
        }

        // The suffix is added in all three branches, so an override of host:8080 becomes
        // host:8080/revisionAPI.
        apiUrl += "/revisionAPI";
        return apiUrl;
    }

    /**
     * 获取H5地址
     */
    public static String getH5Url() {
        String h5Url = "";

        if (System.getProperty(SERVER_PROPERTY) != null) {
            // Unlike the API address, only the override branch adds a path here; the debug and
            // release addresses are used as written.
            h5Url = System.getProperty(SERVER_PROPERTY) + "/h5";
        } else if (AppConfig.DEBUG) {
            h5Url = "http://h5.sampleapp-test.example:10010";
        } else {
            h5Url = "https://h5." + AppConfig.APP_NAME + ".example";
        }

        return h5Url;
    }

}
