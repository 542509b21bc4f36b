/*
 * Reports a stranger user to the server on the IntentService worker thread. It sends both a hash
 * of the user's uid and the uid itself through the jumpToQq call.
 */
package com.talribex.swingers.service;

import android.app.IntentService;
import android.content.Intent;

import com.talribex.swingers.model.entity.StrangeUser;
import com.talribex.swingers.net.api.ApiClient;
import com.talribex.swingers.util.HashUtil;
import com.talribex.swingers.util.IntentUtils;

/**
 *
 * 在后台上报陌生用户
 */
public class ReportStrangerService extends IntentService {
    public ReportStrangerService() {
        super("reportStrangerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        StrangeUser strangeUser = (StrangeUser) IntentUtils.getSerializableExtra(intent, "user");
        // When the "user" extra yields null, no request is made.
        if (strangeUser == null) {
            return;
        }

        try {
            String uid = HashUtil.hash(strangeUser.uid);
            ApiClient.getApiService().jumpToQq(uid, strangeUser.uid).execute();
        } catch (Exception ignore) {
            // Hashing or network failures are printed and dropped, with no retry.
            ignore.printStackTrace();
        }
    }
}
