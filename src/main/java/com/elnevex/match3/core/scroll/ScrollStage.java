/*
 * Top view where each score added also advances target progress and collects elements by the same
 * amount.
 */
package com.elnevex.match3.core.scroll;

import com.elnevex.match3.core.GameStage;
import com.elnevex.match3.core.board.TopView;
import com.elnevex.match3.core.ui.game.TargetItem;

public class ScrollStage extends TopView {
	public ScrollStage(GameStage context) {
		super(context);
	}
	
	@Override
	public synchronized void addScore(int score) {
		super.addScore(score);
		addTargetProgress(score);
		collectElements(score);
	}
	
	@Override
	protected void collectTarget(TargetItem target, int amount) {
		target.addProgress(amount);
	}
}
