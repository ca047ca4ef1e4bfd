// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMGroupOptions (not served by any registry).
package com.hyphenate.chat;

public class EMGroupOptions {
    public int maxUsers = 200;
    public EMGroupManager.EMGroupStyle style = EMGroupManager.EMGroupStyle.EMGroupStylePrivateOnlyOwnerInvite;
}
