package com.welnenix.ble;

/**
 * Base view that all views must extend from. This interface also defines the responsibility of a
 * view.
 *
 */
public interface BaseView<T> {

    void setPresenter(T presenter);
}
