/*
 * Runs the turn of every BarrierProducer on the visible grid. Producers whose remaining is above 1
 * only count down. Producers at 1 or less share up to three random free elements each, which they
 * absorb. After an absorb, input is off for 1.5 s, and then sequenceCounter is set to order and
 * sequencer.onStart() restarts the sequence instead of continuing the chain. In every other case
 * the chain continues at once.
 */
package com.elnevex.match3.core.step;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.lorrolix.common.chain.ChainHandler;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.elements.Barrier;
import com.elnevex.match3.core.elements.BarrierProducer;
import com.elnevex.match3.core.elements.NormalElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DistributeItemsStep extends MoveHandler{
    public DistributeItemsStep(BoardStage board){
        this(board,ORDER_DISTRIBUTE_ITEMS);
    }
    public DistributeItemsStep(BoardStage board,int order){
        super(board);
        this.order=order;
    }

    /**
     * Collects producers in row-major order over the visible rows and columns, which sets the
     * order used for round-robin dealing.
     */
    private List<BarrierProducer> findEffectTiles(){
        List<BarrierProducer> effectTiles=new ArrayList<BarrierProducer>();
        int minRow=board.minRow;
        int maxRow=board.visibleRows;
        int minCol=board.minCol;
        int maxCol=board.visibleColumns;
        for (int r=minRow;r<maxRow;r++){
            for(int c=minCol;c<maxCol;c++){
                BoardElement t=board.getTile(c,r);
                if (t!=null && t instanceof BarrierProducer){
                    BarrierProducer ele= (BarrierProducer) t;
                    effectTiles.add(ele);
                }

            }
        }
        return effectTiles;
    }

    /**
     * Candidates are non-null, have no top link and no tap handler, stand on a cell without an
     * obstacle, and are a NormalElement or Barrier. After shuffling, the first count are taken;
     * fewer are returned if there are not enough candidates, and none if count is 0.
     */
    private List<BoardElement> pickRandomTiles(int count){

        List<BoardElement> randomTiles=new ArrayList<BoardElement>();

        Array<BoardElement> tiles=new Array<BoardElement>();
        for (int r=board.minRow;r<board.visibleRows;r++){
            for(int c=board.minCol;c<board.visibleColumns;c++){
                BoardElement t=board.getTile(c,r);
                if (t!=null && t.getTopLink()==null && t.getTapHandler()==null && !board.tileFinder.hasObstacle(t.getColumn(),t.getRow())){
                    if (t instanceof NormalElement || t instanceof Barrier){
                        tiles.add(t);
                    }
                }
            }
        }

        if (tiles.size>0){
            tiles.shuffle();
        }

        for (int i=0;i<tiles.size && i < count;i++){
            randomTiles.add(tiles.get(i));
        }
        return randomTiles;
    }

    private Map<BarrierProducer,List<BoardElement>> distributeTiles(List<BarrierProducer> effectTiles){
        Map<BarrierProducer,List<BoardElement>>  result=new HashMap<BarrierProducer,List<BoardElement>>();
        // Requests three elements per producer, for example six for two producers.
        List<BoardElement> randomTiles=this.pickRandomTiles(effectTiles.size()*3);

        if (randomTiles!=null && randomTiles.size()>0){

            // Each producer gets a list up front, so the get in the loop below never returns null.
            // With fewer picks than producers, some lists stay empty and are skipped in handle.
            for (BarrierProducer e : effectTiles){
                result.put(e,new ArrayList<BoardElement>());
            }

            int index=0;

            // Deals round-robin. Example: two producers and five picks give producer 0 picks 1, 3
            // and 5, and producer 1 picks 2 and 4. With no picks the map stays empty and handle
            // continues the chain.
            while (randomTiles.size()>0){
                BoardElement r=randomTiles.remove(0);
                result.get(effectTiles.get(index%effectTiles.size())).add(r);
                index++;
            }
        }

        return result;
    }

    @Override
    public void handle(Map<String, Object> data, final ChainHandler chain) {
        List<BarrierProducer> effectTiles=this.findEffectTiles();

        if (effectTiles!=null && effectTiles.size()>0){

            List<BarrierProducer> singles= new ArrayList<BarrierProducer>();
            for (BarrierProducer st : effectTiles){

                // Producers with more than one remaining count down by one. They take no tiles
                // this turn.
                if(st.remaining>1){
                    st.decreaseRemaining();
                    continue;
                }

                singles.add(st);
            }

            if(singles.size()>0){
                Map<BarrierProducer,List<BoardElement>> map=distributeTiles(singles);
                if (map!=null && map.size()>0){

                    // Input is turned off only when something is absorbed; the delayed run below
                    // turns it back on.
                    board.inputEnabled=false;

                    for (BarrierProducer e : map.keySet()){

                        List<BoardElement> ts=map.get(e);
                        if (ts!=null && ts.size()>0){
                            e.absorbElements(ts);
                        }
                    }

                    Action action= Actions.delay(1.5f,Actions.run(new Runnable(){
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
            }else{
                chain.process(data);
            }

        }else{
            chain.process(data);
        }
    }
}
