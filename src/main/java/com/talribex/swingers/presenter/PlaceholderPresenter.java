package com.talribex.swingers.presenter;

/**
 * Declares no members; it only fixes the view type to Object.
 */
public class PlaceholderPresenter extends BaseHttpPresenter<Object> {
}
