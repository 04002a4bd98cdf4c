/*
 * Plays one found match as a timed scene2d action sequence each time it runs. It waits 1 s, then
 * gives each element a 0.1 s pause before registerSelf for the first or enqueueMove for the rest.
 * After the last element it waits 0.3 s and calls unregisterSelf on that element. For three
 * elements that is 1 + 3 × 0.1 + 0.3 = 1.6 s.
 */
package com.elnevex.match3.autoplay;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.lorrolix.common.chain.ChainHandler;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.step.MoveHandler;

import java.util.List;
import java.util.Map;

/**
 * AutoPlayHandler
 */
public class AutoPlayMoveHandler extends MoveHandler {
    public AutoPlayMoveHandler(BoardStage context){
        this(context,VALUE_1050);
    }

    public AutoPlayMoveHandler(BoardStage context,int priority){
        super(context);
        this.order = priority;
    }

    @Override
    public void handle(Map<String, Object> context, ChainHandler chain) {
        // A null result means no match, and nothing is queued or counted. The handler never calls
        // chain.process, on either path.
        List<BoardElement> elements = this.context.matchFinder.findMatches(board.mapTiles,board.minCol,board.visibleColumns,board.minRow,board.visibleRows);
        if(elements!=null){
            SequenceAction sequenceAction = new SequenceAction();
            sequenceAction.addAction(Actions.delay(1));
            for(int i=0;i<elements.size();i++){
                final BoardElement element = elements.get(i);
                sequenceAction.addAction(Actions.delay(0.1f));
                if(i==0){
                    //第一个元素
                    sequenceAction.addAction(Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            element.registerSelf();
                        }
                    }));
                }else{
                    //否则，将元素加入队列
                    sequenceAction.addAction(Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            element.enqueueMove();
                        }
                    }));
                }
                //最后一个元素之后，延时执行
                if(i==elements.size()-1){
                    sequenceAction.addAction(Actions.delay(0.3f));
                    sequenceAction.addAction(Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            element.unregisterSelf();
                        }
                    }));
                }
            }
            // The move is counted when the sequence is queued, not when it finishes. A non-null
            // empty list still queues the 1 s delay and counts one move.
            this.context.addAction(sequenceAction);
            this.board.random.moves++;
            System.out.println("AutoPlayHandler() - level="+board.levelIndex+",moves="+this.board.random.moves+",score="+this.board.moveCounter.getMoveCount());
        }
    }
}
