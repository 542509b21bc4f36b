/*
 * Stand-in for the Hyphenate (Easemob) IM SDK, which can't be had here: a picture body.
 */
package com.hyphenate.chat;

import android.net.Uri;

public class EMImageMessageBody extends EMFileMessageBody {
    EMImageMessageBody(Uri localUri, String remoteUrl) {
        super(localUri, remoteUrl);
    }
}
