/*
 * Bonus that toggles the platform's fluting between SINGLE and DOUBLE: start reads the current
 * fluting and picks INCREASE only for SINGLE, DECREASE for any other value, and activate writes
 * DOUBLE or SINGLE to match. The action is fixed at start, so a fluting change before pickup goes
 * unseen and activate still writes the start-time choice.
 */
package ru.zenrinex.game.hd.animation.bonus.platform;

import javax.microedition.khronos.opengles.GL10;

import ru.zenrinex.game.hd.animation.bonus.Bonus;
import ru.zenrinex.game.hd.level.area.Area;
import ru.zenrinex.game.hd.level.area.platform.Platform;

import static ru.zenrinex.util.math.Functions.degrees;

public class FlutingBonus extends Bonus {
    public static enum Action {
        INCREASE, DECREASE;
    }

    private Action action = Action.INCREASE;

    @Override
    public void start(Area area, float x, float y) {
        super.start(area, x, y);

        // Example: SINGLE gives INCREASE, so activate sets DOUBLE and the label reads
        // Double-humped.
        if (Platform.Fluting.SINGLE == area.platform.getFunction().getFluting()) {
            action = Action.INCREASE;
        } else {
            action = Action.DECREASE;
        }
    }

    @Override
    public void update(Area area) {
        y -= 0.05f;

        rotation += (action == Action.INCREASE) ? 0.1f : -0.1f;
    }

    @Override
    public void activate(Area area) {
        if (action == Action.INCREASE) {
            area.platform.getFunction().setFluting(Platform.Fluting.DOUBLE);
        } else {
            area.platform.getFunction().setFluting(Platform.Fluting.SINGLE);
        }
    }

    @Override
    public void draw(GL10 gl) {
        gl.glPushMatrix();
        gl.glTranslatef(x, y, 0);
        gl.glScalef(0.5f, 0.5f, 1);

        gl.glRotatef(degrees(rotation), 0, 1, 0);

        gl.glMatrixMode(GL10.GL_TEXTURE);
        // INCREASE uses texture offset (0.25, 0.75), DECREASE uses (0, 0.75).
        if (action == Action.INCREASE) {
            gl.glTranslatef(0.25f, 0.75f, 0);
        } else {
            gl.glTranslatef(0, 0.75f, 0);
        }
        RENDERER.draw(gl);
        gl.glLoadIdentity();
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glPopMatrix();
    }

    @Override
    public String getName() {
        return (action == Action.INCREASE) ? "Double-humped" : "Single-humped";
    }
}
