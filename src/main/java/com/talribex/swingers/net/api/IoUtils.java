package com.talribex.swingers.net.api;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers for the network layer.
 */
public class IoUtils {

    /**
     * Closes the stream, ignoring a null stream and any error while closing.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // ignore
        }
    }
}
