/*
 * Board stage with a floating count bubble that GoalTracker drives. GoalTracker shows the bubble
 * over a matched pending element, moves it as elements are removed, and hides it on swap. The
 * bubble is created in initExtras and added to the stage, so initExtras must run before showAt,
 * moveTo or hide. It assumes the top bar's target view is a SequenceTargetItem.
 */
package com.elnevex.match3.core.tracking;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.GameStage;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.enums.TargetPair;
import com.elnevex.match3.core.ui.game.SequenceTargetItem;
import com.elnevex.match3.core.ui.hud.ItemCountGroup;

public class GoalHintBubble extends BoardStage {
	ItemCountGroup countGroup;
	Vector2 position = new Vector2();
	
	public GoalHintBubble(GameStage context) {
		super(context);
	}

	public void showAt(BoardElement elem) {
		SequenceTargetItem seqTarget = (SequenceTargetItem)gameContext.topBar.targetView;
		TargetPair tp = seqTarget.getCurrent();
		// Shows only when an element type is set, a current target exists and the multiplier is
		// positive. It sits horizontally centred and 150 units up in the element's coordinates.
		if(board.currentElementType != null && tp != null && board.scoreMultiplier > 0){
			position = elem.localToStageCoordinates(position.set(elem.getWidth()/2, 150));
			countGroup.setPosition(position.x, position.y, Align.center);
			countGroup.setProgress(tp.targetCount, board.scoreMultiplier);
			countGroup.clearActions();
			// Fades in over 0.2 s while scaling from 0 to 1 over 0.3 s.
			countGroup.addAction(Actions.sequence(Actions.alpha(0), Actions.visible(true), Actions.parallel(Actions.alpha(1, 0.2f, Interpolation.pow2In),
					Actions.scaleTo(1, 1, 0.3f, Interpolation.swingOut))));
		}
	}

	public void moveTo(BoardElement elem) {
		SequenceTargetItem seqTarget = (SequenceTargetItem)gameContext.topBar.targetView;
		TargetPair tp = seqTarget.getCurrent();
		if(board.currentElementType != null && tp != null && board.scoreMultiplier > 0){
			// Shows the bubble if it is hidden; otherwise it glides there in 0.2 s. When the
			// conditions fail, it hides.
			if(!countGroup.isVisible()){
				showAt(elem);
			}else{
				position = elem.localToStageCoordinates(position.set(elem.getWidth()/2, 150));
				countGroup.setProgress(tp.targetCount, board.scoreMultiplier);
				countGroup.addAction(Actions.moveToAligned(position.x, position.y, Align.center, 0.2f, Interpolation.exp5));
			}
		}else{
			hide();
		}
	}

	@Override
	protected void createGemListener() {
		gemListener = new GoalTracker(this);
	}
	
	@Override
	public void initExtras() {
		super.initExtras();
		countGroup = new ItemCountGroup();
		countGroup.setVisible(false);
		// The origin sits near the bottom centre, so the scale animations grow and shrink from
		// there.
		countGroup.setOrigin(countGroup.getWidth()/2, 10);
		countGroup.setScale(0);
		getStage().addActor(countGroup);
	}

	public void hide() {
		countGroup.addAction(Actions.sequence(Actions.parallel(Actions.alpha(0, 0.2f, Interpolation.pow2Out), 
				Actions.scaleTo(0, 0, 0.3f, Interpolation.swingIn)), Actions.alpha(0), Actions.visible(false)));
	}
}
