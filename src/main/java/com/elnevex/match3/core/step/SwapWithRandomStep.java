/*
 * Handles Devourer2 elements on the visible grid in each pass. Those with hitsLeft 2 fly onto a
 * random free NormalElement and take over its cell. Those with hitsLeft 1 are marked on one pass
 * and reset on the next. If either happens, sequenceCounter is set to order 0.8 s later and
 * sequencer.onStart() restarts the sequence; otherwise the chain continues at once.
 */
package com.elnevex.match3.core.step;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.lorrolix.common.chain.ChainHandler;
import com.lorrolix.common.scene2d.path.CurveMoveToAction;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.elements.Devourer2;
import com.elnevex.match3.core.elements.NormalElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SwapWithRandomStep extends MoveHandler{

    public SwapWithRandomStep(BoardStage board){
        this(board,ORDER_SWAP_WITH_RANDOM);
    }

    public SwapWithRandomStep(BoardStage board,int order){
        super(board);
        this.order=order;
    }

    /**
     * Picks only Devourer2 elements with exactly 2 hits left, in row-major order.
     */
    private List<BoardElement> findSpecialTiles(){
        List<BoardElement> specialTiles=new ArrayList<BoardElement>();
        for (int r=board.minRow;r<board.visibleRows;r++){
            for(int c=board.minCol;c<board.visibleColumns;c++){
                BoardElement t=board.getTile(c,r);
                if (t!=null && (t instanceof Devourer2) && ((Devourer2)t).hitsLeft == 2){
                    specialTiles.add(t);
                }
            }
        }
        return specialTiles;
    }

    /**
     * Pairs by index after shuffling the free elements, so the number of pairs is the smaller list
     * size. Example: three specials and two free elements pair the first two specials in scan
     * order and leave the third unmoved. Each free element is used once at most.
     */
    private Map<BoardElement,BoardElement> pairWithRandomTiles(List<BoardElement> specialTiles){
        Map<BoardElement,BoardElement> result=new HashMap<BoardElement,BoardElement>();
        List<BoardElement> randomTiles=new ArrayList<BoardElement>();
        for (int r=board.minRow;r<board.visibleRows;r++){
            for(int c=board.minCol;c<board.visibleColumns;c++){
                BoardElement t=board.getTile(c,r);
                if (isFreeNormal(t)){
                    randomTiles.add(t);
                }
            }
        }

        if (randomTiles.size()>0){
            Collections.shuffle(randomTiles);
        }

        int len=specialTiles.size();
        if(randomTiles.size()<len){
            len=randomTiles.size();
        }

        for (int i=0;i<len;i++){
            BoardElement st=specialTiles.get(i);
            BoardElement rt=randomTiles.get(i);
            result.put(st,rt);
        }

        return result;
    }

    private void swapInto(BoardElement st,BoardElement rt){
        // The grid changes only after the curve move ends. The old cell is cleared while st still
        // holds its old column and row. Updating column and row before that clear would clear rt's
        // cell, the one st is about to take.
        CurveMoveToAction action=new CurveMoveToAction(new Vector2(rt.getX(),rt.getY()),0.4f,0.4f,true);
        st.addAction(Actions.sequence(action,Actions.run(new Runnable(){
            @Override
            public void run() {
                rt.remove();

                board.setTile(st.getColumn(),st.getRow(),null);
                st.setColumn(rt.getColumn());
                st.setRow(rt.getRow());
                board.setTile(rt.getColumn(),rt.getRow(),st);
            }
        })));
    }

    /**
     * Only untapped NormalElements may be replaced.
     */
    private boolean isFreeNormal(BoardElement ele){
        return  ele!=null && (ele instanceof NormalElement) && ele.getTapHandler()==null ;
    }

    /**
     * An element with hitsLeft 1 is marked with hitPending on the first pass that sees it and
     * collected on the next. Example: pass one sets the flag and collects nothing; pass two
     * returns the element for reset.
     */
    private List<BoardElement> collectSpecialTiles(){
        List<BoardElement> st=new ArrayList<BoardElement>();
        for (int r=board.minRow;r<board.visibleRows;r++){
            for(int c=board.minCol;c<board.visibleColumns;c++){
                BoardElement t=board.getTile(c,r);
                if (t!=null && (t instanceof Devourer2)){
                    Devourer2 e2= (Devourer2) t;
                    if(e2.hitsLeft==1){
                        // the first pass only marks the element, it is collected on the next one
                        if(e2.hitPending==true){
                            st.add(t);
                        }else{
                            e2.hitPending=true;
                        }
                    }
                }
            }
        }
        return st;
    }
    @Override
    public void handle(final Map<String, Object> data, final ChainHandler chain) {
        boolean result=false;
        List<BoardElement> special=this.findSpecialTiles();
        // Called on every pass, even when there are no specials, because it advances the
        // hitPending marks.
        List<BoardElement> hit=collectSpecialTiles();
        if(special!=null && special.size()>0){
            Map<BoardElement,BoardElement> map=pairWithRandomTiles(special);
            if(map!=null && map.size()>0){

                board.inputEnabled=false;

                for (BoardElement t : map.keySet()){
                    swapInto(t,map.get(t));
                }
                result=true;
            }
        }
        // Resets alone also set result, so a pass with only resets still restarts through the
        // delayed action instead of continuing the chain.
        if(hit.size()>0){
            result=true;
            for (BoardElement t : hit){
                Devourer2 e2= (Devourer2) t;
                e2.reset();
            }
        }

        if (result){
            // Input is turned back on here even when only resets happened and it was never turned
            // off.
            Action action= Actions.delay(0.8f,Actions.run(new Runnable(){
                @Override
                public void run() {
                    board.inputEnabled=true;
                    board.sequenceCounter=order;
                    sequencer.onStart();
                }
            }));
            context.addAction(action);
        }else{
            chain.process(data);
        }
    }
}
