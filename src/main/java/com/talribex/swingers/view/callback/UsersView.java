/*
 * Fetch result hooks: the UsersResponse on success and the HttpResponse on error, with no page
 * number.
 */
package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.response.HttpResponse;
import com.talribex.swingers.model.response.UsersResponse;

public interface UsersView extends BaseView {
    void onUsersFetched(UsersResponse response);

    void onUsersFetchError(HttpResponse response);
}
