package ru.zenrinex.game.hd.level.area.block;

import javax.microedition.khronos.opengles.GL10;

import ru.zenrinex.game.hd.animation.bonus.Bonus;
import ru.zenrinex.game.hd.level.area.Area;
import ru.zenrinex.game.hd.level.area.ball.Ball;
import ru.zenrinex.game.hd.sound.SoundManager;
import ru.zenrinex.util.math.Functions;
import ru.zenrinex.util.math.Vector2D;

/**
 * One cell of the cluster's 8 × 20 grid: column x from the left wall, row y from the top wall.
 */
public class Block {
    /**
     * Declared from the weakest up: a hit drops a block to the strength before its own.
     */
    public enum Strength {
        BRITTLE(SoundManager.SOUND_BRITTLE),
        NORMAL(SoundManager.SOUND_NORMAL),
        TOUGH(SoundManager.SOUND_TOUGH),
        STRONG(SoundManager.SOUND_STRONG),
        PROOF(SoundManager.SOUND_PROOF);

        private final int sound;

        private Strength(int sound) {
            this.sound = sound;
        }

        public int getSound() {
            return sound;
        }
    }

    /**
     * The grid fills the area's width with 8 columns; rows are 0.304 high.
     */
    public static final float WIDTH = 0.57f;
    public static final float HEIGHT = 0.30400002f;

    /**
     * How far past a face the ball is put back after a bounce, so that it leaves the cell.
     */
    private static final float EPSILON = 0.001f;

    /**
     * Blocks are drawn with the front of the bonus square, stretched to the cell.
     */
    public static final Bonus.Renderer RENDERER = Bonus.RENDERER;

    private int x;
    private int y;
    private Strength strength;
    private Bonus bonus;
    private boolean cracked = false;

    public Block(int x, int y, Strength strength, Bonus bonus) {
        this.x = x;
        this.y = y;
        this.strength = strength;
        this.bonus = bonus;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public Strength getStrength() {
        return strength;
    }

    public float getLeft() {
        return Area.X_MIN + WIDTH * x;
    }

    public float getTop() {
        return Area.Y_MAX - HEIGHT * y;
    }

    /**
     * The ball's centre is inside this block. Of the open faces that the ball moves through, the
     * one it crossed last is the one it came through: the ball is put back outside that face and
     * its velocity is reflected. Then the block weakens.
     */
    public void collision(Cluster cluster, Ball ball) {
        Vector2D position = ball.getPosition();
        Vector2D velocity = ball.getVelocity();

        // Time since the ball crossed a face, in units of its velocity.
        float horizontal = Float.MAX_VALUE;
        float vertical = Float.MAX_VALUE;

        if (velocity.X > 0 && cluster.isEmpty(x - 1, y))
            horizontal = (position.X - getLeft()) / velocity.X;
        else if (velocity.X < 0 && cluster.isEmpty(x + 1, y))
            horizontal = (position.X - getLeft() - WIDTH) / velocity.X;

        if (velocity.Y < 0 && cluster.isEmpty(x, y - 1))
            vertical = (position.Y - getTop()) / velocity.Y;
        else if (velocity.Y > 0 && cluster.isEmpty(x, y + 1))
            vertical = (position.Y - getTop() + HEIGHT) / velocity.Y;

        if (horizontal < vertical) {
            ball.setX(velocity.X > 0 ? getLeft() - EPSILON : getLeft() + WIDTH + EPSILON);
            ball.setVelocity(new Vector2D(-velocity.X, velocity.Y));
        } else {
            ball.setY(velocity.Y < 0 ? getTop() + EPSILON : getTop() - HEIGHT - EPSILON);
            ball.setVelocity(new Vector2D(velocity.X, -velocity.Y));
        }

        switch (strength) {
            case BRITTLE:
                cracked = true;
                break;

            case PROOF:
                break;

            default:
                strength = Strength.values()[strength.ordinal() - 1];
                break;
        }
    }

    public boolean isCracked() {
        return cracked;
    }

    public boolean isBonusBorn() {
        return bonus != null && Functions.random() < bonus.getProbability();
    }

    public Bonus startBonus(Area area) {
        bonus.start(area, getLeft() + WIDTH / 2, getTop() - HEIGHT / 2);

        return bonus;
    }

    /**
     * The cluster sets the buffers and the texture cell of the strength before.
     */
    public void draw(GL10 gl) {
        gl.glPushMatrix();
        gl.glTranslatef(getLeft() + WIDTH / 2, getTop() - HEIGHT / 2, 0.0f);
        gl.glScalef(WIDTH, HEIGHT, 1.0f);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glPopMatrix();
    }
}
