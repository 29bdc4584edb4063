/*
 * Full-screen activity that runs one level: it hosts an OpenGL view whose renderer draws LEVEL,
 * feeds it smoothed tilt readings from the orientation sensor, and passes screen taps to the
 * level. Static helpers let other code play sounds, vibrate and reach the activity or level
 * through INSTANCE, so they work only after onCreate has run. Music, sound and vibration follow
 * the saved preferences. onStop finishes the activity, and onDestroy frees the wake lock, players
 * and sensor listener. updateProgressFile records the current level as completed and unlocks the
 * next locked one.
 */
package ru.zenrinex.game.hd.activity.game;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

import ru.zenrinex.game.hd.R;
import ru.zenrinex.game.hd.activity.game.renderer.GameRenderer;
import ru.zenrinex.game.hd.activity.levels.Levels;
import ru.zenrinex.game.hd.activity.settings.Settings;
import ru.zenrinex.game.hd.level.Level;
import ru.zenrinex.game.hd.sound.SoundManager;
import ru.zenrinex.util.math.Functions;

public class Game extends Activity {
	/**
	 * Tilt limit in degrees: roll is clamped to ±ANGLE and pitch to ±4·ANGLE (±60).
	 */
	public static final int ANGLE = 15;
	
	private static final String EMPTY = "";
	
	/** Self reference. */
	private static Game INSTANCE = null;
	
	/** Current level. */
	private static Level LEVEL = null;
	
	/** Vibration turn on/off flag. */
	private static boolean enableVibro = true;
	
	/** Vibrator. */
	private Vibrator vibrator = null;
	
	/** Reference for playing game music. */
	private MediaPlayer mediaPlayer = null;
	
	/** Reference for playing game sounds. */
	private SoundManager soundManager = null;
	
	/** Reference of the sensor manager. */
	private SensorManager sensorManager = null;
	
    private PowerManager.WakeLock wakeLock = null;
	
	/** Reference for game surface view. */
	private GameSurfaceView gameView = null;
	
	private boolean enableSound = true;
	private boolean enableMusic = true;
	
	/** Number of sensor readings averaged for the platform position. */
	private int averaging = 6;
	
