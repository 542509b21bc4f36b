/*
 * Stand-in for the Hyphenate (Easemob) IM SDK, which can't be had here: a voice clip body with its
 * length in seconds.
 */
package com.hyphenate.chat;

import android.net.Uri;

public class EMVoiceMessageBody extends EMFileMessageBody {
    private final int length;

    EMVoiceMessageBody(Uri localUri, String remoteUrl, int length) {
        super(localUri, remoteUrl);
        this.length = length;
    }

    public int getLength() {
        return length;
    }
}
