package com.velrenor.xksdk.network;

/**
 * 请求失败的种类.
 */
public enum Error {

    /** 网络不通或超时, 没有收到应答 */
    NetError,

    /** 服务器返回了非 200 的 HTTP 状态 */
    ServerError,

    /** 应答不是约定的 JSON 格式 */
    ParseError,

    /** 服务器返回了业务错误码 */
    DataError
}
