/*
 * Decides whether to show an activity reminder dot. It uses the full-screen banner saved by
 * FullBannerStorage and its own record of which banner image was last acknowledged and on which
 * day. shouldShowActive compares the current banner with that record. markActiveShown writes the
 * current image and today's formatted date, so after it runs the dot stays off until the image
 * changes or a new day starts inside the banner's period.
 */
package com.galvevio.shark.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrenor.xksdk.util.DateUtils;
import com.velrenor.xksdk.util.StringUtils;
import com.galvevio.shark.entity.Banner;
import com.galvevio.shark.c.base.ContextPrefs;

import java.util.Date;

public class ActiveRedStorage extends ContextPrefs {
    private static final String ACTIVE_IMAGE_KEY = "Active_Red_DisplayImage";
    private static final String ACTIVE_DATE_KEY = "Active_Red_DisplayDate";

    private FullBannerStorage fullBannerStorage;

    public ActiveRedStorage(Context context) {
        super(context);
        fullBannerStorage = new FullBannerStorage(context);
    }

    /**
     * 是否应该显示活动提醒红点
     *
     * @return
     */
    public boolean shouldShowActive() {
        boolean result = false;
        Banner banner = fullBannerStorage.getBanner();
        if (banner != null) {
            String image = banner.getImage();
            if (!StringUtils.isEmpty(image)) {
                // 有活动图片
                String savedImage = preferences.getString(ACTIVE_IMAGE_KEY, "");
                // A different image shows the dot without looking at the banner's dates; only an
                // already seen image is checked against the period and the day. For example, same
                // image, inside the dates and last marked yesterday gives true, while marked today
                // gives false.
                if (!image.equals(savedImage)) {
                    result = true; // 活动改变, 需要显示
                } else {
                    Date now = new Date();
                    Date startDate = new Date(banner.getStartDate());
                    Date endDate = new Date(banner.getEndDate());
                    // Both bounds are exclusive, and the two dates are built from the banner's
                    // millisecond values.
                    if (now.after(startDate) && now.before(endDate)) {
                        // 今天是否显示过
                        String today = preferences.getString(ACTIVE_DATE_KEY, "");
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
     * 标记活动已提醒
     */
    public void markActiveShown() {
        Banner banner = fullBannerStorage.getBanner();
        if (banner != null) {
            String image = banner.getImage();
            // Without a banner or with an empty image, nothing is written and the previous record
            // stays.
            if (!StringUtils.isEmpty(image)) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(ACTIVE_IMAGE_KEY, image);
                editor.putString(ACTIVE_DATE_KEY, DateUtils.formatDate(new Date()));
                editor.commit();
            }
        }
    }
}
