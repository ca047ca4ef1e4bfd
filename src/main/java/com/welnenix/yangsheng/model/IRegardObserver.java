/*
 * Observer extension whose notifyChanged callback is handed a UserItem.
 */
package com.welnenix.yangsheng.model;

import com.welnenix.yangsheng.util.UserItem;

public interface IRegardObserver extends IObserver {
    public void notifyChanged(UserItem user);
}
