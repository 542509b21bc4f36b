/*
 * Follow and unfollow result hooks; each gets the response, the affected BaseUser and a follow
 * flag.
 */
package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.entity.BaseUser;
import com.talribex.swingers.model.response.HttpResponse;

public interface FriendView extends BaseView {
    void onFollowResult(HttpResponse response, BaseUser user, boolean follow);

    void onUnfollowResult(HttpResponse response, BaseUser user, boolean follow);
}
