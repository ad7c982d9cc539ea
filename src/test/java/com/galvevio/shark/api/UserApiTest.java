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
import org.robolectric.shadows.ShadowToast;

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
            super.onFailure(error, code, msg, data);
        }

        @Override
        public void onFinish() {
            events += "finish";
        }
    }

    private void await(Recorder recorder) {
        waitUntil(() -> recorder.events.endsWith("finish"));
    }

    /**
     * The envelope: error "0" reaches onSuccess with data's JSON; any other code reaches onFailure as a DataError with
     * its code and message, which the default failure handling shows; onFinish ends both.
     */
    @Test
    public void envelopeSplitsIntoSuccessOrFailureThenFinishes() {
        String userKey = register("13800138001", "abc123");
        Recorder answered = new Recorder(context);
        UserApi.getUserInfo(context, userKey, "", answered);
        await(answered);
        assertEquals("start,success,finish", answered.events);
        assertEquals("13800138001", JSON.parseObject(answered.data, UserInfoObj.class).getUserInfo().getMobile());

        Recorder refused = new Recorder(context);
        UserApi.login(context, "13800138001", "wrong99", null, "", refused);
        await(refused);
        assertEquals("start,failure:DataError,finish", refused.events);
        assertEquals("2005", refused.code);
        assertEquals("手机号或密码错误", refused.msg);
        assertEquals(refused.msg, ShadowToast.getTextOfLatestToast());
    }
}
