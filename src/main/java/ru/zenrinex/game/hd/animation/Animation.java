package ru.zenrinex.game.hd.animation;

import javax.microedition.khronos.opengles.GL10;

import ru.zenrinex.game.hd.level.Level;
import ru.zenrinex.game.hd.level.area.Area;

/**
 * Timed picture at a point of the area. Like Action, it is alive from bornTime until bornTime plus
 * lifeTime milliseconds, which defaults to 500.
 */
public abstract class Animation {
    /**
     * Depth between two animations drawn in one frame, so that overlapping ones do not fight in
     * depth.
     */
    private static final float OFFSET_STEP = 0.001f;

    private static float offset = Level.Z_MAX;

    protected float x = 0;
    protected float y = 0;

    protected long bornTime = System.currentTimeMillis();
    protected long lifeTime = 500;

    public Animation() {
    }

    public Animation(float x, float y) {
        this();
        this.x = x;
        this.y = y;
    }

    public Animation(float x, float y, long lifeTime) {
        this(x, y);
        this.lifeTime = lifeTime;
    }

    public Animation(float x, float y, long bornTime, long lifeTime) {
        this(x, y, lifeTime);
        this.bornTime = bornTime;
    }

    public abstract void update(Area area);

    public abstract void draw(GL10 gl);

    public boolean isAlive() {
        return System.currentTimeMillis() < (bornTime + lifeTime);
    }

    public boolean isBorn() {
        return System.currentTimeMillis() > bornTime;
    }

    /**
     * Each call gives the next depth, in front of the level's own captions.
     */
    protected static float getOffset() {
        return offset += OFFSET_STEP;
    }

    /**
     * Called once a frame, before the animations are drawn.
     */
    public static void clearOffset() {
        offset = Level.Z_MAX;
    }
}
