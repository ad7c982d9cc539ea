/*
 * Copies resource ids from the app's R into nested classes named layout, id, color and menu,
 * mirroring R's shape. Code in this package can then write AppResources.layout.activity_debug
 * where it would otherwise write R.layout.activity_debug.
 */
package com.velrenor.xksdk;

import com.galvevio.shark.R;

/**
 * SDK 自带页面(调试, 日志)使用的资源, 资源随应用一起打包, 这里指向应用的 R.
 */
public final class AppResources {

    /**
     * Each field holds the app's id unchanged, so renaming or removing that resource in the app
     * breaks compilation of this class.
     */
    public static final class layout {
        public static final int activity_change_host = R.layout.activity_change_host;
        public static final int activity_debug = R.layout.activity_debug;
        public static final int activity_log = R.layout.activity_log;
        public static final int activity_logs = R.layout.activity_logs;
        public static final int item_list_debug = R.layout.item_list_debug;
        public static final int item_list_log = R.layout.item_list_log;
        public static final int item_list_logs = R.layout.item_list_logs;
    }

    public static final class id {
        /**
         * These are the view ids the layouts above declare. Each must exist in the app's
         * resources, or this class does not compile.
         */
        public static final int action_settings = R.id.action_settings;
        public static final int classNameText = R.id.classNameText;
        public static final int dateText = R.id.dateText;
        public static final int extraMsgText = R.id.extraMsgText;
        public static final int hostRadioGroup = R.id.hostRadioGroup;
        public static final int infoText = R.id.infoText;
        public static final int listView = R.id.listView;
        public static final int methodText = R.id.methodText;
        public static final int msgText = R.id.msgText;
        public static final int nameText = R.id.nameText;
        public static final int tagText = R.id.tagText;
    }

    public static final class color {
        public static final int red = R.color.red;
        public static final int textPrimary = R.color.textPrimary;
    }

    public static final class menu {
        public static final int menu_logs = R.menu.menu_logs;
    }
}
