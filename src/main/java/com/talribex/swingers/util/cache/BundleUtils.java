package com.talribex.swingers.util.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A small object store: each Serializable object is kept under its key as a file in the app's
 * private files directory.
 */
public class BundleUtils {

    private static final String DIR = "objects";

    private static File file(Context context, String key) {
        File dir = new File(context.getApplicationContext().getFilesDir(), DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, key);
    }

    public static synchronized void save(Context context, Serializable object, String key) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file(context, key)));
            out.writeObject(object);
        } catch (Exception e) {
            file(context, key).delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** The stored object, or null when there is none or it can no longer be read. */
    public static synchronized Object load(Context context, String key) {
        File file = file(context, key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static synchronized void remove(Context context, String key) {
        file(context, key).delete();
    }
}
