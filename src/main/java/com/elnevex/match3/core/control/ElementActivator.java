/*
 * Carries out the effect of a triggered special element, and flies leftover moves into the move
 * counter. activate picks a path by element type. Line and grid magic mark the element and its
 * movable targets as pending tiles, then signal the stage after a delay. Conversion and tint
 * explosion swap elements in place and run the caller's callback. Target cells come from a Magic
 * evaluated over a map of copied tiles, but every change is applied to the live board.
 */
package com.elnevex.match3.core.control;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.lorrolix.common.scene2d.particle.ParticleActor;
import com.lorrolix.common.scene2d.particle.ParticlePoolManager;
import com.lorrolix.common.scene2d.ui.actors.OneShotSpineActor;
import com.lorrolix.common.utils.SoundManager;
import com.elnevex.match3.core.BoardElement;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.GridSearcher;
import com.elnevex.match3.core.Magic;
import com.elnevex.match3.core.board.BoardStage;
import com.elnevex.match3.core.elements.NormalElement;
import com.elnevex.match3.core.enums.ElementType;
import com.elnevex.match3.core.enums.MagicType;
import com.elnevex.match3.core.factory.ElementFactory;
import com.elnevex.match3.core.factory.MagicFactory;
import com.elnevex.match3.core.listener.StepListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动元素
 */
public class ElementActivator implements StepListener {

    /**
     * Stage that owns the board, the element group and the actor stage; used here for effects,
     * scheduling and state callbacks.
     */
    public BoardStage game;
    public GameBoard board;
    public ElementActivator(BoardStage game) {
        this.game = game;
        // The board is read once here, so this object keeps working on the board the stage held at
        // construction.
        board = game.board;
    }

    // 获取宝石映射

    /**
     * 取得宝石
     */
    private Map<GridPoint2, BoardElement> buildElementMap() {
        // Keys are GridPoint2(column, row), matching getTile(x, y); values are createCopy results
        // rather than the live tiles, and empty cells get no entry.
        Map<GridPoint2, BoardElement> g = new HashMap<>();
        for(int i = 0; i < board.boardRows; i++){
            for(int j = 0; j < board.boardCols; j++){
                if(board.getTile(j, i) != null){
                    g.put(new GridPoint2(j, i), board.getTile(j, i).createCopy());
                }
            }
        }
        return g;
    }

