/*
 * Result callback with no payload: it reports plain success or a LogicException.
 */
package com.welnenix.yangsheng.manager;

import com.welnenix.yangsheng.exception.LogicException;

public interface ResultListener2 {
    void onSuccess();

    void onError(LogicException error);
}
