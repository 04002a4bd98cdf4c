/*
 * Reads a layout XML document into a tree of entry objects and copies attributes as raw strings,
 * without converting or validating them. ActorBuilder later parses those strings and applies the
 * defaults. parseFile loads an internal asset through FileUtil and hands the text to parseXml,
 * which treats the root element as a group whatever its tag is. parseGroup walks the children in
 * document order and dispatches on each tag name to a per-kind parser. Each per-kind parser first
 * runs parseCommonAttributes and then reads its own attributes. Only Group elements can nest, and
 * an element with an unknown tag is skipped along with its whole subtree.
 */
package com.lorrolix.common.uiediter;

import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;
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
import com.lorrolix.common.utils.FileUtil;

/**
 * 对一个Ui文件进行解析，输出其entry结构
 */
public class ActorDefineParser {

    /**
     * Builds a group entry and its subtree recursively. Tag names are compared exactly and
     * case-sensitively, so for example an "image" element is ignored. The recursion goes as deep
     * as the nesting of Group elements.
     */
    private static EntryGroup parseGroup(Element x) {
        EntryGroup node = new EntryGroup();
        parseCommonAttributes(node, x);
        // getAttribute with a null default returns null for a missing attribute, and that is the
        // presence test used throughout. The one-argument form is only called after the test
        // passes, because it throws when the attribute is absent.
        if (x.getAttribute("transform", null) != null) {
            node.setTransform(x.getAttribute("transform"));
        }

        int len = x.getChildCount();
        // Children are added in document order, and that order becomes the order in which actors
        // are added to the built Group.
        for (int i = 0; i < len; i++) {
            Element c = x.getChild(i);
            if ("Group".equals(c.getName())) {
                node.addChild(parseGroup(c));
            } else if ("Image".equals(c.getName())) {
                node.addChild(parseImage(c));
            } else if ("LocalizableImage".equals(c.getName())) {
                node.addChild(parseLocalizableImage(c));
            } else if ("ImageButton".equals(c.getName())) {
                node.addChild(parseImageButton(c));
            } else if ("LocalizableImageButton".equals(c.getName())) {
                node.addChild(parseLocalizableImageButton(c));
            } else if ("TextImageButton".equals(c.getName())) {
                node.addChild(parseTextImageButton(c));
            } else if ("Label".equals(c.getName())) {
                node.addChild(parseLabel(c));
            } else if ("LocalizableLabel".equals(c.getName())) {
                node.addChild(parseLocalizableLabel(c));
            } else if ("Particle".equals(c.getName())) {
                node.addChild(parseParticle(c));
            } else if ("Animation".equals(c.getName())) {
                node.addChild(parseAnimation(c));
            } else if ("SpineAnimation".equals(c.getName())) {
                node.addChild(parseSpineAnimation(c));
            }
        }
        return node;
    }

    /**
     * assetsFileLocation is an internal asset path read by FileUtil.readInternalString. The
     * returned root group holds every element of the layout.
     */
    public static EntryGroup parseFile(String assetsFileLocation) {
        String xmlString = FileUtil.readInternalString(assetsFileLocation);
        return parseXml(xmlString);
    }

    /**
     * Maps the XML names to entry fields: id to the entry id, w and h to width and height, plus x,
     * y, visible, scale, rotation, origin and actionName. A setter is only called for an attribute
     * present on the element, so an absent one leaves the field as the entry was constructed.
     * ActorBuilder centres an actor whose x or y is blank.
     */
    private static void parseCommonAttributes(EntryBase node, Element c) {
        if (c.getAttribute("id", null) != null) {
            node.setEntryId(c.getAttribute("id"));
        }
        if (c.getAttribute("w", null) != null) {
            node.setWidth(c.getAttribute("w"));
        }
        if (c.getAttribute("h", null) != null) {
            node.setHeight(c.getAttribute("h"));
        }
        if (c.getAttribute("x", null) != null) {
            node.setX(c.getAttribute("x"));
        }
        if (c.getAttribute("y", null) != null) {
            node.setY(c.getAttribute("y"));
        }
        if (c.getAttribute("visible", null) != null) {
            node.setVisible(c.getAttribute("visible"));
        }
        if (c.getAttribute("scale", null) != null) {
            node.setScale(c.getAttribute("scale"));
        }
        if (c.getAttribute("rotation", null) != null) {
            node.setRotation(c.getAttribute("rotation"));
        }
        if (c.getAttribute("origin", null) != null) {
            node.setOrigin(c.getAttribute("origin"));
        }
        if (c.getAttribute("actionName", null) != null) {
            node.setActionName(c.getAttribute("actionName"));
        }
    }

