package com.lorrolix.common.socialize;

/**
 * A player as the social services exchange it (SocializeUser is one). Only the type is here, for
 * ShareListener; its members come with the platform services.
 */
public interface ShareTarget {
}
