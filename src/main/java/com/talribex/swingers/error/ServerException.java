/*
 * Checked exception that passes its message straight to Exception.
 */
package com.talribex.swingers.error;

public class ServerException extends Exception {
    public ServerException(String message) {
        super(message);
    }
}
