// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMOptions (not served by any registry).
// The stand-in already works the way the app sets these up: invitations wait for an answer, read receipts go back,
// and a new start of the app is signed out until it signs in.
package com.hyphenate.chat;

public class EMOptions {
    private boolean acceptInvitationAlways = true;
    private boolean requireAck = true;
    private boolean requireDeliveryAck;
    private boolean autoLogin = true;

    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }

    public void setRequireAck(boolean value) {
        requireAck = value;
    }

    public void setRequireDeliveryAck(boolean value) {
        requireDeliveryAck = value;
    }

    public void setAutoLogin(boolean value) {
        autoLogin = value;
    }
}
