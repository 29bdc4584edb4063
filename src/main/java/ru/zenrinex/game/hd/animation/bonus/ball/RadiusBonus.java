/*
 * Bonus built with a fixed Action that grows or shrinks the ball: activate replaces the ball's
 * radius with getBigger() or getLesser() of the current one, while update, draw and getName use
 * the same action for spin direction, texture offset and label.
 */
package ru.zenrinex.game.hd.animation.bonus.ball;

import javax.microedition.khronos.opengles.GL10;

import ru.zenrinex.game.hd.animation.bonus.Bonus;
import ru.zenrinex.game.hd.level.area.Area;

import static ru.zenrinex.util.math.Functions.degrees;

public class RadiusBonus extends Bonus {
    public static enum Action {
        INCREASE, DECREASE;
    }

    private Action action = Action.INCREASE;

    public RadiusBonus(Action action) {
        super();
        // The constructor argument replaces the INCREASE default; the action is not read from the
        // area, unlike bonuses that choose it in start.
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
            area.ball.setRadius(area.ball.getRadius().getBigger());
        } else {
            area.ball.setRadius(area.ball.getRadius().getLesser());
        }
    }

    @Override
    public void draw(GL10 gl) {
        gl.glPushMatrix();
        gl.glTranslatef(x, y, 0);
        gl.glScalef(0.5f, 0.5f, 1);

        gl.glRotatef(degrees(rotation), 0, 1, 0);

        gl.glMatrixMode(GL10.GL_TEXTURE);
        // DECREASE samples the texture shifted by (0.5, 0.5), INCREASE by (0.75, 0.5).
        if (action == Action.DECREASE) {
            gl.glTranslatef(0.5f, 0.5f, 0);
        } else {
            gl.glTranslatef(0.75f, 0.5f, 0);
        }
        RENDERER.draw(gl);
        gl.glLoadIdentity();
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glPopMatrix();
    }

    @Override
    public String getName() {
        return (action == Action.INCREASE) ? "Ball Increase" : "Ball Decrease";
    }
}
