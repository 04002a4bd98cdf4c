/*
 * Draws one 98-pixel board cell as a scene2d Actor made of four 49-pixel corner images, and plays
 * its crush sequence. refreshImages picks each corner's texture from whether the cell is crushed
 * and which of its eight neighbours in the same layer are empty, found through the GameBoard's
 * getLayerTile. crush first counts the hit, adds target progress and takes a staggered delay from
 * the board's dropDelays, then plays sound, a particle effect and a fly effect, and marks the tile
 * crushed only after a 0.2 second delay action on the stage. The FlyEffectSource methods give
 * FlyEffect its start, target, duration, actor and completion callback.
 */
package com.elnevex.match3.core;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.lorrolix.common.scene2d.particle.ParticleActor;
import com.lorrolix.common.scene2d.particle.ParticlePoolManager;
import com.lorrolix.common.utils.SceneUtils;
import com.lorrolix.common.utils.SoundManager;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.enums.Direction;
import com.elnevex.match3.core.enums.ElementType;

public class Tile extends Actor implements FlyEffectSource {

    // Static image names
    public static String blankImageName = ElementType.blank.imageName;
    public static String tileImageName = "tile";

    // Ice tile images
    public static String iceImageName = "elements/tileIce1";
    /**
     * The Out images are used by refreshImages on an uncrushed tile, at corners and edges that
     * face empty cells; the In images are used only on a crushed tile, at corners surrounded by
     * filled cells.
     */
    public static String iceOutLTImage = "elements/tileIceOutLT1";
    public static String iceOutLBImage = "elements/tileIceOutLB1";
    public static String iceOutRTImage = "elements/tileIceOutRT1";
    public static String iceOutRBImage = "elements/tileIceOutRB1";
    public static String iceInLTImage = "elements/tileIceInLT1";
    public static String iceInLBImage = "elements/tileIceInLB1";
    public static String iceInRTImage = "elements/tileIceInRT1";
    public static String iceInRBImage = "elements/tileIceInRB1";
    public static String iceOutTImage = "elements/tileIceOutT1";
    public static String iceOutBImage = "elements/tileIceOutB1";
    public static String iceOutLImage = "elements/tileIceOutL1";
    public static String iceOutRImage = "elements/tileIceOutR1";

    // Context references
    public BoardStage context;
    /**
     * Taken from the stage at construction; it supplies the neighbour bounds, the layer lookup and
     * the shared dropDelays table.
     */
    GameBoard board;

    // Tile position
    protected int row;
    protected int column;
    protected String layerKey;

    // State
    protected boolean crushed;

    // Shadow offsets
    public float shadowOffsetX = 8f;
    public float shadowOffsetY = 8f;

    // Images for corners
    TileImage topLeftImage;
    TileImage topRightImage;
    TileImage bottomLeftImage;
    TileImage bottomRightImage;

    // Crush tracking
    public int pendingCrushes;
    /**
     * Taken from the board's dropDelays and used as the fly effect's duration, so tiles crushed
     * together arrive one after another.
     */
    public float dropDelay;

    /**
     * The board is read from the stage, so the stage must already hold its GameBoard; the
     * constructor leaves layerKey unset, so it must be assigned before neighbour lookups.
     */
    public Tile(int row, int column, boolean crushed, BoardStage boardStage) {
        setRow(row);
        setColumn(column);
        this.crushed = crushed;
        context = boardStage;
        board = boardStage.board;

        setWidth(98f);
        setHeight(98f);

        SceneUtils.centerOrigin(this);

        // Position
        setX(row * 98f);
        setY(column * 98f);

        // Images
        initImages();
    }

    private float getCrushDelay() {
        return 0.2f;
    }

    /**
     * Target progress and the drop delay are only updated when the crush count is positive.
     */
    private void checkCrush() {
        pendingCrushes = getCrushCount();
        if (pendingCrushes > 0) {
            addScore(1);
            updateDropDelay();
        }
    }

