/*
 * SDK stand-in: Vungle's AdConfig (com.vungle.publisher), the options of one ad play; the game sets none.
 */
package com.vungle.publisher;

public class AdConfig {
}
