package com.talribex.swingers.util;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Reads the user id from a profile deep link: the "uid" query parameter, else the last path
 * segment.
 */
public class DeepLinkUtils {

    public static String getUid(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return null;
        }
        String uid = data.isHierarchical() ? data.getQueryParameter("uid") : null;
        if (TextUtils.isEmpty(uid)) {
            uid = data.getLastPathSegment();
        }
        return uid;
    }
}
