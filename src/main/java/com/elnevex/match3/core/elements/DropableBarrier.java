/*
 * A barrier that matches anything and needs one to three hits, depending on its element type. Each
 * initialize call uses one hit and hides the actor if it is being removed. DropableBarrierView
 * picks its picture from the remaining count. When it settles, it flies a barrier icon to the top
 * bar through FlyEffect, and the callback adds one to progress and to the collected count.
 * needsFall ties the low-hit state to levels whose pass condition is clearBarrier. onCreated plays
 * a one-shot "explode" Spine effect at the element's centre only when needsFall is false.
 */
package com.elnevex.match3.core.elements;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lorrolix.common.scene2d.ui.actors.OneShotSpineActor;
import com.lorrolix.common.utils.SceneUtils;
import com.lorrolix.common.utils.SoundManager;
import com.elnevex.match3.core.ConditionImages;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.FlyEffect;
import com.elnevex.match3.core.FlyEffectSource;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.elements.view.DropableBarrierView;
import com.elnevex.match3.core.enums.ElementType;
import com.elnevex.match3.core.enums.PassConditionType;

/**
 * Dropable barrier - special barrier element
 */
public class DropableBarrier extends BoardElement implements FlyEffectSource {

    /** Hits left before being destroyed */
    public int hitsLeft;

    /**
     * Used by createCopy, which sets hitsLeft and the other fields directly.
     */
    public DropableBarrier() {
    }

    public DropableBarrier(int columnIndex, int rowIndex, ElementType elementType, BoardStage board) {
        super(columnIndex, rowIndex, elementType, board);

        // The type sets the starting hits: dropableBarrier 1, dropableBarrierTwo 2,
        // dropableBarrierThree 3. Any other type leaves hitsLeft at 0.
        if (elementType == ElementType.dropableBarrier) {
            hitsLeft = 1;
        } else if (elementType == ElementType.dropableBarrierTwo) {
            hitsLeft = 2;
        } else if (elementType == ElementType.dropableBarrierThree) {
            hitsLeft = 3;
        }
    }

    @Override
    protected void initialize() {
        super.initialize();

        // For example, dropableBarrierTwo goes from 2 to 1 here, which makes canDrop true and lets
        // needsFall become true.
        hitsLeft--;

        // An element that is being removed is hidden straight away, so only its effects are still
        // seen.
        if (removing) {
            setVisible(false);
        }
    }

    @Override
    public void onSettled() {
        FlyEffect flyEffect = new FlyEffect(this, getStage());
        flyEffect.play();
    }

    @Override
    public BoardElement createCopy() {
        DropableBarrier copy = new DropableBarrier();
        copy.setColumn(getColumn());
        copy.setRow(getRow());
        copy.elementType = elementType;
        copy.board = board;
        copy.grid = grid;
        copy.topLink = topLink;
        copy.hitsLeft = hitsLeft;
        copy.tapHandler = tapHandler;
        copy.actionHandler = actionHandler;
        copy.inputListener = inputListener;
        return copy;
    }

    @Override
    public boolean canMatchWith(BoardElement other) {
        return true;
    }

    @Override
    public void initController() {
        controller = new DropableBarrierView(this);
    }

    @Override
    public boolean isLocked() {
        // Locked only while no action handler is attached. Unlike BringDownElement, it never
        // reports itself as blocked.
        return this.actionHandler == null;
    }

    @Override
    public boolean isBlocked() {
        return false;
    }

    @Override
    public Vector2 getStartPosition() {
        // The flight starts at the element's bottom-left corner in stage coordinates.
        return this.localToStageCoordinates(new Vector2());
    }

    @Override
    public Vector2 getEndPosition() {
        return this.board.gameContext.topBar.getTargetPosition();
    }

    @Override
    public float getFlyDuration() {
        return dropSpeed;
    }

    @Override
    public Actor createFlyActor() {
        // The icon is looked up by the fixed code "dropableBarrier", whatever the element's type,
        // so barriers with two or three hits fly the same image.
        Actor actor = ConditionImages.createCodeImage("dropableBarrier");
        actor.setSize(actor.getWidth(), actor.getHeight());
        SceneUtils.centerOrigin(actor);
        return actor;
    }

    @Override
    public Runnable createCompleteCallback() {
        return new Runnable() {
            @Override
            public void run() {
                // Each finished flight counts as one unit of progress and one collected element.
                board.gameContext.topBar.addTargetProgress(1);
                board.gameContext.topBar.collectElements(1);
            }
        };
    }

    @Override
    public void onCreated() {
        // The explode effect is placed at getX(1)/getY(1), the actor's centre, inside its parent
        // group. It is skipped when the barrier is going to fall.
        if (!needsFall()) {
            OneShotSpineActor.playEffect("eleDropableBarrier", 1f, null, "explode", this.getX(1), this.getY(1), this.getParent(), null);
        }
    }

    @Override
    public void onPrepare() {
        SoundManager.playSound("sound.drop.barrier.crush");
    }

    @Override
    public boolean canDrop() {
        return hitsLeft <= 1;
    }

    @Override
    public boolean needsFall() {
        // Both conditions must hold: at most one hit left, and a level goal of clearBarrier. On
        // any other goal it never needs to fall.
        return hitsLeft <= 1 && (grid.passCondition.getPassConditionType() == PassConditionType.clearBarrier);
    }
}
