// Stand-in for the Hyphenate chat SDK's com.hyphenate.EMConnectionListener (not served by any registry).
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
