/*
 * BoardStage variant whose only change is using StarFlyLayer as its state listener.
 */
package com.elnevex.match3.core.fly;

import com.elnevex.match3.core.GameStage;
import com.elnevex.match3.core.board.BoardStage;

public class FlyStage extends BoardStage {

	public FlyStage(GameStage context) {
		super(context);
	}
	
	@Override
	protected void createStateListener() {
		stateListener = new StarFlyLayer(this);
	}
}
