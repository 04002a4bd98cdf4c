/*
 * Shows one booster's character as a draggable 200x200 group: a RoleActor once the player's passed
 * level reaches the booster's unlock level minus one, otherwise an EggActor, so after construction
 * exactly one of the two fields is set. Gesture callbacks drive it: panning moves the group under
 * the finger and switches to the fly-out animation, touch-down raises the parent, and release
 * flies it back to (0,0) with the fly-in animation. A tap cycles the role between its idle and
 * pose animations, or plays the egg's touch animation. Outside code calls the hungry methods and
 * feed, which adds one booster to the player's stored count.
 */
package com.elnevex.match3.core.ui.game;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.lorrolix.common.utils.MathUtils2;
import com.lorrolix.common.utils.SceneUtils;
import com.lorrolix.common.utils.SoundManager;
import com.elnevex.match3.core.enums.BoosterType;
import com.elnevex.match3.core.utils.PlayerDataStore;

public class BoosterGroup extends Group{
    RoleActor roleActor;
    EggActor eggActor;

    /** 当前拖动坐标位置 */
    Vector2 dragPosition=new Vector2();
    /**
     * Read for the unlock level, passed to RoleActor, and used in the hungry sound key and the
     * stored booster count.
     */
    BoosterType boosterType;

    public BoosterGroup(BoosterType boosterType) {
        this.boosterType=boosterType;
        setSize(200, 200);
        // Centring the origin makes the scaleTo in flyIn scale around the middle of the 200x200
        // box.
        SceneUtils.centerOrigin(this);

        // boosterType must already be assigned, because initActor reads its unlock level and
        // passes it to RoleActor.
        initActor();

        initGestures();
    }

    /**
     * 初始化主角动画
     */
    private void initActor() {
        // Example: with an unlockedLevel of 5, the role appears once the player has passed level
        // 4; before that the egg is shown.
        if(PlayerDataStore.getInstance().loadGameState().getUser().getPassLevel()>=(boosterType.unlockedLevel-1)){
            roleActor=new RoleActor(boosterType);
            roleActor=new RoleActor(boosterType);
            // Places the character at the horizontal centre, 10 units above the group's bottom
            // edge.
            roleActor.setPosition(getWidth()/2,10);
            roleActor.setStateAnimation(RoleActor.State.idle,true);
            addActor(roleActor);
        }else{
            eggActor=new EggActor();
            eggActor.setPosition(getWidth()/2,10);
            eggActor.setStateAnimation(EggActor.State.idle,true);
            addActor(eggActor);
        }
    }

    private void initGestures() {
        // The listener sits on this group, so every callback gets coordinates local to this group.
        addListener(new ActorGestureListener() {
            @Override
            public void fling(InputEvent event, float velocityX, float velocityY, int button) {
                // Fling, pinch and zoom only log their values and do not move or animate anything.
                System.out.println("fling() - velocityX="+velocityX+",velocityY="+velocityY);
            }

            @Override
            public boolean longPress(Actor actor, float x, float y) {
                return super.longPress(actor, x, y);
            }

            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                // x and y are local to this group; converting them into the parent's space lets
                // the next line place the group there. Example at scale 1 with no rotation: group
                // at (100,50), finger at local (120,80) gives parent point (220,130).
                dragPosition= localToParentCoordinates(dragPosition.set(x, y));

                // Subtracts half the size so the group's centre lands under the finger; continuing
                // the example, (220-100, 130-100) puts the group at (120,30).
                setPosition(dragPosition.x- getWidth()/2,dragPosition.y- getHeight()/2);
                // Runs on every pan event, but playFlyOutSound only starts the sound and animation
                // when fly-out is not already current, so they fire once per drag.
                playFlyOutSound();
            }

            @Override
            public void pinch(InputEvent event, Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
                System.out.println("pinch() - initialPointer1="+initialPointer1+",initialPointer2="+initialPointer2+",pointer1="+pointer1+",pointer2="+pointer2);
            }

            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                playTapAnimation();
            }

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Raises the parent container rather than this group, so the whole container draws
                // above its siblings.
                bringToFront();
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Every release, including the end of a plain tap, starts the flight back to
                // (0,0).
                flyIn();
            }

