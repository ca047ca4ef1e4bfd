// Stand-in for the EaseUI kit's com.hyphenate.easeui.utils.EaseUserUtils (kit missing from the tree).
package com.hyphenate.easeui.utils;

import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

public class EaseUserUtils {
    /** The user's profile from the app's provider, or null. */
    public static EaseUser getUserInfo(String username) {
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        return provider == null ? null : provider.getUser(username);
    }
}
