/*
 * A chain step that sets board.sequenceCounter to 0 and passes on, plus helpers that pick a board
 * target for a booster and play the booster's flight from its bottom-bar slot to that target.
 * findBoosterTarget scans the visible grid, scores each eligible element with ScoredTile and
 * returns one with the highest score. useBooster looks up the slot for the booster's element type
 * and hands it to animateBooster. When the flight ends, animateBooster activates the element
 * through ElementActivator and sets sequenceCounter to this step's order.
 */
package com.elnevex.match3.core.step;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.lorrolix.common.chain.ChainHandler;
import com.lorrolix.common.utils.SceneUtils;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.Tile;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.board.BoosterPanel.BoosterSlot;
import com.elnevex.match3.core.control.ElementActivator;
import com.elnevex.match3.core.elements.Barrier;
import com.elnevex.match3.core.elements.Devourer;
import com.elnevex.match3.core.elements.DropableBarrier;
import com.elnevex.match3.core.enums.BoosterType;
import com.elnevex.match3.core.enums.ElementType;
import com.elnevex.match3.core.enums.PassConditionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BoosterStep extends MoveHandler{

    public BoosterStep(BoardStage board){
        this(board,0);
    }
    public BoosterStep(BoardStage board,int order){
       super(board);
        this.order=order;
    }

    /**
     * The image starts at the slot's center at scale 1.5. With a null tile it is removed at once
     * and onFinish runs directly, so callers still get their callback when there is no target.
     */
    private void animateBooster(final BoosterSlot slot, final BoardElement tile, final Runnable onFinish){
        Actor img= SceneUtils.createImage("elements/ele"+slot.getElementType().code);
        img.setSize(98,98);
        SceneUtils.centerOrigin(img);

        Vector2 pos=slot.getCenterPosition();
        img.setPosition(pos.x,pos.y,Align.center);
        context.getStage().addActor(img);

        img.setScale(1.5f);

        if (tile!=null){
            slot.playUse();

            // Converts the element's local origin (0,0) to stage coordinates, because the image is
            // added to the stage and not to the element's parent; moveTo then puts the image's
            // bottom-left corner on that point.
            Vector2 center=tile.localToStageCoordinates(new Vector2());

            // The sequence is a 0.2 s pause, then 0.5 s of shrinking to scale 1 while moving, both
            // with pow2In easing, and then the activation block.
            Action action= Actions.sequence(
                    Actions.delay(0.2f),
                    Actions.parallel(
                            Actions.scaleTo(1f,1f,0.5f, Interpolation.pow2In),
                            Actions.moveTo(center.x,center.y,0.5f,Interpolation.pow2In)
                    ),
                    Actions.run(new Runnable(){
                        @Override
                        public void run() {

                            img.remove();
                            slot.reset();
                            // The slot is reset only after the flight. sequenceCounter is assigned
                            // after activate returns, with onFinish passed on to the activator.
                            ElementActivator activator=new ElementActivator(context);
                            activator.activate(tile, slot.getElementType(), onFinish);
                            board.sequenceCounter = order;
                        }
                    })
            );

            img.addAction(action);
        }else{
            img.remove();
            if (onFinish!=null){
                onFinish.run();
            }
        }
    }

    /**
     * Returns null when no visible cell qualifies. The shuffle before the stable Collections.sort
     * breaks ties at random. Example: scores 10, 60 and 60 sort to 60, 60, 10, and which of the
     * two 60s comes first depends on the shuffle.
     */
    public BoardElement findBoosterTarget(BoosterType bt){
        BoardElement result;
        List<ScoredTile> list=new ArrayList<ScoredTile>();
        // visibleRows and visibleColumns are used as exclusive upper bounds, starting from minRow
        // and minCol.
        for (int r=board.minRow;r<board.visibleRows;r++){
            for(int c=board.minCol;c<board.visibleColumns;c++){
                BoardElement t=board.getTile(c,r);
                if (isBoosterTarget(t,bt)){
                    list.add(new ScoredTile(t));
                }
            }
        }

        if (list.size()>0){
            Collections.shuffle(list);
            Collections.sort(list);

            result= list.get(0).tile;
        }else{
            result=null;
        }

        return result;
    }

    /**
     * If the bottom bar has no slot for the type's element code, nothing happens and onFinish is
     * not run.
     */
    public void useBooster(BoosterType type,BoardElement target,Runnable onFinish){
        BoosterSlot slot=context.gameContext.bottomBar.getView(type.elementType.code);
        if(slot!=null){
            this.animateBooster(slot,target,onFinish);
        }
    }

    @Override
    public void handle(Map<String, Object> data, ChainHandler chain) {
        board.sequenceCounter=0;
        chain.process(data);
    }
    
    /**
     * Rejects null and the blank, space, dropableBlank and goal types. For eleD the element must
     * also have no tap handler and must not be a DropableBarrier.
     */
    public boolean isBoosterTarget(BoardElement t, BoosterType bt) {
		return t!=null && 
									t.getElementType()!=ElementType.blank && 
									t.getElementType()!=ElementType.space && 
									t.getElementType()!=ElementType.dropableBlank && 
									t.getElementType() != ElementType.goal
									&& (bt != BoosterType.eleD || ((t.getTapHandler() == null) && !(t instanceof DropableBarrier)));
				
	}

    /**
     * Uses raw Comparable, so compareTo casts its argument and can only be compared with another
     * ScoredTile; the order is by descending score.
     */
    class ScoredTile implements Comparable{
        BoardElement tile;
        int score;

        public ScoredTile(BoardElement tile){
            this.tile=tile;
            this.score=10;

            this.applyScoreBonus();
        }

        public int compareScore(ScoredTile another){
            // Higher scores sort first. Example: a tile scoring 10 compared with one scoring 60
            // returns 50, which is positive, so the 10 goes after the 60.
            return another.score-score;
        }

        /**
         * Bonuses add onto the base of 10. A Barrier that is also a clear target scores 10+50+10 =
         * 70; a plain element with no bonus stays at 10.
         */
        public void applyScoreBonus(){
            if (this.isClearTarget(tile)){
                score+=50;
            }
            if (tile instanceof Barrier){
                score+=10;
            }
            if (tile instanceof Devourer){
                score+=20;
            }
        }

        public boolean isClearTarget(BoardElement tile){
            boolean result;

			// Under clearTile the cell counts if any of the layers "tiles", "tiles2" or "tiles3"
			// holds an uncrushed tile. Under clearBarrier only a DropableBarrier counts, and under
			// any other condition nothing does.
			if (board.passCondition.getPassConditionType() == PassConditionType.clearTile) {
				Tile t0 = board.getLayerTile(tile.getColumn(), tile.getRow(),
						"tiles");
				Tile t1 = board.getLayerTile(tile.getColumn(), tile.getRow(),
						"tiles2");
				Tile t2 = board.getLayerTile(tile.getColumn(), tile.getRow(),
						"tiles3");

				result = (t0 != null && !t0.isCrushed())
						|| (t1 != null && !t1.isCrushed())
						|| (t2 != null && !t2.isCrushed());
			} else if (board.passCondition.getPassConditionType() == PassConditionType.clearBarrier) {
				result = (tile instanceof DropableBarrier);
			} else {
				result = false;
			}

            return result;
        }

        @Override
        public int compareTo(Object o) {
            return this.compareScore((ScoredTile) o);
        }
    }
}
