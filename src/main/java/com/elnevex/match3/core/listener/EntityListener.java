/*
 * Receives an updated LevelProgress whenever it changes.
 */
package com.elnevex.match3.core.listener;

import com.elnevex.match3.core.entity.LevelProgress;

public interface EntityListener {
    void onEntityChanged(LevelProgress ge);
}
