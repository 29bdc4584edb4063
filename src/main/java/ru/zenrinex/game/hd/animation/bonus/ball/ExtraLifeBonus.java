/*
 * Bonus that drifts down while spinning about the y axis, and on activation calls
 * area.increaseLives(); draw shows it at half scale with texture coordinates shifted by 0.25 in s.
 */
package ru.zenrinex.game.hd.animation.bonus.ball;

import javax.microedition.khronos.opengles.GL10;

import ru.zenrinex.game.hd.animation.bonus.Bonus;
import ru.zenrinex.game.hd.level.area.Area;

import static ru.zenrinex.util.math.Functions.degrees;

public class ExtraLifeBonus extends Bonus {

    @Override
    public void update(Area area) {
        // Each update moves it 0.05 down and turns it 0.1 back, so after 20 updates it has fallen
        // 1.0 and its rotation is -2.0.
        y -= 0.05f;

        rotation -= 0.1f;
    }

    @Override
    public void activate(Area area) {
        area.increaseLives();
    }

    @Override
    public void draw(GL10 gl) {
        gl.glPushMatrix();
        gl.glTranslatef(x, y, 0);
        gl.glScalef(0.5f, 0.5f, 1);

        gl.glRotatef(degrees(rotation), 0, 1, 0);

        gl.glMatrixMode(GL10.GL_TEXTURE);
        gl.glTranslatef(0.25f, 0, 0);
        RENDERER.draw(gl);
        gl.glLoadIdentity();
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glPopMatrix();
    }

    @Override
    public String getName() {
        return "Extra Life";
    }
}
