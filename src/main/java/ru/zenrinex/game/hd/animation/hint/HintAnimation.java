/*
 * Floating hint text: each update call lifts the text by a fixed step and lowers its alpha, and
 * draw renders it in red, centred horizontally on x at the animation's depth offset.
 */
package ru.zenrinex.game.hd.animation.hint;

import javax.microedition.khronos.opengles.GL10;

import ru.zenrinex.game.hd.animation.Animation;
import ru.zenrinex.game.hd.level.area.Area;
import ru.zenrinex.util.graph.Color;
import ru.zenrinex.util.graph.text.Text;

public class HintAnimation extends Animation {

	private static final Color COLOR = Color.RED;
	private static final float SIZE = 0.3f;
	private static final float ALPHA_STEP = 0.01f;
	private static final float MOTION_STEP = 0.035f;

	private String text = null;

	private float transparency = 1;

	public HintAnimation(String text, float x, float y) {
		super(x, y);

		this.text = text;
	}

	public HintAnimation(String text, float x, float y, long lifeTime) {
		super(x, y, lifeTime);

		this.text = text;
	}

	public HintAnimation(String text, float x, float y, long bornTime, long lifeTime) {
		super(x, y, bornTime, lifeTime);

		this.text = text;
	}

	@Override
	public void update(Area area) {
		// Steps are per call, not per elapsed time: after 100 calls alpha reaches 0 and the text
		// has risen 3.5 units.
		y += MOTION_STEP;
		transparency -= ALPHA_STEP;
	}

	@Override
	public void draw(GL10 gl) {
		gl.glColor4f(COLOR.R, COLOR.G, COLOR.B, transparency);

		gl.glPushMatrix();

		// Moving left by half the text width centres the text on x.
		gl.glTranslatef(x - 0.5f * Text.width(text, SIZE), y, getOffset());
		Text.draw(gl, text, SIZE);

		gl.glPopMatrix();
	}
}
