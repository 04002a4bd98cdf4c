/*
 * Describes the five coin packs on sale, each with a product ID, an image key, a coin amount and a
 * price.
 */
package com.elnevex.match3.core.enums;

public enum BuyCoinType {
	coins1("cfl_coins1", "commons/coins1", 20, 1f), coins2("cfl_coins2", "commons/coins2", 65, 3f), coins3(
			"cfl_coins3", "commons/coins3", 140, 6f), coins4("cfl_coins4", "commons/coins4", 240, 10f), coins5(
			"cfl_coins5", "commons/coins5", 550, 20f);

	/**
	 * 商品ID
	 */
	public String produceId;
	/**
	 * 商品图片
	 */
	public String imageName;

	/**
	 * 金币数量
	 */
	public int count;
	/**
	 * 商品价格
	 */
	public float price;

	private BuyCoinType(String produceId, String imageName, int count, float price) {
		this.produceId = produceId;
		this.imageName = imageName;
		// Coins per unit of price rise from 20 for coins1 to 27.5 for coins5 (550 / 20).
		this.count = count;
		this.price = price;
	}
}
