/*
 * Bonus built with a fixed Action that speeds the ball up or slows it down: activate steps the
 * ball's energy with getBigger() or getLesser(), and the action also sets spin direction, texture
 * offset and label.
 */
package ru.zenrinex.game.hd.animation.bonus.ball;

import javax.microedition.khronos.opengles.GL10;

import ru.zenrinex.game.hd.animation.bonus.Bonus;
import ru.zenrinex.game.hd.level.area.Area;

import static ru.zenrinex.util.math.Functions.degrees;

public class VelocityBonus extends Bonus {
    public static enum Action {
        INCREASE, DECREASE;
    }

    private Action action = Action.INCREASE;

    public VelocityBonus(Action action) {
        super();

        this.action = action;
    }

    @Override
    public void update(Area area) {
        y -= 0.05f;

        // INCREASE turns by +0.1 per update and DECREASE by -0.1, while both fall 0.05.
        rotation += (action == Action.INCREASE) ? 0.1f : -0.1f;
    }

    @Override
    public void activate(Area area) {
        if (action == Action.INCREASE) {
            area.ball.setEnergy(area.ball.getEnergy().getBigger());
        } else {
            area.ball.setEnergy(area.ball.getEnergy().getLesser());
        }

        // Runs after setEnergy, so correctVelocity works from the energy already changed.
        area.ball.correctVelocity();
    }

    @Override
    public void draw(GL10 gl) {
        gl.glPushMatrix();
        gl.glTranslatef(x, y, 0);
        gl.glScalef(0.5f, 0.5f, 1);

        gl.glRotatef(degrees(rotation), 0, 1, 0);

        gl.glMatrixMode(GL10.GL_TEXTURE);
        // INCREASE shifts texture coordinates by 0.75 in s, DECREASE by 0.5.
        if (action == Action.INCREASE) {
            gl.glTranslatef(0.75f, 0, 0);
        } else {
            gl.glTranslatef(0.5f, 0, 0);
        }
        RENDERER.draw(gl);
        gl.glLoadIdentity();
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glPopMatrix();
    }

    @Override
    public String getName() {
        return (action == Action.INCREASE) ? "Acceleration" : "Deceleration";
    }
}
