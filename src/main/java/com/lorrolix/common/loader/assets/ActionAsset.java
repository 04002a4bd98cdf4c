package com.lorrolix.common.loader.assets;

/**
 * Marker asset of an action file, whose actions ActionLoader has handed to ActionFacade.
 */
public class ActionAsset {
}
