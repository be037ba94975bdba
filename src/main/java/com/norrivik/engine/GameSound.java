/*
 * Process-wide audio and vibration helper, built once by init and fetched with getInstance.
 * Background music uses one looping MediaPlayer prepared from "sounds/music_menu.mp3". Short
 * effects use a SoundPool whose sample IDs sit in soundPoolMap under an int index: initSoundsPool
 * loads them in bulk, keyed by array position, and loadSoundPool loads them one by one, keyed by
 * their order in vEffectSoundName. Effects play by index or by name. A separate list of named
 * EffectSound groups is filled through createEffectSound followed by addEffectSound.
 */
package com.norrivik.engine;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;

import java.io.IOException;
import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

public class GameSound  {

	SoundPool soundPool;
	HashMap<Integer, Integer> soundPoolMap;

	static GameSound gameSound;
	private static Random random = new Random();
	private Vector<EffectSound> vEffectSound = new Vector<EffectSound>();
	/**
	 * Asset paths loaded by loadSoundPool; an entry's position is its key in soundPoolMap.
	 */
	private Vector<String> vEffectSoundName = new Vector<String>();
	float volume = 0.7f;
	float effectVolume = 0.7f;

	/**
	 * True after playBGM and false after stopMusic; pauseMusic and resumeMusic act only while it
	 * is true.
	 */
	boolean isSound = false;
	String extension = ".mp3";
	String bgm = "music_menu";
	String currentMusic = "";
	MediaPlayer mMediaPlayer;

	Vibrator vibrator;
	
	Context context;

