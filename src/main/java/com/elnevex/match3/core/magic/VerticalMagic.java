/*
 * Magic that sweeps down and then up along its element's column, collecting cells until the board
 * edge or the first cell whose element has an action handler, and that cell is included. It adds a
 * vertical animation at the stage centre and plays the same sound key as the horizontal magic.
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
 * 纵向阵法
 */
public class VerticalMagic extends Magic {

	@Override
	public MagicType getMagicType() {
		return MagicType.vertical;
	}

	@Override
	public List<GridPoint2> getTargets(Map<GridPoint2, BoardElement> checkedMap) {
		List<GridPoint2> results = new ArrayList<GridPoint2>(9);

		int column = element.getColumn();
		int row = element.getRow();

		// Example: with the element at row 2, minRow 0, visibleRows 5 and a handler at row 4, the
		// down sweep adds rows 1 and 0. The up sweep adds 3 and 4, then stops at the edge anyway.
		for (int i = row - 1; i >= board.minRow; i--) {
			GridPoint2 target = new GridPoint2(column, i);
			results.add(target);

			// 遇到带有处理器的元素时停止
			BoardElement nextTarget = board.getTileFrom(checkedMap, column, i);
			if (nextTarget != null && nextTarget.actionHandler != null) {
				break;
			}
		}
		for (int i = row + 1; i < board.visibleRows; i++) {
			GridPoint2 target = new GridPoint2(column, i);
			results.add(target);

			// 遇到带有处理器的元素时停止
			BoardElement nextTarget = board.getTileFrom(checkedMap, column, i);
			if (nextTarget != null && nextTarget.actionHandler != null) {
				break;
			}
		}

		return results;
	}

	@Override
	public void playEffect() {
		// The base effect runs first, then a Spine actor built from "magicEffect", the element
		// type's code and "vertical" is placed at the stage centre.
		super.playEffect();
		
		Vector2 stageCenter = getStageCenter();
		OneShotSpineActor os = new OneShotSpineActor("magicEffect", element.getType().code, "vertical");
		os.setPosition(stageCenter.x,stageCenter.y);
		level.getStage().addActor(os);
	}
	@Override
	protected void applyEffect() {
		SoundManager.playSound("sound.magic.horizontal");
	}
}
