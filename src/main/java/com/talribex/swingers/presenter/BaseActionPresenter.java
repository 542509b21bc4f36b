/*
 * Gives the HTTP presenter attach and reload entry points. Reload calls destroy before clearView
 * and passes the clear flag through, and the no-argument reload passes false.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.view.callback.BaseView;

public abstract class BaseActionPresenter<V extends BaseView>
        extends BaseHttpPresenter<V>  {

    public void attach(V view) {
        attachView(view);
    }

    public void reload() {
        reload(false);
    }

    public void reload(boolean clear) {
        destroy();
        clearView(clear);
    }

}
