package com.elnevex.match3.core.entity;

/**
 * 矩形
 */
public class Dimension {

	/** 宽 */
	public int width;

	/** 高 */
	public int height;

}
