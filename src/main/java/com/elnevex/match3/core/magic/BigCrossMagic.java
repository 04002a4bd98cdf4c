/*
 * Magic that collects a thick cross of target cells around its element: three rows (the element's
 * row and the rows on each side) swept left and right, and three columns swept down and up. Each
 * ray starts next to the caster, runs to the board edge and ends early on the first cell whose
 * element from board.getTileFrom has an action handler, and that cell is included. The
 * neighbouring rows and columns are only swept when they lie inside minRow..visibleRows-1 or
 * minCol..visibleColumns-1. It plays the cross sound and adds a bigCross animation at the stage
 * centre.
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
 * 大十字阵法
 *
 */
public class BigCrossMagic  extends Magic {

	@Override
	public MagicType getMagicType() {
		return MagicType.bigCross;
	}

	@Override
	public List<GridPoint2> getTargets(Map<GridPoint2, BoardElement> checkedMap) {
		List<GridPoint2> results = new ArrayList<GridPoint2>();
		
		int column = element.getColumn();
		int row = element.getRow();
		
		// The centre row is swept left, then right. The caster's own cell is never added. For
		// example, with the element at column 3, minCol 0, visibleColumns 7 and no handlers, this
		// adds columns 2, 1, 0 and then 4, 5, 6.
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
		
		// The row on one side is only swept if it exists. Its sweep also skips the caster's
		// column, because the vertical sweep of that column adds the cell.
		if(row+1<board.visibleRows){
			for (int i = column - 1; i >= board.minCol; i--) {
				GridPoint2 target = new GridPoint2(i, row+1);
				results.add(target);
				// 遇到带有处理器的元素时停止
				BoardElement nextTarget = board.getTileFrom(checkedMap, i, row+1);
				if (nextTarget != null && nextTarget.actionHandler != null) {
					break;
				}
			}
			for (int i = column + 1; i < board.visibleColumns; i++) {
				GridPoint2 target = new GridPoint2(i, row+1);
				results.add(target);
				// 遇到带有处理器的元素时停止
				BoardElement nextTarget = board.getTileFrom(checkedMap, i, row+1);
				if (nextTarget != null && nextTarget.actionHandler != null) {
					break;
				}
			}
		}
		
		// This row on the other side is swept under the same rule, bounded by minRow.
		if(row-1>=board.minRow){
			for (int i = column - 1; i >= board.minCol; i--) {
				GridPoint2 target = new GridPoint2(i, row-1);
				results.add(target);
				
				// 遇到带有处理器的元素时停止
				BoardElement nextTarget = board.getTileFrom(checkedMap, i, row-1);
				if (nextTarget != null && nextTarget.actionHandler != null) {
					break;
				}
			}
			for (int i = column + 1; i < board.visibleColumns; i++) {
				GridPoint2 target = new GridPoint2(i, row-1);
				results.add(target);
				
				// 遇到带有处理器的元素时停止
				BoardElement nextTarget = board.getTileFrom(checkedMap, i, row-1);
				if (nextTarget != null && nextTarget.actionHandler != null) {
					break;
				}
			}
		}
		
		
		// The caster's column is swept down, then up, with the same stop-on-handler rule, so
		// handlers can cut the two axes to different lengths.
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
		
		// The side columns cross the side rows, so a cell such as (column+1, row+1) can be added
		// by both sweeps. The list may therefore hold the same point twice.
		if(column+1<board.visibleColumns){
			for (int i = row - 1; i >= board.minRow; i--) {
				GridPoint2 target = new GridPoint2(column+1, i);
				results.add(target);
				
				// 遇到带有处理器的元素时停止
				BoardElement nextTarget = board.getTileFrom(checkedMap, column+1, i);
				if (nextTarget != null && nextTarget.actionHandler != null) {
					break;
				}
			}
			for (int i = row + 1; i < board.visibleRows; i++) {
				GridPoint2 target = new GridPoint2(column+1, i);
				results.add(target);
				
				// 遇到带有处理器的元素时停止
				BoardElement nextTarget = board.getTileFrom(checkedMap, column+1, i);
				if (nextTarget != null && nextTarget.actionHandler != null) {
					break;
				}
			}
		}
		
		// The column on the other side is swept only when column-1 is not below minCol.
		if(column-1>=board.minCol){
			for (int i = row - 1; i >= board.minRow; i--) {
				GridPoint2 target = new GridPoint2(column-1, i);
				results.add(target);
				
				// 遇到带有处理器的元素时停止
				BoardElement nextTarget = board.getTileFrom(checkedMap, column-1, i);
				if (nextTarget != null && nextTarget.actionHandler != null) {
					break;
				}
			}
			for (int i = row + 1; i < board.visibleRows; i++) {
				GridPoint2 target = new GridPoint2(column-1, i);
				results.add(target);
				
				// 遇到带有处理器的元素时停止
				BoardElement nextTarget = board.getTileFrom(checkedMap, column-1, i);
				if (nextTarget != null && nextTarget.actionHandler != null) {
					break;
				}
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
		// The base effect runs first, then a one-shot Spine actor built from "magicEffect", the
		// element type's code and "bigCross" is placed at the stage centre.
		super.playEffect();
		Vector2 stageCenter = getStageCenter();
		OneShotSpineActor os = new OneShotSpineActor("magicEffect", element.getType().code, "bigCross");
		os.setPosition(stageCenter.x,stageCenter.y);
		level.getStage().addActor(os);
	}
}
