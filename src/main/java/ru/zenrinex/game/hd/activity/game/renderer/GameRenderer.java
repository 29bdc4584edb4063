/*
 * Draws the game through GLSurfaceView's renderer callbacks. onSurfaceCreated sets GL state,
 * lighting and textures and starts a randomly chosen Camera intro. onSurfaceChanged sets the
 * perspective projection, and onDrawFrame updates and draws the Level each frame. The frame rate
 * measured in onDrawFrame and the tilt values stored by setSensorState are passed to Level.update,
 * and the tilt also decides how the scene is rotated once the intro camera has expired.
 */
package ru.zenrinex.game.hd.activity.game.renderer;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import ru.zenrinex.game.hd.activity.game.camera.Camera;
import ru.zenrinex.game.hd.level.Level;
import ru.zenrinex.util.math.Functions;
import ru.zenrinex.util.math.Vector3D;

public class GameRenderer implements GLSurfaceView.Renderer
{
	// ----------------------------------------------------------------------------------------------------

	private Context context = null;
	private Level level = null;

	/**
	 * start marks the beginning of the current 200 ms measuring window, and frames counts the
	 * frames drawn in it.
	 */
	public long start = System.currentTimeMillis();
	public int frames = 0;
	public float fps = 0;

	/**
	 * These are the latest sensor readings from setSensorState; positionY starts at 0.5, the value
	 * that gives zero rotation in onDrawFrame.
	 */
	private float positionY = 0.5f;
	private float positionX = 0.0f;

	/**
	 * This picks which tilt rotation is used and changes only when |positionX| leaves the 35–55
	 * band, so the mode does not flicker around a single threshold.
	 */
	private boolean horizontal = true;

	// ----------------------------------------------------------------------------------------------------

	private Camera camera = null;

	// ----------------------------------------------------------------------------------------------------

	public GameRenderer(Context context, Level level)
	{
		this.context = context;
		this.level = level;
	}

	// ----------------------------------------------------------------------------------------------------

	public void onDrawFrame(GL10 gl)
	{
		long current = System.currentTimeMillis();

		if (current - start >= 200)
		{
			// Frames in a 200 ms window times 5 estimates frames per second, averaged with the
			// previous value; for example, a previous 50 and 12 frames gives (50 + 60) / 2 = 55. A
			// window that ran longer than 200 ms still uses the factor 5.
			fps = (fps + (5.0f * frames)) / 2;

			start = current;
			frames = 0;
		}

		frames++;

		level.update(fps, positionY);

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glLoadIdentity();

		// The scene is pushed 10.5 units into the screen, inside the 1–50 depth range set in
		// onSurfaceChanged, before any camera or tilt rotation.
		gl.glTranslatef(0.0f, 0.0f, -10.5f);

		// While the intro Camera is alive it replaces the tilt rotation. On the frame where it
		// expires, nothing extra is applied, and later frames use the sensor tilt.
		if (camera != null)
			if (!camera.isAlive()) camera = null;
			else
				camera.execute(gl);
		else
		{
			// Below 35 sets horizontal and above 55 clears it; between the two the previous mode
			// is kept.
			horizontal = Math.abs(positionX) < 35.0f ? true : horizontal;
			horizontal = Math.abs(positionX) > 55.0f ? false : horizontal;

			// positionY 0.5 means no rotation; for example, 1.0 gives 10° about y in horizontal
			// mode or -3° about z otherwise.
			if (horizontal)
				gl.glRotatef(20.0f * (positionY - 0.5f), 0.0f, 1.0f, 0.0f);
			else
				gl.glRotatef(-6.0f * (positionY - 0.5f), 0.0f, 0.0f, 1.0f);
		}

		level.draw(gl);
	}

	// ----------------------------------------------------------------------------------------------------

	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();

		// The aspect ratio is a fixed 0.6 rather than width / height, so the projection does not
		// follow the viewport shape.
		GLU.gluPerspective(gl, 47.0f, 0.6f, 1.0f, 50.0f);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	// ----------------------------------------------------------------------------------------------------

	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

		gl.glShadeModel(GL10.GL_FLAT);
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_COLOR_MATERIAL);

		gl.glDisable(GL10.GL_DITHER);

		gl.glEnable(GL10.GL_LIGHTING);
		gl.glEnable(GL10.GL_LIGHT0);

		// The vector is normalised so the light direction handed to GL has unit length.
		Vector3D light = new Vector3D(1.0f, 1.0f, 2.0f).normalize();

		float[] lightAmbient =
		{ 0f, 0f, 0f, 1f };
		float[] lightDiffuse =
		{ 1.0f, 1.0f, 1.0f, 1.0f };
		float[] lightSpecular =
		{ 1.0f, 1.0f, 1.0f, 1.0f };

		// w = 0 makes LIGHT0 a directional light coming from the (1, 1, 2) direction rather than
		// from a point.
		float[] lightPos =
		{ light.X, light.Y, light.Z, 0.0f };

		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, lightAmbient, 0);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, lightDiffuse, 0);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_SPECULAR, lightSpecular, 0);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, lightPos, 0);

		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// The vertex, normal and texture-coordinate arrays stay enabled for every draw, so GL
		// reads all three for whatever Level draws.
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
		// Texture loading needs the live GL context this callback runs with, and it runs again
		// whenever the surface is recreated.
		Level.Textures.load(gl, context);
		
		// A random Style is chosen each time a surface is created, and the Camera's 1500 ms clock
		// starts here.
		camera = new Camera(Camera.Style.values()[Functions.random(Camera.Style.values().length)]);
	}

	// ----------------------------------------------------------------------------------------------------

	public void setSensorState(float y, float x)
	{
		this.positionX = x;
		this.positionY = y;
	}
}
