/*
 * Builds a directed graph of conveyor moves from the level's "conveyors" layer, inside the
 * rectangle [minX,maxX)×[minY,maxY). A directional cell gets an edge to its neighbour when that
 * neighbour has a conveyor value and lies inside the bounds. A THROUGH cell links to the cell
 * whose "conveyorEnds" value equals its own "conveyorStarts" value. Each chain's last node then
 * gets an edge back to the chain's start, and the result is wrapped in a MoveDirectionMap. All of
 * this happens in the constructor, and getGraph only returns it.
 */
package com.elnevex.match3.core.utils;

import com.badlogic.gdx.math.GridPoint2;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.entity.MoveDirection;
import com.elnevex.match3.core.entity.MoveDirectionMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据关卡数据中的跑道层，构建跑道有向图
 */
public class MatchSolver {
    private GameBoard source;

    private int minX,maxX,minY,maxY;//必须在 [minX,maxX)  [minY,maxY)

    /**
    * 跑道有向图。
    * 出度为1或者为0。
    */
    private MoveDirectionMap graph;

    /**
     * Covers the whole board: columns [0, boardCols) and rows [0, boardRows).
     */
    public MatchSolver(GameBoard source) {
        this(source,0,source.boardCols,0,source.boardRows);
    }

    public MatchSolver(GameBoard source,int minX,int maxX,int minY,int maxY){
        this.source = source;

        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;

        buildConveyors();
    }

    /**
     * 根据当前点在 conveyorStarts 层的值，找到 conveyorEnds 层中值相同的第一个点
     */
    private GridPoint2 findConveyorStart(int x, int y) {
        // Scans rows from minY, left to right, and returns the first cell whose "conveyorEnds"
        // value equals this cell's "conveyorStarts" value. If this cell has no such value, nothing
        // matches and the result is null.
        GameBoard gs = this.source;
        String v = gs.levelData.getLayerValue(x, y, "conveyorStarts");
        for (int j = this.minY; j <this.maxY; j++) {
            for (int i = this.minX; i <this.maxX; i++) {
                String vi = gs.levelData.getLayerValue(i, j, "conveyorEnds");
                if(vi == null)continue;
                if(vi.equals(v)){
                    return new GridPoint2(i,j);
                }
            }
        }

        return null;
    }

    /**
     * 从 node 出发沿有向图前进，求链的末端点
     */
    private GridPoint2 findChainEnd(Map<GridPoint2,MoveDirection> graph,GridPoint2 node){
        // Follows edges until a node has no edge or its target leaves the bounds. Returns the last
        // node reached, or null if the very first step stops.
        GridPoint2 rt = null;
        GridPoint2 temp = node;
        for(;;){
            MoveDirection md = graph.get(temp);
            if(md == null)break;
            if(md.point == null)break;
            if(md.point.x <this.minX || md.point.x >= maxX || md.point.y <minY || md.point.y>=maxY){
                //越界
                break;
            }
            //前进前 记录 点。
            rt = md.point;
            temp = md.point;
        }
        return rt;
    }

    /**
     * Finds an edge whose target is (x,y) by scanning every edge, so findChainPairs does edges²
     * checks.
     */
    private MoveDirection findNodeAt(Map<GridPoint2,MoveDirection> graph,int x,int y){
        for(GridPoint2 k : graph.keySet()){
            MoveDirection md = graph.get(k);
            if(md == null)continue;
            if(md.point == null)continue;
            if(md.point.x == x && md.point.y == y){
                return md;
            }
        }
        return null;
    }

    /**
     * 求链的始末点
     */
    private List<GridPoint2[]> findChainPairs(Map<GridPoint2,MoveDirection> graph){
        List<GridPoint2[]> rt = new ArrayList<GridPoint2[]>();

        for(GridPoint2 k:graph.keySet()){
            int x = k.x;
            int y = k.y;
            //查找 x,y 是否有引导
            MoveDirection md = findNodeAt(graph, x, y);
            if(md == null){
                GridPoint2 start = k;
                GridPoint2 end = findChainEnd(graph, start);
                rt.add(new GridPoint2[]{start,end});
            }
        }
        return rt;
    }

    /**
     * 跑道转化为有向图
     */
    private void buildConveyors() {
        Map<GridPoint2,MoveDirection> graph = new HashMap<GridPoint2,MoveDirection>();

        GameBoard gb = this.source;
        for (int y = this.minY; y < this.maxY; y++) {
            for (int x = this.minX; x < this.maxX; x++) {
                String v = gb.levelData.getLayerValue(x, y, "conveyors");
                if(v == null){
                    continue;
                }
                // The B_ forms make the same edges as the plain ones and keep their own string in
                // the MoveDirection.
                if("UP".equals(v) || "B_UP".equals(v)){
                    String v2 = gb.levelData.getLayerValue(x, y+1, "conveyors");
                    if(y+1 < this.maxY && v2 !=null){
                        //存在边。
                        graph.put(new GridPoint2(x, y), new MoveDirection(new GridPoint2(x,y+1), v));
                    }
                }else if("DOWN".equals(v) || "B_DOWN".equals(v)){
                    String v2 = gb.levelData.getLayerValue(x, y-1, "conveyors");
                    if(y - 1 >= this.minY && v2 !=null){
                        //存在边。
                        graph.put(new GridPoint2(x, y), new MoveDirection(new GridPoint2(x,y-1), v));
                    }
                }else if("LEFT".equals(v) || "B_LEFT".equals(v)){
                    String v2 = gb.levelData.getLayerValue(x-1, y, "conveyors");
                    if(x - 1 >= this.minX && v2 !=null){
                        //存在边。
                        graph.put(new GridPoint2(x, y), new MoveDirection(new GridPoint2(x-1,y), v));
                    }

                }else if("RIGHT".equals(v) || "B_RIGHT".equals(v)){
                    String v2 = gb.levelData.getLayerValue(x+1, y, "conveyors");
                    if(x + 1 < this.maxX && v2 !=null){
                        //存在边。
                        graph.put(new GridPoint2(x, y), new MoveDirection(new GridPoint2(x+1,y), v));
                    }
                }else if("THROUGH".equals(v) || "B_THROUGH".equals(v)){
                    //查找对应的终点
                    GridPoint2 start = findConveyorStart(x, y);
                    // A THROUGH cell with no matching end gets no edge.
                    if(start!=null){
                        //存在边
                        graph.put(new GridPoint2(x, y), new MoveDirection(new GridPoint2(start.x,start.y), v));
                    }

                }
            }
        }

        //处理链：链的末端指回起点
        List<GridPoint2[]> chains = findChainPairs(graph);
        if(chains!=null && chains.size()>0){
            for(GridPoint2[] ch : chains){
                // Example: (0,0) RIGHT, (1,0) RIGHT, (2,0) UP and (2,1) LEFT, with (1,1) empty,
                // give edges to (1,0), (2,0) and (2,1). (0,0) has no incoming edge, its walk ends
                // at (2,1), and (2,1) gets an edge back to (0,0).
                GridPoint2 start = ch[0];
                GridPoint2 end = ch[1];
                // The end had no outgoing edge, since the walk stopped there. The new back edge
                // carries the end cell's own conveyor value.
                String v = gb.levelData.getLayerValue(end.x, end.y, "conveyors");
                graph.put(new GridPoint2(end.x, end.y), new MoveDirection(new GridPoint2(start.x,start.y), v));
            }
        }

        this.graph = new MoveDirectionMap();
        this.graph.setDirections(graph);
    }

    public MoveDirectionMap getGraph() {
        return graph;
    }
}
