package com.elnevex.match3.core;

/**
 * 可切换状态的元素
 *
 */
public interface Toggleable {
	/**
	 * 恢复至初始状态
	 */
	void reset();

	/**
	 * 设置是否应用效果
	 *
	 * @param active true表示要应用元素的效果，false表示不应用该效果
	 */
	void setActive(boolean active);
}
