/*
 * Gives subclasses the Context and one private SharedPreferences file named shark. Every subclass
 * opens that same file, so each must keep its keys apart from the others'.
 */
package com.galvevio.shark.c.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储基类, 各存储类共用一个SharedPreferences文件, 以各自的key区分
 */
public class ContextPrefs {
    private static final String PREFS_NAME = "shark";

    protected Context context;
    protected SharedPreferences preferences;

    public ContextPrefs(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
