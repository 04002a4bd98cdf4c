/*
 * Turns a tree of parsed entry objects, whose attributes are still raw strings, into libGDX
 * scene2d actors. buildActor dispatches on the entry's runtime type to one builder per kind. Each
 * builder creates the actor through SceneUtils or the actor's own constructor and converts its
 * type-specific attributes with their defaults. Every builder then ends by calling
 * applyCommonAttributes for id, size, position, visibility, scale, rotation, origin and a named
 * action. Groups recurse and pass themselves as the parent, so children without coordinates are
 * centred inside them.
 */
package com.lorrolix.common.uiediter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.lorrolix.common.scene2d.particle.ParticleActor;
import com.lorrolix.common.scene2d.particle.ParticlePoolManager;
import com.lorrolix.common.scene2d.ui.actors.ImageLabelButton;
import com.lorrolix.common.scene2d.ui.actors.SpineActor;
import com.lorrolix.common.scene2d.ui.animation.AnimationActor;
import com.lorrolix.common.uiediter.entry.EntryAnimation;
import com.lorrolix.common.uiediter.entry.EntryBase;
import com.lorrolix.common.uiediter.entry.EntryGroup;
import com.lorrolix.common.uiediter.entry.EntryImage;
import com.lorrolix.common.uiediter.entry.EntryImageButton;
import com.lorrolix.common.uiediter.entry.EntryLabel;
import com.lorrolix.common.uiediter.entry.EntryLocalizableImage;
import com.lorrolix.common.uiediter.entry.EntryLocalizableImageButton;
import com.lorrolix.common.uiediter.entry.EntryLocalizableLabel;
import com.lorrolix.common.uiediter.entry.EntryParticle;
import com.lorrolix.common.uiediter.entry.EntrySpineAnimation;
import com.lorrolix.common.uiediter.entry.EntryTextImageButton;
import com.lorrolix.common.utils.AnimationManager;
import com.lorrolix.common.utils.ActionUtil;
import com.lorrolix.common.utils.SceneUtils;
import com.lorrolix.common.utils.StringUtils;

/**
 * Actor构建器
 */
public class ActorBuilder {

    /**
     * Maps an alignment word, matched case-sensitively, to a libGDX Align bit mask. Any
     * unrecognised word falls back to Align.bottomLeft, the same result as "bottomLeft" itself, so
     * a misspelt origin silently becomes the lower-left corner. A null value makes the string
     * switch throw NullPointerException.
     */
    public static int parseAlignment(String value) {
        switch (value) {
            case "center":
                return Align.center;
            case "top":
                return Align.top;
            case "bottom":
                return Align.bottom;
            case "left":
                return Align.left;
            case "right":
                return Align.right;
            case "topLeft":
                return Align.topLeft;
            case "topRight":
                return Align.topRight;
            case "bottomLeft":
                return Align.bottomLeft;
            case "bottomRight":
                return Align.bottomRight;
            default:
                return Align.bottomLeft;
        }
    }

    /**
     * Returns the actor for one entry, or null when the entry is none of the listed kinds. parent
     * is only read to centre entries that have no x or y. Passing null, as the factories do for
     * top-level entries, leaves such coordinates at the actor's default.
     */
    public static Actor buildActor(EntryBase node, Actor parent) {
        Actor ui = null;
        if (node instanceof EntryGroup) {
            Group group = new Group();
            ui = group;
            EntryGroup node2 = (EntryGroup) node;
            // Common attributes are applied to the group before its children are built, because
            // each child is centred against the group's width and height. In the other order,
            // children would be centred against a group that is still zero-sized.
            applyCommonAttributes(node2, ui, parent);
            // Groups default to transform true, while the button builders default to false. Any
            // value other than "true" (ignoring case) turns it off.
            group.setTransform(StringUtils.isNotBlank(node2.getTransform()) ? Boolean.parseBoolean(node2.getTransform()) : true);
            for (EntryBase child : node2.getChildren()) {
                // Children are added in entry order, so later siblings draw above earlier ones.
                // The recursion goes as deep as the layout's group nesting.
                group.addActor(buildActor(child, group));
            }
        } else if (node instanceof EntryImage) {
            ui = buildImage(node, parent);
        } else if (node instanceof EntryLocalizableImage) {
            ui = buildLocalizableImage(node, parent);
        } else if (node instanceof EntryImageButton) {
            ui = buildImageButton(node, parent);
        }else if (node instanceof EntryLocalizableImageButton) {
            ui = buildLocalizableImageButton(node, parent);
        }else if (node instanceof EntryTextImageButton){
            ui = buildTextImageButton(node,parent);
        } else if (node instanceof EntryLabel) {
            ui = buildLabel(node, parent);
        } else if(node instanceof EntryLocalizableLabel){
            ui = buildLocalizableLabel(node,parent);
        } else if (node instanceof EntryParticle) {
            ui = buildParticle(node, parent);
        } else if (node instanceof EntryAnimation) {
            ui = buildAnimation(node, parent);
        } else if (node instanceof EntrySpineAnimation) {
            ui = buildSpineAnimation(node, parent);
        }
        return ui;
    }

