package com.calnevan.calculatorpro.sounds;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.Log;

import com.calnevan.calculatorpro.R;

import java.util.HashMap;

/**
 * Process-wide singleton; init must run before playSound, which otherwise dereferences a null
 * context and sound pool.
 */
public class Effects {

	private static final String TAG = Effects.class.toString();
	private static final Effects INSTANCE = new Effects();
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap;
	private Context context;
	private int volume;

	public static final int SOUND_1 = 1;

	private Effects() {

	}

	public static Effects getInstance() {
		return INSTANCE;
	}

	// sound pool initializing
	public void init(Context cxt) {
		this.context = cxt;
		// At most 4 streams play at once on the music stream; later plays beyond that evict
		// lower-priority ones.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		// Sound pool Map.
		soundPoolMap = new HashMap<>();
		// SOUND_1 maps to the pool's sample id, but playSound passes its argument straight to
		// play, so it only works while the first loaded sample gets id 1.
		soundPoolMap.put(SOUND_1, soundPool.load(context, R.raw.button_sound, 1));
		// Current volume in the STREAM_MUSIC stream.
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	int priority = 1;
	int no_loop = 0;
	float normal_playback_rate = 1.0f;

	/**
	 * Plays the given sound, or vibrates when the music stream is muted.
	 *
	 * @param sound
	 *            id of the sound in the sound pool
	 */
	public void playSound(int sound) {
		Log.i(TAG, "!!!!!!!!!!!!!! playSound_1 !!!!!!!!!!");
		Log.e("volume level", volume + "");
		// Re-read on every call so a volume change since init decides between sound and vibration.
		volume = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
		// A muted music stream falls back to a 100 ms vibration instead of silent playback.
		if (volume == 0) {
			Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			// Vibrate for 100 milliseconds
			v.vibrate(100);
		}
		else
			soundPool.play(sound, volume, volume, priority, no_loop, normal_playback_rate);
	}
}
