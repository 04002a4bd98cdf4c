/*
 * Reports whether some condition has been reached.
 */
package com.elnevex.match3.core.listener;

public interface CompletionCheck {

    public boolean isComplete();
}
