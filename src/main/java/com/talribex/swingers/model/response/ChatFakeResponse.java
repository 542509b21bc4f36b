package com.talribex.swingers.model.response;

/**
 * The data of Easemob/chat_num_use (nothing is read).
 */
public class ChatFakeResponse extends HttpResponse {
}
