/*
 * Picks the four quarter images of an ice tile, using the atlas regions whose names end in 3, from
 * which of its eight surrounding cells count as empty. refreshImages fetches all eight neighbours
 * through getNeighbor, forwarding the essential flag, then branches on the inherited crushed
 * state. When crushed, each quarter starts blank and becomes an inner-corner ice piece only where
 * both edge neighbours and the diagonal on that corner are non-empty. Otherwise each quarter
 * starts as full ice and is swapped for an outer corner or edge piece facing whichever sides are
 * empty. Results are written to the inherited quarter image fields.
 */
package com.elnevex.match3.core;

import com.lorrolix.common.utils.SceneUtils;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.enums.Direction;

/**
 * 冰块
 */
public class IceTileLevel3 extends Tile {

    /**
     * Atlas region names passed to SceneUtils.findRegion. The In pieces are used only by the
     * crushed branch, and the Full and Out pieces only by the intact branch.
     */
    public static String iceFull = "elements/tileIce3"; //满冰块
    public static String iceOutLeftTop = "elements/tileIceOutLT3"; //外1/4冰块左上
    public static String iceOutLeftBottom = "elements/tileIceOutLB3"; //外1/4冰块左bu
    public static String iceOutRightTop = "elements/tileIceOutRT3";
    public static String iceOutRightBottom = "elements/tileIceOutRB3";
    public static String iceInLeftTop = "elements/tileIceInLT3"; //内1/4冰块左上
    public static String iceInLeftBottom = "elements/tileIceInLB3"; //内1/4冰块左下
    public static String iceInRightTop = "elements/tileIceInRT3"; //内1/4冰块右上
    public static String iceInRightBottom = "elements/tileIceInRB3"; //内1/4冰块右下
    public static String iceOutTop = "elements/tileIceOutT3"; //外1/2冰块上
    public static String iceOutBottom = "elements/tileIceOutB3"; //外1/2冰块下
    public static String iceOutLeft = "elements/tileIceOutL3"; //外1/2冰块左
    public static String iceOutRight = "elements/tileIceOutR3"; //外1/2冰块右

    public IceTileLevel3(int row, int column, boolean essential, BoardStage boardStage) {
        super(row, column, essential, boardStage);
    }

