/*
 * Scrolling textured quad spanning the area, drawn from one shared Renderer's four-vertex strip.
 * Each instance slides and rotates the texture through the texture matrix instead of moving the
 * quad. update lowers the offset y each call, and draw adds the texture over the scene with
 * additive blending before restoring ordinary alpha blending.
 */
package ru.zenrinex.game.hd.animation.vector;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import ru.zenrinex.game.hd.animation.Animation;
import ru.zenrinex.game.hd.level.Level;
import ru.zenrinex.game.hd.level.area.Area;

public class VectorFieldAnimation extends Animation {

	public static final float MOTION_STEP = 0.02f;

	/**
	 * Built once at class initialisation and shared by every instance.
	 */
	public static Renderer RENDERER = new Renderer();

	private float angle = 0;

	public VectorFieldAnimation(float x, float y, float angle) {
		super(x, y);
		this.angle = angle;

		lifeTime = Integer.MAX_VALUE;
	}

	@Override
	public void update(Area area) {
		// y is a texture offset, so 50 calls scroll the pattern by one full texture unit.
		y -= MOTION_STEP;
	}

	@Override
	public void draw(GL10 gl) {
		gl.glEnable(GL10.GL_BLEND);
		// The GL_ONE destination factor adds the texture's colour to what is already drawn instead
		// of replacing it.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);

		Level.Textures.VECTOR_FIELD.bind(gl);

		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, RENDERER.textureBuffer);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, RENDERER.vertexBuffer);
		gl.glNormalPointer(GL10.GL_FLOAT, 0, RENDERER.normalBuffer);

		gl.glPushMatrix();

		gl.glTranslatef(0, 0, -0.4f);

		// From here on, translate and rotate act on texture coordinates; the texture matrix is
		// pushed and popped on its own stack, and the mode returns to MODELVIEW before the
		// modelview pop.
		gl.glMatrixMode(GL10.GL_TEXTURE);

		gl.glPushMatrix();

		gl.glTranslatef(0, y, 0);
		gl.glRotatef(angle, 0, 0, 1);

		gl.glColor4f(1, 1, 1, 1);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		gl.glPopMatrix();
		gl.glMatrixMode(GL10.GL_MODELVIEW);

		gl.glPopMatrix();

		gl.glDisable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}

	public static class Renderer {

		private FloatBuffer vertexBuffer;
		private FloatBuffer normalBuffer;
		private FloatBuffer textureBuffer;

		public Renderer() {
			build();
		}

		/**
		 * Direct, native-order buffers for four vertices, each with 2 position, 3 normal and 2
		 * texture floats at 4 bytes per float.
		 */
		private void build() {
			// create vertex buffer object
			ByteBuffer velementsBuffer = ByteBuffer.allocateDirect(4 * 2 * 4);
			velementsBuffer.order(ByteOrder.nativeOrder());

			vertexBuffer = velementsBuffer.asFloatBuffer();

			// create normal buffer object
			ByteBuffer nelementsBuffer = ByteBuffer.allocateDirect(4 * 4 * 3);
			nelementsBuffer.order(ByteOrder.nativeOrder());

			normalBuffer = nelementsBuffer.asFloatBuffer();

			// create texture buffer object
			ByteBuffer telementsBuffer = ByteBuffer.allocateDirect(4 * 2 * 4);
			telementsBuffer.order(ByteOrder.nativeOrder());

			textureBuffer = telementsBuffer.asFloatBuffer();

			// define geometry data
			float side = Area.X_MAX;
			float depth = Area.Y_MAX;

			// Corners in strip order top-left, bottom-left, top-right, bottom-right give two
			// triangles covering ±Area.X_MAX by ±Area.Y_MAX.
			vertexBuffer.put(new float[] { -side, depth, -side, -depth, side, depth, side, -depth });
			normalBuffer.put(new float[] { 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1 });

			depth = 6f;
			float delta = 10f;
			// Texture s runs 0..6 across the quad and t runs 0..10 down it.
			textureBuffer.put(new float[] { 0, 0, 0, delta, depth, 0, depth, delta });

			// put leaves each position at the end, so each buffer is rewound for GL to read from
			// the start.
			vertexBuffer.position(0);
			normalBuffer.position(0);
			textureBuffer.position(0);
		}
	}
}
