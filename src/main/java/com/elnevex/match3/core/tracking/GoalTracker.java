/*
 * Board controller that keeps a count of pending tiles matching the current sequence target and
 * drives GoalHintBubble from it. refreshChainPieces sets board.scoreMultiplier and
 * board.animating, which the bubble reads for its display. The stage passed in must be a
 * GoalHintBubble.
 */
package com.elnevex.match3.core.tracking;

import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.enums.TargetPair;
import com.elnevex.match3.core.control.BoardController;
import com.elnevex.match3.core.step.RewardStep;
import com.elnevex.match3.core.ui.game.SequenceTargetItem;

import java.util.ArrayList;
import java.util.List;

/**目标跟踪器*/
public class GoalTracker extends BoardController {
	GoalHintBubble hintBubble;
	
	public GoalTracker(BoardStage context) {
		super(context);
		// Casting fails with ClassCastException if the stage is not a GoalHintBubble.
		hintBubble = (GoalHintBubble)context;
	}
	
	@Override
	public void onElementMatched(BoardElement elem) {
		super.onElementMatched(elem);
		if(board.pendingTiles.contains(elem)){
			hintBubble.showAt(elem);
		}
	}
	
	@Override
	public void onElementRemoved(BoardElement elem) {
		super.onElementRemoved(elem);
		if(board.pendingTiles.contains(elem)){
			hintBubble.moveTo(elem);
		}
	}
	
	/**
	 * Merges pending tiles into a copy of the chain without duplicates and counts those whose type
	 * code equals the target type. For example, 5 matches against a target of 4 sets the
	 * multiplier to 5 and animating to true. It returns the base chain unchanged.
	 */
	@Override
	protected List<BoardElement> refreshChainPieces() {
		List<BoardElement> chained = super.refreshChainPieces();
		List<BoardElement> chainList = new ArrayList<BoardElement>(chained);
		for(BoardElement e : board.pendingTiles){
			if(!chainList.contains(e)){
				chainList.add(e);
			}
		}
		SequenceTargetItem seqTarget = (SequenceTargetItem)(stage.gameContext.topBar.targetView);
		TargetPair tp = seqTarget.getCurrent();
		if(tp != null && board.pendingTiles.size() > 0){
			int correct = 0;
			for(BoardElement elem : chainList){
				if(elem.getType().code.equals(tp.type)){
					correct++;
				}
			}
			board.scoreMultiplier = correct;
			if(correct >= tp.targetCount){
				board.animating = true;
			}else{
				board.animating = false;
			}
		}
		return chained;
	}
	
	@Override
	public void onElementSwapped(BoardElement elem) {
		super.onElementSwapped(elem);
		hintBubble.hide();
	}
	
	@Override
	protected void buildStartCommands() {
		super.buildStartCommands();
		// RewardStep is queued after every start command from the base class.
		commandQueue.enqueue(new RewardStep(stage));
	}
}
