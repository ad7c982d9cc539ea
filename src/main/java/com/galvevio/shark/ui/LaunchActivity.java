/*
 * Splash screen shown at launch. It sets up logging, analytics, push and configuration, displays a
 * splash image, and after two seconds moves on to either the setup guide or the main screen before
 * closing itself. initSdkAndShowSplash picks the image source (a stored GIF, a stored still image,
 * or the bundled splash) and posts the delayed message. The handler then chooses the destination
 * from SplashStorage. onDestroy removes the pending message, so a splash left early does not open
 * another screen.
 */
package com.galvevio.shark.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velrenor.xksdk.log.helper.LogHelper;
import com.velrenor.xksdk.util.AppUtils;
import com.velrenor.xksdk.util.FileUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.gesture.ConfigLoader;
import com.galvevio.shark.user.SplashStorage;
import com.galvevio.shark.utils.StatusBarUtils;

import java.io.File;

/**
 * 启动界面
 */
public class LaunchActivity extends AppCompatActivity {

    private static final String pageName = "LaunchActivity(启动页)";

    /**
     * Created on the main thread while the activity is constructed, so it handles messages on the
     * main looper. Message 0 is the only one acted on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    SplashStorage storage = new SplashStorage(LaunchActivity.this);
                    // LaunchGuideActivity writes to this same storage through saveGuideVersion
                    // when its last page is tapped.
                    if (storage.shouldShowGuide()) { // 展示设置向导
                        Intent intent = new Intent(LaunchActivity.this, LaunchGuideActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                    // Finishing here keeps this splash out of the back stack of the next screen.
                    finish();
                    break;
            }
        }
    };
    private ImageView launchImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        StatusBarUtils.setTranslucentStatusBar(this);
        initLogger();
        initViews();
        initSdkAndShowSplash();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Without this, leaving within the two-second wait would still start the guide or main
        // screen.
        handler.removeMessages(0);
        super.onDestroy();
    }

    /**
     * 初始化Log工具
     */
    private void initLogger() {
        LogHelper.init(this);
    }

    private void initViews() {
        launchImage = (ImageView) findViewById(R.id.launchImage);
    }

    private void initSdkAndShowSplash() {
        // 友盟
        MobclickAgent.openActivityDurationTrack(false);
        // Analytics is configured and push is started before any image loads, so both run even
        // though the splash closes after two seconds.
        MobclickAgent.enableEncrypt(true);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // 消息推送
        PushAgent.getInstance(this).onAppStart();

        // Configuration loading is given the app's version code.
        ConfigLoader.loadConfig(this, AppUtils.getVersionCode(this));

        // 加载闪屏页
        File splashFile = new SplashStorage(this).getSplashFile();
        // Fallback chain: a stored GIF plays as an animation, a stored still image fades in, and
        // if no stored file exists the bundled mipmap splash is used.
        if (FileUtils.isFile(splashFile)) {
            if (FileUtils.isGif(splashFile.getAbsolutePath())) {
                // GIFs are decoded as animations and cached in their source form. Still images
                // instead fade in over 1000 ms.
                Glide.with(this)
                        .load(splashFile)
                        .asGif()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.color.bg_color)
                        .error(R.color.bg_color)
                        .into(launchImage);
            } else {
                Glide.with(this).load(splashFile)
                        .placeholder(R.color.bg_color)
                        .error(R.color.bg_color)
                        .crossFade(1000)
                        .into(launchImage);
            }
        } else {
            Glide.with(this)
                    .load(R.mipmap.splash)
                    .placeholder(R.color.bg_color)
                    .error(R.color.bg_color)
                    .crossFade(1000)
                    .into(launchImage);
        }
        // The next screen opens 2000 ms later, whether or not the image has finished loading.
        handler.sendEmptyMessageDelayed(0, 2000);
    }
}
