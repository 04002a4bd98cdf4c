package com.lorrolix.common.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.I18NBundle;
import com.lorrolix.common.GameConstants;
import com.lorrolix.common.LorroLix;

/**
 * Texts by key, read from the properties files at GameConstants.stringsPath (strings.properties,
 * strings_&lt;language&gt;.properties) for LorroLix.locale.
 */
public class LocalizationManager {
	private static LocalizationManager instance;
	private I18NBundle bundle;

	private LocalizationManager() {
		// The locale is read once, on first use. Changing LorroLix.locale afterwards does not
		// reload the bundle.
		bundle = I18NBundle.createBundle(Gdx.files.internal(GameConstants.stringsPath), LorroLix.locale);
	}

	/**
	 * Synchronized so that two first calls cannot build two bundles.
	 */
	public static synchronized LocalizationManager getInstance() {
		if (instance == null) {
			instance = new LocalizationManager();
		}
		return instance;
	}

	public String getString(String key) {
		// I18NBundle throws MissingResourceException for a key that none of the files has.
		return bundle.get(key);
	}

	/**
	 * Suffix of localized image names, e.g. "en".
	 */
	public String getLanguage() {
		return LorroLix.locale.getLanguage();
	}
}
