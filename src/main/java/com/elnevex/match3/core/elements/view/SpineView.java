package com.elnevex.match3.core.elements.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.a;
import com.esotericsoftware.spine.b;
import com.esotericsoftware.spine.c;
import com.esotericsoftware.spine.d;
import com.esotericsoftware.spine.k;
import com.esotericsoftware.spine.l;
import com.esotericsoftware.spine.p;
import com.elnevex.match3.core.BoardElement;

/**
 * Draw element with spine
 */
public abstract class SpineView extends ElementView {
    public k skeleton;
    public d root;
    public l data;
    public c stateData;
    public b animationState;
    public Array<a> animations;
    public Array<p> slots;


    /**
     * The skeleton is built in the constructor, so subclasses' createSkeletonData and initDefaults
     * run before their own fields are assigned.
     */
    public SpineView(BoardElement element) {
        super(element);
        initSkeleton();
    }

    public b.e playAnimation(int track, String animationName, boolean loop) {
        // Every play first resets the skeleton, so the previous animation's pose does not carry
        // over.
        clearTracks();
        return animationState.a(track, animationName, loop);
    }

    public b.e playAnimation(String animationName, boolean loop) {
        return playAnimation(0, animationName, loop);
    }

    protected void initSkeleton() {
        // load skeleton and init it related objects
        loadSkeleton();
        initRenderer();
        initDefaults();
    }

    @Override
    protected void drawContent(Batch batch, float parentAlpha) {
        // spine update/draw
        animationState.a(Gdx.graphics.getDeltaTime());
        animationState.a(skeleton);
        skeleton.b();
        updateSkeletonPosition();
        root.b(element.getScaleX());
        root.c(element.getScaleY());
        root.a(element.getRotation());
        skeleton.a(element.getColor());
        // The batch is cast to PolygonSpriteBatch, so these views must be drawn with one.
        element.board.gameContext.spineBatch.a((PolygonSpriteBatch)batch, skeleton);
    }

    /**
     * Set skin of the animation
     * @param skinName skin name
     */
    public void setSkin(String skinName) {
        skeleton.c(skinName);
        clearTracks();
    }

    protected void loadSkeleton() {
        skeleton = createSkeletonData();
        root = skeleton.h();
    }

    protected abstract k createSkeletonData();

    protected void initRenderer() {
        data = skeleton.f();
        animations = data.c();
        stateData = new c(data);
        animationState = new b(stateData);
        slots = data.b();
    }

    protected void initDefaults() {

    }

    public void clearTracks() {
        skeleton.c();
    }

    /**
     * Anchored at the horizontal centre and bottom edge. Subclasses override this to centre it
     * vertically.
     */
    protected void updateSkeletonPosition() {
        skeleton.a(element.getX() + element.getWidth()/2);
        skeleton.b(element.getY());
    }
}
