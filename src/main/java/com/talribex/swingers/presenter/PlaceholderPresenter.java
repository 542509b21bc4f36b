package com.talribex.swingers.presenter;

import com.talribex.swingers.view.callback.BaseView;

/**
 * Declares no members; it only fixes the view type to BaseView.
 */
public class PlaceholderPresenter extends BaseHttpPresenter<BaseView> {
}
