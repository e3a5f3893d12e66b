package com.bu54.nett;

/**
 * Failures found on the client before a server reply exists. Their codes lie outside the
 * PacketError codes and the HTTP statuses, so callbacks can tell them apart.
 */
public enum ClientError {

    neterror(1001, "网络连接失败，请检查网络设置"),// no network, or the request could not reach the server
    normal(1000, "请求失败，请稍后重试");// the request failed while being sent or read

    private int code;
    private String msg;

    private ClientError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