    /**
     * Returns the neighbour in the given direction from this tile's layer, or null when the step
     * would leave the bounds; top adds one to column and right adds one to row.
     */
    public Tile getNeighbor(Direction direction, boolean ignoreLimit) {
        // With ignoreLimit the whole board is used (rows 0 to boardCols, columns 0 to boardRows);
        // without it, rows run from minCol to visibleColumns and columns from minRow to
        // visibleRows.
        int startRow = ignoreLimit ? 0 : board.minCol;
        int maxRow = ignoreLimit ? board.boardCols : board.visibleColumns;
        int startCol = ignoreLimit ? 0 : board.minRow;
        int maxCol = ignoreLimit ? board.boardRows : board.visibleRows;

        if (direction == Direction.top) {
            // The pre-decrement turns the exclusive maximum into the last valid index, so with
            // visibleRows 9 a tile in column 8 has no top neighbour; only one branch runs per
            // call, so each bound is reduced at most once.
            if (getColumn() < --maxCol) {
                return board.getLayerTile(getRow(), getColumn() + 1, layerKey);
            }
        } else if (direction == Direction.bottom) {
            if (getColumn() > startCol) {
                return board.getLayerTile(getRow(), getColumn() - 1, layerKey);
            }
        } else if (direction == Direction.left) {
            if (getRow() > startRow) {
                return board.getLayerTile(getRow() - 1, getColumn(), layerKey);
            }
        } else if (direction == Direction.right) {
            if (getRow() < --maxRow) {
                return board.getLayerTile(getRow() + 1, getColumn(), layerKey);
            }
        } else if (direction == Direction.leftTop) {
            if (getRow() > startRow && getColumn() < --maxCol) {
                return board.getLayerTile(getRow() - 1, getColumn() + 1, layerKey);
            }
        } else if (direction == Direction.rightTop) {
            if (getRow() < --maxRow && getColumn() < --maxCol) {
                return board.getLayerTile(getRow() + 1, getColumn() + 1, layerKey);
            }
        } else if (direction == Direction.leftBottom) {
            if (getRow() > startRow && getColumn() > startCol) {
                return board.getLayerTile(getRow() - 1, getColumn() - 1, layerKey);
            }
        } else if (direction == Direction.rightBottom) {
            if (getRow() < --maxRow && getColumn() > startCol) {
                return board.getLayerTile(getRow() + 1, getColumn() - 1, layerKey);
            }
        }
        return null;
    }

    /**
     * All four corners start as hidden blank images, so draw shows nothing until refreshImages
     * assigns textures.
     */
    protected void initImages() {
        topLeftImage = new TileImage(SceneUtils.findRegion(blankImageName), true);
        topRightImage = new TileImage(SceneUtils.findRegion(blankImageName), true);
        bottomLeftImage = new TileImage(SceneUtils.findRegion(blankImageName), true);
        bottomRightImage = new TileImage(SceneUtils.findRegion(blankImageName), true);
    }

    /**
     * Goes to the top bar's target progress through the stage's game context.
     */
    protected void addScore(int score) {
        context.gameContext.topBar.addTargetProgress(score);
    }

    /**
     * The tile centre is converted to stage coordinates, and the particle is added to the stage
     * rather than to the tile, so the tile must already be on a stage.
     */
    public void showEffect(String effectKey) {
        Vector2 localPos = localToStageCoordinates(new Vector2(getWidth() / 2f, getHeight() / 2f));
        ParticleActor particle = new ParticleActor(new ParticlePoolManager.PoolKey(effectKey));
        particle.setPosition(localPos.x, localPos.y);
        // Add particle to stage
        getStage().addActor(particle);
    }

