/*
 * Gives the API classes one shared request-parameter map: os set to Android, the app version code
 * on request, and the stored user's userKey when a user is saved.
 */
package com.galvevio.shark.base;

import android.content.Context;
import android.content.pm.PackageManager;

import com.velrenor.xksdk.util.VersionUtils;
import com.galvevio.shark.user.UserStorage;

import java.util.HashMap;
import java.util.Map;

public class BaseApi {

    /**
     * If looking up the version code throws NameNotFoundException, the map lacks version and the
     * request still goes ahead.
     */
    protected static Map<String, String> buildParams(Context context, boolean includeVersion) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("os", "Android");
        if (includeVersion) {
            try {
                params.put("version", "" + VersionUtils.getVersionCode(context));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        // userKey is read from UserStorage on every call, so it follows the latest saved user.
        // With none stored, the key is left out.
        String userKey = new UserStorage(context).getUserKey();
        if (userKey != null) {
            params.put("userKey", userKey);
        }
        return params;
    }

    protected static Map<String, String> buildDefaultParams(Context context) {
        return buildParams(context, true);
    }
}
