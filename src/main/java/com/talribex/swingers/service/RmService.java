/*
 * Asks the server, from the IntentService worker thread, to remove the user carried by the intent
 * through the removeVisitor call.
 */
package com.talribex.swingers.service;

import android.app.IntentService;
import android.content.Intent;

import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.net.api.ApiClient;
import com.talribex.swingers.util.IntentUtils;

/**
 *
 * 在后台请求移除 Intent 中的用户
 */
public class RmService extends IntentService {
    public RmService() {
        super("rmService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        BaseUser target = IntentUtils.getUser(intent);
        // No user in the intent means no request.
        if (target == null) {
            return;
        }

        try {
            ApiClient.getApiService().removeVisitor(target.uid).execute();
        } catch (Exception ignore) {
            // Errors are only printed; the removal is not retried or reported back to whoever
            // started the service.
            ignore.printStackTrace();
        }
    }
}
