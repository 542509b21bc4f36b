package com.talribex.swingers.model.response;

/**
 * The server's envelope: code (200 = success), msg, and data when data is not an object.
 * Subclasses hold the fields of the data object.
 */
public class HttpResponse {
    public static final int CODE_OK = 200;

    private int code;
    private String msg;
    private String data;

    public static boolean isResponseOk(HttpResponse response) {
        return response != null && response.isOk();
    }

    public boolean isOk() {
        return code == CODE_OK;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
