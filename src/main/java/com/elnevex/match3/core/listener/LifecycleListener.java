/*
 * Hooks for a component being shown and hidden.
 */
package com.elnevex.match3.core.listener;

public interface LifecycleListener {
    void onShow();
    void onHide();
}
