/*
 * Magic that sweeps outward from its element's cell in four straight rays (left, right, down, up)
 * and collects the cells it passes. Each ray ends at the board edge or on the first cell whose
 * element, looked up through board.getTileFrom with checkedMap, has an action handler. The
 * caster's own cell is not collected. It overrides playEffect to add a cross animation at the
 * stage centre and does not override applyEffect.
 */
package com.elnevex.match3.core.magic;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Vector2;
import com.lorrolix.common.scene2d.ui.actors.OneShotSpineActor;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.Magic;
import com.elnevex.match3.core.enums.MagicType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 十字阵法
 *
 */
public class CrossMagic  extends Magic {

	@Override
	public MagicType getMagicType() {
		return MagicType.cross;
	}

	@Override
	public List<GridPoint2> getTargets(Map<GridPoint2, BoardElement> checkedMap) {
		List<GridPoint2> results = new ArrayList<GridPoint2>(9);
		
		int column = element.getColumn();
		int row = element.getRow();
		
		// Each ray adds a cell before checking it, so a handler element is itself targeted and
		// only the cells beyond it are cut off. For example, at column 3 with a handler at column
		// 1, the left ray yields 2 and then 1.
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
			if (nextTarget != null && nextTarget.actionHandler != null) {
				break;
			}
		}
		// The vertical rays follow the same rule, with rows running from minRow up to
		// visibleRows-1.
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
		super.playEffect();
		
		// The Spine actor is built from "magicEffect", the element type's code and "cross", and is
		// placed at the stage centre after the base effect.
		Vector2 stageCenter = getStageCenter();
		OneShotSpineActor os = new OneShotSpineActor("magicEffect", element.getType().code, "cross");
		os.setPosition(stageCenter.x,stageCenter.y);
		level.getStage().addActor(os);
	}
	
}
