/*
 * Each pass first checks goal elements for needsFall. If any qualify, they go to
 * board.pendingTiles, context.onStateChanged(true) is called, and the method returns without
 * continuing the chain. Otherwise, if a goal element stands on a cell for which tileFinder.hasGem
 * is true and canSpawnGoal allows it, one goal entry is appended to the level's sequence map at a
 * chosen point. The chain then continues.
 */
package com.elnevex.match3.core.step;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.utils.Array;
import com.lorrolix.common.chain.ChainHandler;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.elements.BringDownElement;
import com.elnevex.match3.core.entity.Cell;
import com.elnevex.match3.core.enums.ElementType;
import com.elnevex.match3.core.enums.TargetPair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Step that takes goal elements off their END cells and, while a goal element sits on a spawn
 * cell and the current target still needs more goals, queues a goal element into a spawn
 * sequence.
 */
public class SpawnGoalStep extends MoveHandler{
    public SpawnGoalStep(BoardStage board){
        this(board,1);
    }
    public SpawnGoalStep(BoardStage board,int order){
        super(board);
        this.order=order;
    }
    /**
     * A gem cell qualifies unless its column is in exColumns or getGemsInColumn gives nothing for
     * that column. Array.random then picks one qualifying cell.
     */
    private GridPoint2 pickSpawnPoint(List<Integer> exColumns){
        List<Cell> cells=board.tileFinder.getGems();
        Array<Cell> available=new Array<Cell>();
        for (Cell cell : cells){
            if (exColumns !=null && exColumns.contains(cell.getColumn())){
                continue;
            }
            List<Cell> cellsInColumn=board.tileFinder.getGemsInColumn(cell.getColumn());
            if (cellsInColumn!=null && cellsInColumn.size()>0){
                available.add(cell);
            }
        }

        Cell cell= available.random();

        return new GridPoint2(cell.getColumn(),cell.getRow());
    }

    /**
     * Returns the first goal element, in controller order, that stands on a gem cell, or null. The
     * cast assumes goal elements are BringDownElement.
     */
    private BringDownElement findGoalTile(){
        List<BoardElement> list=board.controller.getElementsOfType(ElementType.goal);
        if (list!=null && list.size()>0){
            for (BoardElement e : list){
                if (isOnCell(e)){
                    return (BringDownElement) e;
                }
            }
        }
        return null;
    }

    private boolean isOnCell(BoardElement e){
        return board.tileFinder.hasGem(e.getColumn(),e.getRow());
    }

    /**
     * Needs the collected count plus the goals on the board to stay under the target, and the
     * board's goal count to be at most getItemMin. Example: target 10, collected 6, three goals on
     * the board gives 9 < 10, so it passes if itemMin is 3 or more; with four goals on the board
     * it fails.
     */
    private boolean canSpawnGoal(){
        int goalTileCount=board.controller.getElementsOfType(ElementType.goal).size();

        int maxGoalCount=board.levelData.getItemMin();
        TargetPair targetPair=board.moveCounter.getTargetPair();
        return targetPair!=null && targetPair.currCount + goalTileCount < targetPair.targetCount && goalTileCount <= maxGoalCount;
    }

    @Override
    public void handle(final Map<String,Object> data, final ChainHandler chain){
        // Goals that have reached an END cell leave the board first; the refill then starts a new
        // pass.
        List<BoardElement> arrived=new ArrayList<BoardElement>();
        for (BoardElement e : board.controller.getElementsOfType(ElementType.goal)){
            if (e.needsFall()){
                arrived.add(e);
            }
        }
        if (arrived.size()>0){
            // The method returns here without calling chain.process, so this pass stops after
            // handing the pending tiles to the board.
            board.pendingTiles=arrived;
            context.onStateChanged(true);
            return;
        }
        BringDownElement aim=this.findGoalTile();

        if (aim!=null){
            if(canSpawnGoal()){
                List<Integer> exColumns=board.levelData.getNoItemColumns();
                List<Cell> cellsInColumn=null;
                GridPoint2 pos=null;

                boolean newGen=true;
                // Prefers the aim's own column when it is not excluded, using the first gem cell
                // of that column, and then no board cell is cleared. Only when that fails is a
                // random spawn point picked and newGen left true.
                if(exColumns==null || exColumns.size()==0 || !exColumns.contains(aim.getColumn())){
                   cellsInColumn=board.tileFinder.getGemsInColumn(aim.getColumn());

                   if(cellsInColumn!=null && !cellsInColumn.isEmpty()){
                       Cell c=cellsInColumn.get(0);
                       pos=new GridPoint2(c.getColumn(),c.getRow());
                       newGen=false;
                   }
                }

                if(pos==null){
                    pos=this.pickSpawnPoint(exColumns);
                }

                // The map is created lazily and stored back into levelData. GridPoint2 keys
                // compare by x and y, so entries for the same cell share one list.
                Map<GridPoint2,List<Map<String,String>>> spawnMap=board.levelData.getSeqsData();

                if(spawnMap==null){
                    spawnMap=new HashMap<GridPoint2,List<Map<String,String>>>();
                    board.levelData.setSeqsData(spawnMap);
                }

                List<Map<String,String>> itemList=spawnMap.get(pos);

                if (itemList==null){
                    itemList=new ArrayList<Map<String, String>>();
                    spawnMap.put(pos,itemList);
                }

                Map<String,String> eleData=new HashMap<String,String>();

                // Each entry is a one-key map of "elements" to the goal code, appended at the end
                // of that point's list.
                eleData.put("elements",ElementType.goal.code);

                itemList.add(eleData);

                // For a randomly picked point, the element now at that cell is removed from its
                // parent and its grid cell set to null.
                if(newGen){
                    BoardElement ele=board.getTile(pos.x,pos.y);

                    if(ele!=null){
                        ele.remove();
                        board.setTile(pos.x,pos.y,null);
                    }
                }
            }

            chain.process(data);
        }else{
            chain.process(data);
        }
    }
}
