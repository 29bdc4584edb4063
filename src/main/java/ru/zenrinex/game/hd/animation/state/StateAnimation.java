/*
 * Blinking banner for one area state, showing the state's text above its hint, both centred on x
 * in the state's colour. update retires it once the area leaves that state and switches visibility
 * from the time since birth, and draw skips any frame where visibility is off.
 */
package ru.zenrinex.game.hd.animation.state;

import android.util.FloatMath;

import javax.microedition.khronos.opengles.GL10;

import ru.zenrinex.game.hd.animation.Animation;
import ru.zenrinex.game.hd.level.area.Area;
import ru.zenrinex.util.graph.Color;
import ru.zenrinex.util.graph.text.Text;

public class StateAnimation extends Animation {

	private static final float EDGE = 0.5f;
	private static final float HEIGHT = 0.45f;
	private static final float TEXT_SIZE = 0.5f;
	private static final float HINT_SIZE = 0.35f;
	private static final float HINT_STEP = 0.05f;

	private float transparency = 1;
	private Area.State state = Area.State.NONE;

	public StateAnimation(float x, float y, Area.State state) {
		super(x, y);

		this.state = state;
	}

	public StateAnimation(float x, float y, Area.State state, long lifeTime) {
		super(x, y, lifeTime);

		this.state = state;
	}

	public StateAnimation(float x, float y, Area.State state, long bornTime, long lifeTime) {
		super(x, y, bornTime, lifeTime);

		this.state = state;
	}

	@Override
	public void update(Area area) {
		// lifeTime drops to 0 on the first update where the states differ, and nothing restores it
		// even if the area returns to the shown state.
		if (area.getState() != state) lifeTime = 0;

		// cos(t/100) + 0.5 is positive while cos exceeds -0.5, which is two thirds of each roughly
		// 628 ms cycle, so transparency is 1 for about 419 ms and then 0 for about 209 ms; at t =
		// 0 it is 1, and at t = 314 it is 0.
		transparency = Math.max(0,
				Math.signum(FloatMath.cos((System.currentTimeMillis() - bornTime) / 100.f) + 0.5f));
	}

	@Override
	public void draw(GL10 gl) {
		if (transparency < 1) return;

		Color color = state.getColor();
		gl.glColor4f(color.R, color.G, color.B, 1);

		float width = 0.5f * Text.width(state.getText(), TEXT_SIZE);

		gl.glPushMatrix();
		// The state text baseline sits at y - 0.05 and the hint below it at y - 0.45.
		gl.glTranslatef(x - width, y + HEIGHT - EDGE, getOffset());
		Text.draw(gl, state.getText(), TEXT_SIZE);
		gl.glPopMatrix();

		width = 0.5f * Text.width(state.getHint(), HINT_SIZE);

		gl.glPushMatrix();
		gl.glTranslatef(x - width, y - HEIGHT, getOffset());
		Text.draw(gl, state.getHint(), HINT_SIZE);
		gl.glPopMatrix();
	}
}
