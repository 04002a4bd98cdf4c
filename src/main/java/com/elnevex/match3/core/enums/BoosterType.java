/*
 * Lists the five boosters, each tied to one basic element type, with a short code, an image key
 * and the level at which it unlocks.
 */
package com.elnevex.match3.core.enums;

/**
 * 道具类型列表
 */
public enum BoosterType {
	eleA("A", "commons/boosterA", ElementType.eleA, 5), eleB("B", "commons/boosterB", ElementType.eleB, 10), eleC("C",
			"commons/boosterC", ElementType.eleC, 15), eleD("D", "commons/boosterD", ElementType.eleD, 20), eleE("E",
			"commons/boosterE", ElementType.eleE, 25);

	public String code;
	public String image;
	public ElementType elementType;
	/**
	 * Unlock levels rise by five per booster, from 5 for eleA to 25 for eleE.
	 */
	public int unlockedLevel;

	private BoosterType(String code, String image, ElementType elementType, int unlockedLevel) {
		this.code = code;
		this.image = image;
		this.elementType = elementType;
		this.unlockedLevel = unlockedLevel;
	}
}
