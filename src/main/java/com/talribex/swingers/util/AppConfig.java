package com.talribex.swingers.util;

import com.talribex.swingers.model.response.UpdateResponse;

/**
 * Process-wide settings learned from the server, such as the latest update check.
 */
public class AppConfig {

    private static class Holder {
        private static final AppConfig INSTANCE = new AppConfig();
    }

    private UpdateResponse update;

    public static AppConfig getInstance() {
        return Holder.INSTANCE;
    }

    private AppConfig() {
    }

    public void saveUpdate(UpdateResponse update) {
        if (update != null && update.isOk()) {
            this.update = update;
        }
    }
}
