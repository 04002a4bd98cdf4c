/*
 * Magic that targets the up to eight cells around its element, dropping any that fall outside the
 * visible board. It then plays the grid sound and an explosion animation at the stage centre.
 * Unlike the ray-based magics, it ignores checkedMap and action handlers, so a neighbour holding a
 * handler is still targeted and nothing stops early.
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
 * 井字阵法
 *
 */
public class GridMagic extends Magic {

	@Override
	public MagicType getMagicType() {
		return MagicType.grid;
	}
		
	@Override
	public List<GridPoint2> getTargets(Map<GridPoint2, BoardElement> checkedMap) {
		List<GridPoint2> results = new ArrayList<GridPoint2>(9);
		
		int column = element.getColumn();
		int row = element.getRow();
		
		// 井字阵法，作用于周围8个位置
		// 左上方位
		if (column - 1 >= board.minCol && row + 1 < board.visibleRows) {
			results.add(new GridPoint2(column - 1, row + 1));
		}
		// 正上方
		if (column >= board.minCol && row + 1 < board.visibleRows) {
			results.add(new GridPoint2(column, row + 1));
		}
		// 右上方
		if (column + 1 < board.visibleColumns && row + 1 < board.visibleRows) {
			results.add(new GridPoint2(column + 1, row + 1));
		}
		// 正左方
		if (column - 1 >= board.minCol && row < board.visibleRows) {
			results.add(new GridPoint2(column - 1, row));
		}
		// 正右方
		if (column + 1 < board.visibleColumns && row < board.visibleRows) {
			results.add(new GridPoint2(column + 1, row));
		}
		// 左下方
		if (column - 1 >= board.minCol && row - 1 >= board.minRow) {
			results.add(new GridPoint2(column - 1, row - 1));
		}
		// 正下方
		if (column >= board.minCol && row - 1 >= board.minRow) {
			results.add(new GridPoint2(column, row - 1));
		}
		
		// 右下方
		if (column + 1 < board.visibleColumns && row - 1 >= board.minRow) {
			// This is the last entry, so the increments only produce the point (column+1, row-1).
			// Nothing reads column or row afterwards.
			results.add(new GridPoint2(++column, --row));
		}
		
		return results;
	}
	
	@Override
	protected void applyEffect() {
		SoundManager.playSound("sound.magic.grid");
	}
	
	@Override
	protected void playEffect() {
		super.playEffect();
		
		Vector2 stageCenter = getStageCenter();
		
		// Uses a "boosterBomb" actor with "explode" rather than one keyed by the element type's
		// code, as the other magics do.
		OneShotSpineActor os = new OneShotSpineActor("boosterBomb", "explode");
		os.setPosition(stageCenter.x, stageCenter.y);
		level.getStage().addActor(os);
	}

	
}
