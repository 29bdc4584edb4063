package ru.zenrinex.game.hd.level.area.ball;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import ru.zenrinex.game.hd.activity.game.Game;
import ru.zenrinex.game.hd.animation.bonus.Bonus;
import ru.zenrinex.game.hd.level.area.Area;
import ru.zenrinex.game.hd.sound.SoundManager;
import ru.zenrinex.util.math.Functions;
import ru.zenrinex.util.math.Vector2D;
import ru.zenrinex.util.parser.DOMXMLParser;

public class Ball {
    /**
     * Declared from the smallest up; getBigger and getLesser stop at the ends.
     */
    public enum Radius {
        SMALLEST(0.1f), SMALL(0.125f), NORMAL(0.15f), BIG(0.175f), BIGGEST(0.2f);

        private final float value;

        private Radius(float value) {
            this.value = value;
        }

        public float getValue() {
            return value;
        }

        public Radius getBigger() {
            return values()[Math.min(ordinal() + 1, values().length - 1)];
        }

        public Radius getLesser() {
            return values()[Math.max(ordinal() - 1, 0)];
        }
    }

    /**
     * The ball's speed, declared from the slowest up. The HUD shows its rating, '1' to '5'.
     */
    public enum Energy {
        LOWEST(9.0f), LOW(10.5f), NORMAL(12.0f), HIGH(13.5f), HIGHEST(15.0f);

        private final float value;

        private Energy(float value) {
            this.value = value;
        }

        public float getValue() {
            return value;
        }

        public char getRating() {
            return Character.forDigit(ordinal() + 1, 10);
        }

        public Energy getBigger() {
            return values()[Math.min(ordinal() + 1, values().length - 1)];
        }

        public Energy getLesser() {
            return values()[Math.max(ordinal() - 1, 0)];
        }
    }

    /**
     * Accelerations while gravity or wind is on. correctVelocity keeps the speed, so they only
     * bend the ball's path.
     */
    private static final float GRAVITY = 6.0f;
    private static final float WIND = 4.0f;

    private Vector2D position = new Vector2D(0, 0);
    private Vector2D velocity = Vector2D.UP;

    private Radius radius = Radius.NORMAL;
    private Energy energy = Energy.NORMAL;

    private boolean gravity = false;

    /**
     * 1 blows to the right, -1 to the left, 0 is calm.
     */
    private int windDirection = 0;

    /**
     * Expects radius, energy, gravity and wind in that order, e.g. NORMAL, NORMAL, false, 0.
     */
    public static Ball load(DOMXMLParser parser) {
        ArrayList<String> characters = parser.load("ball");

        Ball ball = new Ball();
        ball.radius = Radius.valueOf(characters.get(0));
        ball.energy = Energy.valueOf(characters.get(1));
        ball.gravity = Boolean.parseBoolean(characters.get(2));
        ball.windDirection = Integer.parseInt(characters.get(3));

        return ball;
    }

    private Vector2D computePull() {
        return new Vector2D(WIND * windDirection, gravity ? -GRAVITY : 0.0f);
    }

    public void update(float delta) {
        velocity = velocity.add(computePull().mul(delta));
        position = position.add(velocity.mul(delta));
    }

    /**
     * Keeps the direction and sets the speed of the current energy.
     */
    public void correctVelocity() {
        velocity = velocity.normalize(energy.getValue());
    }

    public void collision(Area area) {
        float r = radius.getValue();

        if ((position.X - r < Area.X_MIN && velocity.X < 0) || (position.X + r > Area.X_MAX && velocity.X > 0)) {
            velocity = new Vector2D(-velocity.X, velocity.Y);
            Game.play(SoundManager.SOUND_WALL);
        }

        if (position.Y + r > Area.Y_MAX && velocity.Y > 0) {
            velocity = new Vector2D(velocity.X, -velocity.Y);
            Game.play(SoundManager.SOUND_WALL);
        }

        if (position.Y < Area.Y_MIN && Area.State.PLAY == area.getState()) {
            Game.play(SoundManager.SOUND_LOSE);
            area.decreaseLives();
        }
    }

    /**
     * Direction of the pull of gravity and wind, in the degrees that the vector field turns its
     * texture by: 0 is down, 90 is to the right. Float.MAX_VALUE when neither is on.
     */
    public float computeAngle() {
        if (!gravity && !isWind())
            return Float.MAX_VALUE;

        Vector2D pull = computePull();

        return Functions.degrees((float) Math.atan2(pull.X, -pull.Y));
    }

    /**
     * Not drawn once the game is lost or won.
     */
    public void draw(GL10 gl, Area.State state) {
        if (Area.State.LOSE == state || Area.State.WIN == state)
            return;

        gl.glPushMatrix();
        gl.glTranslatef(position.X, position.Y, 0.0f);
        gl.glScalef(2 * radius.getValue(), 2 * radius.getValue(), 1.0f);

        // The ball's cell of the block, platform and ball atlas, beside the PROOF block.
        gl.glMatrixMode(GL10.GL_TEXTURE);
        gl.glTranslatef(0.25f, 0.25f, 0.0f);
        Bonus.RENDERER.draw(gl);
        gl.glLoadIdentity();
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glPopMatrix();
    }

    public Vector2D getPosition() {
        return position;
    }

    public void setX(float x) {
        position = new Vector2D(x, position.Y);
    }

    public void setY(float y) {
        position = new Vector2D(position.X, y);
    }

    public Vector2D getVelocity() {
        return velocity;
    }

    public void setVelocity(Vector2D velocity) {
        this.velocity = velocity;
    }

    public Radius getRadius() {
        return radius;
    }

    public void setRadius(Radius radius) {
        this.radius = radius;
    }

    public Energy getEnergy() {
        return energy;
    }

    public void setEnergy(Energy energy) {
        this.energy = energy;
    }

    public boolean isGravity() {
        return gravity;
    }

    public void enableGravity() {
        gravity = true;
    }

    public void disableGravity() {
        gravity = false;
    }

    public boolean isWind() {
        return windDirection != 0;
    }

    public int getWindDirection() {
        return windDirection;
    }

    public void enableWind(int direction) {
        windDirection = direction;
    }

    public void disableWind() {
        windDirection = 0;
    }
}
