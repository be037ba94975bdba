package com.norrivik.engine;

import java.util.Vector;

/**
 * A named effect made of one or more sound files; playing it plays one of them, chosen at random.
 */
public class EffectSound {

	String key;
	private Vector<String> sounds = new Vector<String>();

	public EffectSound(String key) {
		this.key = key;
	}

	/**
	 * Adds the file and loads it into GameSound's pool.
	 */
	public void addSound(String fName) {
		sounds.add(fName);
		GameSound.getInstance().loadSoundPool(fName);
	}

	public void play() {
		int i = GameSound.getRandom(0, sounds.size());
		if (i >= 0) {
			GameSound.getInstance().playEffectSound(sounds.elementAt(i));
		}
	}
}
