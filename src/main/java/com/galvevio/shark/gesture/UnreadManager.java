package com.galvevio.shark.gesture;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.velrenor.xksdk.network.ApiCallback;
import com.galvevio.shark.api.UserApi;
import com.galvevio.shark.entity.MessageCount;
import com.galvevio.shark.user.UserStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * 未读消息管理
 */
public class UnreadManager {

    /**
     * 未读消息数变化监听
     */
    public interface UnreadListener {
        void onUnreadCountChanged(long unreadCount);
    }

    private static UnreadManager instance;

    private List<UnreadListener> listeners = new ArrayList<UnreadListener>();

    private Long unreadCount;// 最近一次得到的未读数

    private UnreadManager() {
    }

    public static synchronized UnreadManager getInstance() {
        if (instance == null) {
            instance = new UnreadManager();
        }
        return instance;
    }

    public void addListener(UnreadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            if (unreadCount != null) {
                listener.onUnreadCountChanged(unreadCount);
            }
        }
    }

    public void removeListener(UnreadListener listener) {
        listeners.remove(listener);
    }

    /**
     * 刷新未读消息数, 未登录时为0
     *
     * @param context
     */
    public void refreshUnread(Context context) {
        if (!new UserStorage(context).isLoggedIn()) {
            notifyListeners(0);
            return;
        }

        UserApi.getMessageCount(context, null, "", new ApiCallback(context) {
            @Override
            public void onSuccess(String msg, String data) {
                super.onSuccess(msg, data);

                MessageCount messageCount = JSON.parseObject(data, MessageCount.class);
                notifyListeners(messageCount.getNumberOfMessages());
            }

            @Override
            public void onError(com.velrenor.xksdk.network.Error error, String code, String msg, String data) {
                // 后台刷新未读数失败时不做处理
            }
        });
    }

    private void notifyListeners(long unreadCount) {
        this.unreadCount = unreadCount;
        for (UnreadListener listener : new ArrayList<UnreadListener>(listeners)) {
            listener.onUnreadCountChanged(unreadCount);
        }
    }
}