    /**
     * Applies the attributes every entry kind shares. Width and height are set before x and y
     * because the centring fallback uses the actor's own size: with a parent 400 wide, an actor
     * 100 wide and no x, x becomes 400/2 - 100/2 = 150. A non-numeric string makes
     * Float.parseFloat throw NumberFormatException, which aborts the whole build.
     */
    private static void applyCommonAttributes(EntryBase node, Actor ui ,Actor parent) {
        if (StringUtils.isNotBlank(node.getEntryId())) {
            ui.setName(node.getEntryId());
        }
        if (StringUtils.isNotBlank(node.getWidth())) {
            ui.setWidth(Float.parseFloat(node.getWidth()));
        }
        if (StringUtils.isNotBlank(node.getHeight())) {
            ui.setHeight(Float.parseFloat(node.getHeight()));
        }

        if (StringUtils.isNotBlank(node.getX())) {
            ui.setX(Float.parseFloat(node.getX()));
        }else if(parent != null) {
            //如果x位置为空，则表示在父元素中项目居中
            ui.setX(parent.getWidth() / 2f - ui.getWidth() / 2f);
        }
        if (StringUtils.isNotBlank(node.getY())) {
            ui.setY(Float.parseFloat(node.getY()));
        }else if(parent != null) {
            //如果y位置为空，则表示在父元素中项目居中
            ui.setY(parent.getHeight() / 2f - ui.getHeight() / 2f);
        }
        // Boolean.parseBoolean gives false for anything but "true" in any case, so a value such as
        // "yes" hides the actor.
        if (StringUtils.isNotBlank(node.getVisible())) {
            ui.setVisible(Boolean.parseBoolean(node.getVisible()));
        }
        if (StringUtils.isNotBlank(node.getScale())) {
            // The origin is moved to the centre first, using the size applied above, so scaling
            // happens about the middle of the actor.
            ui.setOrigin(ui.getWidth() / 2, ui.getHeight() / 2);
            ui.setScale(Float.parseFloat(node.getScale()));
        }
        if (StringUtils.isNotBlank(node.getRotation())) {
            ui.setRotation(Float.parseFloat(node.getRotation()));
        }
        // An explicit origin is applied after the scale step, so it replaces the centred origin.
        // The alignment form of setOrigin computes the point from the current width and height.
        if (StringUtils.isNotBlank(node.getOrigin())) {
            ui.setOrigin(parseAlignment(node.getOrigin()));
        }
        // The named action is attached last, once position, size, scale and origin hold their
        // final values.
        if (StringUtils.isNotBlank(node.getActionName())) {
            ActionUtil.addActionByName(ui, node.getActionName());
        }

    }

    /**
     * Matches a fixed set of lowercase names to libGDX's predefined Color constants; the two-word
     * greys are written with underscores. It returns the constant instances themselves, not
     * copies. Any other string, including a differently cased name or null, goes to
     * SceneUtils.parseColor.
     */
    private static Color parseColor(String colorName) {
        Color color = null;
        if ("black".equals(colorName)) {
            color = Color.BLACK;
        } else if ("blue".equals(colorName)) {
            color = Color.BLUE;
        } else if ("clear".equals(colorName)) {
            color = Color.CLEAR;
        } else if ("cyan".equals(colorName)) {
            color = Color.CYAN;
        } else if ("dark_gray".equals(colorName)) {
            color = Color.DARK_GRAY;
        } else if ("gray".equals(colorName)) {
            color = Color.GRAY;
        } else if ("green".equals(colorName)) {
            color = Color.GREEN;
        } else if ("light_gray".equals(colorName)) {
            color = Color.LIGHT_GRAY;
        } else if ("magenta".equals(colorName)) {
            color = Color.MAGENTA;
        } else if ("maroon".equals(colorName)) {
            color = Color.MAROON;
        } else if ("navy".equals(colorName)) {
            color = Color.NAVY;
        } else if ("orange".equals(colorName)) {
            color = Color.ORANGE;
        } else if ("pink".equals(colorName)) {
            color = Color.PINK;
        } else if ("purple".equals(colorName)) {
            color = Color.PURPLE;
        } else if ("red".equals(colorName)) {
            color = Color.RED;
        } else if ("teal".equals(colorName)) {
            color = Color.TEAL;
        } else if ("white".equals(colorName)) {
            color = Color.WHITE;
        } else if ("yellow".equals(colorName)) {
            color = Color.YELLOW;
        } else {
            color = SceneUtils.parseColor(colorName);
        }
        return color;
    }

