/*
 * Receives a count of steps to act on.
 */
package com.elnevex.match3.core.listener;

public interface StepListener {

    void onStep(int step);
}
