/*
 * Timed action that makes the platform's vertical scale pulse over its lifetime, and resets the
 * scale to 1 on release.
 */
package ru.zenrinex.game.hd.action.platform;

import android.util.FloatMath;

import ru.zenrinex.game.hd.action.Action;
import ru.zenrinex.game.hd.level.area.Area;

public class PlatformDeformation extends Action {
	/**
	 * Current platform's deformation.
	 */
	private float deformation = 1.000f;
	
	public PlatformDeformation() {
	}
	
	@Override
	public void execute(Area m) {
		float step = (float) (System.currentTimeMillis() - bornTime) / lifeTime;
		// One sine period per lifetime: 1 at the start, 0.7 at a quarter, 1 at half, 1.3 at three
		// quarters, and 1 again at the end.
		deformation = 1.000f - 0.300f * FloatMath.sin((float) (2 * Math.PI) * step);
		m.platform.setDeformationY(deformation);
	}

	@Override
	public void release(Area m) {
		m.platform.setDeformationY(1.000f);
	}
}