    /**
     * All eight neighbours are fetched first, and each corner then looks at only its two edge
     * neighbours and its diagonal; every call replaces all four TileImage objects.
     */
    public void refreshImages(boolean ignoreLimit) {
        Tile neighborTop = getNeighbor(Direction.top, ignoreLimit);
        Tile neighborBottom = getNeighbor(Direction.bottom, ignoreLimit);
        Tile neighborLeft = getNeighbor(Direction.left, ignoreLimit);
        Tile neighborRight = getNeighbor(Direction.right, ignoreLimit);
        Tile neighborLeftTop = getNeighbor(Direction.leftTop, ignoreLimit);
        Tile neighborRightTop = getNeighbor(Direction.rightTop, ignoreLimit);
        Tile neighborLeftBottom = getNeighbor(Direction.leftBottom, ignoreLimit);
        Tile neighborRightBottom = getNeighbor(Direction.rightBottom, ignoreLimit);

        // A crushed tile keeps a corner hidden unless both edge neighbours and the diagonal at
        // that corner are filled, in which case that corner shows the inner-corner image.
        if (crushed) {
            topLeftImage = new TileImage(SceneUtils.findRegion(blankImageName), true);
            topRightImage = new TileImage(SceneUtils.findRegion(blankImageName), true);
            bottomLeftImage = new TileImage(SceneUtils.findRegion(blankImageName), true);
            bottomRightImage = new TileImage(SceneUtils.findRegion(blankImageName), true);

            if (!isEmptyNeighbor(neighborLeft) && !isEmptyNeighbor(neighborTop) && !isEmptyNeighbor(neighborLeftTop)) {
                topLeftImage = new TileImage(SceneUtils.findRegion(iceInLTImage), false);
            }
            if (!isEmptyNeighbor(neighborRight) && !isEmptyNeighbor(neighborTop) && !isEmptyNeighbor(neighborRightTop)) {
                topRightImage = new TileImage(SceneUtils.findRegion(iceInRTImage), false);
            }
            if (!isEmptyNeighbor(neighborLeft) && !isEmptyNeighbor(neighborBottom) && !isEmptyNeighbor(neighborLeftBottom)) {
                bottomLeftImage = new TileImage(SceneUtils.findRegion(iceInLBImage), false);
            }
            if (!isEmptyNeighbor(neighborRight) && !isEmptyNeighbor(neighborBottom) && !isEmptyNeighbor(neighborRightBottom)) {
                bottomRightImage = new TileImage(SceneUtils.findRegion(iceInRBImage), false);
            }
        } else {
            // Default to ice images
            topLeftImage = new TileImage(SceneUtils.findRegion(iceImageName), false);
            topRightImage = new TileImage(SceneUtils.findRegion(iceImageName), false);
            bottomLeftImage = new TileImage(SceneUtils.findRegion(iceImageName), false);
            bottomRightImage = new TileImage(SceneUtils.findRegion(iceImageName), false);

            // In effect the diagonal never changes the outcome here: both edges empty gives the
            // outer corner, left alone empty gives the left edge, top alone empty gives the top
            // edge, and both filled stays plain ice; for example a tile on the board's left edge
            // with a filled top neighbour gets iceOutL.
            if (isEmptyNeighbor(neighborLeft) && isEmptyNeighbor(neighborTop) && isEmptyNeighbor(neighborLeftTop)) {
                topLeftImage = new TileImage(SceneUtils.findRegion(iceOutLTImage), false);
            } else if (isEmptyNeighbor(neighborLeft) && isEmptyNeighbor(neighborTop) && !isEmptyNeighbor(neighborLeftTop)) {
                topLeftImage = new TileImage(SceneUtils.findRegion(iceOutLTImage), false);
            } else if (isEmptyNeighbor(neighborLeft) && !isEmptyNeighbor(neighborTop) && isEmptyNeighbor(neighborLeftTop)) {
                topLeftImage = new TileImage(SceneUtils.findRegion(iceOutLImage), false);
            } else if (!isEmptyNeighbor(neighborLeft) && isEmptyNeighbor(neighborTop) && isEmptyNeighbor(neighborLeftTop)) {
                topLeftImage = new TileImage(SceneUtils.findRegion(iceOutTImage), false);
            } else if (isEmptyNeighbor(neighborLeft) && !isEmptyNeighbor(neighborTop) && !isEmptyNeighbor(neighborLeftTop)) {
                topLeftImage = new TileImage(SceneUtils.findRegion(iceOutLImage), false);
            } else if (!isEmptyNeighbor(neighborLeft) && isEmptyNeighbor(neighborTop) && !isEmptyNeighbor(neighborLeftTop)) {
                topLeftImage = new TileImage(SceneUtils.findRegion(iceOutTImage), false);
            } else if (!isEmptyNeighbor(neighborLeft) && !isEmptyNeighbor(neighborTop) && isEmptyNeighbor(neighborLeftTop)) {
                topLeftImage = new TileImage(SceneUtils.findRegion(iceImageName), false);
            } else if (!isEmptyNeighbor(neighborLeft) && !isEmptyNeighbor(neighborTop) && !isEmptyNeighbor(neighborLeftTop)) {
                topLeftImage = new TileImage(SceneUtils.findRegion(iceImageName), false);
            }

            // Same table mirrored: right and top both empty give the outer corner, right alone
            // empty gives the right edge, top alone empty gives the top edge, and both filled stay
            // plain ice.
            if (isEmptyNeighbor(neighborRight) && isEmptyNeighbor(neighborTop) && isEmptyNeighbor(neighborRightTop)) {
                topRightImage = new TileImage(SceneUtils.findRegion(iceOutRTImage), false);
            } else if (isEmptyNeighbor(neighborRight) && isEmptyNeighbor(neighborTop) && !isEmptyNeighbor(neighborRightTop)) {
                topRightImage = new TileImage(SceneUtils.findRegion(iceOutRTImage), false);
            } else if (isEmptyNeighbor(neighborRight) && !isEmptyNeighbor(neighborTop) && isEmptyNeighbor(neighborRightTop)) {
                topRightImage = new TileImage(SceneUtils.findRegion(iceOutRImage), false);
            } else if (!isEmptyNeighbor(neighborRight) && isEmptyNeighbor(neighborTop) && isEmptyNeighbor(neighborRightTop)) {
                topRightImage = new TileImage(SceneUtils.findRegion(iceOutTImage), false);
            } else if (isEmptyNeighbor(neighborRight) && !isEmptyNeighbor(neighborTop) && !isEmptyNeighbor(neighborRightTop)) {
                topRightImage = new TileImage(SceneUtils.findRegion(iceOutRImage), false);
            } else if (!isEmptyNeighbor(neighborRight) && !isEmptyNeighbor(neighborTop) && isEmptyNeighbor(neighborRightTop)) {
                topRightImage = new TileImage(SceneUtils.findRegion(iceImageName), false);
            } else if (!isEmptyNeighbor(neighborRight) && isEmptyNeighbor(neighborTop) && !isEmptyNeighbor(neighborRightTop)) {
                topRightImage = new TileImage(SceneUtils.findRegion(iceOutTImage), false);
            } else if (!isEmptyNeighbor(neighborRight) && !isEmptyNeighbor(neighborTop) && !isEmptyNeighbor(neighborRightTop)) {
                topRightImage = new TileImage(SceneUtils.findRegion(iceImageName), false);
            }

            // Bottom-left follows the same rules with left and bottom; the case with all three
            // neighbours filled has no branch and keeps the default plain ice, which gives the
            // same result.
            if (isEmptyNeighbor(neighborLeft) && isEmptyNeighbor(neighborBottom) && isEmptyNeighbor(neighborLeftBottom)) {
                bottomLeftImage = new TileImage(SceneUtils.findRegion(iceOutLBImage), false);
            } else if (isEmptyNeighbor(neighborLeft) && isEmptyNeighbor(neighborBottom) && !isEmptyNeighbor(neighborLeftBottom)) {
                bottomLeftImage = new TileImage(SceneUtils.findRegion(iceOutLBImage), false);
            } else if (isEmptyNeighbor(neighborLeft) && !isEmptyNeighbor(neighborBottom) && isEmptyNeighbor(neighborLeftBottom)) {
                bottomLeftImage = new TileImage(SceneUtils.findRegion(iceOutLImage), false);
            } else if (!isEmptyNeighbor(neighborLeft) && isEmptyNeighbor(neighborBottom) && isEmptyNeighbor(neighborLeftBottom)) {
                bottomLeftImage = new TileImage(SceneUtils.findRegion(iceOutBImage), false);
            } else if (isEmptyNeighbor(neighborLeft) && !isEmptyNeighbor(neighborBottom) && !isEmptyNeighbor(neighborLeftBottom)) {
                bottomLeftImage = new TileImage(SceneUtils.findRegion(iceOutLImage), false);
            } else if (!isEmptyNeighbor(neighborLeft) && isEmptyNeighbor(neighborBottom) && !isEmptyNeighbor(neighborLeftBottom)) {
                bottomLeftImage = new TileImage(SceneUtils.findRegion(iceOutBImage), false);
            } else if (!isEmptyNeighbor(neighborLeft) && !isEmptyNeighbor(neighborBottom) && isEmptyNeighbor(neighborLeftBottom)) {
                bottomLeftImage = new TileImage(SceneUtils.findRegion(iceImageName), false);
            }

            // Bottom-right mirrors this with right and bottom, and its all-filled case also keeps
            // the default plain ice.
            if (isEmptyNeighbor(neighborRight) && isEmptyNeighbor(neighborBottom) && isEmptyNeighbor(neighborRightBottom)) {
                bottomRightImage = new TileImage(SceneUtils.findRegion(iceOutRBImage), false);
            } else if (isEmptyNeighbor(neighborRight) && isEmptyNeighbor(neighborBottom) && !isEmptyNeighbor(neighborRightBottom)) {
                bottomRightImage = new TileImage(SceneUtils.findRegion(iceOutRBImage), false);
            } else if (isEmptyNeighbor(neighborRight) && !isEmptyNeighbor(neighborBottom) && isEmptyNeighbor(neighborRightBottom)) {
                bottomRightImage = new TileImage(SceneUtils.findRegion(iceOutRImage), false);
            } else if (!isEmptyNeighbor(neighborRight) && isEmptyNeighbor(neighborBottom) && isEmptyNeighbor(neighborRightBottom)) {
                bottomRightImage = new TileImage(SceneUtils.findRegion(iceOutBImage), false);
            } else if (isEmptyNeighbor(neighborRight) && !isEmptyNeighbor(neighborBottom) && !isEmptyNeighbor(neighborRightBottom)) {
                bottomRightImage = new TileImage(SceneUtils.findRegion(iceOutRImage), false);
            } else if (!isEmptyNeighbor(neighborRight) && isEmptyNeighbor(neighborBottom) && !isEmptyNeighbor(neighborRightBottom)) {
                bottomRightImage = new TileImage(SceneUtils.findRegion(iceOutBImage), false);
            } else if (!isEmptyNeighbor(neighborRight) && !isEmptyNeighbor(neighborBottom) && isEmptyNeighbor(neighborRightBottom)) {
                bottomRightImage = new TileImage(SceneUtils.findRegion(iceImageName), false);
            }
        }
    }

