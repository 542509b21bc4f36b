package com.talribex.swingers.view.callback;

import com.talribex.swingers.model.response.MyInviteResponse;

/**
 * Extends BaseAuthView, so implementers must also supply the fallback message and expiry handling.
 */
public interface InviteView extends BaseAuthView {
    void onInvitesLoaded(MyInviteResponse response);
}
