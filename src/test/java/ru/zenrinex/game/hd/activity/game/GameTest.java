/*
 * Runs Game under Robolectric without a device. Each test loads a level from XML, builds the
 * activity, and drives its surface view's renderer frame by frame with a mock GL10, while touch
 * events, orientation readings and stored preferences play the player's part. Between frames the
 * ball is placed by hand. Outcomes are read back by reflection on private fields (the level's
 * area, its animations and bonuses, the sound pool) and through Robolectric shadows of the sound
 * pool, vibrator and media player. Animations age on the wall clock, so some tests sleep.
 */
package ru.zenrinex.game.hd.activity.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import ru.zenrinex.game.hd.R;
import ru.zenrinex.game.hd.activity.game.renderer.GameRenderer;
import ru.zenrinex.game.hd.activity.levels.Levels;
import ru.zenrinex.game.hd.animation.Animation;
import ru.zenrinex.game.hd.animation.bang.BangAnimation;
import ru.zenrinex.game.hd.animation.bonus.Bonus;
import ru.zenrinex.game.hd.animation.bonus.ball.ExtraLifeBonus;
import ru.zenrinex.game.hd.animation.bonus.ball.GravityBonus;
import ru.zenrinex.game.hd.animation.bonus.ball.RadiusBonus;
import ru.zenrinex.game.hd.animation.bonus.ball.VelocityBonus;
import ru.zenrinex.game.hd.animation.bonus.ball.WindBonus;
import ru.zenrinex.game.hd.animation.bonus.platform.FlutingBonus;
import ru.zenrinex.game.hd.animation.bonus.platform.LengthBonus;
import ru.zenrinex.game.hd.animation.bonus.platform.ShapeBonus;
import ru.zenrinex.game.hd.animation.hint.HintAnimation;
import ru.zenrinex.game.hd.level.Level;
import ru.zenrinex.game.hd.level.area.Area;
import ru.zenrinex.game.hd.level.area.platform.Platform;
import ru.zenrinex.util.math.Vector2D;
import ru.zenrinex.util.parser.DOMXMLParser;

