/*
 * Bonus that falls while spinning about y and, on activation, adds a new PlatformTransformation to
 * the area instead of changing the platform directly.
 */
package ru.zenrinex.game.hd.animation.bonus.platform;

import javax.microedition.khronos.opengles.GL10;

import ru.zenrinex.game.hd.action.platform.PlatformTransformation;
import ru.zenrinex.game.hd.animation.bonus.Bonus;
import ru.zenrinex.game.hd.level.area.Area;

import static ru.zenrinex.util.math.Functions.degrees;

public class ShapeBonus extends Bonus {
    @Override
    public void update(Area area) {
        y -= 0.05f;

        rotation -= 0.1f;
    }

    @Override
    public void activate(Area area) {
        // A fresh object per pickup, so two pickups add two separate transformations.
        area.add(new PlatformTransformation());
    }

    @Override
    public void draw(GL10 gl) {
        gl.glPushMatrix();
        gl.glTranslatef(x, y, 0);
        gl.glScalef(0.5f, 0.5f, 1);

        gl.glRotatef(degrees(rotation), 0, 1, 0);

        gl.glMatrixMode(GL10.GL_TEXTURE);
        // Fixed texture offset (0.5, 0.75); the texture matrix is reset again before the pop.
        gl.glTranslatef(0.5f, 0.75f, 0);
        RENDERER.draw(gl);
        gl.glLoadIdentity();
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glPopMatrix();
    }

    @Override
    public String getName() {
        return "Transformation";
    }
}
