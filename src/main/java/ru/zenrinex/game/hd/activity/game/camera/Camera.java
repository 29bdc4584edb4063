/*
 * Plays a short scripted camera move that lasts 1500 ms from the moment the object is built.
 * execute applies a translation and rotation to the current GL matrix, scaled by the fraction of
 * time left, so the offset shrinks to nothing as time runs out. Callers check isAlive before each
 * execute and drop the object once it reports false.
 */
package ru.zenrinex.game.hd.activity.game.camera;

import android.util.FloatMath;

import javax.microedition.khronos.opengles.GL10;

public class Camera
{
	// ----------------------------------------------------------------------------------------------------

	private static final long TIME = 1500;
	
	// ----------------------------------------------------------------------------------------------------

	public static enum Style
	{
		DISTANCE_UP, DISTANCE_DOWN,
		JUMP_FROM_LEFT, JAMP_FROM_RIGHT,
		CLOSING_AND_X_ROTATION, CLOSING_AND_Y_ROTATION, CLOSING_AND_Z_ROTATION,
		COMPLEX_DISTANCE;
	}
	
	// ----------------------------------------------------------------------------------------------------

	Style style = Style.CLOSING_AND_X_ROTATION;
	
	/**
	 * The deadline is fixed when the object is built, so the move starts at construction rather
	 * than at the first execute call.
	 */
	private long finish = System.currentTimeMillis() + TIME;

	// ----------------------------------------------------------------------------------------------------

	public Camera(Style style)
	{
		this.style = style;
	}
	
	// ----------------------------------------------------------------------------------------------------

	public boolean isAlive()
	{
		return System.currentTimeMillis() < finish;
	}
	
	// ----------------------------------------------------------------------------------------------------

	public void execute(GL10 gl)
	{
		// alpha falls from 1 at construction to 0 at finish; for example, 600 ms left gives 600 /
		// 1500 = 0.4. After finish it goes negative, which is why the renderer checks isAlive
		// first.
		float alpha = (finish - System.currentTimeMillis()) / (float) TIME;
		
		switch (style)
		{
			case DISTANCE_UP:
				
				// The view starts 9 units along +z and tilted -90° about x, and both ease to zero.
				gl.glTranslatef(0, 0, 9 * alpha);
				gl.glRotatef(-90.0f * alpha, 1.0f, 0.0f, 0.0f);
				break;
				
			case DISTANCE_DOWN:
				
				gl.glTranslatef(0, 0, 9 * alpha);
				gl.glRotatef(90.0f * alpha, 1.0f, 0.0f, 0.0f);
				break;

			case JUMP_FROM_LEFT:

				// x and z shrink linearly, while y follows a cosine that makes 1.5 periods over
				// the move. At alpha = 1, cos(3π) = -1, so y starts at +15. Every term reaches 0
				// at alpha = 0.
				gl.glTranslatef(-alpha * 15, -alpha * 15 * FloatMath.cos(3 * (float) Math.PI * alpha), -alpha * 30);
				break;
				
			case JAMP_FROM_RIGHT:

				gl.glTranslatef(alpha * 15, alpha * 15 * FloatMath.cos(3 * (float) Math.PI * alpha), -alpha * 30);
				break;
				
			case CLOSING_AND_X_ROTATION:

				gl.glTranslatef(0, 0, -alpha * 30);
				// At alpha = 1 the scene is turned 720°, two full turns, and pushed 30 units
				// further away; both unwind to zero.
				gl.glRotatef(720 * alpha, 0, 1, 0);
				break;
				
			case CLOSING_AND_Y_ROTATION:

				gl.glTranslatef(0, 0, -alpha * 30);
				gl.glRotatef(720 * alpha, 1, 0, 0);
				break;
				
			case CLOSING_AND_Z_ROTATION:

				gl.glTranslatef(0, 0, -alpha * 30);
				gl.glRotatef(720 * alpha, 0, 0, 1);
				break;

			case COMPLEX_DISTANCE:
				
				// x and y trace a spiral of radius 3·alpha with 1.5 turns, starting at (0, 3) when
				// alpha = 1, while the z offset and the x-axis tilt shrink to zero.
				gl.glTranslatef(3 * alpha * FloatMath.sin(3 * (float) Math.PI * alpha), -alpha * 3 * FloatMath.cos(3 * (float) Math.PI * alpha), 9 * alpha);
				gl.glRotatef(-120.0f * alpha, 1.0f, 0.0f, 0.0f);
				break;
		}
	}

	// ----------------------------------------------------------------------------------------------------
}