/**
 * Levels loads a level and starts Game; the tests then drive its renderer with a mock GL10 as the
 * GPU, and touch and tilt it as a player would.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * Opening of every inline level: a NORMAL ball with no gravity or wind, and a NORMAL, SMOOTH,
     * SINGLE platform; callers append blocks and close the area element. Attributes are read by
     * position, so their order matters.
     */
    private static final String HEAD = "<area><ball radius=\"NORMAL\" energy=\"NORMAL\" gravity=\"false\" wind=\"0\"/>"
            + "<platform length=\"NORMAL\" shape=\"SMOOTH\" fluting=\"SINGLE\"/>";

    /** A NORMAL block over the platform that drops a bonus, a PROOF block beside it, and a BRITTLE one. */
    private static final String BLOCKS = HEAD
            + "<block x=\"3\" y=\"10\" strength=\"NORMAL\" probability=\"1\" bonus=\"EXTRA_LIFE\"/>"
            + "<block x=\"5\" y=\"10\" strength=\"PROOF\" probability=\"1\" bonus=\"WIND\"/>"
            + "<block x=\"0\" y=\"0\" strength=\"BRITTLE\" probability=\"0\" bonus=\"NONE\"/></area>";

    /**
     * Every call on the mock does nothing and returns a default, so the renderer runs without a
     * GPU.
     */
    private final GL10 gl = mock(GL10.class);
    private Game game;
    private Game.GameSurfaceView view;
    private GameRenderer renderer;
    private Area area;
    /**
     * Set by the create listener in start to the player that Game creates.
     */
    private MediaPlayer music;
    private SensorManager sensors;
    private Sensor orientation;

    /**
     * Parses the XML from memory and names the level "First Steps", the name the win test later
     * finds in the progress list.
     */
    private void start(String xml) throws Exception {
        start(Level.load(new DOMXMLParser(new ByteArrayInputStream(xml.getBytes())), "First Steps"));
    }

    private void start(Level level) {
        // A shadow MediaPlayer rejects a data source that has no registered media info; this
        // provider accepts any source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> music = player);
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Registered before the activity is built, so the sensor already exists when Game asks the
        // sensor service for one.
        orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);

        // Must come before setup, which runs onCreate through onResume in one call.
        Game.setLevel(level);
        game = Robolectric.buildActivity(Game.class).setup().get();
        view = (Game.GameSurfaceView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        renderer = view.renderer;
        // A 480 × 800 portrait surface, then one frame so that everything is drawn once before any
        // test step.
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 480, 800);
        renderer.onDrawFrame(gl);
        area = ReflectionHelpers.getField(level, "area");
    }

    private void touch() {
        // A single down event; the first test shows that one takes READY to PLAY and then toggles
        // PLAY and PAUSE.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    private void tilt(float roll) {
        // Orientation values are azimuth, pitch and roll; only roll is set, and the tilt test
        // expects a negative roll to move the platform right.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(orientation).setValues(new float[]{0, 0, roll}).setTimestamp(1).build());
    }

    private void put(float x, float y, float vx, float vy) {
        // Written straight into the ball, so the next frame's move and collision checks start from
        // these values.
        area.ball.setX(x);
        area.ball.setY(y);
        area.ball.setVelocity(new Vector2D(vx, vy));
    }

    /** Actions and animations run on the wall clock. */
    private void later(long milliseconds) throws InterruptedException {
        // Animation compares against System.currentTimeMillis, so only real time ages it.
        Thread.sleep(milliseconds);
    }

    private List<ShadowSoundPool.Playback> played(int sound) {
        // The pool sits inside Game's sound manager; its shadow records each play by raw resource
        // id.
        SoundPool pool = ReflectionHelpers.getField(ReflectionHelpers.getField(game, "soundManager"), "soundPool");
        return shadowOf(pool).getResourcePlaybacks(sound);
    }

    private long vibrated() {
        // The shadow keeps only the length of the last vibration, so a later call replaces the
        // earlier value.
        return shadowOf(game.getSystemService(Vibrator.class)).getMilliseconds();
    }

    private List<Animation> animations() {
        return ReflectionHelpers.getField(area, "animations");
    }

    private List<String> hints() {
        // Texts of the HintAnimations in the area's list, in list order; the bonus test takes the
        // last one as the hint of the bonus just caught.
        List<String> texts = new ArrayList<String>();
        for (Animation animation : animations())
            if (animation instanceof HintAnimation) texts.add(ReflectionHelpers.getField(animation, "text"));
        return texts;
    }

    private static void setting(String key, Object value) {
        android.content.SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        // Switches are stored as booleans, but sensorSensitivity as a string, since Settings
        // parses it with Integer.parseInt.
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else editor.putString(key, (String) value);
        // commit writes at once, so the next activity built reads the new value.
        editor.commit();
    }

    @Test
    public void touchesStartPauseAndResumePlay() throws Exception {
        // A packaged level from the assets instead of inline XML.
        start(Level.load(new DOMXMLParser(RuntimeEnvironment.getApplication().getAssets().open("levels/level04.xml")), "Fortress"));

        assertEquals(Area.State.READY, area.getState());
        assertEquals("GET READY", area.getState().getText());
        touch();
        assertEquals(Area.State.PLAY, area.getState());
        touch();
        assertEquals(Area.State.PAUSE, area.getState());
        touch();
        assertEquals(Area.State.PLAY, area.getState());
    }

    @Test
    public void tiltingMovesThePlatform() throws Exception {
        start(BLOCKS);
        touch();

        // One reading of -15 averaged with seven zeros gives -1.875; the expected position is (15
        // + 1.875) / 30 = 0.5625 of the width from X_MIN.
        tilt(-15);
        renderer.onDrawFrame(gl);
        // Sensitivity 50 averages 8 readings, so one reading moves the platform an eighth of the way.
        assertEquals(Area.X_MIN + Area.WIDTH * (15f / 8 + 15) / 30, area.platform.getPosition(), 1e-4f);

        // Eight readings fill the window; an average of -40 lies past the -15 end, so the position
        // stops at X_MAX.
        for (int i = 0; i < 8; i++) tilt(-40);
        renderer.onDrawFrame(gl);
        assertEquals(Area.X_MAX, area.platform.getPosition(), 1e-4f);

        // Eight readings of +15 push every -40 out of the window, and +15 maps to X_MIN.
        for (int i = 0; i < 8; i++) tilt(15);
        renderer.onDrawFrame(gl);
        assertEquals(Area.X_MIN, area.platform.getPosition(), 1e-4f);
    }

    @Test
    public void ballBouncesOffWallsAndPlatform() throws Exception {
        start(BLOCKS);
        touch();

        // 0.2 from the right wall with the NORMAL radius 0.15, moving right: once the edge passes
        // X_MAX the wall check flips X and plays the wall sound.
        put(Area.X_MAX - 0.2f, 0, 12, 0);
        renderer.onDrawFrame(gl);
        assertTrue(area.ball.getVelocity().X < 0);
        // The same against the top wall, giving the second wall sound.
        put(0, Area.Y_MAX - 0.2f, 0, 12);
        renderer.onDrawFrame(gl);
        assertTrue(area.ball.getVelocity().Y < 0);
        assertEquals(2, played(R.raw.sound_wall).size());

        // 0.05 above the platform's surface at its centre and falling: the platform sends it up,
        // plays its sound and vibrates for 150 ms.
        put(0, area.platform.computeValue(0) + 0.05f, 0, -12);
        renderer.onDrawFrame(gl);
        assertTrue(area.ball.getVelocity().Y > 0);
        assertEquals(1, played(R.raw.sound_platform).size());
        assertEquals(150, vibrated());

        // Sleeps a quarter of the platform's 500 ms deformation before drawing again.
        later(125);
        renderer.onDrawFrame(gl);
        // In the first half of its 500 ms the platform is squashed, deepest (0.7) at a quarter.
        assertTrue(area.platform.getDeformationY() < 0.9f);
    }

    @Test
    public void blocksWeakenByStrengthAndBreakWithABang() throws Exception {
        start(BLOCKS);
        touch();
        // The middle of the cell at column 3, row 10: y = 3.8 − 0.304 × 10.5 = 0.608, half a row
        // below the tenth row line.
        float x = -0.285f, y = 3.8f - 0.304f * 10.5f;

        // Moving up inside the NORMAL block: the hit reflects the ball, plays the NORMAL sound and
        // drops the block to BRITTLE.
        put(x, y, 0, 12);
        renderer.onDrawFrame(gl);
        assertTrue(area.ball.getVelocity().Y < 0);
        assertEquals(1, played(R.raw.sound_normal).size());
        assertTrue(played(R.raw.sound_brittle).isEmpty());

        // The second hit cracks the BRITTLE block: its sound, a 100 ms vibration, a bang, and the
        // EXTRA_LIFE bonus, whose probability is 1.
        put(x, y, 0, 12);
        renderer.onDrawFrame(gl);
        assertEquals(1, played(R.raw.sound_brittle).size());
        assertEquals(100, vibrated());
        assertTrue(animations().stream().anyMatch(a -> a instanceof BangAnimation));
        List<Bonus> bonuses = ReflectionHelpers.getField(area, "bonuses");
        assertEquals(1, bonuses.size());

        // The cell is empty now: the ball passes it.
        put(x, y, 0, 12);
        renderer.onDrawFrame(gl);
        assertTrue(area.ball.getVelocity().Y > 0);

        // A PROOF block never breaks.
        for (int i = 0; i < 6; i++) {
            // The middle of column 5, two columns right of x, inside the PROOF block; each hit
            // reflects the ball and plays the PROOF sound.
            put(0.855f, y, 0, 12);
            renderer.onDrawFrame(gl);
        }
        assertEquals(6, played(R.raw.sound_proof).size());
        assertEquals(1, played(R.raw.sound_brittle).size());
        // The BRITTLE block at column 0, row 0 is never hit, so the level stays in PLAY.
        assertEquals(Area.State.PLAY, area.getState());
    }

    @Test
    public void eachBonusCaughtDoesItsWorkAndShowsItsName() throws Exception {
        start(BLOCKS);
        touch();

        // Eleven bonuses caught one after another; their effects stack, so each expected line
        // starts from the state the line before left.
        Bonus[] bonuses = {new VelocityBonus(VelocityBonus.Action.INCREASE), new VelocityBonus(VelocityBonus.Action.DECREASE),
                new LengthBonus(LengthBonus.Action.INCREASE), new LengthBonus(LengthBonus.Action.DECREASE),
                new FlutingBonus(), new ShapeBonus(), new RadiusBonus(RadiusBonus.Action.INCREASE),
                new RadiusBonus(RadiusBonus.Action.DECREASE), new GravityBonus(), new WindBonus(), new ExtraLifeBonus()};
        List<String> effects = new ArrayList<String>();
        for (Bonus bonus : bonuses) {
            put(0, 0, 12, 0);
            // 0.02 above the platform's surface at its centre, where this frame's collision check
            // is expected to find it caught.
            bonus.start(area, 0, area.platform.computeValue(0) + 0.02f);
            area.add(bonus);
            renderer.onDrawFrame(gl);
            List<String> hints = hints();
            // Records the newest hint, then energy, length, fluting, radius, gravity, wind and
            // lives.
            effects.add(hints.get(hints.size() - 1) + ": " + area.ball.getEnergy() + " " + area.platform.getLength() + " "
                    + area.platform.getFunction().getFluting() + " " + area.ball.getRadius() + " " + area.ball.isGravity()
                    + " " + area.ball.isWind() + " " + area.getLives());
            if (bonus instanceof ShapeBonus) {
                // The shape is checked only after waiting 300 ms and drawing another frame.
                later(300);
                renderer.onDrawFrame(gl);
                assertNotEquals(Platform.Shape.SMOOTH, area.platform.getFunction().getShape());
            }
        }

        // Decrease bonuses step back one value, so HIGH and BIG return to NORMAL; DOUBLE fluting,
        // gravity and wind stay on to the end, and Extra Life takes lives from 3 to 4.
        assertEquals(List.of(
                "Acceleration: HIGH NORMAL SINGLE NORMAL false false 3",
                "Deceleration: NORMAL NORMAL SINGLE NORMAL false false 3",
                "Stretching: NORMAL BIG SINGLE NORMAL false false 3",
                "Shortening: NORMAL NORMAL SINGLE NORMAL false false 3",
                "Double-humped: NORMAL NORMAL DOUBLE NORMAL false false 3",
                "Transformation: NORMAL NORMAL DOUBLE NORMAL false false 3",
                "Ball Increase: NORMAL NORMAL DOUBLE BIG false false 3",
                "Ball Decrease: NORMAL NORMAL DOUBLE NORMAL false false 3",
                "Gravity: NORMAL NORMAL DOUBLE NORMAL true false 3",
                "Wind: NORMAL NORMAL DOUBLE NORMAL true true 3",
                "Extra Life: NORMAL NORMAL DOUBLE NORMAL true true 4"), effects);
        // With gravity and wind on, the area is expected to hold a vector field.
        assertNotNull(area.vectors);
        // One bonus sound for each of the eleven catches.
        assertEquals(11, played(R.raw.sound_bonus).size());
    }

    @Test
    public void lostBallsCostLivesUntilGameOver() throws Exception {
        start(BLOCKS);

        // The area starts with three lives. Each round a touch starts play, and the ball, falling
        // from 0.01 above Y_MIN, drops below it in one frame.
        for (int lives = 2; lives >= 0; lives--) {
            touch();
            put(2.0f, Area.Y_MIN + 0.01f, 0, -12);
            renderer.onDrawFrame(gl);
            assertEquals(lives, area.getLives());
            // Each lost life returns the area to READY, until the last one gives LOSE.
            assertEquals(lives > 0 ? Area.State.READY : Area.State.LOSE, area.getState());
        }
        assertEquals("GAME OVER", area.getState().getText());
        assertEquals(3, played(R.raw.sound_lose).size());

        // A touch on a lost game finishes the activity.
        touch();
        assertTrue(game.isFinishing());
    }

    @Test
    public void breakingAllButProofBlocksWinsAndUnlocksTheNextLevel() throws Exception {
        // Levels is set up first; the final assertion reads its progress list through
        // Levels.loadProgressFile.
        Robolectric.buildActivity(Levels.class).setup();
        // One BRITTLE and one PROOF block; only the BRITTLE one has to break to win.
        start(HEAD + "<block x=\"3\" y=\"10\" strength=\"BRITTLE\" probability=\"0\" bonus=\"NONE\"/>"
                + "<block x=\"5\" y=\"10\" strength=\"PROOF\" probability=\"0\" bonus=\"NONE\"/></area>");
        touch();

        put(-0.285f, 3.8f - 0.304f * 10.5f, 0, 12);
        renderer.onDrawFrame(gl);
        assertEquals(Area.State.WIN, area.getState());
        assertEquals("CONGRATULATIONS", area.getState().getText());
        assertEquals(1, played(R.raw.sound_fireworks).size());
        // Winning sets off fireworks: more than 30 bangs in the animation list.
        assertTrue(animations().stream().filter(a -> a instanceof BangAnimation).count() > 30);

        // After a win a touch finishes the activity, and only the loaded level, "First Steps", is
        // marked completed.
        touch();
        assertTrue(game.isFinishing());
        assertEquals(List.of("First Steps", "completed", "Brick Wall", "uncompleted", "Heavy Air", "uncompleted",
                "Fortress", "uncompleted"), Levels.loadProgressFile());
    }

    @Test
    public void musicSoundsAndVibrationFollowTheSettings() throws Exception {
        // Once with every switch on and once with all off, rebuilding the game after each change.
        for (boolean enabled : new boolean[]{true, false}) {
            setting("enMusic", enabled);
            setting("enSounds", enabled);
            setting("enVibro", enabled);
            // Clears the last vibration, so the off run cannot read the 150 ms left by the on run.
            ShadowVibrator.reset();
            start(BLOCKS);
            touch();

            put(0, area.platform.computeValue(0) + 0.05f, 0, -12);
            renderer.onDrawFrame(gl);
            assertEquals(enabled, music.isPlaying());
            // With sounds off the platform sound still plays, at volume 0, so get(0) exists in
            // both runs.
            assertEquals(enabled ? 1f : 0f, played(R.raw.sound_platform).get(0).leftVolume, 0);
            assertEquals(enabled ? 150 : 0, vibrated());
        }
    }

    @Test
    public void sensitivitySetsHowManyReadingsAreAveraged() throws Exception {
        // Sensitivity 100 is expected to average one reading: -15 alone reaches the end, X_MAX.
        setting("sensorSensitivity", "100");
        start(BLOCKS);
        touch();
        tilt(-15);
        renderer.onDrawFrame(gl);
        assertEquals(Area.X_MAX, area.platform.getPosition(), 1e-4f);

        // Sensitivity 0 is expected to average fifteen readings: -15 / 15 = -1, so the position is
        // (15 + 1) / 30 of the width; with 50 giving eight, the window shrinks as sensitivity
        // rises.
        setting("sensorSensitivity", "0");
        start(BLOCKS);
        touch();
        tilt(-15);
        renderer.onDrawFrame(gl);
        assertEquals(Area.X_MIN + Area.WIDTH * (15f / 15 + 15) / 30, area.platform.getPosition(), 1e-4f);
    }
}
