package ru.zenrinex.game.hd.animation.bonus;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import ru.zenrinex.game.hd.activity.game.Game;
import ru.zenrinex.game.hd.animation.Animation;
import ru.zenrinex.game.hd.animation.hint.HintAnimation;
import ru.zenrinex.game.hd.level.area.Area;
import ru.zenrinex.game.hd.sound.SoundManager;

/**
 * Falls from the block that dropped it until the platform catches it or it leaves the area.
 * Subclasses move it in update and shift the texture matrix to their atlas cell in draw.
 */
public abstract class Bonus extends Animation {

    public static final Renderer RENDERER = new Renderer();

    protected float rotation = 0;

    /**
     * Chance, from 0 to 1, that the block drops this bonus when it breaks.
     */
    private float probability = 0;

    public Bonus() {
        // It lives until it is caught or lost.
        lifeTime = Integer.MAX_VALUE;
    }

    public float getProbability() {
        return probability;
    }

    public void setProbability(float probability) {
        this.probability = probability;
    }

    public void start(Area area, float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void collision(Area area) {
        if (area.platform.contains(x, y)) {
            activate(area);

            Game.play(SoundManager.SOUND_BONUS);
            area.add(new HintAnimation(getName(), x, y));

            lifeTime = 0;
        } else if (y < Area.Y_MIN) {
            lifeTime = 0;
        }
    }

    public abstract void activate(Area area);

    public abstract String getName();

    /**
     * Two-sided unit square centred at the origin, textured with one 0.25 × 0.25 cell of an atlas;
     * its back shows while a bonus spins.
     */
    public static class Renderer {
        public final FloatBuffer vertexBuffer;
        public final FloatBuffer normalBuffer;
        public final FloatBuffer textureBuffer;

        public Renderer() {
            ByteBuffer vb = ByteBuffer.allocateDirect(4 * 3 * 8);
            ByteBuffer nb = ByteBuffer.allocateDirect(4 * 3 * 8);
            ByteBuffer tb = ByteBuffer.allocateDirect(4 * 2 * 8);

            vb.order(ByteOrder.nativeOrder());
            nb.order(ByteOrder.nativeOrder());
            tb.order(ByteOrder.nativeOrder());

            vertexBuffer = vb.asFloatBuffer();
            normalBuffer = nb.asFloatBuffer();
            textureBuffer = tb.asFloatBuffer();

            vertexBuffer.put(new float[]{-0.5f, -0.5f, 0.0f,
                                         +0.5f, -0.5f, 0.0f,
                                         -0.5f, +0.5f, 0.0f,
                                         +0.5f, +0.5f, 0.0f,

                                         +0.5f, +0.5f, 0.0f,
                                         +0.5f, -0.5f, 0.0f,
                                         -0.5f, +0.5f, 0.0f,
                                         -0.5f, -0.5f, 0.0f});

            normalBuffer.put(new float[]{0.0f, 0.0f, +1.0f,
                                         0.0f, 0.0f, +1.0f,
                                         0.0f, 0.0f, +1.0f,
                                         0.0f, 0.0f, +1.0f,

                                         0.0f, 0.0f, -1.0f,
                                         0.0f, 0.0f, -1.0f,
                                         0.0f, 0.0f, -1.0f,
                                         0.0f, 0.0f, -1.0f});

            // Bitmap rows are stored top-down, so v is 0 at the top of the cell.
            textureBuffer.put(new float[]{0.0f, 0.25f,
                                          0.25f, 0.25f,
                                          0.0f, 0.0f,
                                          0.25f, 0.0f,

                                          0.25f, 0.0f,
                                          0.25f, 0.25f,
                                          0.0f, 0.0f,
                                          0.0f, 0.25f});

            vertexBuffer.position(0);
            normalBuffer.position(0);
            textureBuffer.position(0);
        }

        public void draw(GL10 gl) {
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
            gl.glNormalPointer(GL10.GL_FLOAT, 0, normalBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);

            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 8);
        }
    }
}