    private static Image buildImage(EntryBase node, Actor parent) {
        EntryImage image = (EntryImage) node;
        String flipXString = image.getFlipX();
        String flipYString = image.getFlipY();
        // Both flips default to false when the attribute is absent or blank.
        boolean flipX = StringUtils.isNotBlank(flipXString)?Boolean.parseBoolean(flipXString):false;
        boolean flipY = StringUtils.isNotBlank(flipYString)?Boolean.parseBoolean(flipYString):false;
        Image ui = SceneUtils.createFlippedImage(image.getDrawable(), flipX, flipY);
        // The colour is converted only when the attribute was present; otherwise the image keeps
        // whatever tint createFlippedImage gave it.
        if (image.getColor() != null) {
            ui.setColor(parseColor(image.getColor()));
        }
        applyCommonAttributes(node, ui, parent);
        return ui;
    }

    /**
     * Besides the common attributes, only the drawable name is used;
     * SceneUtils.createLocalizedImage resolves the image from it.
     */
    private static Image buildLocalizableImage(EntryBase node, Actor parent) {
        EntryLocalizableImage image = (EntryLocalizableImage) node;
        Image ui = SceneUtils.createLocalizedImage(image.getDrawable());
        applyCommonAttributes(node, ui, parent);
        return ui;
    }

    private static ImageButton buildImageButton(EntryBase node, Actor parent) {
        EntryImageButton button = (EntryImageButton) node;
        ImageButton ui = null;
        // The factory is chosen by whether a down image was given. With one, the button is built
        // from the up and down images; without one, it is built from the up image alone through
        // createGrayButton.
        if(StringUtils.isNotBlank(button.getImageDown()) ){
            ui = SceneUtils.createImageButton(button.getImageUp(),button.getImageDown());
        }else{
            ui = SceneUtils.createGrayButton(button.getImageUp());
        }
        // Buttons default to transform false, and a libGDX Group without transform ignores its
        // scale and rotation when drawing.
        ui.setTransform(StringUtils.isNotBlank(button.getTransform()) ? Boolean.parseBoolean(button.getTransform()) : false);
        applyCommonAttributes(node, ui, parent);
        return ui;
    }

    private static ImageButton buildLocalizableImageButton(EntryBase node, Actor parent) {
        EntryLocalizableImageButton button = (EntryLocalizableImageButton) node;
        ImageButton ui = null;
        // Makes the same down-image choice as buildImageButton, but through the localized factory
        // methods.
        if(StringUtils.isNotBlank(button.getImageDown()) ){
            ui = SceneUtils.createLocalizedButton(button.getImageUp(),button.getImageDown());
        }else{
            ui = SceneUtils.createLocalizedGrayButton(button.getImageUp());
        }
        ui.setTransform(StringUtils.isNotBlank(button.getTransform()) ? Boolean.parseBoolean(button.getTransform()) : false);
        applyCommonAttributes(node, ui, parent);
        return ui;
    }

    private static ImageLabelButton buildTextImageButton(EntryBase node,Actor parent){
        EntryTextImageButton button = (EntryTextImageButton) node;
        String imageUp = button.getImageUp();
        String imageDown = button.getImageDown();
        String font = button.getFont();
        String textString = button.getText();
        String colorName = button.getColor();
        String widthString = button.getWidth();
        String heightString = button.getHeight();

        ImageLabelButton ui = null;
        // A custom size is passed to the factory only when both width and height are given. With
        // just one of them, the default-size factory is used, and applyCommonAttributes then sets
        // that one dimension on the result.
        if(StringUtils.isNotBlank(widthString) && StringUtils.isNotBlank(heightString)){
            //自定义了大小
            ui = SceneUtils.createTextButton(imageUp,imageDown,font,textString,parseColor(colorName),Float.parseFloat(widthString),Float.parseFloat(heightString));
        }else{
            //默认大小
            ui = SceneUtils.createTextButton(imageUp,imageDown,font,textString,parseColor(colorName));
        }
        ui.setTransform(StringUtils.isNotBlank(button.getTransform()) ? Boolean.parseBoolean(button.getTransform()) : false);
        applyCommonAttributes(node, ui, parent);
        return ui;
    }

