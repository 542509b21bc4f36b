/*
 * Base for home screens that listen to broadcasts for their whole lifetime: onCreate registers one
 * receiver built from createIntentFilter, the receiver passes each delivery to onSystemBroadcast,
 * and onDestroy unregisters it through BroadcastUtils. Subclasses add actions by overriding
 * createIntentFilter and react by overriding onSystemBroadcast.
 */
package com.talribex.swingers.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.talribex.swingers.ui.base.BaseActivity;
import com.talribex.swingers.util.BroadcastUtils;

/**
 * base home page activity
 */

public abstract class BaseHomeActivity extends BaseActivity {

    private BroadcastReceiver systemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onSystemBroadcast(context, intent);
        }
    };

    private void registerReceiver() {
        IntentFilter intentFilter = createIntentFilter();
        BroadcastUtils.register(this, systemReceiver, intentFilter);
    }

    /**
     * Called once, from onCreate, so the actions a subclass adds here stay fixed for the
     * activity's lifetime; the base filter matches no action.
     */
    protected IntentFilter createIntentFilter() {
        return new IntentFilter();
    }

    protected void onSystemBroadcast(Context context, Intent intent) {

    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {

    }

    @Override
    public void onBackPressed() {
        // 点击Back键，后台运行而不是finish
        moveTaskToBack(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BroadcastUtils.unregister(this, systemReceiver);
    }
}
