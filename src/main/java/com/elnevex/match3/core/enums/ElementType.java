package com.elnevex.match3.core.enums;

public enum ElementType {
	eleA("A", "elements/eleA"),
	
	eleB("B", "elements/eleB"),
	
	eleC("C", "elements/eleC"),
	
	eleD("D", "elements/eleD"),
	
	eleE("E", "elements/eleE"),
	
	eleF("F", "elements/eleF"),
	
	barrierProducerA("Ap", "elements/eleBarrierProducerA"),
	
	barrierProducerB("Bp", "elements/eleBarrierProducerB"),
	
	barrierProducerC("Cp", "elements/eleBarrierProducerC"),
	
	barrierProducerD("Dp", "elements/eleBarrierProducerD"),
	
	barrierProducerE("Ep", "elements/eleBarrierProducerE"),
	
	dropableBarrier("G", "elements/eleDropableBarrier"),
	
	dropableBarrierTwo("G2", "elements/eleDropableBarrier2"),
	
	dropableBarrierThree("G3", "elements/eleDropableBarrier3"),
	
	devourer("H", "elements/eleDevourer"),
	
	devourerTwo("H2", "elements/eleDevourer2"),
	
	barrier("J", "elements/eleBarrier"),
	
	barrierTwo("J2", "elements/eleBarrier2"),
	
	barrierThree("J3", "elements/eleBarrier3"),
	
	goal("K", "elements/eleBlank"),
	
	ghost("O", "elements/eleBlank"),
	
	//#empty block , can't be filled
	blank("#", "elements/eleBlank"),
	
	//can dropable, but can'tbe filled
	dropableBlank("^", "elements/eleBlank"),
	
	//:null block can be filled
	nullHolder("*", "elements/eleBlank"),
	
	// -   ,level board background, should not be viewed in level initialization
	// code
	space("-", "elements/eleBlank"),
	
	//@ block is filled with one of ABCDEFG
	randomAll("@", "elements/eleBlank"),
	
	//@p block is filled with one of barrier producer
	randomBarrierProducer("@p", "elements/eleBlank"),
	
	//@d block is filled with one of dynamic element
	randomDynamicElements("@d", "elements/eleBlank");

	public String code;
	
	public String imageName;
	
	/**
	 * Several placeholder types share the blank image, so imageName cannot tell them apart; only
	 * code is distinct.
	 */
	private ElementType(String code, String imageName) {
		this.code = code;
		this.imageName = imageName;
	}
	
	/**
	 * Linear lookup by exact code; an unknown code returns null, so callers reading level data
	 * must handle that.
	 */
	public static ElementType getElementType(String code) {
		for (ElementType t : values()) {
			if (t.code.equals(code)) {
				return t;
			}
		}
		return null;
	}
}
