/*
 * Stand-in for the Hyphenate (Easemob) IM SDK, which can't be had here: per-user folders for voice
 * recordings and downloaded attachments, set up by EMClient at login.
 */
package com.hyphenate.util;

import android.content.Context;

import java.io.File;

public class PathUtil {
    private static final PathUtil instance = new PathUtil();

    private File voicePath;
    private File imagePath;

    public static PathUtil getInstance() {
        return instance;
    }

    public void initDirs(Context context, String user) {
        File root = new File(new File(context.getFilesDir(), "hyphenate"), user);
        voicePath = new File(root, "voice");
        imagePath = new File(root, "image");
        voicePath.mkdirs();
        imagePath.mkdirs();
    }

    public File getVoicePath() {
        return voicePath;
    }

    public File getImagePath() {
        return imagePath;
    }
}
