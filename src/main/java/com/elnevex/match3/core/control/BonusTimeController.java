/*
 * Runs the end-of-level bonus sequence. onShow locks input, scatters star particles and plays a
 * delayed bonus animation, then either hands already linked elements to the stage or moves on to
 * onHide or the final result. onHide sends a particle from the move counter to each of a number of
 * randomly picked elements, sets a horizontal or vertical magic link on each, and then hands them
 * all to the stage. The board's inputEnabled, paused and pendingTiles fields are how the stage
 * learns what to clear next.
 */
package com.elnevex.match3.core.control;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.lorrolix.common.scene2d.particle.ParticleActor;
import com.lorrolix.common.scene2d.particle.ParticlePoolManager;
import com.lorrolix.common.scene2d.ui.actors.OneShotSpineActor;
import com.lorrolix.common.utils.SceneUtils;
import com.lorrolix.common.utils.SoundManager;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.elements.NormalElement;
import com.elnevex.match3.core.enums.MagicType;
import com.elnevex.match3.core.factory.MagicFactory;
import com.elnevex.match3.core.listener.LifecycleListener;

import java.util.List;

/**
 * 奖励时间控制器，可以选中一些对象，删除掉
 */
public class BonusTimeController implements LifecycleListener {
	BoardStage context;
	GameBoard board;
	public BonusTimeController(BoardStage context) {
		this.context = context;
		this.board = context.board;
	}
	
	/**
	 * Plays the spin effect on every NormalElement in rows minRow up to visibleRows, scanning
	 * every board column rather than only the visible ones.
	 */
	private void activateSpecialTiles() {
		for (int y = board.minRow; y < board.visibleRows; y++) {
			for (int x = 0; x < board.boardCols; x++) {
				BoardElement element = board.getTile(x, y);
				if (element != null) {
					if(element instanceof NormalElement){
						element.playSpinEffect();
					}
				}
			}
		}
	}

	@Override
	public void onShow() {
		board.inputEnabled = false;
		board.actors.clear();
		showStarEffects();
		playBonusEffect(new Runnable() {
			@Override
			public void run() {
				board.inputEnabled = true;
				// Checks the visible area for elements that are already linked. If any exist they
				// become pendingTiles and the stage is notified; otherwise leftover stars go to
				// onHide, and with no stars left the result is judged.
				List<BoardElement> list = board.controller.collectLinkedElements(board.mapTiles,
						board.minCol, board.visibleColumns, board.minRow, board.visibleRows);
				if(list != null && list.size()>0){
					board.pendingTiles = list;
					board.paused = true;
					context.onStateChanged(true);
				} else {
					//没有可消除的元素
					board.paused = true;
					if(board.moveCounter.getStars()>0){
						onHide();
					}else{
						context.judgeResult();
					}
				}
			}
		});
	}
	
	public void playBonusEffect(Runnable callback){
		context.addAction(Actions.delay(1.2f, Actions.run(new Runnable() {
			@Override
			public void run() {
				activateSpecialTiles();
				SoundManager.playSound("sound.bonus.time");
				// The spine effect is centred at 360, 640 on the stage root and is given the
				// callback passed to this method.
				OneShotSpineActor.playEffect("bonusTime", 1f, null, "play", 360, 640, context.getStage().getRoot(), callback);
			}
		})));
	}

	@Override
	public void onHide() {
		board.inputEnabled = false;
		
		// The stars left decide how many elements are picked. A count above 15 is lowered to 10,
		// so 20 stars pick 10 elements. With zero stars nothing is scheduled and input stays
		// disabled.
		int moveCount = board.moveCounter.getStars();
		final List<BoardElement> elements;
		if (moveCount > 0) {
			if(moveCount > 15){
				moveCount = 10;
			}
			elements = board.controller.pickRandomElements(moveCount);
			int count = 0;
			for (final BoardElement element : elements) {
				// The zero-sized image only carries this element's timed action sequence and is
				// removed when that sequence ends.
				final Image smallPoint = SceneUtils.createImage("game/smallPoint");
				smallPoint.setSize(0, 0);
				final ParticleActor particle = new ParticleActor(new ParticlePoolManager.PoolKey("bigTail"));
				Vector2 localSrc = context.gameContext.topBar.getMoveLabelPosition();
				particle.setPosition(localSrc.x, localSrc.y);
                // A final copy of count is needed because the anonymous Runnable cannot capture
                // the changing loop counter.
                final int magicIndex = count;
				// Element i starts after i*0.2 seconds. The particle then flies for 0.6 seconds,
				// and after that same 0.6 seconds the element gets its wave, burst and magic link.
				smallPoint.addAction(Actions.sequence(
						Actions.delay(count*0.2f),
						Actions.run(new Runnable() {
					@Override
					public void run() {
						context.playSound();
						SoundManager.playSound("sound.step.to.line");
						Vector2 localDest = element.localToStageCoordinates(new Vector2());
						particle.addAction(Actions.sequence(
								Actions.moveTo(localDest.x+49, localDest.y+49, 0.6f),
								Actions.run(new Runnable() {
							@Override
							public void run() {
								particle.release();
								particle.remove();
							}
						})));
					}
				}),
				Actions.delay(0.6f),
				Actions.run(new Runnable() {
					@Override
					public void run() {
                        element.showWave();
                        element.playBurstEffect();
                        // Even indices get a horizontal link and odd ones a vertical link, so
                        // picks go 0 horizontal, 1 vertical, 2 horizontal.
                        MagicType magicType = magicIndex%2==0?MagicType.horizontal:MagicType.vertical;
                        element.setTopLink(MagicFactory.createMagic(magicType));
						smallPoint.remove();
					}
				})));
				context.getStage().addActor(smallPoint);
				context.getStage().addActor(particle);
				count ++;
			}
			// The hand-off waits moveCount*0.2+0.8 seconds, which is after the last link is set at
			// (moveCount-1)*0.2+0.6. With 10 elements the wait is 2.8 seconds.
			context.addAction(Actions.sequence(
					Actions.delay(moveCount*0.2f+0.8f),
					Actions.run(new Runnable() {
				@Override
				public void run() {
					board.pendingTiles = elements;
					context.onStateChanged(true);
				}
			})));
		}
	}
	
	public void showStarEffects(){
		ParticleActor starA = new ParticleActor(new ParticlePoolManager.PoolKey("starA"));
		ParticleActor starB = new ParticleActor(new ParticlePoolManager.PoolKey("starB"));
		ParticleActor starC = new ParticleActor(new ParticlePoolManager.PoolKey("starC"));
		ParticleActor starD = new ParticleActor(new ParticlePoolManager.PoolKey("starD"));
		ParticleActor starE = new ParticleActor(new ParticlePoolManager.PoolKey("starE"));
		// Five star particles go to fixed base points, each shifted by up to 50 units on both
		// axes.
		starA.setPosition(300+MathUtils.random(-50f, 50f), 500+MathUtils.random(-50f, 50f));
		starB.setPosition(520+MathUtils.random(-50f, 50f), 650+MathUtils.random(-50f, 50f));
		starC.setPosition(200+MathUtils.random(-50f, 50f), 800+MathUtils.random(-50f, 50f));
		starD.setPosition(550+MathUtils.random(-50f, 50f), 950+MathUtils.random(-50f, 50f));
		starE.setPosition(100+MathUtils.random(-50f, 50f), 1050+MathUtils.random(-50f, 50f));
		context.getStage().addActor(starA);
		context.getStage().addActor(starB);
		context.getStage().addActor(starC);
		context.getStage().addActor(starD);
		context.getStage().addActor(starE);
	}
}
