/*
 * Extends turn processing so that, after each counted move, every pending element of the same type
 * as a tap-handling pending element sends a flying point to it. firstByType is rebuilt on each
 * call, then the points are created on the stage with a sound at their end.
 */
package com.elnevex.match3.core.fly;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lorrolix.common.uiediter.UiFactory;
import com.lorrolix.common.utils.ActionUtil;
import com.lorrolix.common.utils.MathUtils2;
import com.lorrolix.common.utils.SoundManager;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.enums.ElementType;
import com.elnevex.match3.core.control.TurnProcessor;

import java.util.HashMap;
import java.util.Map;

public class StarFlyLayer extends TurnProcessor {
	/**
	 * For each type, holds the tap-handling pending element seen last in the loop, because later
	 * entries overwrite earlier ones.
	 */
	private Map<ElementType, BoardElement> firstByType = new HashMap<ElementType, BoardElement>();
	
	public StarFlyLayer(BoardStage context) {
		super(context);
	}
	
	private void activateMagicCells(){
		firstByType.clear();
		for(BoardElement e : board.pendingTiles){
			if(e.getTapHandler() != null) {
				firstByType.put(e.getType(), e);
			}
		}
		for (BoardElement e : board.pendingTiles) {
			// Skips the target elements themselves, so an element never flies to itself.
			if (!firstByType.values().contains(e)) {
				BoardElement special = firstByType.get(e.getType());
				if (special != null) {
					flyBetween(e, special);
				}
			}
		}
	}

	/**
	 * The 98-unit point actor is added straight to the stage, so it is drawn above the board. Its
	 * duration is clamped to 0.4–1.0 s and split 2/5 and 3/5 between the two phases, so 1.0 s
	 * gives 0.4 and 0.6.
	 */
	private void flyBetween(BoardElement e, BoardElement special) {
		Vector2 sp = context.tileToStage(e.getColumn(), e.getRow());
		Vector2 tp = context.tileToStage(special.getColumn(), special.getRow());
		Actor point = UiFactory.createActor("smallPoint");
		point.setSize(98, 98);
		point.setPosition(sp.x, sp.y);
		float duration = MathUtils2.calculateDuration(sp.x, sp.y, tp.x, tp.y, 400);
		duration = MathUtils.clamp(duration, 0.4f, 1.0f);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pmt.x", tp.x);
		params.put("pmt.y", tp.y + 20);
		params.put("pmt.duration", duration);
		params.put("pmt.disY", 400);
		params.put("st.duration", duration*2/5);
		params.put("st2.duration", duration*3/5);
		params.put("r.runnable", new Runnable(){public void run() {
			SoundManager.playSound("sound.hit.bind");
		}});
		ActionUtil.addActionWithParams(point, "EleFlyContainer", params);
		context.getStage().addActor(point);
	}
	
	@Override
	protected void countMove(boolean moved) {
		super.countMove(moved);
		// Runs after the base move counting, so the pending tiles are read as the base class left
		// them.
		activateMagicCells();
	}
}
