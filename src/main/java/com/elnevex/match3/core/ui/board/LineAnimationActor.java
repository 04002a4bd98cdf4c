/*
 * Draws the chain the player is building. For each consecutive pair in level.pendingTiles, one
 * frame of the looping "lineAnimation" is stamped from the first element's center toward the
 * second, rotated to match the direction between them. Lines are drawn only while a current
 * element type is set and at least two tiles are pending. stateTime advances on each act and
 * selects the frame, so the strip animates while the actor is being acted on a stage.
 */
package com.elnevex.match3.core.ui.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lorrolix.common.utils.AnimationManager;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.board.BoardStage;

/**
 * 线连动画
 */
public class LineAnimationActor extends Actor {

    private GameBoard level;
    private Animation<TextureRegion> lineAnimation;
    /**
     * Seconds accumulated from Gdx.graphics.getDeltaTime in act, not from the delta argument.
     */
    private float stateTime;

    public LineAnimationActor(BoardStage game) {
        this.level = game.board;

        lineAnimation = AnimationManager.getAnimation("lineAnimation");
        stateTime = 0f;

        setSize(level.boardCols * 98f, level.boardRows * 98f);
    }

    private void drawLines(Batch spriteBatch) {
        if (level.currentElementType != null && level.pendingTiles.size() > 1) {
            // n pending tiles give n - 1 segments; for example, 4 tiles draw pairs (0,1), (1,2)
            // and (2,3).
            for (int i = 0; i < level.pendingTiles.size() - 1; i++) {
                drawLine(spriteBatch, level.pendingTiles.get(i), level.pendingTiles.get(i + 1));
            }

        }
    }

    /**
     * Each segment is a 110 by 52 region rotated about its lower-left corner. For straight
     * segments, the offset of 26 (half of 52) places that corner so the strip's centerline runs
     * through the first element's center. The first four branches are straight; the last four are
     * diagonal and use an x scale of 1.2, which makes the strip 132 long. Two elements at the same
     * row and column match no branch, so nothing is drawn for that pair.
     */
    private void drawLine(Batch batch, BoardElement element1, BoardElement element2) {
        TextureRegion region = getRegion(element1);
        if (element1.getRow() == element2.getRow() && element1.getColumn() < element2.getColumn()) {

            final float x = getX() + element1.getX();

            // With the actor at the origin and a 98-wide element at (196, 294), the center is
            // (245, 343), so the strip starts at (245, 317) and spans y 317 to 369.
            batch.draw(region, element1.getWidth() / 2 + x, getY() + element1.getY() + element1.getHeight() / 2 - 26f, 0, 0,
                    110, 52f, 1f, 1f, 0);

        } else if (element1.getRow() == element2.getRow() && element1.getColumn() > element2.getColumn()) {

            final float x = getX() + element1.getX();

            // A -180 rotation turns the strip to run toward negative x, so the corner is lifted by
            // 26 to keep the strip centered on the same line.
            batch.draw(region, element1.getWidth() / 2 + x, 26f + (getY() + element1.getY() + element1.getHeight() / 2),
                    0, 0, 110, 52f, 1f, 1f, -180);

        } else if (element1.getRow() > element2.getRow() && element1.getColumn() == element2.getColumn()) {

            final float x = getX() + element1.getX() + element1.getWidth() / 2 - 26f;
            final float y = getY() + element1.getY();

            // A -90 rotation makes the strip run toward negative y from the center, with its 52
            // thickness spanning from 26 left of center to 26 right of it.
            batch.draw(region, x, element1.getHeight() / 2 + y, 0, 0,
                    110, 52f, 1f, 1f, -90);
        } else if (element1.getRow() < element2.getRow() && element1.getColumn() == element2.getColumn()) {

            final float x = 26f + (getX() + element1.getX() + element1.getWidth() / 2);
            final float y = getY() + element1.getY();

            // A 90 rotation makes the strip run toward positive y, so the corner starts 26 right
            // of center instead.
            batch.draw(region, x, element1.getHeight() / 2 + y, 0, 0,
                    110, 52f, 1f, 1f, 90);
        } else if (element1.getRow() < element2.getRow() && element1.getColumn() < element2.getColumn()) {

            final float x = 26f + (getX() + element1.getX() + element1.getWidth() / 2);
            final float y = getY() + element1.getY();

            batch.draw(region, x, element1.getHeight() / 2 + y, 0, 0,
                    110, 52f, 1.2f, 1f, 45);
        } else if (element1.getRow() > element2.getRow() && element1.getColumn() < element2.getColumn()) {

            final float x = getX() + element1.getX() + element1.getWidth() / 2 - 26f;
            final float y = getY() + element1.getY();

            batch.draw(region, x, element1.getHeight() / 2 + y, 0, 0,
                    110, 52f, 1.2f, 1f, -45);
        } else if (element1.getRow() > element2.getRow() && element1.getColumn() > element2.getColumn()) {

            final float x = getX() + element1.getX() + element1.getWidth() / 2 - 26f;
            final float y = getY() + element1.getY();

            batch.draw(region, x, element1.getHeight() / 2 + y, 0, 0,
                    110, 52f, 1.2f, 1f, -135);
        } else if (element1.getRow() < element2.getRow() && element1.getColumn() > element2.getColumn()) {

            final float x = 26f + (getX() + element1.getX() + element1.getWidth() / 2);
            final float y = getY() + element1.getY();

            batch.draw(region, x, element1.getHeight() / 2 + y, 0, 0,
                    110, 52f, 1.2f, 1f, 135);
        }
    }

    /**
     * Every segment gets the same frame, chosen by stateTime with looping on.
     */
    public TextureRegion getRegion(BoardElement element) {
        return lineAnimation.getKeyFrame(stateTime, true);
    }

    @Override
    public void act(float delta) {
        stateTime += Gdx.graphics.getDeltaTime();
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        drawLines(batch);
        super.draw(batch, parentAlpha);
    }
}
