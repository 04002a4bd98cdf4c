/*
 * Adds a randomly typed overlay to a board element and draws it over that element. The type is
 * picked uniformly from those of eleA to eleE whose level chance is positive. init links the
 * element and picks a type, and chooseType picks a new one at any time. draw looks up the texture
 * for the current type on every frame.
 */
package com.elnevex.match3.core;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.lorrolix.common.utils.SceneUtils;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.enums.ElementType;

import java.util.Map;

/**
 * 动态元素，其类型从关卡中出现几率大于0的元素中随机选取
 *
 */
public class DynamicElement {
	public static String elementKey = "j";
	public static String texturePath = "elements/dynamic";

	protected BoardElement parent;
	protected BoardStage board;
	protected GameBoard data;

	TextureRegion texture;
	ElementType type;

	private TextureRegion loadTexture() {
		// The region name is the fixed path followed by the type's code.
		return SceneUtils.findRegion(texturePath + "" + type.code);
	}

	/**
	 * 随机选择元素
	 * @return ElementType
	 */
	private ElementType pickRandomType() {
		Array<ElementType> types = new Array<>();
		// A type is skipped when its key is missing from this map or its value is zero or less.
		Map<String, Integer> chance = data.levelData.getElementChance();

		String eleAKey = ElementType.eleA.code;
		if(chance.get(eleAKey) != null && chance.get(eleAKey) > 0) {
			types.add(ElementType.eleA);
		}

		String eleBKey = ElementType.eleB.code;
		if(chance.get(eleBKey) != null && chance.get(eleBKey) > 0) {
			types.add(ElementType.eleB);
		}

		String eleCKey = ElementType.eleC.code;
		if(chance.get(eleCKey) != null && chance.get(eleCKey) > 0) {
			types.add(ElementType.eleC);
		}

		String eleDKey = ElementType.eleD.code;
		if(chance.get(eleDKey) != null && chance.get(eleDKey) > 0) {
			types.add(ElementType.eleD);
		}

		String eleEKey = ElementType.eleE.code;
		if(chance.get(eleEKey) != null && chance.get(eleEKey) > 0) {
			types.add(ElementType.eleE);
		}

		// Array.random gives every qualifying type equal odds whatever its chance value. For
		// example, chances of eleA=10 and eleC=1 give each one 50%.
		return types.random();
	}

	public void chooseType() {
		type = pickRandomType();
	}

	public void draw(Batch batch, float parentAlpha) {
		// Looking the texture up on every frame means a new type from chooseType is drawn on the
		// very next frame.
		texture = loadTexture();
		if (texture != null) {
			batch.draw(texture, parent.getX(), parent.getY(), parent.getOriginX(), parent.getOriginY(), 98, 98, parent.getScaleX(), parent.getScaleY(), parent.getRotation());
		}
	}

	public void init(BoardElement parent) {
		this.parent = parent;
		this.board = parent.board;
		this.data = parent.board.board;
		// Reads the level data through parent.board.board, so the parent must already be on a
		// board.
		this.type = pickRandomType();
	}

	public ElementType getType() {
		return type;
	}
}
