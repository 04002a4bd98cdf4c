/*
 * Serializable description of one level: board size, layer names with per-cell layer values, the
 * pass condition, star score thresholds, and chance and count settings for bombs, ghosts, items
 * and transformers. Cell data lives in dataMap, keyed by GridPoint2, and getContext and
 * getLayerValue read it by rebuilding a point from x and y. Setters keep the references they are
 * given and getters return them unchanged, so maps, lists and the star array are shared with
 * callers. Map fields start as empty HashMaps, while list, array and seqsData fields start null
 * until set.
 */
package com.elnevex.match3.core.entity;

import com.badlogic.gdx.math.GridPoint2;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LevelDataDefinition implements Serializable {
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Starts null; hasLayer needs setLayerNames to have run first.
	 */
	private List<String> layerNames; // 所有地图层名称

	private int level;
	private int sizeX; // x轴格子数
	private int sizeY; // y轴格子数
	
	private PassCondition passCondition;
	
	/**
	 * Null until setStarScores is called; the same array is handed out by getStarScores.
	 */
	private int[] starScores;
	
	/**
	 * Map fields start empty rather than null, so callers can read or iterate them before any
	 * setter runs; a setter swaps in the caller's map instance.
	 */
	private Map<String, Integer> partnerMap = new HashMap<>(); // <合作者编码,数值>
	
	private int bombMinNumber; // 炸弹最小个数
	private int bombMaxNumber; // 炸弹最大个数
	private int bombMinAmount; // 炸弹最小数量
	private int bombMaxAmount; // 炸弹最大数量
	
	/**
	 * Both column lists start null and have no default, so readers must expect null when a level
	 * never set them.
	 */
	private List<Integer> noBombColumns;
	private List<Integer> noItemColumns;
	
	private Map<String, Integer> elementChance = new HashMap<>(); // <元素名称,概率因子>
	
	private Map<String, Integer> ghostGemPreferenceChance = new HashMap<>();// 幽灵偏好图片元素集,<元素名称,概率因子> 
	private int ghostsTotalNumberLocal;
	private int ghostTotalNumber; // 幽灵珠总数
	private int ghostMinNumber; // 幽灵珠最小数量
	private int ghostMaxNumber; // 幽灵珠最大数量
	private int ghostSpawnChance; // 幽灵珠生成概率
	
	private Map<String, Integer> transformerChance = new HashMap<>(); // 变换器,<元素名称,概率因子> 

	private int dynamicChance ; // 动态概率
	private int spawnChance; // 生成概率
	
	private int bombSpawnChance ; // 炸弹生成概率
	private int itemMin;
	private int itemMax;

	private List<Map<String, String>> seqsList; // 所有图片元素规则集合
	/**
	 * Unlike dataMap, this starts null until setSeqsData is called.
	 */
	private Map<GridPoint2, List<Map<String, String>>> seqsData; // <格子,元素规则>
	/**
	 * Lookups work by value: a GridPoint2 built fresh in getContext equals the stored key when x
	 * and y match.
	 */
	private Map<GridPoint2, Map<String, String>> dataMap = new HashMap<>(); // <格子,本地图所有元素>
	
	public int getBombMaxAmount() {
		return bombMaxAmount;
	}
	public int getBombMaxNumber() {
		return bombMaxNumber;
	}
	public int getBombMinAmount() {
		return bombMinAmount;
	}
	public int getBombMinNumber() {
		return bombMinNumber;
	}
	public int getBombSpawnChance() {
		return bombSpawnChance;
	}
	
	/**
	 * 根据xy获取层信息
	 */
	public Map<String, String> getContext(int x, int y) {
		// Returns null for a cell with no entry; otherwise the stored inner map itself.
		return dataMap.get(new GridPoint2(x, y));
	}
	 /**
		 * 地图数据
		 * @return the dataMap
		 */
	public Map<GridPoint2, Map<String, String>> getDataMap() {
		// Returns the live map, so changes show up in later getContext and getLayerValue calls.
		return dataMap;
	}
	public int getDynamicChance() {
		return dynamicChance;
	}
	public Map<String, Integer> getElementChance() {
		return elementChance;
	}
	public Map<String, Integer> getGhostGemPreferenceChance() {
		return ghostGemPreferenceChance;
	}
	public int getGhostMaxNumber() {
		return ghostMaxNumber;
	}
	public int getGhostMinNumber() {
		return ghostMinNumber;
	}
	public int getGhostSpawnChance() {
		return ghostSpawnChance;
	}
	public int getGhostTotalNumber() {
		return ghostTotalNumber;
	}
	public int getGhostsTotalNumberLocal() {
		return ghostsTotalNumberLocal;
	}
	public int getItemMax() {
		return itemMax;
	}
	public int getItemMin() {
		return itemMin;
	}

	public List<String> getLayerNames() {
		return layerNames;
	}

	/**
	 * 根据xy,layer获取值
	 */
	public String getLayerValue(int x, int y, String layer) {
		// Two lookups, cell then layer: a cell with no map gives null, and so does a map without
		// that layer, e.g. a layer L missing at (2,3) yields null.
		Map<String, String> tmp = dataMap.get(new GridPoint2(x, y));
		if (tmp != null) {
			return tmp.get(layer);
		}
		return null;
	}
	
	public int getLevel() {
		return level;
	}
	public List<Integer> getNoBombColumns() {
		return noBombColumns;
	}
	public List<Integer> getNoItemColumns() {
		return noItemColumns;
	}
	public Map<String, Integer> getPartnerMap() {
		return partnerMap;
	}
	
	public PassCondition getPassCondition() {
		return passCondition;
	}

	public Map<GridPoint2, List<Map<String, String>>> getSeqsData() {
		return seqsData;
	}
	
	public List<Map<String, String>> getSeqsList() {
		return seqsList;
	}
	
	public int getSizeX() {
		return sizeX;
	}
	public int getSizeY() {
		return sizeY;
	}
	public int getSpawnChance() {
		return spawnChance;
	}
	
	/**
	 * Writes into the returned array change this definition.
	 */
	public int[] getStarScores() {
		return starScores;
	}
	
	public Map<String, Integer> getTransformerChance() {
		return transformerChance;
	}

	/**
	 * 是否包含某一层
	 */
	public boolean hasLayer(String layerName) {
		// List.contains compares by equals and scans the whole list; with layerNames still null
		// this throws NullPointerException.
		return layerNames.contains(layerName);
	}
	
	public void setBombMaxAmount(int bombMaxAmount) {
		this.bombMaxAmount = bombMaxAmount;
	}
	public void setBombMaxNumber(int bombMaxNumber) {
		this.bombMaxNumber = bombMaxNumber;
	}
	public void setBombMinAmount(int bombMinAmount) {
		this.bombMinAmount = bombMinAmount;
	}
	public void setBombMinNumber(int bombMinNumber) {
		this.bombMinNumber = bombMinNumber;
	}
	public void setBombSpawnChance(int bombSpawnChance) {
		this.bombSpawnChance = bombSpawnChance;
	}
	/**
	 * Keeps the caller's map rather than copying it; a null here makes getContext and
	 * getLayerValue throw.
	 */
	public void setDataMap(Map<GridPoint2, Map<String, String>> dataMap) {
		this.dataMap = dataMap;
	}
	public void setDynamicChance(int dynamicChance) {
		this.dynamicChance = dynamicChance;
	}
	public void setElementChance(Map<String, Integer> elementChance) {
		this.elementChance = elementChance;
	}
	public void setGhostGemPreferenceChance(
			Map<String, Integer> ghostGemPreferenceChance) {
		this.ghostGemPreferenceChance = ghostGemPreferenceChance;
	}
	public void setGhostMaxNumber(int ghostMaxNumber) {
		this.ghostMaxNumber = ghostMaxNumber;
	}
	public void setGhostMinNumber(int ghostMinNumber) {
		this.ghostMinNumber = ghostMinNumber;
	}
	public void setGhostSpawnChance(int ghostSpawnChance) {
		this.ghostSpawnChance = ghostSpawnChance;
	}
	public void setGhostTotalNumber(int ghostTotalNumber) {
		this.ghostTotalNumber = ghostTotalNumber;
	}
	public void setGhostsTotalNumberLocal(int ghostsTotalNumberLocal) {
		this.ghostsTotalNumberLocal = ghostsTotalNumberLocal;
	}
	public void setItemMax(int itemMax) {
		this.itemMax = itemMax;
	}
	public void setItemMin(int itemMin) {
		this.itemMin = itemMin;
	}
	public void setLayerNames(List<String> layerNames) {
		this.layerNames = layerNames;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setNoBombColumns(List<Integer> noBombColumns) {
		this.noBombColumns = noBombColumns;
	}
	public void setNoItemColumns(List<Integer> noItemColumns) {
		this.noItemColumns = noItemColumns;
	}
	public void setPartnerMap(Map<String, Integer> partnerMap) {
		this.partnerMap = partnerMap;
	}
	
	public void setPassCondition(PassCondition passCondition) {
		this.passCondition = passCondition;
	}
	
	public void setSeqsData(Map<GridPoint2, List<Map<String, String>>> seqsData) {
		this.seqsData = seqsData;
	}
	public void setSeqsList(List<Map<String, String>> seqsList) {
		this.seqsList = seqsList;
	}
	public void setSizeX(int sizeX) {
		this.sizeX = sizeX;
	}
	public void setSizeY(int sizeY) {
		this.sizeY = sizeY;
	}
	public void setSpawnChance(int spawnChance) {
		this.spawnChance = spawnChance;
	}
	
	/**
	 * Stores the array reference, so later writes by the caller show through getStarScores.
	 */
	public void setStarScores(int[] starScores) {
		this.starScores = starScores;
	}
	
	public void setTransformerChance(Map<String, Integer> transformerChance) {
		this.transformerChance = transformerChance;
	}

}
