// Stand-in for the EaseUI kit's com.hyphenate.easeui.EaseConstant (kit missing from the tree): the base of the
// app's own Constant, which holds every constant the app uses.
package com.hyphenate.easeui;

public class EaseConstant {
}
