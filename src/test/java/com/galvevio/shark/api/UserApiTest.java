package com.galvevio.shark.api;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.galvevio.shark.AppTestCase;
import com.galvevio.shark.entity.UserInfoObj;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.network.Error;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The network layer: requests reach the backend and answers reach the callback, split as the callers expect. */
public class UserApiTest extends AppTestCase {

    private final Context context = RuntimeEnvironment.getApplication();

    /** What a callback saw, and in which order. */
    private static class Recorder extends ApiCallback {
        String events = "";
        String code;
        String msg;
        String data;

        Recorder(Context context) {
            super(context);
        }

        @Override
        public void onStart() {
            events += "start,";
        }

        @Override
        public void onSuccess(String msg, String data) {
            events += "success,";
            this.msg = msg;
            this.data = data;
        }

        @Override
        public void onFailure(Error error, String code, String msg, String data) {
            events += "failure:" + error + ",";
            this.code = code;
            this.msg = msg;
        }

        @Override
        public void onFinish() {
            events += "finish";
        }
    }

    private Recorder await(Recorder recorder) {
        waitUntil(() -> recorder.events.endsWith("finish"));
        return recorder;
    }

    @Test
    public void userInfoComesBackParsed() {
        String userKey = register("13800138001", "abc123");

        Recorder recorder = new Recorder(context);
        UserApi.getUserInfo(context, userKey, "", recorder);
        await(recorder);

        assertEquals("start,success,finish", recorder.events);
        assertEquals("13800138001", JSON.parseObject(recorder.data, UserInfoObj.class).getUserInfo().getMobile());
    }

    @Test
    public void wrongPasswordReachesOnFailureWithCodeAndMessage() {
        register("13800138002", "abc123");

        Recorder recorder = new Recorder(context);
        UserApi.login(context, "13800138002", "wrong99", null, "", recorder);
        await(recorder);

        assertEquals("start,failure:DataError,finish", recorder.events);
        assertEquals("2005", recorder.code);
        assertEquals("手机号或密码错误", recorder.msg);
    }

    @Test
    public void unknownSessionIsRefused() {
        Recorder recorder = new Recorder(context);
        UserApi.getUserInfo(context, "no-such-key", "", recorder);
        await(recorder);

        assertEquals("start,failure:DataError,finish", recorder.events);
        assertEquals("1000", recorder.code);
    }
}
