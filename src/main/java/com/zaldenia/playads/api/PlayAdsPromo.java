package com.zaldenia.playads.api;

/**
 * What a listener learns of a tapped promotion.
 */
public class PlayAdsPromo {

	public final PlayAdsType type;
	public final int id;
	public final String name;

	public PlayAdsPromo(PlayAdsType type, int id, String name) {
		this.type = type;
		this.id = id;
		this.name = name;
	}

	@Override
	public String toString() {
		return type + ", " + id + ", " + name;
	}

}
