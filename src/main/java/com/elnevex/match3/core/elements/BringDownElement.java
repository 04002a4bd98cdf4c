/*
 * A goal piece that cannot be moved and, once it settles, flies an icon to the top bar's target,
 * adding one to the goal progress and the collected count. When it settles, a FlyEffect is built
 * with this element as its source. The effect then reads the start point, end point, duration,
 * icon actor and finish callback from the FlyEffectSource methods below. Its GoalView controller
 * draws a looping Spine idle animation.
 */
package com.elnevex.match3.core.elements;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lorrolix.common.utils.SceneUtils;
import com.elnevex.match3.core.ConditionImages;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.FlyEffect;
import com.elnevex.match3.core.FlyEffectSource;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.elements.view.GoalView;
import com.elnevex.match3.core.enums.ElementType;
import com.elnevex.match3.core.enums.PassConditionType;

/**
 * Bring down element - special element for the goal
 */
public class BringDownElement extends BoardElement implements FlyEffectSource {

    /**
     * The no-argument form is used by createCopy, which fills in the fields itself.
     */
    public BringDownElement() {
    }

    public BringDownElement(int columnIndex, int rowIndex, ElementType elementType, BoardStage board) {
        super(columnIndex, rowIndex, elementType, board);
    }

    @Override
    public void onSettled() {
        // The effect takes this object as its source, so it reads the positions, duration, actor
        // and callback from the overrides below.
        FlyEffect flyEffect = new FlyEffect(this, getStage());
        flyEffect.play();
    }

    @Override
    public BoardElement createCopy() {
        // Handlers, grid, board and topLink are assigned by reference, so the copy shares those
        // objects with this element rather than owning its own.
        BringDownElement copy = new BringDownElement();
        copy.setColumn(getColumn());
        copy.setRow(getRow());
        copy.elementType = elementType;
        copy.board = board;
        copy.grid = grid;
        copy.topLink = topLink;
        copy.tapHandler = tapHandler;
        copy.actionHandler = actionHandler;
        copy.inputListener = inputListener;
        return copy;
    }

    @Override
    public void initController() {
        controller = new GoalView(this);
    }

    @Override
    public boolean isLocked() {
        // The element counts as locked, and likewise blocked, exactly while it has no action
        // handler.
        return this.actionHandler == null;
    }

    @Override
    public boolean isBlocked() {
        return this.actionHandler == null;
    }

    @Override
    public boolean isMovable() {
        return false;
    }

    @Override
    public Vector2 getStartPosition() {
        // The element's local (0,0), its bottom-left corner, converted to stage coordinates, so
        // the flight starts where the piece is drawn.
        return this.localToStageCoordinates(new Vector2());
    }

    @Override
    public Vector2 getEndPosition() {
        return this.board.gameContext.topBar.getTargetPosition();
    }

    @Override
    public float getFlyDuration() {
        // The flight takes the element's dropSpeed value as its duration.
        return dropSpeed;
    }

    @Override
    public Actor createFlyActor() {
        Actor actor = ConditionImages.createCodeImage(PassConditionType.bringDown.type);
        actor.setSize(actor.getWidth(), actor.getHeight());
        // Centring the origin makes any scale or rotation during the flight pivot around the
        // icon's middle.
        SceneUtils.centerOrigin(actor);
        return actor;
    }

    @Override
    public Runnable createCompleteCallback() {
        return new Runnable() {
            @Override
            public void run() {
                // Each completed flight adds exactly one to the goal progress and one to the
                // collected count.
                board.gameContext.topBar.addTargetProgress(1);
                board.gameContext.topBar.collectElements(1);
            }
        };
    }

    @Override
    public boolean needsFall() {
        // Falling is needed only while the grid's tile finder reports an obstacle at this
        // element's own column and row.
        return this.grid.tileFinder.hasObstacle(getColumn(), getRow());
    }
}