	/**
	 * Ring buffer of roll readings. Only the first averaging slots of the 15 are used, so
	 * averaging has to stay between 1 and 15.
	 */
	private SensorEventListener listener = new SensorEventListener(){
		private int index = 0;
		private float[] positionY = {0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};
		private float positionX = 0f;
		
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {}

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {

				// index is incremented before use, so slots fill cyclically starting at 1. Roll is
				// clamped to ±15 and negated before it is stored.
				positionY[++index % averaging] = -Math.min(ANGLE, Math.max(-ANGLE, event.values[2]));
				float y = 0;
				
				for (int i = 0; i < averaging; i++) y += positionY[i];
				// Maps the averaged roll from -15..15 to 0..1. An average of -15 gives 0 and 0
				// gives 0.5; a stored -10 in every slot gives (-10+15)/30 ≈ 0.17.
				y = ((y / averaging + ANGLE) / (2 * ANGLE));
				
				// Pitch is smoothed by halving its sum with the previous value, then clamped to
				// ±60: a previous value of 20 and a reading of 40 give 30.
				positionX = Math.min(4 * ANGLE, Math.max(-4 * ANGLE, (positionX + event.values[1]) / 2));

				gameView.renderer.setSensorState(y, positionX);
			}
		}
	};
	
	/** Returns reference of current activity. */
	public static Activity getActivity() { return INSTANCE; }
	
	/** Current level getter. */
	public static Level getLevel() {
		return LEVEL;
	}
	
	/** Current level setter. */
	public static void setLevel(Level level) {
		LEVEL = level;
	}
	
	/**
	 * Both helpers dereference INSTANCE. vibrate also does nothing while the vibration preference
	 * is off.
	 */
	public static void play(int sound) {
		INSTANCE.soundManager.play(sound);
	}
	
	public static void vibrate(int milliseconds) {
		if (enableVibro) INSTANCE.vibrator.vibrate(milliseconds);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set before anything else so the static helpers find this activity.
		INSTANCE = Game.this;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
							 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		  
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // Keeps the screen bright during play; the lock is released in onDestroy.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, EMPTY);
        wakeLock.acquire();
		
		// Higher sensitivity shortens the averaging window: a sensitivity of 50 gives 15 -
		// round(7.0) = 8 readings. It is computed before the listener is registered, so the first
		// event already uses it.
		averaging = 15 - Math.round(Settings.getDefaultSensitivity(getBaseContext()) * 0.14f);
		
		// initialise references variables
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// Short windows of 3 or fewer readings also ask for the fastest sensor rate; longer ones
		// use the game rate.
		sensorManager.registerListener(listener,
									   sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
									   averaging <= 3 ? SensorManager.SENSOR_DELAY_FASTEST : SensorManager.SENSOR_DELAY_GAME);
		
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		
		soundManager = new SoundManager(getBaseContext());
		
		// Each game sound id is bound to its raw resource before any play call can reach it.
		soundManager.add(SoundManager.SOUND_WALL, R.raw.sound_wall);
		soundManager.add(SoundManager.SOUND_PLATFORM, R.raw.sound_platform);
		soundManager.add(SoundManager.SOUND_BRITTLE, R.raw.sound_brittle);
		soundManager.add(SoundManager.SOUND_NORMAL, R.raw.sound_normal);
		soundManager.add(SoundManager.SOUND_TOUGH, R.raw.sound_tough);
		soundManager.add(SoundManager.SOUND_STRONG, R.raw.sound_strong);
		soundManager.add(SoundManager.SOUND_PROOF, R.raw.sound_proof);
		soundManager.add(SoundManager.SOUND_BONUS, R.raw.sound_bonus);
		soundManager.add(SoundManager.SOUND_FIREWORKS, R.raw.sound_fireworks);
		soundManager.add(SoundManager.SOUND_LOSE, R.raw.sound_lose);
		soundManager.add(SoundManager.SOUND_SHAPE, R.raw.sound_shape);

		// Picks one looping track at random. The first track is both the fallback value and the
		// track for case 9.
		int sound = R.raw.music_active_possibility;
		switch (Functions.random(9)) {
		case  0: sound = R.raw.music_active_possibility; break; 
		case  1: sound = R.raw.music_boogie_man; break; 
		case  2: sound = R.raw.music_chill_pill; break; 
		case  3: sound = R.raw.music_dance_all_night; break; 
		case  4: sound = R.raw.music_dinesh; break; 		
		case  5: sound = R.raw.music_night_chaser; break; 
		case  6: sound = R.raw.music_oaktree; break; 		
		case  7: sound = R.raw.music_techno_twist; break; 
		case  8: sound = R.raw.music_texas_groove; break; 
		case  9: sound = R.raw.music_active_possibility; break; 
		}		
		
		mediaPlayer = MediaPlayer.create(this, sound);
		mediaPlayer.setLooping(true);

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// These flags are read only here, so a changed setting applies from the next game.
		enableMusic = preferences.getBoolean("enMusic", true);
		enableSound = preferences.getBoolean("enSounds", true);
		enableVibro = preferences.getBoolean("enVibro", true);
		
		gameView = new GameSurfaceView(this);
		gameView.setFocusableInTouchMode(true);
		setContentView(gameView);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Music is started and paused only when it is enabled, matching onPause. When sound is
		// disabled, it is stopped on every resume.
		if (enableMusic) mediaPlayer.start();

		if (enableSound) {
			soundManager.enable();
		} else {
			soundManager.stop();
		}
		
		gameView.onResume();

	}
	
	@Override
	protected void onPause() {
		super.onPause();

		if (enableMusic) mediaPlayer.pause();
		if (enableSound) soundManager.stop();
		
        gameView.onPause();
	}
	
	@Override
	protected void onStop() {
		// Finishing on stop means leaving the screen ends the game instead of keeping it in the
		// back stack.
		Game.this.finish();
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Frees what onCreate acquired, and unregisters the listener so no further sensor events
		// reach the renderer.
		wakeLock.release();
		mediaPlayer.release();
		soundManager.release();
		sensorManager.unregisterListener(listener);
		
		super.onDestroy();
	}
	
	protected class GameSurfaceView extends GLSurfaceView {
		protected GameRenderer renderer = null;
		
		public GameSurfaceView(Context context) {
			super(context);
			// The renderer receives LEVEL as it is at construction, so setLevel has to be called
			// before this activity is created.
			setRenderer(renderer = new GameRenderer(context, LEVEL));
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Only the initial press counts as a tap; returning true consumes every touch event.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				LEVEL.onTouchScreen();
			}
			return true;
		}
	}
	
	/**
	 * The progress list alternates name and status, so it must have even length. Example: a
	 * COMPLETED, b UNCOMPLETED, c LOCKED with LEVEL b becomes a COMPLETED, b COMPLETED, c
	 * UNCOMPLETED.
	 */
	public static void updateProgressFile() {
		ArrayList<String> init = Levels.loadProgressFile();

		ArrayList<String> levels = new ArrayList<String>();
		ArrayList<String> stats = new ArrayList<String>();
		
		for (int i = 0; i < init.size(); i += 2) {
			levels.add(init.get(i + 0));
			stats.add(init.get(i + 1));
		}
		
		// first stays -1 when no level is locked.
		int first = -1;
		
		for (int i = 0; i < stats.size(); i++) {
			if (stats.get(i).equals(Level.Status.LOCKED.toString())) {
				first = i;
				break;
			}
		}
		
		// открыть следующий уровень
		int index = levels.indexOf(LEVEL.getName());
		
		// Only an UNCOMPLETED level changes state, so replaying a completed level unlocks nothing.
		// The first LOCKED entry is opened only when it is not at position 0.
		if (stats.get(index).equals(Level.Status.UNCOMPLETED.toString())) {
			stats.set(index, Level.Status.COMPLETED.toString());
			if (first > 0) stats.set(first, Level.Status.UNCOMPLETED.toString());
		}

		// The whole document is built in a string and then written in one call, replacing the
		// previous file contents.
		StringWriter writer = new StringWriter();
		XmlSerializer serializer = Xml.newSerializer();
		
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", null);
			
			serializer.startTag(EMPTY, "statistics");
			serializer.attribute(EMPTY, "version", "0.6");
			
			for (int i = 0; i < levels.size(); i++) {
				serializer.startTag(EMPTY, "level");
				serializer.attribute(EMPTY, "name", levels.get(i));
				serializer.attribute(EMPTY, "status", stats.get(i));
				serializer.endTag(EMPTY, "level");
			}
			
			serializer.endTag(EMPTY, "statistics");
			serializer.endDocument();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			FileOutputStream out = new FileOutputStream(Levels.getProgressFile());
			try {
				out.write(writer.toString().getBytes());
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
