package com.talribex.swingers.util;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * The extra keys the launching intent carries; a virtual-app container adds its own there.
 */
public class LaunchKeysUtils {

    public static ArrayList<String> getLaunchKeys(Intent intent) {
        ArrayList<String> keys = new ArrayList<>();
        if (intent == null) {
            return keys;
        }
        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                keys.addAll(extras.keySet());
            }
        } catch (RuntimeException e) {
            // Extras of classes this app cannot unmarshal are skipped.
        }
        return keys;
    }
}
