package com.galvevio.shark.gesture;

import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.velrenor.xksdk.log.helper.LogHelper;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.util.FileUtils;
import com.velrenor.xksdk.util.StringUtils;
import com.galvevio.shark.api.SystemApi;
import com.galvevio.shark.entity.ConfigObj;
import com.galvevio.shark.entity.Splash;
import com.galvevio.shark.user.ConfigStorage;
import com.galvevio.shark.user.FullBannerStorage;
import com.galvevio.shark.user.LoadConfigStorage;
import com.galvevio.shark.user.SplashStorage;
import com.galvevio.shark.user.UrgentNoticeStorage;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * 加载系统配置并保存到本地
 */
public class ConfigLoader {
    private static final String TAG = "ConfigLoader";

    /**
     * 加载系统配置: 客服与参数、紧急公告、全屏广告、启动页
     *
     * @param context
     * @param versionCode 当前版本号(接口参数中已带版本号)
     */
    public static void loadConfig(Context context, int versionCode) {
        final Context appContext = context.getApplicationContext();
        int dpi = context.getResources().getDisplayMetrics().densityDpi;

        SystemApi.getSystemConfig(appContext, dpi, "", new ApiCallback(appContext) {
            @Override
            public void onSuccess(String msg, String data) {
                super.onSuccess(msg, data);

                ConfigObj config = JSON.parseObject(data, ConfigObj.class);
                new ConfigStorage(appContext).saveConfig(config.getService(), config.getParams());
                new UrgentNoticeStorage(appContext).saveUrgentNotice(config.getNotice());
                new FullBannerStorage(appContext).saveBanner(config.getActivity());
                saveSplash(appContext, config.getSplash());

                new LoadConfigStorage(appContext).markConfigLoaded();
            }

            @Override
            public void onError(com.velrenor.xksdk.network.Error error, String code, String msg, String data) {
                // 后台加载配置失败时不做处理
            }
        });
    }

    /**
     * 保存启动页: 下发的filePath为图片地址, 下载到本地后保存本地路径
     */
    private static void saveSplash(Context context, final Splash splash) {
        final SplashStorage storage = new SplashStorage(context);
        String url = splash == null ? null : splash.getFilePath();
        String fileName = StringUtils.isBlank(url) ? null : Uri.parse(url).getLastPathSegment();
        if (StringUtils.isBlank(fileName)) {
            storage.saveSplash(null);
            return;
        }

        final File file = new File(new File(context.getFilesDir(), "splash"), fileName);
        if (FileUtils.isFile(file)) {
            splash.setFilePath(file.getAbsolutePath());
            storage.saveSplash(splash);
            return;
        }

        okhttp3.Request request = new okhttp3.Request.Builder().url(url).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogHelper.log(TAG, "启动页下载失败", e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.isSuccessful()) {
                        FileUtils.writeStream(file, response.body().byteStream());
                        splash.setFilePath(file.getAbsolutePath());
                        storage.saveSplash(splash);
                    }
                } catch (RuntimeException e) {
                    FileUtils.deleteFile(file.getAbsolutePath());
                    LogHelper.log(TAG, "启动页保存失败", e);
                } finally {
                    response.close();
                }
            }
        });
    }
}
