package com.lorrolix.common.entity;

/**
 * The game's backend settings as MainActivity fills them: the Bmob keys and the endpoint URLs by name
 * (URL_USER, URL_ONLINE_CONFIG, URL_AD_GAME, ...).
 */
public class ServerConfig extends BmobParams {
}
