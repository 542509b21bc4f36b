package com.talribex.swingers.util.startup;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentManager;

import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.talribex.swingers.ui.activity.chat.IMManager;
import com.talribex.swingers.util.Logger;

/**
 * Start-up of the outside services, called from Application.attachBaseContext. Fresco starts at
 * once (every screen may hold an image view); the IM SDK and push wait until the application has
 * finished onCreate, since they register receivers and listeners on it.
 */
public class StartupInitializer {

    public static void attach(final Application app) {
        initFresco(app);
        // The chat over Home (BaseChatFragment) shows its view itself before the show transaction runs; only
        // the fragment manager without the new state manager still runs its enter animation then.
        FragmentManager.enableNewStateManager(false);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                IMManager.getInstance().init(app);
                JPushInterface.setDebugMode(Logger.isDebug());
                JPushInterface.init(app);
            }
        });
    }

    /**
     * Java decoders and heap memory only, no native code. The application context is not set yet
     * during attachBaseContext, so the application itself stands in for it.
     */
    private static void initFresco(final Application app) {
        Context context = new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return app;
            }
        };
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build();
        Fresco.initialize(context, config, null, false);
    }
}
