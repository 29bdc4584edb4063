/*
 * Runs one playing field: it holds the ball, the platform, the block cluster and the lives, and
 * drives the game through the State machine. Each frame a caller runs update to step physics (only
 * while playing), run actions and bonuses and age animations, then draw to render the background,
 * the objects and the overlays. Touches and state changes go through onTouchScreen and setState,
 * and each state change queues a StateAnimation. The actions, bonuses and animations lists are
 * each locked in their add methods and in update and draw, so other threads may add entries while
 * a frame runs. load must run before update, draw or resetGame, since it creates ball, platform
 * and blocks.
 */
package ru.zenrinex.game.hd.level.area;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

import ru.zenrinex.game.hd.action.Action;
import ru.zenrinex.game.hd.activity.game.Game;
import ru.zenrinex.game.hd.animation.Animation;
import ru.zenrinex.game.hd.animation.bang.BangAnimation;
import ru.zenrinex.game.hd.animation.bonus.Bonus;
import ru.zenrinex.game.hd.animation.state.StateAnimation;
import ru.zenrinex.game.hd.animation.vector.VectorFieldAnimation;
import ru.zenrinex.game.hd.level.Level;
import ru.zenrinex.game.hd.level.area.ball.Ball;
import ru.zenrinex.game.hd.level.area.block.Cluster;
import ru.zenrinex.game.hd.level.area.platform.Platform;
import ru.zenrinex.game.hd.level.frame.Frame;
import ru.zenrinex.game.hd.sound.SoundManager;
import ru.zenrinex.util.graph.Color;
import ru.zenrinex.util.math.Functions;
import ru.zenrinex.util.math.Vector2D;
import ru.zenrinex.util.parser.DOMXMLParser;

public class Area
{
    /**
     * Game phases. Each constant supplies the banner text, hint and colour used by StateAnimation
     * and Ball.draw; NONE returns null for all three, so callers must handle null.
     */
    public enum State
    {
        PAUSE
        {
            public String getText()
            {
                return "PAUSE";
            }

            public String getHint()
            {
                return "Touch the screen";
            }

            public Color getColor()
            {
                return COLOR_PAUSE;
            }
        },
        READY
        {
            public String getText()
            {
                return "GET READY";
            }

            public String getHint()
            {
                return "Touch the screen";
            }

            public Color getColor()
            {
                return COLOR_READY;
            }
        },
        PLAY
        {
            public String getText()
            {
                return "PLAY";
            }

            public String getHint()
            {
                return "Use G-sensor to play";
            }

            public Color getColor()
            {
                return COLOR_PLAY;
            }
        },
        LOSE
        {
            public String getText()
            {
                return "GAME OVER";
            }

            public String getHint()
            {
                return "Touch the screen";
            }

            public Color getColor()
            {
                return COLOR_LOSE;
            }
        },
        WIN
        {
            public String getText()
            {
                return "CONGRATULATIONS";
            }

            public String getHint()
            {
                return "Touch the screen";
            }

            public Color getColor()
            {
                return COLOR_WIN;
            }
        },
        NONE
        {
            public String getText()
            {
                return null;
            }

            public String getHint()
            {
                return null;
            }

            public Color getColor()
            {
                return null;
            }
        };

        public abstract String getText();

        public abstract String getHint();

        public abstract Color getColor();

        /**
         * RGBA colours, one per visible state.
         */
        private static final Color COLOR_PAUSE = new Color(1.0f, 0.8f, 0.0f, 1.0f);
        private static final Color COLOR_READY = new Color(0.6f, 0.8f, 0.2f, 1.0f);
        private static final Color COLOR_PLAY = new Color(0.0f, 0.8f, 0.0f, 1.0f);
        private static final Color COLOR_LOSE = new Color(0.8f, 0.0f, 0.0f, 1.0f);
        private static final Color COLOR_WIN = new Color(0.4f, 0.6f, 1.0f, 1.0f);
    }

    /**
     * Scales the frame rate into a time step; see update for the clamp against MAX_STEP.
     */
    private static final float FACTOR = 0.060000002f;
    private static final float MAX_STEP = 0.004f;
    /**
     * Physics runs this many collision/move passes per frame, each with the same delta, to limit
     * tunnelling at high speed.
     */
    public static final int SUB_STEPS = 5;
    public static final int LIVES = 3;

