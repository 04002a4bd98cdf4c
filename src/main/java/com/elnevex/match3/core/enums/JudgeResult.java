/*
 * Five outcomes a judgement can return: goOn, fail, success, reward, gift.
 */
package com.elnevex.match3.core.enums;

public enum JudgeResult {
	goOn, fail, success, reward, gift
}
