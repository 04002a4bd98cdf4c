/*
 * Magic that sweeps left and then right along its element's row, collecting cells until the board
 * edge or the first cell whose element has an action handler, and that cell is included. It plays
 * the horizontal sound and adds a horizontal animation at the stage centre.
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
 * 横向阵法
 *
 */
public class HorizontalMagic  extends Magic {

	@Override
	public MagicType getMagicType() {
		return MagicType.horizontal;
	}

	@Override
	public List<GridPoint2> getTargets(Map<GridPoint2, BoardElement> checkedMap) {
		List<GridPoint2> results = new ArrayList<GridPoint2>(9);
		
		int column = element.getColumn();
		int row = element.getRow();
		
		// Example: with the element at column 3, minCol 0, visibleColumns 6 and no handlers, the
		// left sweep adds 2, 1, 0 and the right sweep adds 4, 5. That gives five points; the
		// caster's cell is never added.
		for (int i = column - 1; i >= board.minCol; i--) {
			GridPoint2 target = new GridPoint2(i, row);
			results.add(target);
			
			// 遇到带有处理器的元素时停止
			BoardElement nextTarget = board.getTileFrom(checkedMap, i, row);
			if (nextTarget != null && nextTarget.actionHandler != null) {
				break;
			}
		}
		for (int i = column + 1; i < board.visibleColumns; i++) {
			GridPoint2 target = new GridPoint2(i, row);
			results.add(target);
			
			// 遇到带有处理器的元素时停止
			BoardElement nextTarget = board.getTileFrom(checkedMap, i, row);
			// A handler at column 4 would end this sweep after adding column 4, leaving column 5
			// untouched.
			if (nextTarget != null && nextTarget.actionHandler != null) {
				break;
			}
		}
		
		return results;
	}
	
	@Override
	public void playEffect() {
		// The base effect runs first, then a Spine actor built from "magicEffect", the element
		// type's code and "horizontal" is placed at the stage centre.
		super.playEffect();
		
		Vector2 stageCenter = getStageCenter();
		OneShotSpineActor os = new OneShotSpineActor("magicEffect", element.getType().code, "horizontal");
		os.setPosition(stageCenter.x,stageCenter.y);
		level.getStage().addActor(os);
	}
	@Override
	protected void applyEffect() {
		SoundManager.playSound("sound.magic.horizontal");
	}
}
