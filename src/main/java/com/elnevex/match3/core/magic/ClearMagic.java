/*
 * Magic that targets every visible cell of the board, plays the cross sound and adds a clear
 * animation at the stage centre.
 */
package com.elnevex.match3.core.magic;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Vector2;
import com.lorrolix.common.scene2d.ui.actors.OneShotSpineActor;
import com.lorrolix.common.utils.SoundManager;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.Magic;
import com.elnevex.match3.core.enums.MagicType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 大清屏阵法
 *
 */
public class ClearMagic  extends Magic {

	@Override
	public MagicType getMagicType() {
		return MagicType.clear;
	}

	@Override
	public List<GridPoint2> getTargets(Map<GridPoint2, BoardElement> checkedMap) {
		List<GridPoint2> results = new ArrayList<GridPoint2>(9);
		// Covers columns minCol..visibleColumns-1 and rows minRow..visibleRows-1 with no stopping
		// rule, so cells with action handlers and the caster's own cell are included. A board
		// running from 0 to 7 columns and 9 rows gives 63 points.
		for(int i=board.minCol;i<board.visibleColumns;i++){
			for(int j=board.minRow;j<board.visibleRows;j++){
				GridPoint2 target = new GridPoint2(i, j);
				results.add(target);
			}
		}
		return results;
	}

	@Override
	protected void applyEffect() {
		SoundManager.playSound("sound.magic.cross");
	}
	
	@Override
	public void playEffect() {
		// The base effect runs before the one-shot Spine actor is added to the level's stage.
		super.playEffect();
		Vector2 stageCenter = getStageCenter();
		OneShotSpineActor os = new OneShotSpineActor("magicEffect", element.getType().code, "clear");
		os.setPosition(stageCenter.x,stageCenter.y);
		level.getStage().addActor(os);
	}
	
}
