/*
 * Stores the full-screen banner as a fastjson string and decides whether it should pop up, keeping
 * a separate record of the last displayed image and day. shouldShowBanner reads the banner and
 * that record, and markBannerDisplayed updates the record. The class also keeps a GIF URL and a
 * GIF file path as plain strings. ActiveRedStorage reads the same saved banner through getBanner
 * but keeps its own record under other keys.
 */
package com.galvevio.shark.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.velrenor.xksdk.util.DateUtils;
import com.velrenor.xksdk.util.StringUtils;
import com.galvevio.shark.entity.Banner;
import com.galvevio.shark.c.base.ContextPrefs;

import java.util.Date;

public class FullBannerStorage extends ContextPrefs {
    private static final String FULL_BANNER_KEY = "FullBanner";
    private static final String DISPLAY_IMAGE_KEY = "FullBanner_DisplayImage";
    private static final String DISPLAY_DATE_KEY = "FullBanner_DisplayDate";

    private static final String GIF_URL_KEY = "FullBanner_GifUrl";
    private static final String GIF_PATH_KEY = "FullBanner_GifPath";

    public FullBannerStorage(Context context) {
        super(context);
    }

    /**
     * 获取保存的全屏广告
     *
     * @return
     */
    public Banner getBanner() {
        String bannerString = preferences.getString(FULL_BANNER_KEY, "");
        return StringUtils.isEmpty(bannerString) ? null : JSON.parseObject(bannerString, Banner.class);
    }

    /**
     * 保存全屏广告
     *
     * @param banner
     */
    public void saveBanner(Banner banner) {
        SharedPreferences.Editor editor = preferences.edit();
        // A null banner is stored as an empty string, which getBanner returns as null, so saving
        // null clears the banner.
        editor.putString(FULL_BANNER_KEY, banner == null ? "" : JSON.toJSONString(banner));
        editor.commit();
    }

    /**
     * 是否需要弹出全屏广告
     *
     * @return
     */
    public boolean shouldShowBanner() {
        boolean result = false;
        Banner banner = getBanner();
        if (banner != null) {
            String image = banner.getImage();
            if (!StringUtils.isEmpty(image)) {
                // 有广告且在广告日期之内
                Date now = new Date();
                Date startDate = new Date(banner.getStartDate());
                Date endDate = new Date(banner.getEndDate());
                // The date window is checked first: outside the start and end (both exclusive),
                // the banner never shows, even with a new image. Inside the window, a new image
                // shows; the same image shows once per formatted day. For example, same image last
                // shown on an earlier day gives true, and shown today gives false.
                if (now.after(startDate) && now.before(endDate)) {
                    String savedImage = preferences.getString(DISPLAY_IMAGE_KEY, "");
                    if (!image.equals(savedImage)) {
                        result = true; // 广告改变, 需要显示
                    } else {
                        // 今天是否显示过
                        String today = preferences.getString(DISPLAY_DATE_KEY, "");
                        if (!DateUtils.formatDate(now).equals(today)) {
                            result = true; // 今天未显示
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * 标记保存广告今天已显示
     *
     * @param image 要保存的广告图片
     */
    public void markBannerDisplayed(String image) {
        // The image passed in is recorded exactly as given. shouldShowBanner compares it with the
        // saved banner's image, so recording a different string leaves the banner counted as new.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(DISPLAY_IMAGE_KEY, image);
        editor.putString(DISPLAY_DATE_KEY, DateUtils.formatDate(new Date()));
        editor.commit();
    }

    /**
     * 获取gif动图的url地址
     *
     * @return gif提醒框的url
     */
    public String getGifUrl() {
        // Returns an empty string, not null, when nothing was saved, as getGifPath does.
        String gifStr = preferences.getString(GIF_URL_KEY, "");
        return gifStr;
    }

    /**
     * 保存gif动图的url地址
     *
     * @param gifStr
     * @return true 成功
     */
    public boolean saveGifUrl(String gifStr) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(GIF_URL_KEY, gifStr);
        return editor.commit();
    }


    /**
     * 获取gif动图的path地址
     *
     * @return gif提醒框的path地址
     */
    public String getGifPath() {
        String gifPath = preferences.getString(GIF_PATH_KEY, "");
        return gifPath;
    }

    /**
     * 保存gif动图的path地址
     *
     * @param gifPath
     * @return true 成功
     */
    public boolean saveGifPath(String gifPath) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(GIF_PATH_KEY, gifPath);
        return editor.commit();
    }
}
