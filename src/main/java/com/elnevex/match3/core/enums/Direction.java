/*
 * Names the four straight and four diagonal neighbours of a cell.
 */
package com.elnevex.match3.core.enums;

public enum Direction {
	top, bottom, left, right, leftTop, leftBottom, rightTop, rightBottom
}
