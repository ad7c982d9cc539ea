/*
 * An Application that stores itself in a static field on creation, starts the log manager, and
 * builds a single Volley request queue the first time one is asked for.
 */
package com.velrenor.xksdk;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.velrenor.xksdk.log.manager.LogManager;

public class XkApplication extends Application {

    private RequestQueue requestQueue;

    private static XkApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // 初始化日志管理器
        LogManager.getInstance().init();
    }

    public static synchronized XkApplication getInstance() {
        return instance;
    }

    /**
     * 获取请求队列
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // The queue is built with the application context, so it holds no activity.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

}
