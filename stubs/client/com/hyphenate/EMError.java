/*
 * Stand-in for the Hyphenate (Easemob) IM SDK, which can't be had here: the error codes the app
 * and this stand-in use, with the SDK's values.
 */
package com.hyphenate;

public class EMError {
    public static final int GENERAL_ERROR = 1;
    public static final int NETWORK_ERROR = 2;
    public static final int USER_ALREADY_LOGIN = 200;
    public static final int USER_NOT_LOGIN = 201;
    public static final int USER_AUTHENTICATION_FAILED = 202;
    public static final int USER_NOT_FOUND = 204;
    public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
    public static final int USER_REMOVED = 207;
    public static final int SERVER_NOT_REACHABLE = 300;
    public static final int FILE_NOT_FOUND = 400;
    public static final int CALL_INVALID_ID = 800;
    public static final int CALL_BUSY = 801;
    public static final int CALL_REMOTE_OFFLINE = 802;
}