	public GameSound(Context context) {
		this.context = context;

		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * Only the first call builds the instance and prepares the music; later calls ignore their
	 * context.
	 */
	public static GameSound init(Context context) {
		if (gameSound == null) {
			gameSound = new GameSound(context);

			gameSound.loadSounds();
		}

		return gameSound;
	}

	public static GameSound getInstance() {
		return gameSound;
	}

	private void loadSounds() {

		initSounds(bgm + extension);
		currentMusic = bgm;
	}

	public void playVibrate(int pattern) {
		// Vibrates for a fixed 50 ms.
		vibrator.vibrate(50);
	}

	public void stopVibrate() {
		vibrator.cancel();
	}

	public void initSounds(String soundName) {
		if (mMediaPlayer == null)
			mMediaPlayer = new MediaPlayer();
		
		AssetManager am = context.getAssets();
		android.util.Log.d("gamesound", "initsound");
		try {
			// openFd needs the asset stored uncompressed; an IOException here is printed and
			// leaves the player unprepared.
			AssetFileDescriptor fd = am.openFd("sounds/" + soundName);
			android.util.Log.d("gamesound", "name=sounds/" + soundName);
			if(fd == null)
			{
				android.util.Log.d("gamesound", "initsound:null");
			}
			android.util.Log.d("gamesound", "fd:" + fd.toString());
			android.util.Log.d("gamesound", "fd.describeContents:" + fd.describeContents());
			
			android.util.Log.d("gamesound", "fd.getDeclaredLength:" + fd.getDeclaredLength());
			
			android.util.Log.d("gamesound", "fd.getLength:" + fd.getLength());
			try {
				mMediaPlayer.setDataSource(fd.getFileDescriptor(),
						fd.getStartOffset(), fd.getLength());
				mMediaPlayer.prepare();
				mMediaPlayer.setLooping(true);			
				mMediaPlayer.setVolume(volume, volume);
			} finally {
				fd.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void initSoundsPool(String[] soundName) {
		try {
			AssetManager am = context.getAssets();

			// Replaces any pool and map built before, so indexes assigned earlier by loadSoundPool
			// are lost.
			soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 100);
			volume = 0.2f;
			soundPoolMap = new HashMap<Integer, Integer>();

			for (int i = 0; i < soundName.length; i++) {
				AssetFileDescriptor fd = am.openFd("sounds/" + soundName[i]);
				soundPoolMap.put(i, soundPool.load(fd, 1));
				fd.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void playSound(int soundID, int loop) {
		AudioManager mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);  
		float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);  
		float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  
		// Plays at the ratio of the current to the maximum music stream volume; for example 6 of
		// 15 gives 0.4.
		float volume1 = streamVolumeCurrent / streamVolumeMax;  
		
		soundPool.play(soundPoolMap.get(soundID), volume1, volume1, 1, loop, 1.0f);
	}
	
	
	public void playSound(int soundID, int loop, float volume) {	
		// The volume is given as a percentage, so 70 becomes 0.7.
		volume = volume / 100;
		
		soundPool.play(soundPoolMap.get(soundID), volume, volume, 1, loop, 1.0f);
	}

	public void playBGM() {
		isSound = true;

		playMusic(bgm, true);
	}

	public void playMusic(String music, boolean loop) {
		android.util.Log.d("gamesound", "playMusic0");
		// Only the background track named by bgm can be played; any other name is ignored.
		if ( bgm.equals(music)) {
			android.util.Log.d("gamesound", "playMusic1");
			if (mMediaPlayer != null) {
				if (mMediaPlayer.isLooping() != loop) {
					mMediaPlayer.setLooping(loop);
					android.util.Log.d("gamesound", "playMusic2");
				}
				startMusic();
				android.util.Log.d("gamesound", "playMusic3");
			}
		}
	}

	public void startMusic() {

		if (mMediaPlayer != null) {
			// The player is stopped and prepared again on every start, because a stopped
			// MediaPlayer cannot start without a new prepare; playback therefore begins from the
			// start of the track.
			mMediaPlayer.stop();
			try {
				mMediaPlayer.prepare();
				mMediaPlayer.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void stopMusic() {
		isSound = false;
		if (mMediaPlayer != null) {
			mMediaPlayer.seekTo(0);
			mMediaPlayer.stop();
		}
	}

	public void pauseMusic() {
		if (isSound == true && mMediaPlayer != null) {
			mMediaPlayer.pause();
		}
	}
	
	public void resumeMusic() {
		if (isSound) {
			startMusic();
		}
	}

	public void setMusicVolume(float vol) {
		volume = vol;
		if (mMediaPlayer != null) {
			mMediaPlayer.setVolume(volume, volume);
		}
	}
	
	public void setSoundVolume(float vol) {
		effectVolume = vol;
	}

	public EffectSound getEffectSound(String key) {
		for (int i = 0; i < vEffectSound.size(); i++) {
			EffectSound eS = vEffectSound.elementAt(i);
			if (key != null && key.equals(eS.key))
				return eS;
		}

		return null;
	}
	
	static EffectSound currentSound;

	public void createEffectSound(String key) {
		EffectSound eSound = getEffectSound(key);
		if (eSound == null) {
			eSound = new EffectSound(key);
			vEffectSound.add(eSound);
		}
		// The group, whether new or existing, becomes currentSound, which later addEffectSound
		// calls fill.
		currentSound = eSound;
	}

	public void addEffectSound(String fName) {
		android.util.Log.d("addEffectSound", "fName:" + fName +" currentSound:" + (currentSound != null ? currentSound.key : null));
		if (currentSound == null)
			return;

		currentSound.addSound(fName);
	}
	

	
	public void loadSoundPool(String fName) {
		// Paths already loaded are skipped, so each path gets one index; if loading throws, the
		// name is not recorded and a later call tries again. fName is the full asset path, without
		// the "sounds/" prefix that initSoundsPool adds.
		if(vEffectSoundName.indexOf(fName)!=-1)
			return;
		
		
		if (soundPoolMap == null)
			soundPoolMap = new HashMap<Integer, Integer>();
		if (soundPool == null)
			soundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 100);
		
		try {
			AssetManager am = context.getAssets();
			
			AssetFileDescriptor fd = am.openFd(fName);
			android.util.Log.d("loadSoundPool", "name:" + fName);
			if(fd!=null)
			{
				android.util.Log.d("loadSoundPool", "fd!=null");
				// The key is the list size before the add, so it matches the name's position; for
				// example the third file loaded gets key 2, and getSoundID returns 2 for it.
				soundPoolMap.put(vEffectSoundName.size(), soundPool.load(fd, 1));
				
				vEffectSoundName.add(fName);
				fd.close();
			}
		} catch (Exception e) {
		}
	}
	
	public void playEffect(String fName) {
		android.util.Log.d("playEffect", "name:" + fName);
		EffectSound eSound = getEffectSound(fName);
		if (eSound != null) {
			eSound.play();
		}
	}
	
	public void playEffectSound(String eName) {
		android.util.Log.d("playEffectSound", "eName:" + eName);
		int n = getSoundID(eName);
		// An unknown name gives -1 and nothing is played.
		if(n >= 0 && n<vEffectSoundName.size()){
			soundPool.play(soundPoolMap.get(n), effectVolume, effectVolume, 1, 0, 1.0f);
		}
	}
	
	public int getSoundID(String eName){
		for (int i = 0; i < vEffectSoundName.size(); i++) {
			String soundName = vEffectSoundName.elementAt(i);
			if (soundName.equals(eName)) {
				return i;
			}
		}
		
		return -1;
	}

	public static int getRandom(int min, int max) {
		int n = max - min;
		if (n <= 0)
			return -1;

		// The result lies from min to max-1; for example min 3 and max 7 give n 4 and values 3 to
		// 6. When max does not exceed min, the method returns -1.
		return Math.abs(random.nextInt() % n) + min;
	}

}
