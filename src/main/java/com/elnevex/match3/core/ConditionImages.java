/*
 * Static lookup tables map pass-condition types, condition type strings and element codes to
 * texture region names, alongside helpers that format a condition's description and build an image
 * for a code. The maps are filled once by the static initializer when the class loads. Every
 * getter is a plain map lookup, so an unknown key yields null, and createCodeImage then hands that
 * null to SceneUtils.createImage.
 */
package com.elnevex.match3.core;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.lorrolix.common.utils.SceneUtils;
import com.elnevex.match3.core.entity.PassCondition;
import com.elnevex.match3.core.enums.ElementType;
import com.elnevex.match3.core.enums.PassConditionType;

import java.util.HashMap;
import java.util.Map;

public class ConditionImages {
	/**
	 * Keyed by the enum constant itself and read only by getConditionImage.
	 */
	public static Map<PassConditionType,String> conditionImages = new HashMap<PassConditionType, String>();
	/**
	 * Keys come from two sources, condition type strings and element codes, so a key from one
	 * source equal to a key from the other would be overwritten by the later put.
	 */
	public static Map<String,String> typeImages = new HashMap<String, String>();
	/**
	 * Holds the five element codes plus the clearTile, bringDown, clearBarrier and freeBind type
	 * strings, but no targetScore or sequence entry, so getCodeImage returns null for those two.
	 */
	public static Map<String,String> codeImages = new HashMap<String, String>();
	
	static{
		conditionImages.put(PassConditionType.targetScore, "commons/targetImage");
		conditionImages.put(PassConditionType.clearTile, "commons/targetImage2");
		conditionImages.put(PassConditionType.freeBind, "commons/targetImage3");
		conditionImages.put(PassConditionType.bringDown, "commons/targetImage4");
		conditionImages.put(PassConditionType.clearBarrier, "commons/targetImage5");
		conditionImages.put(PassConditionType.sequence, "commons/targetImage6");

		typeImages.put(PassConditionType.targetScore.type, "commons/imgScore");
		typeImages.put(PassConditionType.clearTile.type, "commons/imgTile");
		typeImages.put(PassConditionType.freeBind.type, "commons/imgBind");
		typeImages.put(PassConditionType.bringDown.type, "commons/imgGoal");
		typeImages.put(PassConditionType.clearBarrier.type, "commons/imgBarrier");
		typeImages.put(PassConditionType.sequence.type, "commons/imgSequence");

		typeImages.put(ElementType.eleA.code, ElementType.eleA.imageName);
		typeImages.put(ElementType.eleB.code, ElementType.eleB.imageName);
		typeImages.put(ElementType.eleC.code, ElementType.eleC.imageName);
		typeImages.put(ElementType.eleD.code, ElementType.eleD.imageName);
		typeImages.put(ElementType.eleE.code, ElementType.eleE.imageName);

		codeImages.put(ElementType.eleA.code, ElementType.eleA.imageName);
		codeImages.put(ElementType.eleB.code, ElementType.eleB.imageName);
		codeImages.put(ElementType.eleC.code, ElementType.eleC.imageName);
		codeImages.put(ElementType.eleD.code, ElementType.eleD.imageName);
		codeImages.put(ElementType.eleE.code, ElementType.eleE.imageName);
		codeImages.put(PassConditionType.clearTile.type, "commons/imgTile");
		codeImages.put(PassConditionType.bringDown.type, "commons/imgGoal");
		codeImages.put(PassConditionType.clearBarrier.type, "commons/imgBarrier");
		codeImages.put(PassConditionType.bringDown.type, "commons/imgGoal");
		codeImages.put(PassConditionType.freeBind.type, "commons/imgBind");
	}
	
	public static String describeCondition(PassCondition condition){
		// String.replace swaps every '#' in the type's description for the target count; for
		// example, a description with one '#' and a targetCount of 12 gets "12" in its place, and
		// a description without '#' comes back unchanged.
		return condition.getPassConditionType().description.replace("#", ""+condition.getTargetPair().targetCount);
	}
	
	public static String getConditionImage(PassConditionType type){
		return conditionImages.get(type);
	}

	public static String getTypeImage(String typeCode){
		return typeImages.get(typeCode);
	}

	public static Image createCodeImage(String code){
		return SceneUtils.createImage(getCodeImage(code));
	}
	
	public static String getCodeImage(String code){
		return codeImages.get(code);
	}
}
