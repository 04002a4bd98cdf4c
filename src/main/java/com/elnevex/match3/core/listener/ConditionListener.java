/*
 * Answers whether a flow may go on.
 */
package com.elnevex.match3.core.listener;

public interface ConditionListener {
    boolean canProceed();
}
