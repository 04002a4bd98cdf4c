/*
 * Receives whether the board has become busy or idle.
 */
package com.elnevex.match3.core.listener;

public interface StateListener {
    public void onStateChanged(boolean isBusy);
}
