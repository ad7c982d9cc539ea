/*
 * Holds the current user as a fastjson string and derives login state from it. A stored user
 * counts as logged in only once its user info is attached. So a saved user without info still
 * supplies a userKey to requests but reports not logged in. Every getter parses the stored string
 * again, so edits to a returned User are lost unless it is saved back.
 */
package com.galvevio.shark.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.velrenor.xksdk.util.StringUtils;
import com.galvevio.shark.entity.User;
import com.galvevio.shark.entity.UserInfo;
import com.galvevio.shark.c.base.ContextPrefs;

public class UserStorage extends ContextPrefs {
    private static final String USER_KEY = "User";

    public UserStorage(Context context) {
        super(context);
    }

    /**
     * 获取当前用户
     *
     * @return
     */
    public User getUser() {
        String userString = preferences.getString(USER_KEY, "");
        return StringUtils.isEmpty(userString) ? null : JSON.parseObject(userString, User.class);
    }

    /**
     * 获取当前用户的userKey
     *
     * @return
     */
    public String getUserKey() {
        User user = getUser();
        return user == null ? null : user.getUserKey();
    }

    /**
     * 获取当前用户的账号(登录手机号)
     *
     * @return
     */
    public String getAccount() {
        User user = getUser();
        // Returns null unless both the user and its info exist. The mobile inside the info may
        // itself still be null.
        return isUserComplete(user) ? user.getUserInfo().getMobile() : null;
    }

    /**
     * 用户信息是否完整
     *
     * @param user
     * @return
     */
    public boolean isUserComplete(User user) {
        return user != null && user.getUserInfo() != null;
    }

    /**
     * 是否已登陆
     *
     * @return
     */
    public boolean isLoggedIn() {
        return isUserComplete(getUser());
    }

    /**
     * 保存用户数据
     *
     * @param user
     * @return
     */
    public boolean saveUser(User user) {
        String userString = user == null ? "" : JSON.toJSONString(user);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(USER_KEY, userString);
        return editor.commit();
    }

    /**
     * 添加用户详细资料
     *
     * @param user
     * @param userInfo
     * @return
     */
    public boolean attachUserInfo(User user, UserInfo userInfo) {
        // user must be non-null. The info is set on the caller's object, and then the whole user
        // is saved, replacing what was stored.
        user.setUserInfo(userInfo);
        return saveUser(user);
    }

    /**
     * 更新用户详细资料
     *
     * @param userInfo
     * @return
     */
    public boolean updateUserInfo(UserInfo userInfo) {
        boolean result = false;
        User user = getUser();
        // With no stored user, nothing is saved and false is returned.
        if (user != null) {
            user.setUserInfo(userInfo);
            result = saveUser(user);
        }

        return result;
    }

    //退出清除用户数据
    public boolean clearUser() {
        // Stores an empty string, which getUser reads back as null. After that, isLoggedIn is
        // false and getUserKey returns null.
        return saveUser(null);
    }
}
