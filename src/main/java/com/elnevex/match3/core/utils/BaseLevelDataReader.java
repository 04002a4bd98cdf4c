package com.elnevex.match3.core.utils;

import com.badlogic.gdx.math.GridPoint2;
import com.elnevex.match3.core.entity.LevelDataDefinition;
import com.elnevex.match3.core.entity.PassCondition;
import com.elnevex.match3.core.enums.PassConditionType;
import com.elnevex.match3.core.enums.TargetPair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 关卡数据解析模板
 *
 * A subclass opens the level file (prepare, which also sets w and h) and hands over its map
 * properties, its layers and its "seqs" layer; this class builds the LevelDataDefinition from
 * them. Every cell of the w x h board gets an entry in the data map, keyed by layer name.
 *
 * Map properties (name = value), all optional, each named after the field it fills:
 * moveLimit, passConditionType (score|tile|bind|down|dropableBarrier|seq), targetCount and, for
 * seq, targetSeq (element code:count per task, in order, e.g. "A:5,B:3"); starScores (three
 * scores, e.g. "500,1000,2000"); elementChance, partnerMap, transformerChance,
 * ghostGemPreferenceChance (key:number lists, e.g. "A:1,B:1"); noBombColumns, noItemColumns
 * (column lists, e.g. "0,6"); and the numbers bombMinNumber, bombMaxNumber, bombMinAmount,
 * bombMaxAmount, bombSpawnChance, dynamicChance, spawnChance, itemMin, itemMax,
 * ghostTotalNumber, ghostsTotalNumberLocal, ghostMinNumber, ghostMaxNumber, ghostSpawnChance.
 */
public abstract class BaseLevelDataReader {
	protected int level;
	protected int w;
	protected int h;
	protected String filePath;

	/** Level 7 gives "007". */
	public static String num2Str(int level) {
		// Pads to at least three digits, so 1234 gives "1234".
		return String.format("%03d", level);
	}

