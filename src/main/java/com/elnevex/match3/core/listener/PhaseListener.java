/*
 * Start, update and end callbacks for one phase.
 */
package com.elnevex.match3.core.listener;

public interface PhaseListener {
    void onPhaseStart();
    void onPhaseUpdate();
    void onPhaseEnd();
}
