package com.talribex.swingers.view.callback;

/**
 * The cache size, a cleared cache and a finished logout each have their own hook.
 */
public interface CacheView extends BaseView {
    void onCacheSizeLoaded(long cacheSize);

    void onCacheCleared();

    void onLoggedOut();
}
