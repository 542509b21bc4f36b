package com.talribex.swingers.util;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import java.util.Set;

/**
 * Push alias (the user id) and tags; each operation carries its own sequence number, so
 * PushSettingsHandler can tell the answers apart.
 */
public class PushUtils {

    public static final int SEQ_SET_ALIAS = 1;
    public static final int SEQ_DELETE_ALIAS = 2;
    public static final int SEQ_SET_TAGS = 3;
    public static final int SEQ_DELETE_TAGS = 4;

    public static void setAlias(Context context, String alias) {
        JPushInterface.setAlias(context, SEQ_SET_ALIAS, alias);
    }

    public static void deleteAlias(Context context) {
        JPushInterface.deleteAlias(context, SEQ_DELETE_ALIAS);
    }

    public static void setTags(Context context, Set<String> tags) {
        JPushInterface.setTags(context, SEQ_SET_TAGS, tags);
    }

    public static void deleteTags(Context context, Set<String> tags) {
        JPushInterface.deleteTags(context, SEQ_DELETE_TAGS, tags);
    }
}
