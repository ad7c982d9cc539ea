/*
 * Replacement for the app's backend, which can't be had: a business error a route answers with
 * {"error":code,"msg":msg,"data":data} (HTTP 200).
 */
package shark.backend;

import com.alibaba.fastjson.JSONObject;

final class ApiError extends RuntimeException {

    final String code;
    final JSONObject data;

    ApiError(String code, String msg) {
        this(code, msg, new JSONObject());
    }

    ApiError(String code, String msg, JSONObject data) {
        super(msg);
        this.code = code;
        this.data = data;
    }
}