            @Override
            public void zoom(InputEvent event, float initialDistance, float distance) {
                System.out.println("zoom() - initialDistance="+initialDistance+",distance="+distance);
            }

        });
    }

    /**
     * 点击播放动画
     */
    private void playTapAnimation() {
        // Picks one of the two states other than the current one with a 0-or-1 coin flip and loops
        // it. If the current animation is none of idle, pose1 or pose2 (for example fly-in or
        // hungry), a tap does nothing. The names come from getStateSound, so in egg state the
        // comparisons use the egg-state names.
        if(roleActor!=null){
            int random=MathUtils.random(0, 1);
            final RoleActor.RoleStateSound idleSound=roleActor.getStateSound(RoleActor.State.idle);
            final RoleActor.RoleStateSound pose1Sound=roleActor.getStateSound(RoleActor.State.pose1);
            final RoleActor.RoleStateSound pose2Sound=roleActor.getStateSound(RoleActor.State.pose2);
            if(idleSound.getName().equals(roleActor.getCurrentAnimation())){
                if(random==0){
                    roleActor.playAnimation(pose1Sound.getName(), true).setListener(new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
                        @Override
                        public void event(com.esotericsoftware.spine.AnimationState.TrackEntry entry, com.esotericsoftware.spine.Event event) {
                            // Counts completed loops of the looping track. Example: duration 2s
                            // and track time 3.1s give 1, so the sound plays only on the first
                            // pass.
                            int loopCount=(int)(entry.getTrackTime()/entry.getAnimation().getDuration());
                            // The sound plays only for a Spine event whose name equals the
                            // animation's name, and only during loop 0.
                            if(event.getData().getName().equals(pose1Sound.getName()) && loopCount==0){
                                pose1Sound.playSound();
                            }
                        }
                    });
                }else if(random==1){
                    roleActor.playAnimation(pose2Sound.getName(), true).setListener(new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
                        @Override
                        public void event(com.esotericsoftware.spine.AnimationState.TrackEntry entry, com.esotericsoftware.spine.Event event) {
                            int loopCount=(int)(entry.getTrackTime()/entry.getAnimation().getDuration());
                            if(event.getData().getName().equals(pose2Sound.getName()) && loopCount==0){
                                pose2Sound.playSound();
                            }
                        }
                    });
                }

            }else if(pose1Sound.getName().equals(roleActor.getCurrentAnimation())){
                if(random==0){
                    roleActor.playAnimation(idleSound.getName(), true).setListener(new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
                        @Override
                        public void event(com.esotericsoftware.spine.AnimationState.TrackEntry entry, com.esotericsoftware.spine.Event event) {
                            int loopCount=(int)(entry.getTrackTime()/entry.getAnimation().getDuration());
                            if(event.getData().getName().equals(idleSound.getName()) && loopCount==0){
                                idleSound.playSound();
                            }
                        }
                    });
                }else if(random==1){
                    roleActor.playAnimation(pose2Sound.getName(), true).setListener(new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
                        @Override
                        public void event(com.esotericsoftware.spine.AnimationState.TrackEntry entry, com.esotericsoftware.spine.Event event) {
                            int loopCount=(int)(entry.getTrackTime()/entry.getAnimation().getDuration());
                            if(event.getData().getName().equals(pose2Sound.getName()) && loopCount==0){
                                pose2Sound.playSound();
                            }
                        }
                    });
                }

            }else if(pose2Sound.getName().equals(roleActor.getCurrentAnimation())){
                if(random==0){
                    roleActor.playAnimation(idleSound.getName(), true).setListener(new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
                        @Override
                        public void event(com.esotericsoftware.spine.AnimationState.TrackEntry entry, com.esotericsoftware.spine.Event event) {
                            int loopCount=(int)(entry.getTrackTime()/entry.getAnimation().getDuration());
                            if(event.getData().getName().equals(idleSound.getName()) && loopCount==0){
                                idleSound.playSound();
                            }
                        }
                    });
                }else if(random==1){
                    roleActor.playAnimation(pose1Sound.getName(), true).setListener(new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
                        @Override
                        public void event(com.esotericsoftware.spine.AnimationState.TrackEntry entry, com.esotericsoftware.spine.Event event) {
                            int loopCount=(int)(entry.getTrackTime()/entry.getAnimation().getDuration());
                            if(event.getData().getName().equals(pose1Sound.getName()) && loopCount==0){
                                pose1Sound.playSound();
                            }
                        }
                    });
                }

            }
        }else if(eggActor!=null){
            final EggActor.EggStateSound touchSound=eggActor.getStateSound(EggActor.State.touch);
            final EggActor.EggStateSound idleSound=eggActor.getStateSound(EggActor.State.idle);
            // The egg's touch animation plays once and does not loop.
            com.esotericsoftware.spine.AnimationState.TrackEntry trackEntry=eggActor.playAnimation(touchSound.getName(), false);
            // Queues idle on track 0 right after touch, so the egg returns to idle without another
            // call.
            eggActor.addAnimation(0, idleSound.getName(), true, 0);
            trackEntry.setListener(new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
                @Override
                public void event(com.esotericsoftware.spine.AnimationState.TrackEntry entry, com.esotericsoftware.spine.Event event) {
                    String eventName=event.getData().getName();
                    // Sound plays only on the Spine event named like the touch animation.
                    if(eventName.equals(touchSound.getName())){
                        touchSound.playSound();
                    }
                }
            });

        }
    }

    /**
     * 获取飞到指定位置需要的时间
     */
    private float getFlyDuration(){
        // Time for the trip from the current position to (0,0), the spot flyIn moves back to,
        // computed by MathUtils2 with the constant 700.
        return MathUtils2.calculateDuration(getX(), getY(), 0, 0, 700);
    }
    private void bringToFront() {
        // setZIndex with Integer.MAX_VALUE moves the parent to the end of its own parent's
        // children, so it draws last.
        getParent().setZIndex(Integer.MAX_VALUE);
    }

    /**
     * 播放飞行动画音效
     */
    private void playFlyOutSound() {
        if(roleActor!=null){
            String flyOutName=roleActor.getAnimationName(RoleActor.State.flyOut);
            String currentName=roleActor.getCurrentAnimation();
            // The check against the current animation keeps repeated pan events from restarting
            // the sound and animation.
            if(flyOutName!=null && !flyOutName.equals(currentName) ){
                SoundManager.playSound("sound.role.fly.out");
                roleActor.playAnimation(flyOutName, true);
            }
        }else{
            // Reached when there is no role, in which case initActor has created the egg instead.
            String flyOutName=eggActor.getAnimationName(EggActor.State.flyOut);
            String currentName=eggActor.getCurrentAnimation();
            if(flyOutName!=null && !flyOutName.equals(currentName) ){
                SoundManager.playSound("sound.role.fly.out");
                eggActor.playAnimation(flyOutName, true);
            }
        }
    }

    /**
     * 播放饥饿动画
     */
    public void playHungry(){
        // Only the egg-state map defines hungry, so getAnimationName returns null outside egg
        // state and this plays only while the player's count of this booster is null or at most
        // zero.
        if(roleActor!=null){
            String hungry=roleActor.getAnimationName(RoleActor.State.hungry);
            if(hungry!=null && !hungry.equals(roleActor.getCurrentAnimation())){
                roleActor.playAnimation(hungry, true).setListener(new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
                    @Override
                    public void event(com.esotericsoftware.spine.AnimationState.TrackEntry entry, com.esotericsoftware.spine.Event event) {
                        String eventName=event.getData().getName();
                        if("hungry".equals(eventName)){
                            // The sound key ends with the booster's code, so each booster type has
                            // its own hungry sound.
                            SoundManager.playSound("sound.role.hungry."+boosterType.code);
                        }
                    }
                });
            }
        }
    }
    /**
     * 不再饥饿
     */
    public void playNoHungry(){
        if(roleActor!=null){
            // Only the role-state map defines noHungry, so this plays only once the player holds
            // at least one of this booster.
            String noHungry=roleActor.getAnimationName(RoleActor.State.noHungry);
            String idle=roleActor.getAnimationName(RoleActor.State.idle);
            // Clears any flip left by flyIn before the one-shot noHungry animation plays.
            roleActor.setFlip(false, false);
            if(noHungry!=null && !noHungry.equals(roleActor.getCurrentAnimation())){
                com.esotericsoftware.spine.AnimationState.TrackEntry noHungryEntry= roleActor.playAnimation(noHungry, false);
                // Queues looping idle on track 0 after the one-shot noHungry animation.
                roleActor.addAnimation(0,idle,true,0);
                noHungryEntry.setListener(new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
                    @Override
                    public void event(com.esotericsoftware.spine.AnimationState.TrackEntry entry, com.esotericsoftware.spine.Event event) {
                        String eventName=event.getData().getName();
                        if("noHungry".equals(eventName)){
                            SoundManager.playSound("sound.role.nohungry");
                        }
                    }
                });
            }
        }
    }
    /**
     * 重置饥饿状态
     */
    public void resetHungry(){
        if(roleActor!=null){
            String hungry=roleActor.getAnimationName(RoleActor.State.hungry);
            String idle=roleActor.getAnimationName(RoleActor.State.idle);
            // Switches to idle only when hungry is what is playing; any other animation is left
            // alone.
            if(hungry!=null && hungry.equals(roleActor.getCurrentAnimation())){
                roleActor.playAnimation(idle, true);
            }
        }
    }

    /**
     * 吃东西，道具数量加一
     */
    public void feed(){
        bringToFront();
        if(roleActor!=null){
            // Order matters: eat is looked up while isEggState still sees the old count, and only
            // the egg-state map defines eat. After addBooster raises the count above zero, the
            // role leaves egg state.
            com.esotericsoftware.spine.AnimationState.TrackEntry eatEntry= roleActor.setStateAnimation(RoleActor.State.eat, false);
            // The stored count rises at once, before the eat animation finishes.
            PlayerDataStore.getInstance().addBooster(boosterType, 1);
            eatEntry.setListener(new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
                @Override
                public void event(com.esotericsoftware.spine.AnimationState.TrackEntry entry, com.esotericsoftware.spine.Event event) {
                    String eventName=event.getData().getName();
                    if("eat".equals(eventName)){
                        SoundManager.playSound("sound.role.eat");
                    }
                }

                @Override
                public void complete(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
                    // Idle is looked up again here with the new count, so going from 0 to 1
                    // booster gives the role-state idle instead of eggIdle.
                    roleActor.setStateAnimation(RoleActor.State.idle,true);
                }
            });
        }
    }
    /**
     * 是否蛋状态
     */
    public boolean isEggStage(){
        // Always false when the egg actor is shown, since then roleActor is null.
        return roleActor!=null ?  roleActor.isEggState() : false;
    }
    /**
     * 飞回工具栏...
     */
    public void flyIn(){
        // Computed from the position before the move starts, so one duration covers the whole
        // flight home.
        float duration=getFlyDuration();
        if(roleActor!=null){
            final String flyOutName=roleActor.getAnimationName(RoleActor.State.flyOut);
            final String flyInName=roleActor.getAnimationName(RoleActor.State.flyIn);
            if(flyOutName.equals(roleActor.getCurrentAnimation())){
                boolean flipX=roleActor.isFlipped();
                // Flips when x>0 and not flipped, or when x<0 and flipped, so which way the
                // character faces depends only on its side of x=0; at exactly x=0 the flip stays
                // as it is.
                if((getX()>0 && !flipX) || (getX()<0 && flipX)){
                    roleActor.setFlip(!flipX, false);
                }
                SoundManager.playSound("sound.role.fly.in");
                roleActor.playAnimation(flyInName, true);
            }
            // Moves back to (0,0) and restores scale 1 together, easing with pow2Out. Afterwards
            // it switches to idle only if fly-in is still current, so an animation started
            // mid-flight, such as a tap pose, is kept.
            addAction(Actions.sequence(Actions.parallel(Actions.moveTo(0, 0,duration, Interpolation.pow2Out), Actions.scaleTo(1, 1,duration,Interpolation.pow2Out)),Actions.run(new Runnable() {
                @Override
                public void run() {
                    if(flyInName.equals(roleActor.getCurrentAnimation())){
                        roleActor.setStateAnimation(RoleActor.State.idle,true);
                    }
                }
            })));
        }else{
            final String flyOutName=eggActor.getAnimationName(EggActor.State.flyOut);
            final String flyInName=eggActor.getAnimationName(EggActor.State.flyIn);
            if(flyOutName.equals(eggActor.getCurrentAnimation())){
                boolean flipX=eggActor.isFlipped();
                if((getX()>0 && !flipX) || (getX()<0 && flipX)){
                    eggActor.setFlip(!flipX, false);
                }
                SoundManager.playSound("sound.role.fly.in");
                eggActor.playAnimation(flyInName, true);
            }
            addAction(Actions.sequence(Actions.parallel(Actions.moveTo(0, 0,duration, Interpolation.pow2Out), Actions.scaleTo(1, 1,duration,Interpolation.pow2Out)),Actions.run(new Runnable() {
                @Override
                public void run() {
                    if(flyInName.equals(eggActor.getCurrentAnimation())){
                        eggActor.setStateAnimation(EggActor.State.idle, true);
                    }
                }
            })));
        }
    }

}
