// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMMessageBody (not served by any registry).
package com.hyphenate.chat;

import java.io.Serializable;

public abstract class EMMessageBody implements Serializable {
}
