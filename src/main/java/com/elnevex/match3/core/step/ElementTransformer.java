/*
 * Acts as a move-chain step that changes one board element per pass when the level has a
 * "transforms" layer. The transform tiles stored in board.rockTiles are sorted by frame, and the
 * one flagged with its alternate texture picks the cell to change. The element there is replaced
 * by a kind drawn from the level's transformer weights, and the flag moves on to the next tile.
 * After a change the chain is not continued; instead input is re-enabled and the sequencer
 * restarts from this handler's order after a delay.
 */
package com.elnevex.match3.core.step;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.lorrolix.common.chain.ChainHandler;
import com.lorrolix.common.utils.SceneUtils;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.DynamicElement;
import com.elnevex.match3.core.TileTransformActor;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.elements.BringDownElement;
import com.elnevex.match3.core.elements.DropableBarrier;
import com.elnevex.match3.core.elements.Devourer;
import com.elnevex.match3.core.elements.BarrierProducer;
import com.elnevex.match3.core.enums.ElementType;
import com.elnevex.match3.core.enums.MagicType;
import com.elnevex.match3.core.factory.ElementFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 转换
 */
public class ElementTransformer extends MoveHandler {

    public ElementTransformer(BoardStage game) {
        this(game, DEFAULT_SEQUENCE);
    }
    public ElementTransformer(BoardStage game, int sequence) {
        super(game);
        // order is written into board.sequenceCounter when this step restarts the sequencer.
        this.order = sequence;
    }

    private void transformElementAt(GridPoint2 p){
        BoardElement gem = board.getTile(p.x, p.y);
        // Empty cells, protected special kinds and tapped elements keep their element, but the
        // marker still advances.
        if(!canTransform(gem)){
            return;
        }

        Map<String, String> settings = new HashMap<>();
        //随机宝石类型
        String topch = ElementFactory.pickWeightedKey(board.levelData.getTransformerChance());
        if(topch.equals("dynamic")){
            settings.put("elements", ElementType.randomAll.code);
            settings.put("dynamics", DynamicElement.elementKey);
        }else if(topch.equals("barrier")){
            settings.put("elements", ElementType.barrier.code);
        }else if(topch.equals("devourer")){
            settings.put("elements", ElementType.devourer.code);
        }else if(topch.equals("rainbow")){
            settings.put("elements", ElementType.eleF.code);
        }else if(topch.equals("magic")){
            settings.put("elements", ElementType.randomAll.code);
            String magics = MathUtils.randomBoolean() ? MagicType.vertical.code : MagicType.horizontal.code;
            settings.put("magics", magics);
        }else if(topch.equals("gem")){
            settings.put("elements", ElementType.eleF.code);
        }
        // The old actor is detached before its replacement is built and stored in the same board
        // cell.
        gem.remove();

        BoardElement t = ElementFactory.buildElement(p.x, p.y, settings, context);
        SceneUtils.centerOrigin(t);
        context.elementGroup.addElement(t);
        context.board.setTile(p.x, p.y, t);

        // The new element starts invisible, grows to 1.5x over 0.2 s, then settles at 1x over 0.1
        // s; the centred origin makes it grow in place.
        t.setScale(0);
        t.addAction(Actions.sequence(
                Actions.scaleTo(1.5f, 1.5f, 0.2f, Interpolation.pow2In),
                Actions.scaleTo(1f, 1f, 0.1f)
        ));
    }

    /**
     * 处理变身队列
     */
    private boolean processTransformQueue(){
        boolean busy=false;
        List<TileTransformActor> tttActors = new ArrayList<>();
        // Only transform tiles inside the minRow–visibleRows by minCol–visibleColumns window are
        // gathered.
        for (int i = board.minRow; i < board.visibleRows; i++) {
            for (int j = board.minCol; j < board.visibleColumns; j++) {
                TileTransformActor tt = board.rockTiles.get(new GridPoint2(j, i));
                if(tt != null){
                    tttActors.add(tt);
                }
            }
        }

        if(tttActors.size() > 0){
            //找到当前需要转换的
            busy=true;
            // Sorting by frame fixes a cycle order, so the marker visits the tiles in ascending
            // frame order.
            Collections.sort(tttActors, new Comparator() {
                    @Override
                    public int compare(Object o, Object t1) {
                        return compareByOrder((TileTransformActor) o, (TileTransformActor) t1);
                    }
                    private int compareByOrder(TileTransformActor o, TileTransformActor o2) {
                        return o.getFrame() - o2.getFrame();
                    }
                }
            );

            TileTransformActor cur = null;
            int i = 0;
            // The first flagged tile in sorted order wins; if more than one is flagged, the rest
            // are cleared below.
            for(;i < tttActors.size(); i++){
                if(tttActors.get(i).isUseAltTexture()){
                    cur = tttActors.get(i);
                    break;
                }
            }
            if(cur == null){
                // With no flagged tile, i = -1 makes the next index 0, so the first pass only
                // places the marker.
                i = -1;
            }
            if(cur != null){
                GridPoint2 p = new GridPoint2(cur.getColumn(), cur.getRow());

                transformElementAt(p);

            }
            // All flags are cleared, so after this pass exactly one tile carries the marker.
            for(TileTransformActor t: tttActors){
                t.setUseAltTexture(false);
            }
            // Wraps around: with 3 tiles and the flag at index 2, nextIndex 3 becomes 0.
            int nextIndex = i + 1;
            if(nextIndex >= tttActors.size()){
                nextIndex = 0;
            }

            TileTransformActor next = tttActors.get(nextIndex);
            if(next != null){
                next.setUseAltTexture(true);
            }
        }
        // true whenever any transform tile is in the window, even when no element was changed.
        return busy;
    }

    private boolean canTransform(BoardElement gem) {
        if(gem == null){
            return false;
        }
        //不处理特殊的类型
        if(gem instanceof Devourer
                || gem instanceof BringDownElement
                || gem instanceof BarrierProducer
                || gem instanceof DropableBarrier
        ){
            return false;
        }
        // Elements with a tap handler are skipped as well.
        if(gem.getTapHandler() != null){
            return false;
        }
        return true;
    }

    @Override
    public void handle(Map<String, Object> input, final ChainHandler handler){
        // Levels without a transforms layer pass straight to the next handler.
        if(!board.levelData.hasLayer("transforms")){
            handler.process(input);
            return;
        }
        if(processTransformQueue()){
            // While busy, the chain is not continued; after 0.8 s input is re-enabled and the
            // sequencer restarts from this handler's order.
            context.addAction(Actions.delay(0.8f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    board.inputEnabled = true;
                    board.sequenceCounter = order;
                    sequencer.onStart();
                }
            })));
        }else{
            handler.process(input);
        }
    }

}
