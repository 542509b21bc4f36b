/*
 * Reports a chat count to the server on the IntentService worker thread, one request per queued
 * intent.
 */
package com.talribex.swingers.service;

import android.app.IntentService;
import android.content.Intent;

import com.talribex.swingers.net.api.ApiClient;
import com.talribex.swingers.util.IntentUtils;

/**
 *
 * 在后台上报 chat_num
 */
public class ChatService extends IntentService {
    public ChatService() {
        super("chat_num_service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Defaults to 0 when the intent lacks "chat_num", and that 0 is still sent.
        int chatNum = IntentUtils.getIntExtra(intent, "chat_num", 0);
        try {
            // execute() blocks, which is acceptable off the main thread. Failures are printed and
            // the count is not retried.
            ApiClient.getApiService().reportChatNumUsed(chatNum).execute();
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }
}
