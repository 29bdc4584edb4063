/*
 * Bonus built with a fixed Action that lengthens or shortens the platform: activate replaces its
 * length with getBigger() or getLesser() of the current one, and the action also sets spin
 * direction, texture offset and label.
 */
package ru.zenrinex.game.hd.animation.bonus.platform;

import javax.microedition.khronos.opengles.GL10;

import ru.zenrinex.game.hd.animation.bonus.Bonus;
import ru.zenrinex.game.hd.level.area.Area;

import static ru.zenrinex.util.math.Functions.degrees;

public class LengthBonus extends Bonus {
    public static enum Action {
        INCREASE, DECREASE;
    }

    private Action action = Action.INCREASE;

    public LengthBonus(Action action) {
        super();

        // Replaces the INCREASE default; nothing in this class changes the action afterwards.
        this.action = action;
    }

    @Override
    public void update(Area area) {
        y -= 0.05f;

        rotation += (action == Action.INCREASE) ? 0.1f : -0.1f;
    }

    @Override
    public void activate(Area area) {
        if (action == Action.INCREASE) {
            area.platform.setLength(area.platform.getLength().getBigger());
        } else {
            area.platform.setLength(area.platform.getLength().getLesser());
        }
    }

    @Override
    public void draw(GL10 gl) {
        gl.glPushMatrix();
        gl.glTranslatef(x, y, 0);
        gl.glScalef(0.5f, 0.5f, 1);

        // Unlike the ball bonuses, this one spins about the x axis, tumbling top over bottom.
        gl.glRotatef(degrees(rotation), 1, 0, 0);

        gl.glMatrixMode(GL10.GL_TEXTURE);
        // INCREASE shifts texture coordinates by (0, 0.25), DECREASE by (0.25, 0.25).
        if (action == Action.INCREASE) {
            gl.glTranslatef(0f, 0.25f, 0);
        } else {
            gl.glTranslatef(0.25f, 0.25f, 0);
        }
        RENDERER.draw(gl);
        gl.glLoadIdentity();
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glPopMatrix();
    }

    @Override
    public String getName() {
        return (action == Action.INCREASE) ? "Stretching" : "Shortening";
    }
}
