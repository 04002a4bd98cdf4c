/*
 * Reads every shipped level file in map/ through LevelDataReaderAgent and checks it against the
 * LEVELS table. Each file must have the goal type and board size listed there, a positive move
 * limit and target count, and three star scores. For sequence goals, the number of tasks must
 * equal the target count.
 */
package com.elnevex.match3.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.elnevex.match3.core.entity.LevelDataDefinition;
import com.elnevex.match3.core.enums.PassConditionType;
import com.elnevex.match3.core.enums.TargetPair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.GdxHost;
import host.GdxTestActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LevelFilesTest {
	/** Level number, pass condition, columns, rows of each file in map/. */
	private static final Object[][] LEVELS = {
			{ 1, PassConditionType.targetScore, 6, 6 },
			{ 2, PassConditionType.targetScore, 7, 7 },
			{ 3, PassConditionType.clearTile, 7, 7 },
			{ 4, PassConditionType.clearTile, 7, 8 },
			{ 5, PassConditionType.freeBind, 7, 7 },
			{ 6, PassConditionType.bringDown, 7, 8 },
			{ 7, PassConditionType.clearBarrier, 7, 8 },
			{ 8, PassConditionType.sequence, 7, 8 },
			{ 9, PassConditionType.targetScore, 7, 7 },
			{ 10, PassConditionType.targetScore, 7, 7 },
			{ 11, PassConditionType.targetScore, 7, 7 },
			{ 12, PassConditionType.targetScore, 7, 8 },
			{ 13, PassConditionType.targetScore, 6, 6 },
			{ 14, PassConditionType.targetScore, 6, 6 },
			{ 15, PassConditionType.targetScore, 6, 6 } };

	@Test
	public void eachShippedLevelIsReadWithItsGoalAndBoard() {
		// Starts the Gdx backend; Gdx.files and the reader need it before the folder listing
		// below.
		new GdxHost(GdxTestActivity.class);
		// the tests' own levels, 901 on, share the folder
		assertEquals(LEVELS.length, Gdx.files.internal("map").list((dir, name) -> name.compareTo("level_901") < 0).length);
		for (Object[] level : LEVELS) {
			LevelDataDefinition data = LevelDataReaderAgent.getLevelData((Integer) level[0]);
			TargetPair target = data.getPassCondition().getTargetPair();
			assertEquals(level[1], data.getPassCondition().getPassConditionType());
			// sizeX is the column count and sizeY the row count: level 4 has 7 and 8.
			assertEquals(level[2], data.getSizeX());
			assertEquals(level[3], data.getSizeY());
			// A zero move limit or target count fails here.
			assertTrue(data.getPassCondition().getMoveLimit() > 0 && target.targetCount > 0);
			assertEquals(3, data.getStarScores().length);
			// The enum constant taken from the table is the same instance, so == compares
			// correctly.
			if (level[1] == PassConditionType.sequence) {
				// In a sequence goal, targetCount is the number of tasks: level 909 has 2 in
				// seqList.
				assertEquals(target.targetCount, target.seqList.size());
			}
		}
	}
}
