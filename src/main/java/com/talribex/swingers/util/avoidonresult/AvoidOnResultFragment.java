package com.talribex.swingers.util.avoidonresult;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 隐藏的 Fragment，通过 startActivityForResult 启动目标 Activity，
 * 并将该 Activity 返回的结果交给观察者或回调。
 */
public class AvoidOnResultFragment extends Fragment {

    /**
     * Entries are removed when their result arrives. Both maps live only in memory, so anything
     * pending is lost if the fragment is recreated.
     */
    private Map<Integer, io.reactivex.subjects.PublishSubject<ActivityResult>> resultSubjects = new HashMap<>();
    private Map<Integer,ActivityResultHelper.OnResultCallback> resultCallbacks = new HashMap<>();

    private int generateRequestCode() {
        int requestCode;
        Random random = new Random();

        do{
            // Fragment request codes must fit in 16 bits, so 0 to 65535. Codes still held by a
            // pending callback are drawn again.
            requestCode = random.nextInt(65536);
        }
        while(resultCallbacks.containsKey(requestCode));

        return requestCode;
    }


    public void startForResult(Intent intent, ActivityResultHelper.OnResultCallback callback) {
        int requestCode = generateRequestCode();
        resultCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 交给 RxJava 调取Result
        io.reactivex.subjects.PublishSubject<ActivityResult> subject = resultSubjects.remove(requestCode);

        if (subject != null) {
            subject.onNext(new ActivityResult(resultCode, data));
            subject.onComplete();
        }

        ActivityResultHelper.OnResultCallback callback = resultCallbacks.remove(requestCode);
        if (callback != null) {
            callback.onResult(resultCode, data);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setReenterTransition(true);
    }
}
