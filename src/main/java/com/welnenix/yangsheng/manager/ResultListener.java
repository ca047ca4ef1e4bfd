/*
 * Callback that gets a typed result on success or a LogicException on failure.
 */
package com.welnenix.yangsheng.manager;

import com.welnenix.yangsheng.exception.LogicException;

public interface ResultListener<T> {
    void onSuccess(T result);

    void onError(LogicException error);
}
