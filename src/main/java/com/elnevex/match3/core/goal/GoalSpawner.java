/*
 * Filler that can spawn goal elements and steer falling tiles into them. getElementChances adds a
 * goal chance while the target still needs more goals and the board is below the item maximum.
 * getBelow prefers a goal directly below, then an eligible diagonal goal, picking at random when
 * both diagonals qualify.
 */
package com.elnevex.match3.core.goal;

import com.badlogic.gdx.math.MathUtils;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.enums.Direction;
import com.elnevex.match3.core.enums.ElementType;
import com.elnevex.match3.core.enums.TargetPair;
import com.elnevex.match3.core.control.BoardFiller;

import java.util.List;
import java.util.Map;

/**目标生成器*/
public class GoalSpawner extends BoardFiller {

	public GoalSpawner(BoardStage context) {
		super(context);
	}

	/**
	 * A goal qualifies only if it is not newly placed, sits above minRow and has a neighbour below
	 * it.
	 */
	private boolean isSpawnableGoal(BoardElement e) {
		if (e != null && e.getElementType() == ElementType.goal) {
			if (!board.newTiles.contains(e)) {
				BoardElement lower = e.getNeighbor(Direction.bottom);
				// Row is compared to minRow, the lowest visible row; a goal on the bottom row or
				// without a tile below is never chosen.
				if (e.getRow() > board.minRow && lower != null) {
					return true;
				}
			}
		}
		return false;
	}
	
	private int countGoals(){
		List<BoardElement> goals = board.controller.getElementsOfType(ElementType.goal);
		if(goals != null && goals.size() > 0){
			return goals.size();
		}
		return 0;
	}
	
	/**
	 * With a target of 10, current 6 and 3 goals on the board, 9 < 10 holds, so spawning is
	 * allowed when the item maximum exceeds 3.
	 */
	private boolean canSpawnGoal(){
		int maxGemBox = board.levelData.getItemMax();
		int gemBox = countGoals();
		TargetPair targetPair = board.moveCounter.getTargetPair();
		return targetPair.currCount + gemBox < targetPair.targetCount && gemBox < maxGemBox;
	}
	
	@Override
	protected BoardElement getBelow(int column, int row) {
		BoardElement lower = getLowerNeighbor(column, row);
		
		BoardElement lowerLeft = getLowerLeft(column, row);

		BoardElement lowerRight = getLowerRight(column, row);

		if (lower != null && lower.getElementType() == ElementType.goal) {
			return lower;
		}
		if(isSpawnableGoal(lowerLeft) && isSpawnableGoal(lowerRight)){
			if (MathUtils.randomBoolean()) {
				return lowerLeft;
			}else{
				return lowerRight;
			}
		}else if(isSpawnableGoal(lowerLeft)){
			return lowerLeft;
		}else if(isSpawnableGoal(lowerRight)){
			return lowerRight;
		}
		
		return lower;
	}

	/**
	 * The goal entry is added only when the spawn chance is positive and canSpawnGoal holds.
	 */
	@Override
	protected Map<String, Integer> getElementChances() {
		Map<String, Integer> chances = super.getElementChances();
		if(board.levelData.getSpawnChance() > 0 && canSpawnGoal()){
			chances.put(ElementType.goal.code, board.levelData.getSpawnChance());
		}
		return chances;
	}
}
