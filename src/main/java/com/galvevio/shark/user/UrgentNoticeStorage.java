/*
 * Caches a single urgent notice as a fastjson string in preferences. saveUrgentNotice with null
 * stores an empty string, which getUrgentNotice reads back as null, so null both clears the entry
 * and means none is stored. Each read parses the saved text again into a new object.
 */
package com.galvevio.shark.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.velrenor.xksdk.util.StringUtils;
import com.galvevio.shark.entity.UrgentNotice;
import com.galvevio.shark.c.base.ContextPrefs;

public class UrgentNoticeStorage extends ContextPrefs {
    private static final String URGENT_NOTICE_KEY = "UrgentNotice";

    public UrgentNoticeStorage(Context context) {
        super(context);
    }

    /**
     * 获取紧急公告
     *
     * @return
     */
    public UrgentNotice getUrgentNotice() {
        String urgentNoticeString = preferences.getString(URGENT_NOTICE_KEY, "");
        return StringUtils.isEmpty(urgentNoticeString) ? null : JSON.parseObject(urgentNoticeString, UrgentNotice.class);
    }

    /**
     * 保存紧急公告
     *
     * @param urgentNotice
     */
    public void saveUrgentNotice(UrgentNotice urgentNotice) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(URGENT_NOTICE_KEY, urgentNotice == null ? "" : JSON.toJSONString(urgentNotice));
        editor.commit();
    }
}