    public static EntryGroup parseXml(String xmlString) {
        // XmlReader parses the whole string at once and throws on malformed XML. The root element
        // is then read as a group.
        Element x = new XmlReader().parse(xmlString);
        return parseGroup(x);
    }

    /**
     * img names the drawable. color, flipX and flipY stay as text here and are only converted when
     * the image is built.
     */
    private static EntryImage parseImage(Element x) {
        EntryImage node = new EntryImage();
        parseCommonAttributes(node, x);
        if (x.getAttribute("img", null) != null) {
            node.setDrawable(x.getAttribute("img"));
        }
        if (x.getAttribute("color", null) != null) {
            node.setColor(x.getAttribute("color"));
        }
        if(x.getAttribute("flipX",null) != null){
            node.setFlipX(x.getAttribute("flipX"));
        }
        if(x.getAttribute("flipY",null) != null){
            node.setFlipY(x.getAttribute("flipY"));
        }
        return node;
    }

    /**
     * Beyond the common attributes, a localizable image reads only img.
     */
    private static EntryBase parseLocalizableImage(Element x) {
        EntryLocalizableImage node = new EntryLocalizableImage();
        parseCommonAttributes(node, x);
        if (x.getAttribute("img", null) != null) {
            node.setDrawable(x.getAttribute("img"));
        }
        return node;
    }

    /**
     * up, down and checked name the button's images. Whether down is present later decides which
     * button factory is used. transform is kept as text.
     */
    private static EntryImageButton parseImageButton(Element x) {
        EntryImageButton node = new EntryImageButton();
        parseCommonAttributes(node, x);
        if (x.getAttribute("up", null) != null) {
            node.setImageUp(x.getAttribute("up"));
        }
        if (x.getAttribute("down", null) != null) {
            node.setImageDown(x.getAttribute("down"));
        }
        if (x.getAttribute("checked", null) != null) {
            node.setImageChecked(x.getAttribute("checked"));
        }
        if (x.getAttribute("transform", null) != null) {
            node.setTransform(x.getAttribute("transform"));
        }
        return node;
    }

    /**
     * Reads the same attribute set as parseImageButton, stored in the localizable entry type.
     */
    private static EntryLocalizableImageButton parseLocalizableImageButton(Element x) {
        EntryLocalizableImageButton node = new EntryLocalizableImageButton();
        parseCommonAttributes(node, x);
        if (x.getAttribute("up", null) != null) {
            node.setImageUp(x.getAttribute("up"));
        }
        if (x.getAttribute("down", null) != null) {
            node.setImageDown(x.getAttribute("down"));
        }
        if (x.getAttribute("checked", null) != null) {
            node.setImageChecked(x.getAttribute("checked"));
        }
        if (x.getAttribute("transform", null) != null) {
            node.setTransform(x.getAttribute("transform"));
        }
        return node;
    }

    /**
     * Reads the button images plus font, text and color for the caption. The w and h read by
     * parseCommonAttributes later decide whether the custom-size button factory is used, which
     * needs both.
     */
    private static EntryTextImageButton parseTextImageButton(Element x) {
        EntryTextImageButton node = new EntryTextImageButton();
        parseCommonAttributes(node, x);
        if (x.getAttribute("up", null) != null) {
            node.setImageUp(x.getAttribute("up"));
        }
        if (x.getAttribute("down", null) != null) {
            node.setImageDown(x.getAttribute("down"));
        }
        if (x.getAttribute("checked", null) != null) {
            node.setImageChecked(x.getAttribute("checked"));
        }
        if (x.getAttribute("font", null) != null) {
            node.setFont(x.getAttribute("font"));
        }

        if (x.getAttribute("text", null) != null) {
            node.setText(x.getAttribute("text"));
        }

        if (x.getAttribute("color", null) != null) {
            node.setColor(x.getAttribute("color"));
        }
        if (x.getAttribute("transform", null) != null) {
            node.setTransform(x.getAttribute("transform"));
        }
        return node;
    }

