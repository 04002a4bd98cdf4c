/*
 * Gson copies JSON keys onto the private fields by matching names, so parseToString followed by
 * parseToBean gives back every field; the class has getters only, so an instance keeps what it was
 * parsed with, and compareTo orders instances by chance alone.
 */
package com.lorrolix.common.entity;

import com.google.gson.Gson;

/**
 * A recommended game as the server sends it, kept locally as JSON; ads sort by chance.
 */
public class AdGame implements Comparable<AdGame> {
	private String objectId;
	private String packageName;
	private String type;
	private int chance;
	private String imageName;
	private String imageUrl;
	private String displayImageName;
	private String displayImageUrl;
	private String downloadUrl;
	private float x;
	private float y;
	private float width;
	private float height;
	private float originX;
	private float originY;
	private float rotation;

	/**
	 * Each call builds a new Gson; a JSON key with no matching field is skipped, and a field
	 * absent from the JSON keeps its default of null, 0 or 0f.
	 */
	public static AdGame parseToBean(String json) {
		return new Gson().fromJson(json, AdGame.class);
	}

	public String parseToString() {
		return new Gson().toJson(this);
	}

	@Override
	public int compareTo(AdGame other) {
		// Ascending order by chance: an ad with chance 3 sorts before one with chance 10, and two
		// ads with equal chance compare as 0.
		return Integer.compare(chance, other.chance);
	}

	public String getObjectId() {
		return objectId;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getType() {
		return type;
	}

	public int getChance() {
		return chance;
	}

	public String getImageName() {
		return imageName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getDisplayImageName() {
		return displayImageName;
	}

	public String getDisplayImageUrl() {
		return displayImageUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public float getOriginX() {
		return originX;
	}

	public float getOriginY() {
		return originY;
	}

	public float getRotation() {
		return rotation;
	}
}
