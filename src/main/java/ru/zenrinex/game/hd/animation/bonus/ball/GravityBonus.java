/*
 * Bonus that toggles the ball's gravity: start reads the ball and picks DISABLE if gravity is on,
 * ENABLE otherwise, so start must run before the other methods rely on the action. The action sets
 * the motion, texture offset and label, and picks which ball call activate makes; activate then
 * rebuilds area.vectors from the ball's new angle.
 */
package ru.zenrinex.game.hd.animation.bonus.ball;

import android.util.FloatMath;

import javax.microedition.khronos.opengles.GL10;

import ru.zenrinex.game.hd.animation.bonus.Bonus;
import ru.zenrinex.game.hd.animation.vector.VectorFieldAnimation;
import ru.zenrinex.game.hd.level.area.Area;

import static ru.zenrinex.util.math.Functions.degrees;
import static ru.zenrinex.util.math.Functions.runtime;

public class GravityBonus extends Bonus {
    public static enum Action {
        ENABLE, DISABLE;
    }

    private Action action = Action.ENABLE;

    @Override
    public void start(Area area, float x, float y) {
        super.start(area, x, y);

        if (area.ball.isGravity()) {
            action = Action.DISABLE;
        } else {
            action = Action.ENABLE;
        }
    }

    @Override
    public void update(Area area) {
        y -= 0.05f;

        if (action == Action.ENABLE) {
            rotation += 0.1f;
        } else {
            // Weightless wobbles instead of spinning: rotation is set, not added to, as
            // sin(runtime()/200), so it swings between -1 and 1 before degrees converts it for
            // glRotatef.
            rotation = FloatMath.sin(runtime() / 200.0f);
        }
    }

    @Override
    public void activate(Area area) {
        if (action == Action.ENABLE) {
            area.ball.enableGravity();
        } else {
            area.ball.disableGravity();
        }

        float angle = area.ball.computeAngle();

        // Float.MAX_VALUE from computeAngle clears the vector field instead of building one at
        // that angle.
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

        if (action == Action.ENABLE) {
            gl.glRotatef(degrees(rotation), 0, 1, 0);
        } else {
            gl.glRotatef(degrees(rotation), 0, 0, 1);
        }

        gl.glMatrixMode(GL10.GL_TEXTURE);

        if (action == Action.ENABLE) {
            gl.glTranslatef(0.5f, 0.25f, 0);
        } else {
            gl.glTranslatef(0.75f, 0.25f, 0);
        }

        RENDERER.draw(gl);
        // Resetting the texture matrix before returning to modelview keeps this offset out of
        // later draws.
        gl.glLoadIdentity();
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glPopMatrix();
    }

    @Override
    public String getName() {
        return (action == Action.ENABLE) ? "Gravity" : "Weightless";
    }
}
