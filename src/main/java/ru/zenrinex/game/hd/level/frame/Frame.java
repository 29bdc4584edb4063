package ru.zenrinex.game.hd.level.frame;

import javax.microedition.khronos.opengles.GL10;

import ru.zenrinex.game.hd.animation.bonus.Bonus;
import ru.zenrinex.game.hd.level.area.Area;

/**
 * The walls around the area that the ball bounces off: left, right and top.
 */
public class Frame {

    public static final Renderer RENDERER = new Renderer();

    public static class Renderer {
        private static final float THICKNESS = 0.1f;

        /**
         * Centre x and y, width and height of each wall, just outside the area.
         */
        private static final float[][] WALLS = {
                {Area.X_MIN - THICKNESS / 2, Area.Y_CENTER + THICKNESS / 2, THICKNESS, Area.HEIGHT + THICKNESS},
                {Area.X_MAX + THICKNESS / 2, Area.Y_CENTER + THICKNESS / 2, THICKNESS, Area.HEIGHT + THICKNESS},
                {Area.X_CENTER, Area.Y_MAX + THICKNESS / 2, Area.WIDTH + 2 * THICKNESS, THICKNESS}
        };

        /**
         * Draws from the last cell of the bonus, bang and frame atlas, which is bound before.
         */
        public void draw(GL10 gl) {
            gl.glMatrixMode(GL10.GL_TEXTURE);
            gl.glTranslatef(0.75f, 0.75f, 0);
            gl.glMatrixMode(GL10.GL_MODELVIEW);

            for (float[] wall : WALLS) {
                gl.glPushMatrix();
                gl.glTranslatef(wall[0], wall[1], 0);
                gl.glScalef(wall[2], wall[3], 1);
                Bonus.RENDERER.draw(gl);
                gl.glPopMatrix();
            }

            gl.glMatrixMode(GL10.GL_TEXTURE);
            gl.glLoadIdentity();
            gl.glMatrixMode(GL10.GL_MODELVIEW);
        }
    }
}