    /**
     * The field is centred on the origin, so the bounds below come out as X in [-2.28, 2.28] and Y
     * in [-3.8, 3.8].
     */
    public static final float WIDTH = 4.56f;
    public static final float HEIGHT = 7.6000004f;
    public static final float X_CENTER = 0.0f;
    public static final float Y_CENTER = 0.0f;
    public static final float X_MIN = X_CENTER - 0.5f * WIDTH;
    public static final float Y_MIN = Y_CENTER - 0.5f * HEIGHT;
    public static final float X_MAX = X_MIN + WIDTH;
    public static final float Y_MAX = Y_MIN + HEIGHT;

    public Ball ball;
    public Cluster blocks;
    public Platform platform;

    private int lives;

    private State state;

    private ArrayList<Action> actions;
    private ArrayList<Bonus> bonuses;
    private ArrayList<Animation> animations;

    /**
     * Optional vector-field hint animation; null when the level gives no launch angle or the
     * animation has ended.
     */
    public Animation vectors;

    private Background background;

    /**
     * The lists are empty here; ball, platform and blocks stay null until load runs.
     */
    public Area()
    {
        lives = LIVES;

        state = State.READY;

        actions = new ArrayList<Action>(LIVES);
        bonuses = new ArrayList<Bonus>(LIVES);
        animations = new ArrayList<Animation>(10);

        vectors = null;

        background = new Background();

        // Besides re-setting the state, this queues the READY banner animation.
        setState(State.READY);
    }

    /**
     * Reads ball, platform and blocks from the level XML, in that order, then places the ball for
     * a first serve.
     */
    public void load(DOMXMLParser source)
    {
        ball = Ball.load(source);

        float vector = ball.computeAngle();

        // computeAngle returns Float.MAX_VALUE when there is no angle, and then no vector-field
        // animation is made.
        if (vector == Float.MAX_VALUE)
        {
            vectors = null;
        }
        else
        {
            vectors = new VectorFieldAnimation(0.0f, 0.0f, vector);
        }

        platform = Platform.load(source);

        blocks = Cluster.load(source);

        // resetGame uses both platform and ball, so it must come after both are loaded.
        resetGame();
    }

    /**
     * Advances one frame. Physics, actions and bonuses run only in PLAY; vectors and the queued
     * animations age in every state.
     */
    public void update(float framerate)
    {
        if (State.PLAY == state)
        {
            // Example: framerate 30 gives 0.06/30 = 0.002, under the cap; framerate 10 gives
            // 0.006, clamped to 0.004. A very low or zero framerate still yields at most MAX_STEP.
            float delta = Math.min(FACTOR / framerate, MAX_STEP);

            for (int i = 0; i < SUB_STEPS; ++i)
            {
                // Collisions are resolved before the move in each pass; a collision may change the
                // state (e.g. through decreaseLives), but the remaining passes still run.
                ball.collision(this);
                platform.collision(this);
                blocks.collision(this);

                ball.update(delta);
            }

            // If a pass left PLAY (life lost, game lost or won), the ball is re-served and the
            // frame ends, so actions, bonuses and animations are skipped for this frame.
            if (State.PLAY == state)
            {
                ball.correctVelocity();

                synchronized (actions)
                {
                    Iterator<Action> iterator = actions.iterator();

                    while (iterator.hasNext())
                    {
                        Action action = iterator.next();

                        // Expired actions get release so they can undo their effect on the area
                        // before removal; live ones run once per frame.
                        if (!action.isAlive())
                        {
                            action.release(this);

                            iterator.remove();
                        }
                        else
                        {
                            action.execute(this);
                        }
                    }
                }

                synchronized (bonuses)
                {
                    Iterator<Bonus> iterator = bonuses.iterator();

                    while (iterator.hasNext())
                    {
                        Bonus bonus = iterator.next();

                        // Expired bonuses are dropped; live ones move and then test for contact.
                        if (!bonus.isAlive())
                        {
                            iterator.remove();
                        }
                        else
                        {
                            bonus.update(this);

                            bonus.collision(this);
                        }
                    }
                }
            }
            else
            {
                resetGame();

                return;
            }
        }

        // Only born animations are updated; an unborn one waits until its start time without being
        // removed.
        if (vectors != null)
        {
            if (!vectors.isAlive())
            {
                vectors = null;
            }
            else if (vectors.isBorn())
            {
                vectors.update(this);
            }
        }

        synchronized (animations)
        {
            Iterator<Animation> iterator = animations.iterator();

            while (iterator.hasNext())
            {
                Animation animation = iterator.next();

                if (!animation.isAlive())
                {
                    iterator.remove();
                }
                else if (animation.isBorn())
                {
                    animation.update(this);
                }
            }
        }
    }

