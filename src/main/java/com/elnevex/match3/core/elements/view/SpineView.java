/*
 * The base for views drawn with Spine skeletons. The constructor runs a fixed sequence: it gets
 * the skeleton from the subclass's createSkeletonData, builds the animation state from that
 * skeleton's data, then runs initDefaults. That sequence runs before any subclass constructor
 * body, so those hooks can use only the element. Each draw advances the animation by the frame's
 * delta time and copies the element's position, scale, rotation and colour onto the skeleton. It
 * then renders through the game context's spine batch.
 */
package com.elnevex.match3.core.elements.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.EventData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.elnevex.match3.core.BoardElement;

/**
 * Draw element with spine
 */
public abstract class SpineView extends ElementView {
    public Skeleton skeleton;
    public Bone root;
    public SkeletonData data;
    public AnimationStateData stateData;
    public AnimationState animationState;
    public Array<Animation> animations;
    public Array<EventData> slots;


    public SpineView(BoardElement element) {
        super(element);
        initSkeleton();
    }

    public AnimationState.TrackEntry playAnimation(int track, String animationName, boolean loop) {
        clearTracks();
        // The skeleton is reset to its setup pose before the new animation takes the track. The
        // returned entry lets callers attach listeners, as MonsterView does.
        return animationState.setAnimation(track, animationName, loop);
    }

    public AnimationState.TrackEntry playAnimation(String animationName, boolean loop) {
        return playAnimation(0, animationName, loop);
    }

    protected void initSkeleton() {
        // load skeleton and init it related objects
        loadSkeleton();
        // The renderer step needs the skeleton from loadSkeleton, and initDefaults needs the
        // animation state made here, so the order must stay as it is.
        initRenderer();
        initDefaults();
    }

    @Override
    protected void drawContent(Batch batch, float parentAlpha) {
        // spine update/draw
        animationState.update(Gdx.graphics.getDeltaTime());
        // The animation is applied before the root transform is set, so the element's scale and
        // rotation replace any the animation sets on the root bone.
        animationState.apply(skeleton);
        updateSkeletonPosition();
        root.setScaleX(element.getScaleX());
        root.setScaleY(element.getScaleY());
        root.setRotation(element.getRotation());
        // The world transform must be updated after the root changes, or the skeleton would draw
        // with last frame's bones.
        skeleton.updateWorldTransform();
        skeleton.setColor(element.getColor());
        // The incoming batch must be a PolygonSpriteBatch, or this cast fails.
        element.board.gameContext.spineBatch.draw((PolygonSpriteBatch)batch, skeleton);
    }

    /**
     * Set skin of the animation
     * @param skinName skin name
     */
    public void setSkin(String skinName) {
        skeleton.setSkin(skinName);
        // The setup-pose reset lets the new skin's attachments show before any animation is
        // applied.
        clearTracks();
    }

    protected void loadSkeleton() {
        skeleton = createSkeletonData();
        root = skeleton.getRootBone();
    }

    protected abstract Skeleton createSkeletonData();

    protected void initRenderer() {
        data = skeleton.getData();
        animations = data.getAnimations();
        // Each view gets its own AnimationStateData and AnimationState, even when the skeleton
        // comes from a pool.
        stateData = new AnimationStateData(data);
        animationState = new AnimationState(stateData);
        slots = data.getEvents();
    }

    protected void initDefaults() {

    }

    public void clearTracks() {
        // Only the skeleton's pose is reset; the animation state's tracks stay as they are.
        skeleton.setToSetupPose();
    }

    protected void updateSkeletonPosition() {
        skeleton.setX(element.getX() + element.getWidth()/2);
        // By default the skeleton sits at the horizontal centre and the bottom edge of the
        // element; the ghost, goal and monster views override this to centre it vertically.
        skeleton.setY(element.getY());
    }
}
