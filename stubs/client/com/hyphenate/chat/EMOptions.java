/*
 * Stand-in for the Hyphenate (Easemob) IM SDK, which can't be had here: client options passed to
 * EMClient.init. Friend invitations are not relayed, so the flag is only kept.
 */
package com.hyphenate.chat;

public class EMOptions {
    private boolean acceptInvitationAlways = true;

    public void setAcceptInvitationAlways(boolean acceptInvitationAlways) {
        this.acceptInvitationAlways = acceptInvitationAlways;
    }

    public boolean getAcceptInvitationAlways() {
        return acceptInvitationAlways;
    }
}