    /**
     * Draw order sets layering: background first, then blocks, platform and ball from one atlas,
     * then frame, bonuses, vectors and animations from another. Each texture bind must stay before
     * the objects that use its atlas.
     */
    public void draw(GL10 gl)
    {
        Level.Textures.BACKGROUND.bind(gl);

        background.draw(gl);

        Level.Textures.BLOCK_PLATFORM_BALL_ATLAS.bind(gl);

        blocks.draw(gl);

        platform.draw(gl);

        // The ball gets the state so its look can depend on the phase.
        ball.draw(gl, state);

        Level.Textures.BONUS_BANG_FRAME_ATLAS.bind(gl);

        Frame.RENDERER.draw(gl);

        synchronized (bonuses)
        {
            for (Bonus bonus : bonuses)
            {
                bonus.draw(gl);
            }
        }

        if (vectors != null)
        {
            vectors.draw(gl);
        }

        // Called once before the animation loop, so the offset is reset for each frame's overlays.
        Animation.clearOffset();

        synchronized (animations)
        {
            for (Animation animation : animations)
            {
                if (animation.isBorn())
                {
                    animation.draw(gl);
                }
            }
        }
    }

    public State getState()
    {
        return state;
    }

    /**
     * Stores the state and queues a banner. Banners use Integer.MAX_VALUE as duration except PLAY,
     * which gets 1000, so the PLAY banner is the one that goes away.
     */
    public void setState(State state)
    {
        this.state = state;

        switch (state)
        {
        case PAUSE:

            synchronized (animations)
            {
                animations.add(new StateAnimation(0.0f, 0.0f, State.PAUSE, Integer.MAX_VALUE));
            }

            break;

        case READY:

            synchronized (animations)
            {
                animations.add(new StateAnimation(0.0f, 0.0f, State.READY, Integer.MAX_VALUE));
            }

            break;

        case PLAY:

            synchronized (animations)
            {
                animations.add(new StateAnimation(0.0f, 0.0f, State.PLAY, 1000));
            }

            break;

        case LOSE:

            synchronized (animations)
            {
                animations.add(new StateAnimation(0.0f, 0.0f, State.LOSE, Integer.MAX_VALUE));
            }

            break;

        // Winning clears bonuses and the vector hint, plays fireworks and queues 30 bangs.
        case WIN:

            synchronized (animations)
            {
                bonuses.clear();

                vectors = null;

                Game.play(SoundManager.SOUND_FIREWORKS);

                animations.add(new StateAnimation(0.0f, 0.0f, State.WIN, Integer.MAX_VALUE));

                for (int i = 0; i < 30; ++i)
                {
                    // Start times are now plus i*300 ms, so bangs begin 300 ms apart across about
                    // 8.7 s; positions are random factors scaled by the field size.
                    animations.add(new BangAnimation(Functions.random(-0.35f, 0.7f) * WIDTH, Functions.random(-0.35f, 0.7f) * HEIGHT, System.currentTimeMillis() + i * 300, 1000));
                }
            }

            break;

        default:

            break;
        }

    }

    public int getLives()
    {
        return lives;
    }

    /**
     * Lives change only during PLAY, so bonuses that arrive in other states have no effect.
     */
    public void increaseLives()
    {
        if (State.PLAY == state)
        {
            ++lives;
        }
    }

    /**
     * Example: from 3 lives a loss leaves 2 and returns to READY; from 1 it leaves 0 and the game
     * goes to LOSE.
     */
    public void decreaseLives()
    {
        if (State.PLAY == state)
        {
            if (--lives > 0)
            {
                setState(State.READY);
            }
            else
            {
                setState(State.LOSE);
            }
        }
    }

    public void add(Animation animation)
    {
        synchronized (animations)
        {
            animations.add(animation);
        }
    }

    public void add(Bonus bonus)
    {
        synchronized (bonuses)
        {
            bonuses.add(bonus);
        }
    }

    public void add(Action action)
    {
        synchronized (actions)
        {
            actions.add(action);
        }
    }

    /**
     * One touch moves PAUSE or READY to PLAY, PLAY to PAUSE, and ends the activity on LOSE or WIN.
     */
    public void onTouchScreen()
    {
        switch (state)
        {
        case PAUSE:

            setState(State.PLAY);

            break;

        case READY:

            setState(State.PLAY);

            break;

        case PLAY:

            setState(State.PAUSE);

            break;

        case LOSE:

            Game.getActivity().finish();

            break;

        case WIN:

            // A failure to save progress is only printed; the activity is still finished.
            try
            {
                Game.updateProgressFile();
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }

            Game.getActivity().finish();

            break;

        default:

            break;
        }
    }

