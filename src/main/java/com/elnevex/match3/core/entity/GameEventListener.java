/*
 * Callbacks for game start and each step, given elapsed seconds.
 */
package com.elnevex.match3.core.entity;

/**
 * 游戏事件监听器
 */
public interface GameEventListener {

	/**
	 * 游戏启动事件
	 */
	void onStart();
	
	void onStep(int finishedSeconds);
}
