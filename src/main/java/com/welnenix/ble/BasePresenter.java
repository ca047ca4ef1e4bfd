package com.welnenix.ble;

/**
 * Base presenter that all presenters should extend from. This interface also defines the
 * responsibility of a presenter.
 */
public interface BasePresenter {

    /**
     *
     * Lifecycle event that marks the start of a presenter.
     *
     */
    void start();

    void end();
}