    /**
     * step is a fraction of the field width: 0 gives X_MIN (-2.28), 0.5 gives the centre, 1 gives
     * X_MAX. It is not clamped here, and it is ignored unless playing.
     */
    public void movePlatform(float step)
    {
        if (State.PLAY == state)
        {
            platform.setPosition(X_MIN + WIDTH * step);
        }
    }

    /**
     * Re-serves: the platform goes to the centre and the ball sits one radius above the platform's
     * computed value at x = 0.
     */
    public void resetGame()
    {
        platform.setPosition(X_CENTER);

        ball.setX(X_CENTER);
        ball.setY(platform.computeValue(0.0f) + ball.getRadius().getValue());
        // The x velocity is random and the y velocity is 1.0, so the ball always starts upward;
        // correctVelocity then adjusts the vector.
        ball.setVelocity(new Vector2D(Functions.random(-0.5f, 1.0f), 1.0f));

        ball.correctVelocity();
    }

    /**
     * Two-sided background quad, drawn as a single triangle strip.
     */
    public static class Background
    {
        public static final float DELTA = 1.05f;

        private FloatBuffer vertexBuffer;
        private FloatBuffer normalBuffer;
        private FloatBuffer textureBuffer;

        public Background()
        {
            // Each buffer holds 8 vertices of 4-byte floats: 3 components for positions and
            // normals, 2 for texture coordinates.
            ByteBuffer vb = ByteBuffer.allocateDirect(4 * 3 * 8);
            ByteBuffer nb = ByteBuffer.allocateDirect(4 * 3 * 8);
            ByteBuffer tb = ByteBuffer.allocateDirect(4 * 2 * 8);

            // Native byte order is needed because GL reads these direct buffers as raw memory.
            vb.order(ByteOrder.nativeOrder());
            nb.order(ByteOrder.nativeOrder());
            tb.order(ByteOrder.nativeOrder());

            vertexBuffer = vb.asFloatBuffer();
            normalBuffer = nb.asFloatBuffer();
            textureBuffer = tb.asFloatBuffer();

            // Two quads of 4 vertices at z = -0.5: the first faces +z, the second is the same
            // rectangle in reverse winding facing -z.
            vertexBuffer.put(new float[]{-3.1499999f, -5.25f, -0.5f,
                                         +3.1499999f, -5.25f, -0.5f,
                                         -3.1499999f, +5.25f, -0.5f,
                                         +3.1499999f, +5.25f, -0.5f,

                                         +3.1499999f, +5.25f, -0.5f,
                                         +3.1499999f, -5.25f, -0.5f,
                                         -3.1499999f, +5.25f, -0.5f,
                                         -3.1499999f, -5.25f, -0.5f});

            normalBuffer.put(new float[]{0.0f, 0.0f, +1.0f,
                                         0.0f, 0.0f, +1.0f,
                                         0.0f, 0.0f, +1.0f,
                                         0.0f, 0.0f, +1.0f,

                                         0.0f, 0.0f, -1.0f,
                                         0.0f, 0.0f, -1.0f,
                                         0.0f, 0.0f, -1.0f,
                                         0.0f, 0.0f, -1.0f});

            // Texture u runs only from 0.2 to 0.8, so the side strips of the image are cropped.
            textureBuffer.put(new float[]{0.2f, 1.0f,
                                          0.8f, 1.0f,
                                          0.2f, 0.0f,
                                          0.8f, 0.0f,

                                          0.8f, 0.0f,
                                          0.8f, 1.0f,
                                          0.2f, 0.0f,
                                          0.2f, 1.0f});

            ((Buffer) vertexBuffer).position(0);
            ((Buffer) normalBuffer).position(0);
            ((Buffer) textureBuffer).position(0);
        }

        /**
         * With 8 strip vertices GL forms 6 triangles; vertices 3 and 4 are equal, so triangles
         * (2,3,4) and (3,4,5) are degenerate and join the front and back quads in a single call.
         */
        public void draw(GL10 gl)
        {
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
            gl.glNormalPointer(GL10.GL_FLOAT, 0, normalBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);

            // White colour keeps the texture's own colours when the colour is multiplied in.
            gl.glColor4f(Color.WHITE.R, Color.WHITE.G, Color.WHITE.B, Color.WHITE.A);

            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 8);
        }
    }
}
