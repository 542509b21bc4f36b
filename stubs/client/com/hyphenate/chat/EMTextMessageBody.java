/*
 * Stand-in for the Hyphenate (Easemob) IM SDK, which can't be had here: a text body (emoji travel
 * as [xx] tokens inside the text).
 */
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {
    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
