package com.elnevex.match3.core.enums;

/**
 * 关卡状态
 */
public enum LevelState {
	// 已通关
	 hasPass,
	// 当前解锁
	 current,
	// 未解锁
	 unlock,
}
