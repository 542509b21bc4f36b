/*
 * Stand-in for the Hyphenate (Easemob) IM SDK, which can't be had here: thrown when a call can't
 * be placed (not logged in, busy, peer offline).
 */
package com.hyphenate.exceptions;

public class EMServiceNotReadyException extends HyphenateException {
    public EMServiceNotReadyException(int errorCode, String message) {
        super(errorCode, message);
    }
}