    /**
     * Both a missing cell (off the bounds or absent from the layer) and a crushed tile count as
     * empty when choosing edge images.
     */
    public boolean isEmptyNeighbor(Tile tile) {
        return tile == null || tile.crushed;
    }

    /**
     * checkCrush must run before onCrushStart, because onCrushStart reads pendingCrushes and the
     * fly effect reads dropDelay as its duration.
     */
    public void crush() {
        checkCrush();
        onCrushStart();
        // The delay action runs on the stage, not on this actor, so the crushed flag and the layer
        // update come 0.2 seconds after the sound and effects.
        context.addAction(Actions.delay(getCrushDelay(), Actions.run(new Runnable() {
            @Override
            public void run() {
                onCrushEnd();
            }
        })));
    }

    public void setLayerKey(String key) {
        layerKey = key;
    }

    /**
     * Always 1 here, so every crush adds one unit of target progress; subclasses can override it.
     */
    protected int getCrushCount() {
        return 1;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    /**
     * The first tile crushed with a given count gets delay 0 and raises the stored value to 0.05;
     * the next gets 0.05 and raises it to 0.10, and so on. Nothing shown resets the table.
     */
    protected void updateDropDelay() {
        Float delay = board.dropDelays.get(pendingCrushes);
        if (delay == null) {
            delay = 0f;
        }
        dropDelay = delay;
        board.dropDelays.put(pendingCrushes, delay + 0.05f);
    }

    @Override
    public void draw(Batch batch, float alpha) {
        // The actor's tint is applied with its alpha multiplied by the parent alpha passed in.
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * alpha);
        // Uncrushed: the four 49-pixel quadrants tile the 98-pixel cell exactly, with the top
        // corners offset up by 49.
        if (!crushed) {
            if (topLeftImage != null && !topLeftImage.hidden) {
                batch.draw(topLeftImage.region, getX(), getY() + 49f, 0f, 0f, 49f, 49f, 1f, 1f, 0f);
            }
            if (topRightImage != null && !topRightImage.hidden) {
                batch.draw(topRightImage.region, getX() + 49f, getY() + 49f, 0f, 0f, 49f, 49f, 1f, 1f, 0f);
            }
            if (bottomLeftImage != null && !bottomLeftImage.hidden) {
                batch.draw(bottomLeftImage.region, getX(), getY(), 0f, 0f, 49f, 49f, 1f, 1f, 0f);
            }
            if (bottomRightImage != null && !bottomRightImage.hidden) {
                batch.draw(bottomRightImage.region, getX() + 49f, getY(), 0f, 0f, 49f, 49f, 1f, 1f, 0f);
            }
        } else {
            // Crushed: each quadrant is shifted outward diagonally by the shadow offsets, so with
            // the default 8 the top-left quadrant is drawn at (x - 8, y + 57).
            if (topLeftImage != null && !topLeftImage.hidden) {
                batch.draw(topLeftImage.region, getX() - getShadowOffsetX(), getY() + 49f + getShadowOffsetY(), 0f, 0f, 49f, 49f, 1f, 1f, 0f);
            }
            if (topRightImage != null && !topRightImage.hidden) {
                batch.draw(topRightImage.region, getX() + 49f + getShadowOffsetX(), getY() + 49f + getShadowOffsetY(), 0f, 0f, 49f, 49f, 1f, 1f, 0f);
            }
            if (bottomLeftImage != null && !bottomLeftImage.hidden) {
                batch.draw(bottomLeftImage.region, getX() - getShadowOffsetX(), getY() - getShadowOffsetY(), 0f, 0f, 49f, 49f, 1f, 1f, 0f);
            }
            if (bottomRightImage != null && !bottomRightImage.hidden) {
                batch.draw(bottomRightImage.region, getX() + 49f + getShadowOffsetX(), getY() - getShadowOffsetY(), 0f, 0f, 49f, 49f, 1f, 1f, 0f);
            }
        }
    }