    private static Label buildLabel(EntryBase node, Actor parent) {
        EntryLabel label = (EntryLabel) node;
        String font = label.getFont();
        String textString = label.getText();
        String colorName = label.getColor();
        String scaleString = label.getScale();

        // Example: with scale "2", fontScaleX "0.5" and no fontScaleY, the label gets
        // setFontScale(0.5, 2).
        Label ui = SceneUtils.createLabel(font, textString, parseColor(colorName));
        float baseScale = 1.0f;
        if (scaleString != null) {
            baseScale = Float.parseFloat(scaleString);

        }
        // A missing axis defaults to the scale attribute, or 1.0 without one.
        ui.setFontScale(StringUtils.isNotBlank(label.getFontScaleX())?Float.parseFloat(label.getFontScaleX()):baseScale,
                StringUtils.isNotBlank(label.getFontScaleY())?Float.parseFloat(label.getFontScaleY()):baseScale);
        applyCommonAttributes(node, ui,parent);
        return ui;
    }

    private static Label buildLocalizableLabel(EntryBase node, Actor parent) {
        EntryLocalizableLabel label = (EntryLocalizableLabel) node;
        // Text comes from the key attribute instead of literal text. Font and colour are handled
        // as in buildLabel, but no font scaling is applied.
        Label ui =SceneUtils.createLocalizedLabel(label.getFont(), label.getKey(), parseColor(label.getColor()));
        applyCommonAttributes(node, ui,parent);

        return ui;
    }

    private static ParticleActor buildParticle(EntryBase node, Actor parent) {
        EntryParticle particle = (EntryParticle) node;
        String particleName = particle.getParticleName();
        String scaleStr = particle.getScale();
        float scale = 1;
        // Scale falls back to 1 when absent or empty. The name and scale together form the PoolKey
        // the ParticleActor is created with.
        if (scaleStr != null && !"".equals(scaleStr)) {
            scale = Float.parseFloat(scaleStr);
        }
        ParticleActor particleActor = new ParticleActor(new ParticlePoolManager.PoolKey(particleName, scale));
        applyCommonAttributes(node, particleActor,parent);

        return particleActor;
    }

    private static AnimationActor buildAnimation(EntryBase node, Actor parent) {
        EntryAnimation animation = (EntryAnimation) node;
        String animationName = animation.getAnimationName();
        String loopString = animation.getLoop();

        // Loop defaults to true when the attribute is absent or blank; the actor is obtained from
        // AnimationManager by name.
        AnimationActor animationActor = AnimationManager.createAnimation(animationName,StringUtils.isNotBlank(loopString)?Boolean.parseBoolean(loopString):true);
        applyCommonAttributes(node, animationActor,parent);

        return animationActor;
    }

    private static SpineActor buildSpineAnimation(EntryBase node, Actor parent) {
        EntrySpineAnimation spineAnimation = (EntrySpineAnimation) node;
        String skinName = spineAnimation.getSkinName();
        String animationName = spineAnimation.getAnimationName();
        String currentAnimation = spineAnimation.getCurrAnimation();
        String loopString = spineAnimation.getLoop();
        String jsonScaleString = spineAnimation.getJsonScale();
        String flipXString = spineAnimation.getFlipX();
        String flipYString = spineAnimation.getFlipY();

        // Defaults when absent or blank: loop true, jsonScale 1.0, both flips false.
        boolean loop = StringUtils.isNotBlank(loopString)?Boolean.parseBoolean(loopString):true;
        float jsonScale = StringUtils.isNotBlank(jsonScaleString)?Float.parseFloat(jsonScaleString):1.0f;
        boolean flipX = StringUtils.isNotBlank(flipXString)?Boolean.parseBoolean(flipXString):false;
        boolean flipY = StringUtils.isNotBlank(flipYString)?Boolean.parseBoolean(flipYString):false;

        // jsonScale goes to the constructor, the flips are set, and the current animation starts
        // playing before any skin change.
        SpineActor spineActor = new SpineActor(animationName,jsonScale);
        spineActor.setFlip(flipX,flipY);
        spineActor.playAnimation(currentAnimation,loop);

        // The skin is switched only for a non-blank name other than "default"; in every other case
        // the actor keeps the skin it was constructed with.
        if(StringUtils.isNotBlank(skinName) && !"default".equals(skinName)){
            spineActor.setSkin(skinName);
        }
        applyCommonAttributes(node, spineActor,parent);

        return spineActor;
    }


}
