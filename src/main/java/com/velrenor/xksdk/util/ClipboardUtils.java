/*
 * Sets plain text as the system clipboard's primary clip with a null label, replacing the previous
 * clip.
 */
package com.velrenor.xksdk.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪贴板工具.
 */
public class ClipboardUtils {

    /**
     * 复制文本到剪贴板
     */
    public static void copy(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
