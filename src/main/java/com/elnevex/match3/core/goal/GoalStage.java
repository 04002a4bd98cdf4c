/*
 * BoardStage variant whose only change is using GoalSpawner to fill the board.
 */
package com.elnevex.match3.core.goal;

import com.elnevex.match3.core.GameStage;
import com.elnevex.match3.core.board.BoardStage;

public class GoalStage extends BoardStage {
	public GoalStage(GameStage context) {
		super(context);
	}
	
	@Override
	protected void createConditionListener() {
		conditionListener = new GoalSpawner(this);
	}
}