    /**
     * 激活魔法
     */
    private void activateMagic(BoardElement gem, ElementType magicType){
        // mt stays null for any type other than eleA, eleB or eleC; then only the element itself
        // is collected and no targets are searched.
        MagicType mt = null;
        List<BoardElement> ags = new ArrayList<>();

        if(magicType == ElementType.eleA){
            SoundManager.playSound("sound.magic.horizontal");
            mt = MagicType.horizontal;
            OneShotSpineActor spa = new OneShotSpineActor("magicEffect", 1f, "A", "horizontal", null);
            // getX(1)/getY(1) give the element's centre in its parent's space; converting to stage
            // coordinates places the effect over the element on the root stage.
            Vector2 v = gem.getParent().localToStageCoordinates(new Vector2(gem.getX(1), gem.getY(1)));
            spa.setPosition(v.x, v.y, Align.center);
            game.getStage().addActor(spa);
        }else if(magicType == ElementType.eleB){
            SoundManager.playSound("sound.magic.horizontal");
            mt = MagicType.vertical;
            OneShotSpineActor spa = new OneShotSpineActor("magicEffect", 1f, "B", "vertical", null);
            Vector2 v = gem.getParent().localToStageCoordinates(new Vector2(gem.getX(1), gem.getY(1)));
            spa.setPosition(v.x, v.y, Align.center);
            game.getStage().addActor(spa);
        }else if(magicType == ElementType.eleC){
            SoundManager.playSound("sound.magic.grid");
            mt = MagicType.grid;
            OneShotSpineActor spa = new OneShotSpineActor("gridExplode", 1f, "C", "explode", null);
            Vector2 v = gem.getParent().localToStageCoordinates(new Vector2(gem.getX(1), gem.getY(1)));
            spa.setPosition(v.x, v.y, Align.center);
            game.getStage().addActor(spa);
        }

        ags.add(gem);
        if(mt != null){
            Map<GridPoint2, BoardElement> itemMap = buildElementMap();

            // The source is the copy at the element's cell, so the Magic is bound to the same
            // snapshot it searches.
            BoardElement source = board.getTileFrom(itemMap, gem.getColumn(), gem.getRow());
            Magic magic = MagicFactory.createMagic(mt);
            magic.bind(source);
            List<GridPoint2> tp = magic.getTargets(itemMap);
            if(tp != null && tp.size() > 0){
                BoardElement ae = null;
                for(GridPoint2 p: tp){
                    // Target cells are resolved against the live board, not the snapshot; empty
                    // cells and non-movable elements are dropped.
                    ae = board.getTile(p.x, p.y);
                    if(ae != null && ae.isMovable()){
                        ags.add(ae);
                    }
                }
            }
        }

        for(BoardElement g : ags){
            if(g.getTapHandler() != null){
                // Each collected element with a tap handler loses 5 from its bind count, so 7
                // becomes 2; the value is not clamped here, so 3 becomes -2.
                int blood = g.getTapHandler().getBindCount();
                g.getTapHandler().setBindCount(blood - 5);
                g.addAction(Actions.sequence(
                        Actions.scaleTo(1.5f, 1.5f, 0.2f),
                        Actions.scaleTo(1f, 1f, 0.2f)
                ));
            }
        }

        if(GridSearcher.isNotEmpty(ags)){
            // The collected elements become the board's pending tiles, and 0.5 s later the stage
            // is told it is busy through onStateChanged(true).
            board.pendingTiles = ags;
            game.addAction(Actions.delay(0.5f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    game.onStateChanged(true);
                }
            })));
        }
    }

    /**
     * 爆炸染色
     */
    private void explodeTinted(BoardElement gem, Runnable callback){
        SoundManager.playSound("sound.magic.grid");
        // One colour is drawn per explosion from the level's element weights and used for every
        // replaced cell.
        ElementType et = ElementFactory.randomElementType(board.levelData.getElementChance());
        Vector2 v = game.tileToStage(gem.getColumn(), gem.getRow());
        // The effect sits 49 units right of and above the tile's stage position and takes the
        // chosen type's code as its tint.
        OneShotSpineActor.playEffect("tintExplode", 1f, et.code, "explode", v.x + 49f, v.y + 49f, game.getStage().getRoot(), null);

        Map<GridPoint2, BoardElement> itemMap = buildElementMap();
        BoardElement source = board.getTileFrom(itemMap, gem.getColumn(), gem.getRow());
        Magic magic = MagicFactory.createMagic(MagicType.grid);
        magic.bind(source);
        List<GridPoint2> ps = magic.getTargets(itemMap);
        // The element's own cell is appended to the list returned by getTargets, so it is
        // recoloured along with the grid targets.
        ps.add(new GridPoint2(gem.getColumn(), gem.getRow()));
        BoardElement ae = null;
        for(GridPoint2 p: ps){
            ae = board.getTile(p.x, p.y);
            // Only NormalElement instances are replaced; other kinds at target cells are left as
            // they are.
            if(ae != null && isMagicGem(ae)){
				Map<String, String> settings = new HashMap<>();
				settings.put("elements", et.code);
				BoardElement nr = ElementFactory.buildElement(p.x, p.y, settings, game);
				// The replacement takes over the old links, tap handler and action handler; the
				// bottom link is copied only when a top link exists.
				if(ae.getTopLink() != null){
					nr.setTopLink(ae.getTopLink());
					nr.setLink(ae.getBottomLink());
				}
				if(ae.getTapHandler() != null){
					nr.setTapHandler(ae.getTapHandler());
				}
				if(ae.getActionHandler() != null){
					nr.setActionHandler(ae.getActionHandler());
				}
				game.elementGroup.addElement(nr);
                // The board cell now points at the replacement, and the old actor is then detached
                // from the scene.
                board.setTile(p.x, p.y, nr);
                ae.remove();
            }
        }
        // The callback runs synchronously, right after the swaps and before the spawned effect has
        // finished.
        if(callback != null){
            callback.run();
        }
    }

    /**
     * 分类检测
     * @return true时需要特效处理的
     */
    private boolean isMagicGem(BoardElement ae) {
        return ae != null && ae instanceof NormalElement;
    }

    /**
     * 转换元素
     */
    private void convertElement(BoardElement gem, Runnable callback){
        SoundManager.playSound("sound.magic.addtime");
        Map<String, String> settings = new HashMap<>();
        settings.put("elements", ElementType.eleF.code);
        // Builds an eleF element for the same cell and copies the old actor's position, so it
        // appears in place without moving.
        BoardElement ng = ElementFactory.buildElement(gem.getColumn(), gem.getRow(), settings, game);
        ng.setPosition(gem.getX(), gem.getY());
        game.elementGroup.addElement(ng);
        gem.remove();
        // The old element's column and row are still read after remove, so its cell is overwritten
        // with the new element.
        board.setTile(gem.getColumn(), gem.getRow(), ng);
        if(callback != null){
            callback.run();
        }
    }

    /**
     * 每一步飞出一个粒子到步数位置
     */
    @Override
    public void onStep(int step) {
        // Example: step = 3 launches particles at 0, 0.4 and 0.8 s, which land at 0.4, 0.8 and 1.2
        // s. With step 0 nothing runs and cascading is not cleared.
        for (int z = 0; z < step; z++) {
            Vector2 v1 = new Vector2(200, 100);
            final ParticleActor particle = new ParticleActor(new ParticlePoolManager.PoolKey("bigTail"));
            particle.setPosition(v1.x, v1.y);
            // The label position is read when the particle is scheduled, not when it lands.
            Vector2 v2 = game.gameContext.topBar.getMoveLabelPosition();
            // A final copy of the loop index is needed so the anonymous Runnable can tell which
            // particle it belongs to.
            final int index = z;
            particle.addAction(Actions.sequence(
                    Actions.delay(z * 0.4f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            SoundManager.playSound("sound.step.to.line");
                        }
                    }),
                    Actions.moveTo(v2.x + 20, v2.y + 30.0f, 0.4f, Interpolation.pow2In),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // Each landing adds exactly one move, so the counter climbs one step
                            // at a time in sync with the particles.
                            game.addMoves(1);
                            particle.release();
                            particle.remove();
                            // Only the last particle to land clears board.cascading.
                            if (index == step - 1) {
                                board.cascading = false;
                            }
                        }
                    })
            ));
            game.gameContext.stage.addActor(particle);
        }

    }

    /**
     * 活动魔法元素
     */
    public void activate(BoardElement gem, ElementType magicType, Runnable checkCallback) {
        // eleA to eleC ignore checkCallback and continue through pending tiles and onStateChanged
        // instead. eleD and eleE run it after their swap. Any other type does nothing, and the
        // callback is not run.
        if(magicType == ElementType.eleA
                || magicType == ElementType.eleB
                || magicType == ElementType.eleC){
            activateMagic(gem, magicType);
        }else if(magicType == ElementType.eleD){//转换颜色
            convertElement(gem, checkCallback);
        }else if(magicType == ElementType.eleE){//爆炸染色
            explodeTinted(gem, checkCallback);
        }
    }
}
