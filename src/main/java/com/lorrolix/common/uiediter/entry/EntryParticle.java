/*
 * Describes a particle effect entry by its particle name and a scale value of its own.
 */
package com.lorrolix.common.uiediter.entry;

//载入粒子
public class EntryParticle extends EntryBase {

	/**
	 * 粒子名称
	 */
	private String particleName;
	/*涉及的粒子尺寸*/
	private String scale;

	public String getParticleName() {
		return particleName;
	}

	public void setParticleName(String particleName) {
		this.particleName = particleName;
	}

	/**
	 * Overrides EntryBase so that scale reads and writes this class's field, even through an
	 * EntryBase reference; the inherited field stays null for particles.
	 */
	@Override
	public String getScale() {
		return scale;
	}

	@Override
	public void setScale(String scale) {
		this.scale = scale;
	}

	@Override
	public String toString() {
		return "EntryParticle [particleName=" + particleName + ", scale="
				+ scale + "]";
	}
	
}
