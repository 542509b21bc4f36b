/*
 * Stand-in for the Hyphenate (Easemob) IM SDK, which can't be had here: the SDK's checked
 * exception, carrying an EMError code.
 */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    private final int errorCode;

    public HyphenateException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