	/**
	 * Each call overwrites level, filePath, w and h on this reader, so one reader reads one level
	 * at a time.
	 */
	public LevelDataDefinition getLevelData(int level) {
		this.level = level;
		this.filePath = getLevelFilePath();
		// Must come after filePath is set, since it opens that file, and before w and h are read
		// below.
		prepare();
		LevelDataDefinition data = new LevelDataDefinition();
		data.setLevel(level);
		data.setSizeX(w);
		data.setSizeY(h);
		data.setLayerNames(loadLayerName());
		// Every cell gets a map up front, so a cell with no layer data has an empty map, never
		// null.
		Map<GridPoint2, Map<String, String>> dataMap = new HashMap<GridPoint2, Map<String, String>>();
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				dataMap.put(new GridPoint2(x, y), new HashMap<String, String>());
			}
		}
		for (String layerName : data.getLayerNames()) {
			for (Map.Entry<GridPoint2, String> e : loadLayerDatas(layerName).entrySet()) {
				// Layer positions must lie inside the w x h board; any other key finds no map
				// here. Each layer writes under its own name, so layers never overwrite each
				// other.
				dataMap.get(e.getKey()).put(layerName, e.getValue());
			}
		}
		data.setDataMap(dataMap);
		data.setSeqsList(loadSeqsList());
		readProperties(data, initPropertyMap());
		return data;
	}

	private void readProperties(LevelDataDefinition data, Map<String, String> p) {
		PassCondition condition = new PassCondition();
		// A missing or blank property reads as 0 through toInt.
		condition.setMoveLimit(toInt(p.get("moveLimit")));
		condition.setPassConditionType(PassConditionType.getType(p.get("passConditionType")));
		// The top target has id 0 and the raw passConditionType text. Seq tasks get ids 1, 2, ...
		// in written order, e.g. "A:5,B:3" gives (1, A, 5) and (2, B, 3).
		TargetPair target = new TargetPair(0, p.get("passConditionType"), toInt(p.get("targetCount")));
		int id = 0;
		for (Map.Entry<String, Integer> e : toMap(p.get("targetSeq")).entrySet()) {
			target.addSeq(new TargetPair(++id, e.getKey(), e.getValue()));
		}
		condition.setTargetPair(target);
		data.setPassCondition(condition);
		data.setStarScores(toInts(p.get("starScores")));
		data.setElementChance(toMap(p.get("elementChance")));
		data.setPartnerMap(toMap(p.get("partnerMap")));
		data.setTransformerChance(toMap(p.get("transformerChance")));
		data.setGhostGemPreferenceChance(toMap(p.get("ghostGemPreferenceChance")));
		data.setNoBombColumns(toList(p.get("noBombColumns")));
		data.setNoItemColumns(toList(p.get("noItemColumns")));
		data.setBombMinNumber(toInt(p.get("bombMinNumber")));
		data.setBombMaxNumber(toInt(p.get("bombMaxNumber")));
		data.setBombMinAmount(toInt(p.get("bombMinAmount")));
		data.setBombMaxAmount(toInt(p.get("bombMaxAmount")));
		data.setBombSpawnChance(toInt(p.get("bombSpawnChance")));
		data.setDynamicChance(toInt(p.get("dynamicChance")));
		data.setSpawnChance(toInt(p.get("spawnChance")));
		data.setItemMin(toInt(p.get("itemMin")));
		data.setItemMax(toInt(p.get("itemMax")));
		data.setGhostTotalNumber(toInt(p.get("ghostTotalNumber")));
		data.setGhostsTotalNumberLocal(toInt(p.get("ghostsTotalNumberLocal")));
		data.setGhostMinNumber(toInt(p.get("ghostMinNumber")));
		data.setGhostMaxNumber(toInt(p.get("ghostMaxNumber")));
		data.setGhostSpawnChance(toInt(p.get("ghostSpawnChance")));
	}

	private static int toInt(String s) {
		// Null, empty or blank gives 0, and surrounding spaces are allowed (" 12 " gives 12). Any
		// other non-number throws NumberFormatException.
		return s == null || s.trim().isEmpty() ? 0 : Integer.parseInt(s.trim());
	}

	private static List<Integer> toList(String s) {
		List<Integer> list = new ArrayList<Integer>();
		if (s != null && !s.trim().isEmpty()) {
			// Each piece goes through toInt, so "0,,6" gives [0, 0, 6]. A trailing comma adds
			// nothing, because split drops trailing empty pieces.
			for (String v : s.split(",")) {
				list.add(toInt(v));
			}
		}
		return list;
	}

	/**
	 * Null or blank gives an empty array; "500,1000,2000" gives {500, 1000, 2000}.
	 */
	private static int[] toInts(String s) {
		List<Integer> list = toList(s);
		int[] a = new int[list.size()];
		for (int i = 0; i < a.length; i++) {
			a[i] = list.get(i);
		}
		return a;
	}

	/** Keeps the written order, which targetSeq needs. */
	private static Map<String, Integer> toMap(String s) {
		Map<String, Integer> map = new LinkedHashMap<String, Integer>();
		if (s != null && !s.trim().isEmpty()) {
			for (String pair : s.split(",")) {
				// A pair without ':' throws ArrayIndexOutOfBoundsException on kv[1]. A key
				// repeated later replaces the count but keeps its first place.
				String[] kv = pair.split(":");
				map.put(kv[0].trim(), toInt(kv[1]));
			}
		}
		return map;
	}

	/**
	 * Called before prepare; the result is stored in filePath.
	 */
	protected abstract String getLevelFilePath();

	/**
	 * Called last, after the layers and seqs are read.
	 */
	protected abstract Map<String, String> initPropertyMap();

	/**
	 * The cells that hold a value in this layer, with that value.
	 */
	protected abstract Map<GridPoint2, String> loadLayerDatas(String layerName);

	/**
	 * These names, in this order, become the keys of each cell's map.
	 */
	protected abstract List<String> loadLayerName();

	protected abstract List<Map<String, String>> loadSeqsList();

	/**
	 * Must open the file at filePath and set w and h.
	 */
	protected abstract void prepare();
}
