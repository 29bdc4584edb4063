/*
 * Timed action that narrows the platform horizontally to zero width and widens it back, swapping
 * its shape at the narrowest moment. Release resets the horizontal scale to 1.
 */
package ru.zenrinex.game.hd.action.platform;

import android.util.FloatMath;

import ru.zenrinex.game.hd.action.Action;
import ru.zenrinex.game.hd.level.area.Area;
import ru.zenrinex.game.hd.level.area.platform.Platform;
import ru.zenrinex.util.math.Functions;

public class PlatformTransformation extends Action {
	
	private float deformation = 1.000f;
	private boolean transformed = false;

	@Override
	public void execute(Area m) {
		float step = (float) (System.currentTimeMillis() - bornTime) / lifeTime ;
		// |cos(π·step)| gives 1 at step 0, 0 at step 0.5 and 1 at step 1, so the shape swap below
		// happens while the platform has zero width.
		deformation = Math.abs(FloatMath.cos((float) Math.PI * step));
		
		// halfway through, switch the platform to a different random shape
		if (!transformed && step >= 0.500f) {
			
			// Each case picks one of the three other shapes, using r below 0.33, below 0.66, or
			// otherwise, so the new shape differs from the current one. The transformed flag keeps
			// this to a single swap per action.
			final float r = Functions.random();
			
			switch (m.platform.getFunction().getShape()) {
			case JAGGED:
				m.platform.getFunction().setShape(r < 0.330f ? Platform.Shape.SMOOTH :
												 (r < 0.660f ? Platform.Shape.TRAPEZOID : Platform.Shape.ELLIPSOID));
				break;			
			case TRAPEZOID:
				m.platform.getFunction().setShape(r < 0.330f ? Platform.Shape.SMOOTH :
												 (r < 0.660f ? Platform.Shape.JAGGED : Platform.Shape.ELLIPSOID));
				break;			
			case SMOOTH:
				m.platform.getFunction().setShape(r < 0.330f ? Platform.Shape.JAGGED :
												 (r < 0.660f ? Platform.Shape.TRAPEZOID : Platform.Shape.ELLIPSOID));
				break;			
			case ELLIPSOID:
				m.platform.getFunction().setShape(r < 0.330f ? Platform.Shape.SMOOTH :
												 (r < 0.660f ? Platform.Shape.JAGGED : Platform.Shape.TRAPEZOID));
				break;
			}
			transformed = true;
		}
		
		m.platform.setDeformationX(deformation);
	}

	@Override
	public void release(Area m) {
		m.platform.setDeformationX(1.000f);
	}
}
