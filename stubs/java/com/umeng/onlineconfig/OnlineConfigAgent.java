/*
 * Small working replacement of Umeng's online configuration agent, OnlineConfigAgent (the SDK is not
 * served by Maven Central). The real agent answers the parameters last fetched from the Umeng console and
 * kept on the device. Here the parameters come from the replacement backend (its /system/onlineConfig, at
 * the address AppConfig gives; the values are data in stubs/backend/data.json): while the device keeps none
 * in the shared preferences "umeng_online_config" (a fresh install), the first read fetches and keeps them.
 * A parameter is what the device keeps under its key, "" when there is none.
 */
package com.umeng.onlineconfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velrenor.xksdk.config.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class OnlineConfigAgent {

    private static OnlineConfigAgent instance;

    private OnlineConfigAgent() {
    }

    public static synchronized OnlineConfigAgent getInstance() {
        if (instance == null) {
            instance = new OnlineConfigAgent();
        }
        return instance;
    }

    public String getConfigParams(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE);
        if (preferences.getAll().isEmpty()) {
            update(preferences);
        }
        return preferences.getString(key, "");
    }

    /** Fetches the parameters off the main thread (which may not use the network) and keeps them; keeps nothing when the fetch fails. */
    private static void update(final SharedPreferences preferences) {
        Thread fetch = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.getApiUrl() + "/system/onlineConfig")
                            .openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                    in.close();
                    JSONObject params = JSON.parseObject(new String(body.toByteArray(), StandardCharsets.UTF_8))
                            .getJSONObject("data").getJSONObject("params");
                    SharedPreferences.Editor editor = preferences.edit();
                    for (String key : params.keySet()) {
                        editor.putString(key, params.getString(key));
                    }
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        fetch.start();
        try {
            fetch.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
