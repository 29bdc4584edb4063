package ru.zenrinex.game.hd.animation.bang;

import javax.microedition.khronos.opengles.GL10;

import ru.zenrinex.game.hd.animation.Animation;
import ru.zenrinex.game.hd.animation.bonus.Bonus;
import ru.zenrinex.game.hd.level.Level;
import ru.zenrinex.game.hd.level.area.Area;

/**
 * A burst that grows and fades over its life: where a block breaks, and as fireworks on a win.
 * It is drawn from the first cell of the bonus, bang and frame atlas.
 */
public class BangAnimation extends Animation {

    private static final float SIZE = 1.2f;

    /**
     * Share of the life spent, from 0 to 1.
     */
    private float phase = 0;

    public BangAnimation(float x, float y) {
        super(x, y);
    }

    public BangAnimation(float x, float y, long bornTime, long lifeTime) {
        super(x, y, bornTime, lifeTime);
    }

    @Override
    public void update(Area area) {
        phase = Math.min(1, (float) (System.currentTimeMillis() - bornTime) / lifeTime);
    }

    @Override
    public void draw(GL10 gl) {
        gl.glEnable(GL10.GL_BLEND);
        Level.Textures.BONUS_BANG_FRAME_ATLAS.bind(gl);

        gl.glColor4f(1, 1, 1, 1 - phase);

        gl.glPushMatrix();
        gl.glTranslatef(x, y, getOffset());
        gl.glScalef(SIZE * phase, SIZE * phase, 1);
        Bonus.RENDERER.draw(gl);
        gl.glPopMatrix();

        gl.glDisable(GL10.GL_BLEND);
    }
}
