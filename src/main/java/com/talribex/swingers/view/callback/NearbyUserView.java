/*
 * A single hook that delivers a page of nearby users with the requested page number.
 */
package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.response.NearbyUserResponse;

public interface NearbyUserView extends MultiStateView {
    void onNearbyUsersLoaded(NearbyUserResponse response, int requestPage);
}
