/*
 * Stand-in for the Hyphenate (Easemob) IM SDK, which can't be had here: the client singleton.
 * It logs in through the API server's relay (/im/login), rebuilds conversations from /im/history,
 * then keeps a session thread long-polling /im/poll for messages, read acks and call signals.
 * Like the SDK it remembers the last account and logs in again by itself after a restart
 * (isLoggedInBefore) until logout. Listeners are called on the session thread.
 */
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.PathUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EMClient {
    private static final String TAG = "EMClient";
    private static final EMClient instance = new EMClient();

    private Context context;
    private EMRelay relay;
    private boolean debugMode;
    /** Runs sends, uploads, downloads and login/logout (the app may swap it for its own pool). */
    private ExecutorService executor = Executors.newCachedThreadPool();
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMCallManager callManager = new EMCallManager(this);
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();

    private volatile String currentUser;
    private volatile String password;
    private volatile String token;
    private volatile boolean connected;
    /** Bumped by every login and logout; a session thread of an older generation ends. */
    private volatile int generation;
    private long lastSeq;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return instance;
    }

    /**
     * The options argument is never read here; in the SDK it carries the app key and client
     * settings.
     */
    public void init(Context context, EMOptions options) {
        this.context = context.getApplicationContext();
        this.relay = new EMRelay(this.context);
        SharedPreferences state = state();
        String user = state.getString("last_user", null);
        String pwd = state.getString("last_pwd", null);
        if (user != null && pwd != null) {
            currentUser = user;
            password = pwd;
            PathUtil.getInstance().initDirs(this.context, user);
            startSession(null);
        }
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMCallManager callManager() {
        return callManager;
    }

    public void login(final String user, final String pwd, final EMCallBack callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (token != null) {
                    callback.onError(EMError.USER_ALREADY_LOGIN, "already logged in as " + currentUser);
                    return;
                }
                generation++;
                try {
                    String newToken = requestToken(user, pwd);
                    currentUser = user;
                    password = pwd;
                    token = newToken;
                    lastSeq = 0;
                    state().edit().putString("last_user", user).putString("last_pwd", pwd).apply();
                    PathUtil.getInstance().initDirs(context, user);
                    startSession(callback);
                } catch (HyphenateException e) {
                    callback.onError(e.getErrorCode(), e.getMessage());
                }
            }
        });
    }

    /**
     * The unbindToken flag is ignored here; in the SDK it asks the server to unbind the device's
     * push token on logout.
     */
    public void logout(boolean unbindToken, final EMCallBack callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                generation++;
                callManager.onLogout();
                String oldToken = token;
                if (oldToken != null) {
                    Map<String, String> form = new LinkedHashMap<>();
                    form.put("token", oldToken);
                    try {
                        relay.post("im/logout", form);
                    } catch (HyphenateException e) {
                        log("logout: " + e.getMessage());
                    }
                }
                token = null;
                connected = false;
                currentUser = null;
                password = null;
                state().edit().remove("last_user").remove("last_pwd").apply();
                chatManager.clear();
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public boolean isConnected() {
        return token != null && connected;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    /**
     * Always true, with or without a login, and the nickname is dropped; the SDK sends it to the
     * server.
     */
    public boolean updateCurrentUserNick(String nick) {
        // Nicknames are not relayed: the app shows its own user profiles.
        return true;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    // ------------------------------------------------------------------ internals

    Context getContext() {
        return context;
    }

    EMRelay relay() {
        return relay;
    }

    void execute(Runnable task) {
        executor.execute(task);
    }

    SharedPreferences state() {
        return context.getSharedPreferences("em_state", Context.MODE_PRIVATE);
    }

    String requireToken() throws HyphenateException {
        String current = token;
        if (current == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
        return current;
    }

    void log(String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }

    private String requestToken(String user, String pwd) throws HyphenateException {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("user", user);
        form.put("pwd", pwd);
        try {
            return relay.post("im/login", form).getString("token");
        } catch (HyphenateException e) {
            if (e.getErrorCode() == 401) {
                // A wrong password is an authentication failure, anything else an unknown account.
                String msg = String.valueOf(e.getMessage());
                throw new HyphenateException(msg.toLowerCase().contains("password")
                        ? EMError.USER_AUTHENTICATION_FAILED : EMError.USER_NOT_FOUND, msg);
            }
            throw e;
        } catch (org.json.JSONException e) {
            throw new HyphenateException(EMError.GENERAL_ERROR, String.valueOf(e));
        }
    }

    /** Loads the history (replacing what was held) and polls until the generation changes. */
    private void startSession(final EMCallBack loginCallback) {
        final int sessionGeneration = generation;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                runSession(sessionGeneration, loginCallback);
            }
        }, "EMClient-session");
        thread.setDaemon(true);
        thread.start();
    }

    private void runSession(int sessionGeneration, EMCallBack loginCallback) {
        boolean historyLoaded = false;
        boolean wipe = true;
        int failures = 0;
        while (sessionGeneration == generation) {
            try {
                if (token == null) {
                    // Auto login after a restart, or the relay forgot the token (server restarted).
                    String newToken = requestToken(currentUser, password);
                    if (sessionGeneration != generation) {
                        break;
                    }
                    token = newToken;
                }
                if (!historyLoaded) {
                    Map<String, String> query = new LinkedHashMap<>();
                    query.put("token", token);
                    JSONArray events = relay.get("im/history", query, 30000).optJSONArray("events");
                    if (sessionGeneration != generation) {
                        break;
                    }
                    lastSeq = chatManager.loadHistory(events != null ? events : new JSONArray(), wipe);
                    historyLoaded = true;
                    failures = 0;
                }
                if (!connected && failures == 0) {
                    // the relay answered the last request (history or poll)
                    connected = true;
                    for (EMConnectionListener listener : connectionListeners) {
                        listener.onConnected();
                    }
                }
                if (loginCallback != null) {
                    loginCallback.onSuccess();
                    loginCallback = null;
                }
                Map<String, String> query = new LinkedHashMap<>();
                query.put("token", token);
                query.put("since", String.valueOf(lastSeq));
                query.put("wait", "25000");
                JSONObject data = relay.get("im/poll", query, 35000);
                failures = 0;
                if (sessionGeneration != generation) {
                    break;
                }
                JSONArray events = data.optJSONArray("events");
                if (events != null) {
                    chatManager.onEvents(events);
                }
                lastSeq = Math.max(lastSeq, data.optLong("last", lastSeq));
            } catch (HyphenateException e) {
                if (sessionGeneration != generation) {
                    break;
                }
                log("session: " + e.getErrorCode() + " " + e.getMessage());
                if (e.getErrorCode() == EMError.USER_LOGIN_ANOTHER_DEVICE || e.getErrorCode() == EMError.USER_REMOVED) {
                    // A newer login of this account took over the relay session, or the account was removed.
                    token = null;
                    connected = false;
                    for (EMConnectionListener listener : connectionListeners) {
                        listener.onDisconnected(e.getErrorCode());
                    }
                    return;
                }
                if (e.getErrorCode() == 401) {
                    // The relay no longer knows the token: log in again and re-read everything.
                    token = null;
                    historyLoaded = false;
                    wipe = false;
                    lastSeq = 0;
                    continue;
                }
                if (e.getErrorCode() == EMError.USER_NOT_FOUND || e.getErrorCode() == EMError.USER_AUTHENTICATION_FAILED) {
                    // The account can't log in any more: the session ends, the app logs in anew.
                    token = null;
                    connected = false;
                    if (loginCallback != null) {
                        loginCallback.onError(e.getErrorCode(), e.getMessage());
                    } else {
                        for (EMConnectionListener listener : connectionListeners) {
                            listener.onDisconnected(e.getErrorCode());
                        }
                    }
                    return;
                }
                if (loginCallback != null) {
                    // A login whose first history read fails is reported as failed.
                    token = null;
                    loginCallback.onError(e.getErrorCode(), e.getMessage());
                    return;
                }
                failures++;
                if (failures >= 2 && connected) {
                    connected = false;
                    for (EMConnectionListener listener : connectionListeners) {
                        listener.onDisconnected(EMError.NETWORK_ERROR);
                    }
                }
                try {
                    Thread.sleep(Math.min(2000L * failures, 10000L));
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }
}
