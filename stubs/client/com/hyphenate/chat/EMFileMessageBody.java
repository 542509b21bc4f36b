/*
 * Stand-in for the Hyphenate (Easemob) IM SDK, which can't be had here: a body with an attachment,
 * known by its local file (sender side, or after download) and its relay URL (after upload).
 */
package com.hyphenate.chat;

import android.net.Uri;

public abstract class EMFileMessageBody extends EMMessageBody {
    private Uri localUri;
    private String remoteUrl;

    EMFileMessageBody(Uri localUri, String remoteUrl) {
        this.localUri = localUri;
        this.remoteUrl = remoteUrl;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    void setLocalUri(Uri localUri) {
        this.localUri = localUri;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }
}
