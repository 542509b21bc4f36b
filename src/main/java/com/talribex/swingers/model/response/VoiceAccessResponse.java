package com.talribex.swingers.model.response;

/**
 * The data of Voice/access and Voice/check; msg may come inside data.
 */
public class VoiceAccessResponse extends HttpResponse {
    private String uid;
    private int waiting;
    private int inserted;
    private int can_insert;

    public String getUid() {
        return uid;
    }

    public int getWaiting() {
        return waiting;
    }

    public int getInserted() {
        return inserted;
    }

    public int getCanInsert() {
        return can_insert;
    }
}
