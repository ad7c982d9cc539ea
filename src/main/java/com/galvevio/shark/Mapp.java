/*
 * Sets up app-wide services when the process starts, after the base application class has run its
 * own setup. onCreate configures the Weixin and Sina Weibo share keys first, then the file
 * downloader, then hot-fix patching, and each step is a separate private method. attachBaseContext
 * installs MultiDex before any of this runs.
 */
package com.galvevio.shark;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.util.FileDownloadLog;
import com.taobao.hotfix.HotFixManager;
import com.taobao.hotfix.PatchLoadStatusListener;
import com.velrenor.xksdk.XkApplication;
import com.velrenor.xksdk.config.AppConfig;
import com.velrenor.xksdk.util.ToastUtils;
import com.velrenor.xksdk.util.VersionUtils;
import com.umeng.socialize.PlatformConfig;

import java.net.Proxy;

public class Mapp extends XkApplication {
    @Override
    public void onCreate() {

        // The base class setup runs before the share, download and patch services are configured.
        super.onCreate();

        configurePlatforms();

        /** 配置下载 */
        initDownloader();

        /** 配置热修复 */
        initHotfix();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed right after the base context is attached, before onCreate.
        MultiDex.install(this);
    }

    /**
     *  配置分享的平台参数
     */
    private void configurePlatforms() {

        /** 微信平台参数 */
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");

        /** 新浪微博平台参数 */
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");

    }

    /**
     *  初始化下载管理器
     */
    private void initDownloader() {

        /** 是否启用日志输出 */
        FileDownloadLog.NEED_LOG = AppConfig.RELEASE_MODE;

        // Network connections for downloads time out after 15,000 ms (15 seconds) and always go
        // direct, without a proxy.
        FileDownloader.setupOnApplicationOnCreate(this)
                .connectionCreator(new FileDownloadUrlConnection.Creator(new FileDownloadUrlConnection.Configuration()
                        .connectTimeout(15_000)
                        .proxy(Proxy.NO_PROXY)))
                .commit();
    }

    /**
     *  初始化热修复管理器
     */
    private void initHotfix() {

        // This try exists to catch PackageManager.NameNotFoundException; if it is thrown, the
        // stack trace is printed and the patch query below is skipped.
        try {

            HotFixManager hotFixManager = HotFixManager.getInstance();
            hotFixManager.initialize(this, VersionUtils.getVersionName(getApplicationContext()), "YOUR_HOTFIX_APP_ID", new PatchLoadStatusListener() {

                @Override
                public void onLoad(int code) {
                    // The same restart notice is shown for any load status code, because the code
                    // value is not checked.
                    ToastUtils.show(Mapp.this.getApplicationContext(), "请重启应用进行更新");
                }
            });

            // The patch query is made only after initialize has been given the version name and
            // listener.
            hotFixManager.queryNewHotPatch();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

}
