package com.elnevex.match3.core.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elnevex.match3.core.entity.LevelDataDefinition;
import com.elnevex.match3.core.enums.PassConditionType;
import com.elnevex.match3.core.enums.TargetPair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import host.GdxHost;
import host.GdxTestActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LevelDataReaderTest {
	/**
	 * map/level_909.bat: a 2x3 board whose move limit is written as the property's text, a goal of two tasks in
	 * order, and an elements and a seqs layer with empty cells, written top row first.
	 */
	@Test
	public void aLevelFileIsReadIntoItsPropertiesAndEveryCellOfItsLayers() {
		new GdxHost(GdxTestActivity.class);

		LevelDataDefinition data = LevelDataReaderAgent.getLevelData(909);

		assertEquals(2, data.getSizeX());
		assertEquals(3, data.getSizeY());
		// The property is text in the file, and the reader turns it into a number.
		assertEquals(12, data.getPassCondition().getMoveLimit());
		assertEquals(PassConditionType.sequence, data.getPassCondition().getPassConditionType());
		TargetPair goal = data.getPassCondition().getTargetPair();
		assertEquals(2, goal.targetCount);
		// The tasks keep the file's order: B comes first, then A.
		assertEquals("B", goal.seqList.get(0).type);
		assertEquals(4, goal.seqList.get(0).targetCount);
		assertEquals("A", goal.seqList.get(1).type);
		assertEquals(3, goal.seqList.get(1).targetCount);
		// One score threshold per star, in the order the file gives them.
		assertArrayEquals(new int[] { 10, 20, 30 }, data.getStarScores());
		assertEquals(2, (int) data.getElementChance().get("A"));
		assertEquals(Arrays.asList(1), data.getNoItemColumns());
		// row 0 is the bottom: the first values written are the top row's
		assertEquals("A", data.getLayerValue(0, 2, "elements"));
		assertEquals("B", data.getLayerValue(1, 2, "elements"));
		assertEquals("C", data.getLayerValue(1, 1, "elements"));
		// Column 1 is read bottom to top: row 0 is E and row 2 is B.
		assertEquals("E", data.getLayerValue(1, 0, "elements"));
		// every cell is in the map, the empty one too
		assertEquals(6, data.getDataMap().size());
		// Cell (0,1) is the empty one. It has no value in the elements layer, yet it keeps an
		// entry.
		assertNull(data.getLayerValue(0, 1, "elements"));
		// An empty cell gives an empty context, not null.
		assertTrue(data.getContext(0, 1).isEmpty());
		assertTrue(data.hasLayer("seqs"));
		// A layer the file lacks is reported absent, not as empty.
		assertFalse(data.hasLayer("tiles"));
		List<String> seqs = new ArrayList<String>();
		for (Map<String, String> spawn : data.getSeqsList()) {
			seqs.add(spawn.get("elements"));
		}
		// The seqs layer's values come in list order, with C first.
		assertEquals(Arrays.asList("C", "A", "B"), seqs);
	}
}
