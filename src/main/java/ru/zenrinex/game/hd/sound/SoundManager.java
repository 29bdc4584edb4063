/*
 * Plays game sound effects through one SoundPool that allows up to four streams at once on the
 * music stream. Callers register each effect with add, which maps a SOUND_ constant to the sample
 * id SoundPool returns. They then play or loop the effect by that constant. The shared volume
 * applies to every later playback.
 */
package ru.zenrinex.game.hd.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {

    public static final int SOUND_WALL = 0;
    public static final int SOUND_PLATFORM = 1;
    public static final int SOUND_BRITTLE = 2;
    public static final int SOUND_NORMAL = 3;
    public static final int SOUND_TOUGH = 4;
    public static final int SOUND_STRONG = 5;
    public static final int SOUND_PROOF = 6;
    public static final int SOUND_BONUS = 7;
    public static final int SOUND_FIREWORKS = 8;
    public static final int SOUND_LOSE = 9;
    public static final int SOUND_SHAPE = 10;

    public static final float MAX_VOLUME = 1f;
    public static final int STREAM_COUNT = 4;

    private SoundPool soundPool = new SoundPool(STREAM_COUNT, AudioManager.STREAM_MUSIC, 0);
    private HashMap<Integer, Integer> soundMap = new HashMap<Integer, Integer>();
    private Context context = null;

    private float volume = MAX_VOLUME;
    private int stream = 0;


    public SoundManager(Context context) {
        this.context = context;
    }

    public void add(int id, int resourceId) {
        soundMap.put(id, soundPool.load(context, resourceId, 1));
    }

    /**
     * The id must already be registered with add. A missing key yields null, and unboxing it
     * throws a NullPointerException. Only the newest stream id is kept.
     */
    public void play(int id) {
        stream = soundPool.play(soundMap.get(id), volume, volume, 1, 0, 1f);
    }

    public void loop(int id) {
        // A loop count of -1 repeats the sound until it is stopped.
        stream = soundPool.play(soundMap.get(id), volume, volume, 1, -1, 1f);
    }

    public void enable() {
        this.volume = MAX_VOLUME;
    }

    /**
     * Sets the volume to zero for later plays and stops only the most recently started stream.
     * enable restores the volume but restarts nothing.
     */
    public void stop() {
        this.volume = 0;
        if (stream > 0) {
            soundPool.stop(stream);
        }
    }

    public void release() {
        soundPool.release();
    }

}
