package com.talribex.swingers;

import android.app.Application;
import android.content.Context;

/**
 * Application base that keeps the process's Application for static access.
 */
public abstract class BaseApplication extends Application {
    private static Application application;

    public static Application getApplication() {
        return application;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        application = this;
    }
}
