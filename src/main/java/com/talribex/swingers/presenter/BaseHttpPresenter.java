/*
 * Binds BasePresenter's response type to HttpResponse, so subclasses choose only the view type.
 */
package com.talribex.swingers.presenter;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.view.callback.BaseView;

public abstract class BaseHttpPresenter<V extends BaseView> extends BasePresenter<HttpResponse, V> {

}