    /**
     * The sound and explosion always play, but flying particles only spawn when the crush counted.
     */
    protected void onCrushStart() {
        playCrushSound();
        playExplodeEffect();
        if (pendingCrushes > 0) {
            spawnParticles();
        }
    }

    /**
     * The flag is set before the layers update so that neighbours refreshing afterwards treat this
     * tile as empty in isEmptyNeighbor.
     */
    protected void onCrushEnd() {
        crushed = true;
        context.tilesLayer.updateLayers();
    }

    /**
     * FlyEffect reads the FlyEffectSource methods below for its path, duration, actor and
     * completion callback.
     */
    protected void spawnParticles() {
        new FlyEffect(this, getStage()).play();
    }

    protected void playCrushSound() {
        SoundManager.playSound("sound.tile.crush");
    }

    protected void playExplodeEffect() {
        showEffect("tileExplode");
    }

    // FlyEffectSource methods

    @Override
    public Vector2 getStartPosition() {
        // The tile's own origin, its bottom-left corner, in stage coordinates.
        return localToStageCoordinates(new Vector2());
    }

    @Override
    public Vector2 getEndPosition() {
        // The flying actor ends at the top bar's target indicator.
        return context.gameContext.topBar.getTargetPosition();
    }

    @Override
    public float getFlyDuration() {
        // The staggered delay from updateDropDelay is used as the flight time, so the first tile
        // in a batch has a duration of zero.
        return dropDelay;
    }

    @Override
    public Actor createFlyActor() {
        // The origin is centred so any scaling or rotation in the fly effect pivots on the image's
        // middle.
        Actor actor = ConditionImages.createCodeImage(tileImageName);
        actor.setSize(actor.getWidth(), actor.getHeight());
        SceneUtils.centerOrigin(actor);
        return actor;
    }

    @Override
    public Runnable createCompleteCallback() {
        // Each landed fly actor adds one collected element to the top bar, separately from the
        // target progress added in checkCrush.
        return new Runnable() {
            @Override
            public void run() {
                context.gameContext.topBar.collectElements(1);
            }
        };
    }

    // Inner class for tile image wrapper

    public static class TileImage {
        /**
         * A texture paired with a visibility flag; draw skips any corner whose hidden flag is
         * true.
         */
        public TextureRegion region;
        public boolean hidden;

        public TileImage(TextureRegion region, boolean hidden) {
            this.region = region;
            this.hidden = hidden;
        }
    }

    // Getters and Setters

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public float getShadowOffsetX() {
        return shadowOffsetX;
    }

    public float getShadowOffsetY() {
        return shadowOffsetY;
    }

    public boolean isCrushed() {
        return crushed;
    }
}