    /**
     * 刷新图像
     */
    @Override
    public void refreshImages(boolean essential){
        // All eight neighbours are read up front, because each quarter depends on one diagonal and
        // two edge neighbours; emptiness is judged only through isEmptyNeighbor.
        Tile top =  getNeighbor(Direction.top,essential);
        Tile bottom = getNeighbor(Direction.bottom,essential);
        Tile left = getNeighbor(Direction.left,essential);
        Tile right = getNeighbor(Direction.right,essential);
        Tile leftTop = getNeighbor(Direction.leftTop,essential);
        Tile rightTop = getNeighbor(Direction.rightTop,essential);
        Tile leftBottom = getNeighbor(Direction.leftBottom,essential);
        Tile rightBottom = getNeighbor(Direction.rightBottom,essential);
        // Two separate tables follow: the crushed state draws ice only at inner corners, while the
        // intact state draws ice everywhere except along empty borders.
        if (crushed) {
            //被消除引起更新，select置为true
            topLeftImage = new TileImage(SceneUtils.findRegion(blankImageName), true);
            topRightImage = new TileImage(SceneUtils.findRegion(blankImageName), true);
            bottomLeftImage = new TileImage(SceneUtils.findRegion(blankImageName), true);
            bottomRightImage = new TileImage(SceneUtils.findRegion(blankImageName), true);

            // Each corner is tested on its own; for example, if right, bottom and rightBottom are
            // non-empty but left is empty, only the bottom-right quarter becomes iceInRightBottom.
            if (!isEmptyNeighbor(left) && !isEmptyNeighbor(top) && !isEmptyNeighbor(leftTop)){
                topLeftImage = new TileImage(SceneUtils.findRegion(iceInLeftTop), false);
            }
            if (!isEmptyNeighbor(right) && !isEmptyNeighbor(top) && !isEmptyNeighbor(rightTop)){
                topRightImage = new TileImage(SceneUtils.findRegion(iceInRightTop), false);
            }
            if (!isEmptyNeighbor(left) && !isEmptyNeighbor(bottom) && !isEmptyNeighbor(leftBottom)){
                bottomLeftImage = new TileImage(SceneUtils.findRegion(iceInLeftBottom), false);
            }
            if (!isEmptyNeighbor(right) && !isEmptyNeighbor(bottom) && !isEmptyNeighbor(rightBottom)){
                bottomRightImage = new TileImage(SceneUtils.findRegion(iceInRightBottom), false);
            }
        }
        else{
            //初始化配置，根据周围格子状态，选择显示图片，select置为false
            topLeftImage = new TileImage(SceneUtils.findRegion(iceFull), false);
            topRightImage = new TileImage(SceneUtils.findRegion(iceFull), false);
            bottomLeftImage = new TileImage(SceneUtils.findRegion(iceFull), false);
            bottomRightImage = new TileImage(SceneUtils.findRegion(iceFull), false);
            //本格左上受左方与上方与左上三个影响
            if (isEmptyNeighbor(left)&&isEmptyNeighbor(top)&&isEmptyNeighbor(leftTop)){
                topLeftImage = new TileImage(SceneUtils.findRegion(iceOutLeftTop), false);
            }else if (isEmptyNeighbor(left)&&isEmptyNeighbor(top)&&!isEmptyNeighbor(leftTop)){
                topLeftImage = new TileImage(SceneUtils.findRegion(iceOutLeftTop), false);
            }else if (isEmptyNeighbor(left)&&!isEmptyNeighbor(top)&&isEmptyNeighbor(leftTop)){
                topLeftImage = new TileImage(SceneUtils.findRegion(iceOutLeft), false);
            }else if (!isEmptyNeighbor(left)&&isEmptyNeighbor(top)&&isEmptyNeighbor(leftTop)){
                topLeftImage = new TileImage(SceneUtils.findRegion(iceOutTop), false);
            }else if (isEmptyNeighbor(left)&&!isEmptyNeighbor(top)&&!isEmptyNeighbor(leftTop)){
                topLeftImage = new TileImage(SceneUtils.findRegion(iceOutLeft), false);
            }else if (!isEmptyNeighbor(left)&&isEmptyNeighbor(top)&&!isEmptyNeighbor(leftTop)){
                topLeftImage = new TileImage(SceneUtils.findRegion(iceOutTop), false);
            }else if (!isEmptyNeighbor(left)&&!isEmptyNeighbor(top)&&isEmptyNeighbor(leftTop)){
                topLeftImage = new TileImage(SceneUtils.findRegion(iceFull), false);
            }else if (!isEmptyNeighbor(left)&&!isEmptyNeighbor(top)&&!isEmptyNeighbor(leftTop)){
                topLeftImage = new TileImage(SceneUtils.findRegion(iceFull), false);
            }
            //本格右上受右方与上方与右上三个影响
            if (isEmptyNeighbor(right)&&isEmptyNeighbor(top)&&isEmptyNeighbor(rightTop)){
                topRightImage = new TileImage(SceneUtils.findRegion(iceOutRightTop), false);
            }else if (isEmptyNeighbor(right)&&isEmptyNeighbor(top)&&!isEmptyNeighbor(rightTop)){
                topRightImage = new TileImage(SceneUtils.findRegion(iceOutRightTop), false);
            }else if (isEmptyNeighbor(right)&&!isEmptyNeighbor(top)&&isEmptyNeighbor(rightTop)){
                topRightImage = new TileImage(SceneUtils.findRegion(iceOutRight), false);
            }else if (!isEmptyNeighbor(right)&&isEmptyNeighbor(top)&&isEmptyNeighbor(rightTop)){
                topRightImage = new TileImage(SceneUtils.findRegion(iceOutTop), false);
            }else if (isEmptyNeighbor(right)&&!isEmptyNeighbor(top)&&!isEmptyNeighbor(rightTop)){
                topRightImage = new TileImage(SceneUtils.findRegion(iceOutRight), false);
            }else if (!isEmptyNeighbor(right)&&isEmptyNeighbor(top)&&!isEmptyNeighbor(rightTop)){
                topRightImage = new TileImage(SceneUtils.findRegion(iceOutTop), false);
            }else if (!isEmptyNeighbor(right)&&!isEmptyNeighbor(top)&&isEmptyNeighbor(rightTop)){
                topRightImage = new TileImage(SceneUtils.findRegion(iceFull), false);
            }else if (!isEmptyNeighbor(right)&&!isEmptyNeighbor(top)&&!isEmptyNeighbor(rightTop)){
                topRightImage = new TileImage(SceneUtils.findRegion(iceFull), false);
            }
            //本格左下受左方与下方与左下三个影响
            if (isEmptyNeighbor(left)&&isEmptyNeighbor(bottom)&&isEmptyNeighbor(leftBottom)){
                bottomLeftImage = new TileImage(SceneUtils.findRegion(iceOutLeftBottom), false);
            }else if (isEmptyNeighbor(left)&&isEmptyNeighbor(bottom)&&!isEmptyNeighbor(leftBottom)){
                bottomLeftImage = new TileImage(SceneUtils.findRegion(iceOutLeftBottom), false);
            }else if (isEmptyNeighbor(left)&&!isEmptyNeighbor(bottom)&&isEmptyNeighbor(leftBottom)){
                bottomLeftImage = new TileImage(SceneUtils.findRegion(iceOutLeft), false);
            }else if (!isEmptyNeighbor(left)&&isEmptyNeighbor(bottom)&&isEmptyNeighbor(leftBottom)){
                bottomLeftImage = new TileImage(SceneUtils.findRegion(iceOutBottom), false);
            }else if (isEmptyNeighbor(left)&&!isEmptyNeighbor(bottom)&&!isEmptyNeighbor(leftBottom)){
                bottomLeftImage = new TileImage(SceneUtils.findRegion(iceOutLeft), false);
            }else if (!isEmptyNeighbor(left)&&isEmptyNeighbor(bottom)&&!isEmptyNeighbor(leftBottom)){
                bottomLeftImage = new TileImage(SceneUtils.findRegion(iceOutBottom), false);
            }else if (!isEmptyNeighbor(left)&&!isEmptyNeighbor(bottom)&&isEmptyNeighbor(leftBottom)){
                bottomLeftImage = new TileImage(SceneUtils.findRegion(iceFull), false);
            }
            //本格右下受右方与下方与右下三个影响
            if (isEmptyNeighbor(right)&&isEmptyNeighbor(bottom)&&isEmptyNeighbor(rightBottom)){
                bottomRightImage = new TileImage(SceneUtils.findRegion(iceOutRightBottom), false);
            }else if (isEmptyNeighbor(right)&&isEmptyNeighbor(bottom)&&!isEmptyNeighbor(rightBottom)){
                bottomRightImage = new TileImage(SceneUtils.findRegion(iceOutRightBottom), false);
            }else if (isEmptyNeighbor(right)&&!isEmptyNeighbor(bottom)&&isEmptyNeighbor(rightBottom)){
                bottomRightImage = new TileImage(SceneUtils.findRegion(iceOutRight), false);
            }else if (!isEmptyNeighbor(right)&&isEmptyNeighbor(bottom)&&isEmptyNeighbor(rightBottom)){
                bottomRightImage = new TileImage(SceneUtils.findRegion(iceOutBottom), false);
            }else if (isEmptyNeighbor(right)&&!isEmptyNeighbor(bottom)&&!isEmptyNeighbor(rightBottom)){
                bottomRightImage = new TileImage(SceneUtils.findRegion(iceOutRight), false);
            }else if (!isEmptyNeighbor(right)&&isEmptyNeighbor(bottom)&&!isEmptyNeighbor(rightBottom)){
                bottomRightImage = new TileImage(SceneUtils.findRegion(iceOutBottom), false);
            }else if (!isEmptyNeighbor(right)&&!isEmptyNeighbor(bottom)&&isEmptyNeighbor(rightBottom)){
                bottomRightImage = new TileImage(SceneUtils.findRegion(iceFull), false);
            }
        }
    }

}
