/*
 * Turns elves waiting in board.actors into line magic on randomly picked elements, one elf at a
 * time, before the chain continues. handle copies and clears board.actors, requests one random
 * element per elf, disables input, and chains createMagic calls through createMagicSequence. When
 * the last call finishes, input is re-enabled and next runs. This step does not change
 * board.sequenceCounter.
 */
package com.elnevex.match3.core.step;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lorrolix.common.chain.ChainHandler;
import com.lorrolix.common.utils.ActionUtil;
import com.lorrolix.common.utils.MathUtils2;
import com.lorrolix.common.utils.SoundManager;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.enums.MagicType;
import com.elnevex.match3.core.factory.MagicFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 魔法发射
 */
public class MagicLaunchStep extends MoveHandler {
	
	public MagicLaunchStep(BoardStage context) {
		this(context, VALUE_10);
	}
	
	public MagicLaunchStep(BoardStage context, int order) {
		super(context);
		this.order = order;
	}
	
	/**
	 * The flight time comes from the distance between the two stage positions, and the magic type
	 * is an even coin flip. The callback given to GameCreateMagic removes the element, gives it a
	 * top link and a link of that type, then continues the sequence.
	 */
	private void createMagic(BoardElement elemental,Actor elfin, Runnable runnable) {
		Vector2 elfinPos = elfin.localToStageCoordinates(new Vector2());
		Vector2 targetPos = elemental.localToStageCoordinates(new Vector2());
		float duration = MathUtils2.calculateDuration(elfinPos.x, elfinPos.y, targetPos.x, targetPos.y, 1500);
		final MagicType magicType = MathUtils.random(0, 1) == 0 ? MagicType.horizontal : MagicType.vertical;
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("mt.x", targetPos.x);
		params.put("mt.y", targetPos.y);
		params.put("mt.duration", duration);
		params.put("r.runnable", new Runnable() {
			@Override
			public void run() {
				SoundManager.playSound("sound.create.super.element");
				elemental.showWave();
				elemental.playBurstEffect();
				context.notifyRemoved(elemental);//消除元素
				elemental.setTopLink(MagicFactory.createMagic(magicType));
				elemental.setLink(MagicFactory.createMagic(magicType));
				if (runnable != null) {
					runnable.run();
				}
			}
		});
		ActionUtil.addActionWithParams(elfin, "GameCreateMagic", params);
	}
	
	/**
	 * Elements and elves are removed from the front in pairs. Each pair starts from the previous
	 * pair's callback, and the final runnable runs once, when either list is empty.
	 */
	private void createMagicSequence(final List<BoardElement> elementals, final List<Actor> elfins,
			final Runnable runnable) {
		if (null == elementals || elementals.size() <= 0 || null == elfins || elfins.size() <= 0) {
			if(runnable != null){
				runnable.run();
			}
			return;
		}
		BoardElement elemental = elementals.remove(0);
		Actor elfin = elfins.remove(0);
		createMagic(elemental,elfin,new Runnable() {
			@Override
			public void run() {
				createMagicSequence(elementals, elfins, runnable);
			}
		});
	}
	
	@Override
	public void handle(final Map<String, Object> params,final ChainHandler next) {
		// With no waiting elves nothing is animated, and input is left unchanged.
		if (board.actors.size() > 0) {
			List<Actor> elfins = new ArrayList<Actor>(board.actors);
			board.actors.clear();
			List<BoardElement> elementals = board.controller.pickRandomElements(elfins.size());
			board.inputEnabled = false;
			createMagicSequence(elementals, elfins, new Runnable() {
				@Override
				public void run() {
					board.inputEnabled = true;
					next.process(params);
				}
			});
		}else{
			next.process(params);
		}
	}
}
