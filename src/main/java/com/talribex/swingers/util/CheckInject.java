/*
 * Reads /proc/self/maps line by line, lower-cases each line and returns true at the first line
 * that contains any marker. The reader is closed in finally on every path. A read failure returns
 * false, as does a file with no match, so false only means nothing was found.
 */
package com.talribex.swingers.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 * Looks through this process's mapped libraries for injection frameworks.
 */
public class CheckInject {

    private static final String[] MARKERS = {"frida", "xposed", "substrate", "libriru", "edxp", "lspd"};

    public static boolean isInjected() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/self/maps"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Locale.US keeps lower-casing fixed. A locale such as Turkish would turn "I" into
                // a dotless i and miss a marker.
                String lower = line.toLowerCase(Locale.US);
                for (String marker : MARKERS) {
                    if (lower.contains(marker)) {
                        return true;
                    }
                }
            }
        } catch (IOException e) {
            return false;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return false;
    }
}
