/*
 * Abstract base for an effect attached to a BoardElement. bind stores the element together with
 * its stage and board, and execute runs onPrepare, then playEffect (by default just applyEffect),
 * then queues onComplete on the stage after the element's delay. Every hook is empty by default,
 * so subclasses override only what they need; bind must come before execute.
 */
package com.elnevex.match3.core;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.enums.MagicType;
import com.elnevex.match3.core.factory.MagicFactory;

import java.util.List;
import java.util.Map;

/**
 * Base class for magic effects bound to a board element
 */

public abstract class Magic {
    protected BoardElement element;
    protected BoardStage level;
    protected GameBoard board;

    protected Magic() {}

    public abstract MagicType getMagicType();

    /**
     * The default returns null, meaning this magic has no targets.
     */
    public List<GridPoint2> getTargets(Map<GridPoint2, BoardElement> lookup) {
        return null;
    }

    public void bind(BoardElement element) {
        this.element = element;
        this.level = element.board;
        this.board = element.board.board;
    }

    public void execute() {
        onPrepare();
        playEffect();
        level.addAction(Actions.delay(getDelay(), Actions.run(new Runnable() {
            @Override
            public void run() {
                onComplete();
            }
        })));
    }

    protected float getDelay() {
        return element.getSecondDelay();
    }

    protected void playEffect() {
        applyEffect();
    }

    protected void onPrepare() {

    }

    protected void onComplete() {

    }

    protected void applyEffect() {

    }

    protected Vector2 getStageCenter() {
        // Half the element's width and height in local space, converted to stage coordinates,
        // gives its center on the stage.
        return element.localToStageCoordinates(new Vector2(element.getWidth() / 2, element.getHeight() / 2));
    }

    /**
     * Builds a new instance from getMagicType through MagicFactory; only the type is passed, so
     * this object's element, level and board are not carried over.
     */
    public Magic newMagicInstance(){
        return MagicFactory.createMagic(getMagicType());
    }

}