    /**
     * Besides font, text and color, a label element may set size and the per-axis fontScaleX and
     * fontScaleY. The shared scale attribute is read by parseCommonAttributes and serves as the
     * fallback for both axes when built.
     */
    private static EntryBase parseLabel(Element x) {
        EntryLabel node = new EntryLabel();
        parseCommonAttributes(node, x);

        if (x.getAttribute("font", null) != null) {
            node.setFont(x.getAttribute("font"));
        }
        if (x.getAttribute("text", null) != null) {
            node.setText(x.getAttribute("text"));
        }
        if (x.getAttribute("color", null) != null) {
            node.setColor(x.getAttribute("color"));
        }
        if (x.getAttribute("size", null) != null) {
            node.setSize(x.getAttribute("size"));
        }
        if (x.getAttribute("fontScaleX", null) != null) {
            node.setFontScaleX(x.getAttribute("fontScaleX"));
        }
        if (x.getAttribute("fontScaleY", null) != null) {
            node.setFontScaleY(x.getAttribute("fontScaleY"));
        }
        return node;
    }

    /**
     * A localizable label carries a key attribute in place of text.
     */
    private static EntryBase parseLocalizableLabel(Element x) {
        EntryLocalizableLabel node = new EntryLocalizableLabel();
        parseCommonAttributes(node, x);
        if (x.getAttribute("font", null) != null) {
            node.setFont(x.getAttribute("font"));
        }
        if (x.getAttribute("key", null) != null) {
            node.setKey(x.getAttribute("key"));
        }
        if (x.getAttribute("color", null) != null) {
            node.setColor(x.getAttribute("color"));
        }
        return node;
    }

    /**
     * particleName selects the effect, and scale becomes part of the particle's pool key when it
     * is built.
     */
    private static EntryParticle parseParticle(Element x) {
        EntryParticle node = new EntryParticle();
        parseCommonAttributes(node, x);

        if (x.getAttribute("particleName", null) != null) {
            node.setParticleName(x.getAttribute("particleName"));
        }
        if (x.getAttribute("scale", null) != null) {
            node.setScale(x.getAttribute("scale"));
        }
        return node;
    }

    /**
     * animationName and loop are kept as strings; an absent loop is treated as true when the actor
     * is built.
     */
    private static EntryAnimation parseAnimation(Element x){
        EntryAnimation node = new EntryAnimation();

        parseCommonAttributes(node,x);

        if(x.getAttribute("animationName",null) != null){
            node.setAnimationName(x.getAttribute("animationName"));
        }

        if(x.getAttribute("loop",null) != null){
            node.setLoop(x.getAttribute("loop"));
        }
        return node;
    }

    /**
     * A spine element carries skinName, animationName (passed to the SpineActor constructor),
     * currAnimation (the animation started), loop, jsonScale and the two flips.
     */
    private static EntrySpineAnimation parseSpineAnimation(Element x){
        EntrySpineAnimation node = new EntrySpineAnimation();

        parseCommonAttributes(node,x);

        if(x.getAttribute("skinName",null)!=null){
            node.setSkinName(x.getAttribute("skinName"));
        }
        if(x.getAttribute("animationName",null)!=null){
            node.setAnimationName(x.getAttribute("animationName"));
        }
        if(x.getAttribute("currAnimation",null)!=null){
            node.setCurrAnimation(x.getAttribute("currAnimation"));
        }
        if(x.getAttribute("loop",null)!=null){
            node.setLoop(x.getAttribute("loop"));
        }
        if(x.getAttribute("jsonScale",null)!=null){
            node.setJsonScale(x.getAttribute("jsonScale"));
        }
        if(x.getAttribute("flipX",null)!=null){
            node.setFlipX(x.getAttribute("flipX"));
        }
        if(x.getAttribute("flipY",null)!=null){
            node.setFlipY(x.getAttribute("flipY"));
        }

        return node;
    }





}
