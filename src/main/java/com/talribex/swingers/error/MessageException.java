/*
 * Checked exception whose getMessage returns the message kept in its own field rather than
 * Throwable's.
 */
package com.talribex.swingers.error;

public class MessageException extends Exception {
    private String message;
    public MessageException(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
