/*
 * Runs one voice match-and-call session at a time as a process-wide singleton. A match request
 * either yields a peer uid to dial at once or starts an 8-second poll. Dialing, answering,
 * rejecting and ending go as numbered messages to a dedicated call thread. SDK call-state
 * callbacks are moved to the main thread, where they update the shared flags, status and connect
 * time. A 20-second timeout task ends calls that are neither accepted nor disconnected. The
 * registered CallListener gets each event; when none is set, the manager launches the call screen
 * itself or broadcasts to hide the voice ball.
 */
package com.talribex.swingers.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;

import com.talribex.swingers.R;
import com.talribex.swingers.error.HttpException;
import com.talribex.swingers.net.api.ApiClient;
import com.talribex.swingers.net.subscriber.SafeObserver;
import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.entity.User;
import com.talribex.swingers.model.response.CallEndResponse;
import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.VoiceAccessResponse;
import com.talribex.swingers.ui.activity.chat.VoiceMatchCallActivity;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMCallStateChangeListener.CallError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.EMServiceNotReadyException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class VoiceCallManager {
    private static VoiceCallManager instance;
    private Context appContext;

    private Disposable pollDisposable;
    /**
     * Last successful match response, cleared at the start of every call.
     */
    private VoiceAccessResponse callAccess;
    /**
     * Last successful poll response; stays null until the first good poll.
     */
    private VoiceAccessResponse pollResponse;
    private BaseUser callUser;

    private CallHandler callHandler;//通话线程的Handler
    private HandlerThread callThread;//通话线程
    //当前通话状态
    private CallStatus callStatus = CallStatus.CANCELLED;
    /**
     * Set by a successful match request and cleared by cancelMatch; isActive and stop treat it as
     * "matching in progress".
     */
    private boolean callActive;//是否正在匹配
    private boolean answered;//是否已经接听
    /**
     * Set true as soon as a call is started, before the SDK connects, so isActive already holds
     * while dialing; cleared on failure, timeout or disconnect.
     */
    private boolean connected;//是否连接中
    private boolean userHungUp;//是否是用户自己挂断电话

    private EMCallStateChangeListener callStateListener;//通话状态监听器
    private String callId;
    private CallListener callListener;//通话界面监听器
    private AudioManager audioManager;

    /**
     * elapsedRealtime value when the SDK reported CONNECTED; 0 means never connected, which makes
     * getCallDuration return 0.
     */
    private long connectTime;//连接时间
    private Handler mainHandler;

    public enum CallStatus{
        CANCELLED,
        NORMAL,
        REFUSED,
        BEREFUSED,
        UNANSWERED,
        OFFLINE,
        NO_RESPONSE,
        BUSY,
        VERSION_NOT_SAME
    }

    /**
     * The first caller's context fixes the stored application context; later callers' contexts are
     * ignored.
     */
    public static VoiceCallManager getInstance(Context context){
        if (instance == null){
            synchronized (VoiceCallManager.class){
                if (instance == null){
                    instance = new VoiceCallManager(context);
                }
            }
        }
        return instance;
    }

    private VoiceCallManager(Context context){
        appContext = context.getApplicationContext();
        // SDK call operations run on this background thread through callHandler, so dialing and
        // answering never block the main thread.
        callThread = new HandlerThread("call_thread");//创建线程
        callThread.start();

        callHandler = new CallHandler(callThread.getLooper());
        mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * Posted 20 s after a call is started and removed on accept or disconnect. If it fires, it
     * shows the toast and notifies on the main thread, clears connected and queues message 4 to
     * end the call.
     */
    private Runnable timeoutTask =  new Runnable(){
        @Override
        public void run() {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(appContext,"连接超时", 2000);
                    onConnectTimeout();
                }
            });
            connected = false;
            callHandler.sendEmptyMessage(4);//结束通话
        }
    };

    /**
     * Creates a new listener on each call and keeps only the latest in callStateListener, which is
     * the one removeCallStateListener detaches. Every handled state is re-posted to the main
     * thread so UI code can run. States not listed in the switch are ignored.
     */
    private void registerCallStateListener() {
        callStateListener = new EMCallStateChangeListener() {
            @Override
            public void onCallStateChanged(final CallState callState, final CallError error) {
                switch (callState) {
                    case CONNECTING:
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                onCallConnecting();
                            }
                        });
                        break;
                    case CONNECTED:
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                onCallConnected();
                            }
                        });
                        break;
                    case ACCEPTED:
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                onCallAccepted();
                            }
                        });
                        break;
                    case DISCONNECTED:
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                onCallDisconnected(error);
                            }
                        });
                        break;
                    case NETWORK_UNSTABLE:
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                onNetworkUnstable(error);
                            }
                        });
                        break;
                    case NETWORK_NORMAL:
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                onNetworkNormal();
                            }
                        });
                        break;
                    case VOICE_PAUSE:
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                onVoicePaused();
                            }
                        });
                        break;
                    case VOICE_RESUME:
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                onVoiceResumed();
                            }
                        });
                        break;
                }
            }

        };
        //注册一个电话状态的监听器
        EMClient.getInstance().callManager().addCallStateChangeListener(callStateListener);
    }

    /**
     * Runs on the call thread. On a not-ready exception it clears connected, and on the main
     * thread maps the listed error codes to localized messages. Any other code keeps the
     * exception's own message. It then shows that message and closes the call screen.
     */
    private void makeVoiceCall() {
        try {
            EMClient.getInstance().callManager().makeVoiceCall(callUser.uid);
        }catch(final EMServiceNotReadyException e1){
            e1.printStackTrace();
            connected = false;
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    String errorMsg = e1.getMessage();
                    if (e1.getErrorCode() == 802) {
                        errorMsg = ResourceUtils.getString(R.string.em_message_offline);
                    }else if (e1.getErrorCode() == 201) {
                        errorMsg = ResourceUtils.getString(R.string.em_call_remote_offline);
                    }else if (e1.getErrorCode() == 101) {
                        errorMsg = ResourceUtils.getString(R.string.em_call_connection_illegal);
                    }else if(e1.getErrorCode() == 801){
                        errorMsg = ResourceUtils.getString(R.string.em_call_connection_error);
                    }else if(e1.getErrorCode() == 2){
                        errorMsg = ResourceUtils.getString(R.string.em_call_connection_service_error);
                    }
                    showToast(errorMsg);
                    finishActivity();
                }
            });
        }
    }

    /**
     * 接听电话
     */
    private void answerCall() {
        try {
            answered = false;
            //使用sdk中提供的方法接听电话
            EMClient.getInstance().callManager().answerCall();
            answered = true;
        } catch (final Exception e1) {
            e1.printStackTrace();
            finishActivity();
        }
    }

    /**
     * 拒接电话
     */
    private void rejectCall() {
        try {
            //使用sdk中提供的方法拒接电话
            EMClient.getInstance().callManager().rejectCall();
        }catch(final Exception e1){
            e1.printStackTrace();
            finishActivity();
        }
        callStatus = CallStatus.REFUSED;
    }

    private void endCall() {
        try {
            //使用sdk中提供的方法挂电话
            EMClient.getInstance().callManager().endCall();
        }catch(final Exception e1){
            e1.printStackTrace();
            finishActivity();
        }
    }

    private void vibrate(){
        Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(30);//振动30ms
    }

    /**
     * 关闭通话界面
     */
    private void finishActivity() {
        if (callListener instanceof Activity){
            Activity activity = (Activity) callListener;
            if (!activity.isFinishing()){
                activity.finish();
            }
        }
    }

    /**
     * Message codes: 1 dial, 2 answer, 3 reject, 4 end. Each runs on the call thread in the order
     * queued.
     */
    private class CallHandler extends Handler{
        public CallHandler(Looper looper){
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    //拨打电话
                    makeVoiceCall();
                    break;
                case 2:
                    //接听电话
                    answerCall();
                    break;
                case 3:
                    //拒接电话
                    rejectCall();
                    break;
                case 4:
                    //结束通话
                    endCall();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Resets all per-call state, then either opens the call screen (NEW_TASK is needed because the
     * application context is not an Activity) or lets the existing listener show the outgoing
     * call. It then queues the dial and arms the 20 s timeout.
     */
    public void startVoiceCall(String targetUid) {
        callActive = false;
        answered = false;
        connected = true;
        callAccess = null;
        pollResponse = null;
        callId = null;
        connectTime = 0;
        userHungUp = false;

        if (callListener == null){
            //跳转通话界面
            Intent intent = new Intent(appContext, VoiceMatchCallActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }else {
            callListener.onStartCall(targetUid);
        }
        User user = new User();
        user.uid = targetUid;
        setCallUser(user);
        setAudioMode();
        setCallStatus(CallStatus.CANCELLED);
        callHandler.sendEmptyMessage(1);
        callHandler.postDelayed(timeoutTask,20 * 1000);
    }

    /**
     * Like startVoiceCall but for answering. answered is left for answerCall to reset, and any
     * running match poll is stopped so it cannot report during the call.
     */
    public void startIncomingCall(String targetUid) {
        callActive = false;
        connected = true;
        callAccess = null;
        pollResponse = null;
        callId = null;
        connectTime = 0;
        userHungUp = false;

        if (callListener == null){
            //跳转通话界面
            Intent intent = new Intent(appContext, VoiceMatchCallActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }else {
            callListener.onAnswerCall(targetUid);
        }
        User user = new User();
        user.uid = targetUid;
        setCallUser(user);
        stopPolling();
        setAudioMode();
        setCallStatus(CallStatus.CANCELLED);
        callHandler.sendEmptyMessage(2);
        callHandler.postDelayed(timeoutTask,20 * 1000);
    }

    /**
     * 对方已接听
     */
    private void onCallAccepted() {
        // Cancels the pending timeout so an accepted call is not ended 20 s after it started.
        connected = true;
        callHandler.removeCallbacks(timeoutTask);
        setCallStatus(CallStatus.NORMAL);
        if (callListener != null){
            callListener.onCallAccepted();
            vibrate();
        }else {
            //跳转通话界面
            Intent intent = new Intent(appContext, VoiceMatchCallActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
            vibrate();
        }
    }

    /**
     * 连接超时
     */
    private void onConnectTimeout(){
        if (callListener != null){
            callListener.onConnectTimeout();
        }else {
            // With no call screen, tells the floating voice ball to hide.
            BroadcastUtils.send(appContext, "com.talribex.swingers.action_hide_voice_ball");
        }
    }

    /**
     * 正在通话中
     */
    private void onCallConnected() {
        connected = true;
        // Starting point for getCallDuration. For example, if this reads 100000 ms and the
        // disconnect comes at 104500 ms, the duration is 4 s.
        connectTime = SystemClock.elapsedRealtime();
        if (callListener != null){
            callListener.onConnected();
        }
    }

    /**
     * 正在连接中
     */
    private void onCallConnecting() {
        if (callListener != null){
            callListener.onConnecting();
        }
    }

    /**
     * 语音通话暂停
     */
    private void onVoicePaused() {
        if (callListener != null){
            callListener.onVoicePaused();
        }
    }

    /**
     * 语音通话恢复
     */
    private void onVoiceResumed() {
        // A resumed voice stream is reported to the listener as network normal.
        if (callListener != null){
            callListener.onNetworkNormal();
        }
    }

    /**
     * 通话网络状态
     */
    private void onNetworkUnstable(final CallError error) {
        String errorMsg;
        // ERROR_NO_DATA gets its own message; every other error gets the no-voice-data message.
        if(error == CallError.ERROR_NO_DATA){
            errorMsg = ResourceUtils.getString(R.string.em_call_no_data_error);
        }else {
            errorMsg = ResourceUtils.getString(R.string.em_call_no_voice_data_error);
        }
        if (callListener != null){
            callListener.onNetworkUnstable(errorMsg);
        }
    }

    private void onNetworkNormal() {
        if (callListener != null){
            callListener.onNetworkNormal();
        }
    }

    /**
     * Maps the SDK disconnect reason to a CallStatus and a message resource; 0 means no message.
     * Detaches the state listener, then hands the message and duration to the listener. With no
     * listener, it hides the voice ball and, when the call lasted more than 3 s, offers a feedback
     * dialog on the top activity.
     */
    private void onCallDisconnected(final CallError error) {
        connected = false;
        callHandler.removeCallbacks(timeoutTask);

        int msgResId = 0;
        switch (error) {
            case ERROR_UNAVAILABLE:
                setCallStatus(CallStatus.OFFLINE);
                msgResId = R.string.em_message_offline;
                break;
            case ERROR_BUSY:
                setCallStatus(CallStatus.BUSY);
                msgResId = R.string.em_call_remote_busy;
                break;
            case ERROR_NORESPONSE:
                setCallStatus(CallStatus.NO_RESPONSE);
                msgResId = R.string.em_noresponse;
                break;
            case ERROR_LOCAL_SDK_VERSION_OUTDATED:
                setCallStatus(CallStatus.VERSION_NOT_SAME);
                msgResId = R.string.call_version_inconsistent;
                break;
            case ERROR_REMOTE_SDK_VERSION_OUTDATED:
                setCallStatus(CallStatus.VERSION_NOT_SAME);
                msgResId = R.string.call_version_inconsistent;
                break;
            case ERROR_TRANSPORT:
                setCallStatus(CallStatus.BEREFUSED);
                msgResId = R.string.connection_failed;
                break;
            case REJECTED:
                setCallStatus(CallStatus.BEREFUSED);
                msgResId = R.string.em_call_refused;
                break;
            default:
                // Answered incoming call: the message is suppressed when the user hung up.
                // Otherwise a status of NORMAL means an outgoing call was accepted. Any other
                // status is treated as a cancelled dial.
                if (isAnswered()){
                    setCallStatus(CallStatus.NORMAL);
                    msgResId = userHungUp ?  0 : R.string.hung_up_a_call;
                    //上报通话时长
                    reportCallDuration();
                }else {
                    if (getCallStatus() == CallStatus.NORMAL){
                        msgResId = R.string.call_over;
                        //上报通话时长
                        reportCallDuration();
                    }else {
                        setCallStatus(CallStatus.CANCELLED);
                        msgResId = R.string.hung_up;
                    }
                }
                break;
        }
        removeCallStateListener();

        if (callListener != null){
            //处理语音电话布局的监听器
            String errorMsg = msgResId == 0 ? "" : ResourceUtils.getString(msgResId);
            callListener.onCallEnded(errorMsg,getCallDuration());
        }else {
            BroadcastUtils.send(appContext, "com.talribex.swingers.action_hide_voice_ball");
            //通话时长超过3秒时弹窗
            if (getCallDuration() > 3){
                Activity currentActivity = ActivityStack.getInstance().getTopActivity();
                if (currentActivity != null && !currentActivity.isFinishing() && getCallUser()!=null) {
                    DialogUtils.showConfirmDialog(currentActivity,
                            ResourceUtils.getString(R.string.notice),
                            ResourceUtils.getString(R.string.v1_3_23_call_excellence_data_dialog_content),
                            ResourceUtils.getString(R.string.cancel),
                            ResourceUtils.getString(R.string.submit),
                            null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // callId comes from the asynchronous reportCallDuration
                                    // response; if the user confirms before it arrives, callId is
                                    // still null and no feedback is sent.
                                    if (!TextUtils.isEmpty(callId)){
                                        submitFeedback(callId);
                                    }
                                }
                            },
                            false);
                }

            }
        }
    }

    /**
     * 停止轮询接口
     */
    private void stopPolling() {
        // Safe to call repeatedly; an already disposed or never started poll is skipped.
        if (pollDisposable != null && !pollDisposable.isDisposed()){
            pollDisposable.dispose();
        }
    }

    /**
     * 用户挂断当前通话
     */
    public void hangUp() {
        // Marks the hang-up as the user's own so the default disconnect branch shows no message,
        // then queues endCall on the call thread.
        userHungUp = true;
        callHandler.sendEmptyMessage(4);
    }

    /**
     *  移除监听器
     */
    private void removeCallStateListener() {
        EMClient.getInstance().callManager().removeCallStateChangeListener(callStateListener);
    }

    private void runOnMain(Runnable runnable){
        // Posts rather than runs inline, so even calls from the main thread execute later.
        mainHandler.post(runnable);
    }

    /**
     * 上报通话时长
     */
    private void reportCallDuration() {
        final long callDuration = getCallDuration();
        String signature = HashUtil.hash(String.valueOf(callDuration));
        ApiClient.getApiService()
                .endVoiceCall(signature,callDuration)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SafeObserver<CallEndResponse>() {
                    @Override
                    public void onSuccess(CallEndResponse response) {
                        if (HttpResponse.isResponseOk(response)){
                            callId = response.getCall_id();
                        }

                    }

                });
    }

    /**
     * 发送通话评价
     */
    public void submitFeedback(String callId) {
        String signature = HashUtil.hash(callId);
        ApiClient.getApiService()
                .greetVoice(signature,callId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SafeObserver<HttpResponse>() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        if (HttpResponse.isResponseOk(response)){
                            // The call screen is closed whether the server accepts the feedback or
                            // not.
                            finishActivity();
                        }else {
                            finishActivity();
                        }
                    }
                });
    }

    /**
     * 请求语音分配
     */
    public void requestVoiceMatch(int sex, int era) {
        ApiClient.getApiService()
                .getVoiceAccess(sex,era)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SafeObserver<VoiceAccessResponse>() {
                    @Override
                    public void onSuccess(VoiceAccessResponse response) {
                        if (HttpResponse.isResponseOk(response)){
                            callActive = true;
                            callAccess = response;
                            if (callListener != null){
                                registerCallStateListener();
                                callListener.onMatchSuccess(response);
                            }
                            String targetUid = response.getUid();
                            if (TextUtils.isEmpty(targetUid)){
                                notifyAccess(response);
                                startPolling();
                            }else {
                                startVoiceCall(targetUid);
                            }
                        }else {
                            callActive = false;
                            if (callListener != null){
                                callListener.onMatchFailed(response);
                            }
                        }
                    }
                });
    }

    /**
     * 取消匹配的接口
     */
    public void cancelMatch() {
        removeCallStateListener();
        stopPolling();
        ApiClient.getApiService()
                    .quitVoice()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SafeObserver<HttpResponse>() {
                        @Override
                        public void onSuccess(HttpResponse response) {
                            if (HttpResponse.isResponseOk(response)){
                                callActive = false;
                                if (callListener != null){
                                    callListener.onCancelMatchSuccess(response);
                                }
                            }else {
                                callActive = false;
                                if (callListener != null){
                                    callListener.onCancelMatchFailed(response);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            callActive = false;
                        }
                    });
    }

    /**
     *  轮询接口的实现
     */
    private void startPolling() {
        stopPolling();
        pollDisposable = Observable.interval(8, 8, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        pollVoiceAccess();
                    }
                });
    }
    /**
     * A non-OK response stops polling. An HttpException also stops polling and shows the server
     * message, or the code when the message is empty. Other errors leave polling running.
     */
    private void pollVoiceAccess(){
        ApiClient.getApiService()
                .getVoiceAccessCheck()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SafeObserver<VoiceAccessResponse>() {

                    @Override
                    public void onSuccess(VoiceAccessResponse response) {
                        if (HttpResponse.isResponseOk(response)){
                            pollResponse = response;
                            if (callListener != null) callListener.onPollSuccess(response);
                        }else {
                            stopPolling();
                            if (callListener != null) callListener.onPollFailed(response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof HttpException){
                            stopPolling();
                            HttpResponse   httpResponse  = ((HttpException) e).getResponse();
                            if (httpResponse != null) {
                                String message = httpResponse.getMsg();
                                if (!TextUtils.isEmpty(message)) {
                                    showToast(message);
                                } else {
                                    showToast(String.valueOf(httpResponse.getCode()));
                                }
                            }
                            if (callListener != null) callListener.onPollFailed(null);
                        }
                        super.onError(e);
                    }
                });
    }

    private void showToast(String message){
        ToastUtils.show(appContext,message);
    }

    public void notifyAccess(VoiceAccessResponse response) {
        if (callListener != null){
            callListener.onAccessResponse(response);
        }
    }

    /**
     * Fetches the AudioManager lazily, turns the speakerphone on and switches to communication
     * mode. Any exception is only printed.
     */
    public void setAudioMode(){
        try{
            if(audioManager==null){
                audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            }

            if(!audioManager.isSpeakerphoneOn())//默认此时是没打开扬声器
                audioManager.setSpeakerphoneOn(true);

            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Restores normal audio mode and unmutes the microphone. It drops the AudioManager so
     * setAudioMode fetches it again, ends any SDK call, and clears every queued call-thread
     * message, including the timeout task.
     */
    public void release(){
        connectTime = 0;
        if (audioManager != null){
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setMicrophoneMute(false);
            audioManager = null;
        }
        try{
            //挂断电话
            EMClient.getInstance().callManager().endCall();
        }catch(Exception e1){
            e1.printStackTrace();
        }
        callHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Every method is called on the main thread: from runOnMain, from main-thread Rx observers, or
     * from the public start methods when they are called there.
     */
    public interface CallListener{

        void onStartCall(String targetUid);//语音界面开始拨打电话

        void onAnswerCall(String targetUid);//语音界面接听电话

        void onMatchFailed(VoiceAccessResponse response);//语音匹配请求失败

        void onMatchSuccess(VoiceAccessResponse response);//语音匹配请求成功

        void onCancelMatchFailed(HttpResponse response);//语音界面取消匹配失败

        void onCancelMatchSuccess(HttpResponse response);//语音界面取消匹配后跳转布局

        void onPollFailed(VoiceAccessResponse response);//语音界面轮询失败

        void onPollSuccess(VoiceAccessResponse response);//语音界面获取访问信息并赋值

        void onCallEnded(String errorMsg, long callDuration);//语音界面通话状态为挂断

        void onConnectTimeout();//语音界面超过20s关闭页面

        void onCallAccepted();//对方已接听

        void onConnecting();//正在连接中

        void onConnected();//正在通话中

        void onAccessResponse(VoiceAccessResponse response);

        void onVoicePaused();//语音通话暂停

        void onNetworkUnstable(String message);//网络不稳定

        void onNetworkNormal();//网络恢复正常
    }

    public long getConnectTime() {
        return connectTime;
    }

    /**
     * Elapsed whole seconds since CONNECTED, or 0 if the call never connected or release has run.
     */
    public long getCallDuration() {
        if (connectTime == 0){
            return 0;
        }else {
            return (SystemClock.elapsedRealtime() - connectTime)/1000;
        }
    }

    public String getCallId() {
        return callId;
    }

    public CallStatus getCallStatus() {
        return callStatus;
    }

    public void setCallStatus(CallStatus callStatus) {
        this.callStatus = callStatus;
    }

    public VoiceAccessResponse getAccessResponse() {
        return callAccess;
    }

    public VoiceAccessResponse getPollResponse() {
        return pollResponse;
    }

    public BaseUser getCallUser() {
        return callUser;
    }

    public void setCallUser(BaseUser callUser) {
        this.callUser = callUser;
    }

    public boolean isAnswered() {
        return answered;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isInCall() {
        return callActive;
    }

    public void setInCall(boolean callActive) {
        this.callActive = callActive;
    }

    /** True while matching or while a call is being placed or held. */
    public boolean isActive() {
        return callActive || connected;
    }

    /** Ends whatever is going on: a match is cancelled, a call hung up. */
    public void stop() {
        if (callActive) {
            cancelMatch();
        }
        // Both checks run independently, so while matching with a call in progress the match is
        // cancelled and the call is hung up.
        if (connected) {
            hangUp();
        }
    }

    /**
     * Passing null makes later events fall back to launching the call screen, broadcasting the
     * voice-ball hide and showing the feedback dialog.
     */
    public void setCallListener(CallListener callListener) {
        this.callListener = callListener;
    }


}
