/*
 * Bonus that turns wind on in a random direction or turns it off: start looks at the ball and
 * picks NONE when wind is already on, otherwise LEFT or RIGHT split on random() against 0.5.
 * activate maps the direction to enableWind(1), enableWind(-1) or disableWind and then rebuilds
 * area.vectors from the ball's angle, so start must run first.
 */
package ru.zenrinex.game.hd.animation.bonus.ball;

import javax.microedition.khronos.opengles.GL10;

import ru.zenrinex.game.hd.animation.bonus.Bonus;
import ru.zenrinex.game.hd.animation.vector.VectorFieldAnimation;
import ru.zenrinex.game.hd.level.area.Area;

import static ru.zenrinex.util.math.Functions.degrees;
import static ru.zenrinex.util.math.Functions.random;

public class WindBonus extends Bonus {
    public static enum Direction {
        RIGHT, LEFT, NONE;
    }

    private Direction direction = Direction.RIGHT;

    @Override
    public void start(Area area, float x, float y) {
        super.start(area, x, y);

        // A running wind is never swapped for another direction; this pickup only stops it.
        if (area.ball.isWind()) {
            direction = Direction.NONE;
        } else if (random() < 0.5f) {
            direction = Direction.LEFT;
        } else {
            direction = Direction.RIGHT;
        }
    }

    @Override
    public void update(Area area) {
        y -= 0.05f;

        // RIGHT turns by -0.1 per update; LEFT and NONE turn by +0.1.
        rotation += (direction == Direction.RIGHT) ? -0.1f : 0.1f;
    }

    @Override
    public void activate(Area area) {
        switch (direction) {
            case RIGHT:
                area.ball.enableWind(1);
                break;

            case LEFT:
                area.ball.enableWind(-1);
                break;

            case NONE:
                area.ball.disableWind();
                break;
        }

        float angle = area.ball.computeAngle();

        // Float.MAX_VALUE from computeAngle means no field is built and area.vectors is cleared.
        if (angle == Float.MAX_VALUE) {
            area.vectors = null;
        } else {
            area.vectors = new VectorFieldAnimation(0f, 0f, angle);
        }
    }

    @Override
    public void draw(GL10 gl) {
        gl.glPushMatrix();
        gl.glTranslatef(x, y, 0);
        gl.glScalef(0.5f, 0.5f, 1);

        // Wind bonuses spin in the screen plane about z and use texture offset (0, 0.5); Calm
        // turns about y and uses (0.25, 0.5).
        if (direction != Direction.NONE) {
            gl.glRotatef(degrees(rotation), 0, 0, 1);
        } else {
            gl.glRotatef(degrees(rotation), 0, 1, 0);
        }

        gl.glMatrixMode(GL10.GL_TEXTURE);

        if (direction != Direction.NONE) {
            gl.glTranslatef(0f, 0.5f, 0);
        } else {
            gl.glTranslatef(0.25f, 0.5f, 0);
        }

        RENDERER.draw(gl);
        gl.glLoadIdentity();
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glPopMatrix();
    }

    @Override
    public String getName() {
        String result;

        // LEFT and RIGHT share the label Wind, so the name does not show the direction.
        switch (direction) {
            case LEFT:
                result = "Wind";
                break;

            case RIGHT:
                result = "Wind";
                break;

            default:
                result = "Calm";
                break;
        }

        return result;
    }
}
