/*
 * Game level that owns one Area and a display name. update passes the platform position and
 * framerate to the area, then refreshes two icon angles from the ball's wind and gravity state.
 * draw renders the area followed by a HUD with the name, lives, energy rating and four icons from
 * the bonus atlas. Textures is a static holder that load must fill with a live GL10 before any
 * draw, because draw binds its atlas, and Status converts level progress to and from strings.
 */
package ru.zenrinex.game.hd.level;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.FloatMath;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

import ru.zenrinex.game.hd.R;
import ru.zenrinex.game.hd.animation.bonus.Bonus;
import ru.zenrinex.game.hd.level.area.Area;
import ru.zenrinex.util.graph.Color;
import ru.zenrinex.util.graph.text.Text;
import ru.zenrinex.util.graph.texture.Texture;
import ru.zenrinex.util.math.Functions;
import ru.zenrinex.util.parser.DOMXMLParser;

public class Level {

    /**
     * Static texture handles shared across the game; each stays null until load runs.
     */
    public static class Textures {

        public static Texture SYMBOL_ATLAS;
        public static Texture BONUS_BANG_FRAME_ATLAS;
        public static Texture BLOCK_PLATFORM_BALL_ATLAS;
        public static Texture VECTOR_FIELD;
        public static Texture BACKGROUND;

        /**
         * Every texture follows the same steps: create it, open the raw resource, decode a Bitmap,
         * close the stream in finally so it closes even if decoding throws, then upload. Only
         * VECTOR_FIELD is loaded with the flag set to true.
         */
        public static void load(final GL10 gl, final Context context) {
            Bitmap bitmap;
            InputStream is;

            BONUS_BANG_FRAME_ATLAS = new Texture(gl);
            is = context.getResources().openRawResource(R.drawable.bonus_atlas);
            try {
                bitmap = BitmapFactory.decodeStream(is);
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    //Ignore
                }
            }
            BONUS_BANG_FRAME_ATLAS.load(gl, bitmap, false);

            BLOCK_PLATFORM_BALL_ATLAS = new Texture(gl);
            is = context.getResources().openRawResource(R.drawable.block_platform_ball_atlas_hd);
            try {
                bitmap = BitmapFactory.decodeStream(is);
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    //Ignore
                }
            }
            BLOCK_PLATFORM_BALL_ATLAS.load(gl, bitmap, false);

            SYMBOL_ATLAS = new Texture(gl);

            is = context.getResources().openRawResource(R.drawable.font_italic);
            try {
                bitmap = BitmapFactory.decodeStream(is);
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    //Ignore
                }
            }
            SYMBOL_ATLAS.load(gl, bitmap, false);

            VECTOR_FIELD = new Texture(gl);
            is = context.getResources().openRawResource(R.drawable.vector_field);
            try {
                bitmap = BitmapFactory.decodeStream(is);
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    //Ignore
                }
            }
            VECTOR_FIELD.load(gl, bitmap, true);

            BACKGROUND = new Texture(gl);

            int image;
            // A new background is picked at random on each load; the default branch, reached only
            // if Functions.random(4) returns something outside 0..3, gives resource id 0.
            switch (Functions.random(4)) {
                case 0:
                    image = R.drawable.background_1_hd;
                    break;
                case 1:
                    image = R.drawable.background_2_hd;
                    break;
                case 2:
                    image = R.drawable.background_3_hd;
                    break;
                case 3:
                    image = R.drawable.background_4_hd;
                    break;
                default:
                    image = 0;
                    break;
            }
            is = context.getResources().openRawResource(image);
            try {
                bitmap = BitmapFactory.decodeStream(is);
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    //Ignore
                }
            }
            BACKGROUND.load(gl, bitmap, false);
        }
    }


	/**
	 * The field is 6 by 10 world units centred on the origin: x spans -3..3, y spans -5..5, ASPECT
	 * is 0.6, and z spans -0.5..0.5.
	 */
	public static final float WIDTH = 6.f;
	public static final float HEIGHT = 10.f;
	public static final float ASPECT = WIDTH / HEIGHT;
	public static final float X_MIN = -0.5f * WIDTH;
	public static final float X_MAX = 0.5f * WIDTH;
    public static final float Y_MIN = -0.5f * HEIGHT;
    public static final float Y_MAX = 0.5f * HEIGHT;
	public static final float Z_MIN = -0.5f;
	public static final float Z_MAX = 0.5f;

    /**
     * HUD rows: the caption sits near the top edge (3.85 of 5) and the status row near the bottom
     * (-4 of -5).
     */
    private static float CAPTION_Y = 3.85f;
    private static float STATUS_Y = -4.f;
    private static float TEXT_HEIGHT = 0.35f;

	private Area area = null;
	private String name = null;

	private float windAngle = 0;
	private float ballAngle = 0;

	public Level(String name) {
		this.name = name;

		area = new Area();
	}

	public String getName() {
		return name;
	}

	/**
	 * The name comes from the caller, and only the area's content is read from the parser.
	 */
	public static Level load(DOMXMLParser parser, String name) {
		Level level = new Level(name);
		level.area.load(parser);

		return level;
	}

    public void update(float framerate, float position) {
        // The platform is moved before the area updates, so this frame's update sees the new
        // position.
        area.movePlatform(position);
        area.update(framerate);

        // With wind on, the icon turns 6 degrees per update call in the wind's direction, so the
        // spin rate follows the update rate and is not scaled by framerate. With wind off it rests
        // at 15 degrees.
        windAngle = area.ball.isWind() ? windAngle - 6f * area.ball.getWindDirection() : 15f;
        // Without gravity the ball icon rocks up to 20 degrees each way, completing one cycle
        // every 400π ≈ 1257 runtime units; with gravity it rests upright.
        ballAngle = area.ball.isGravity() ? 0 : 20f * FloatMath.sin(Functions.runtime() / 200.f);
    }

	public void draw(GL10 gl) {
		// The area is drawn first, so the HUD text and icons at z = Z_MAX are layered over it.
		area.draw(gl);

		gl.glColor4f(0.15f, 0.15f, 0.15f, 1);

		gl.glPushMatrix();
		gl.glTranslatef(-Text.width(name, TEXT_HEIGHT) / 2.f, CAPTION_Y, Z_MAX);
		Text.draw(gl, name, TEXT_HEIGHT);
		gl.glPopMatrix();

		gl.glPushMatrix();
        gl.glTranslatef(-1.8f, STATUS_Y - 0.05f, Z_MAX);
		// Character.forDigit gives a digit only for lives 0..9; any other count yields the null
		// character.
		Text.draw(gl, Character.forDigit(area.getLives(), 10), TEXT_HEIGHT);
		gl.glPopMatrix();

        gl.glPushMatrix();
        gl.glTranslatef(-1.09f, STATUS_Y - 0.05f, Z_MAX);
        Text.draw(gl, area.ball.getEnergy().getRating(), TEXT_HEIGHT);
        gl.glPopMatrix();

		Textures.BONUS_BANG_FRAME_ATLAS.bind(gl);

		gl.glColor4f(Color.WHITE.R, Color.WHITE.G, Color.WHITE.B, Color.WHITE.A);

        // Icon offsets accumulate inside this outer matrix, placing icons at x = -2.1, then -1.4,
        // 1.58 and 2.1, all at STATUS_Y; each icon's own scale and rotation stay inside an inner
        // push/pop.
        gl.glPushMatrix();
        gl.glTranslatef(-2.1f, STATUS_Y, Z_MAX);

        gl.glPushMatrix();
        gl.glScalef(0.3f, 0.3f, 1);
        // The texture-matrix translation chooses which part of the bonus atlas Bonus.RENDERER
        // shows; glLoadIdentity clears it afterwards, since the texture matrix is not pushed here.
        gl.glMatrixMode(GL10.GL_TEXTURE);
        gl.glTranslatef(0.25f, 0, 0);
        Bonus.RENDERER.draw(gl);
        gl.glLoadIdentity();
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glPopMatrix();

        gl.glTranslatef(0.7f, 0, 0);
        gl.glPushMatrix();
        gl.glScalef(0.3f, 0.3f, 1);
        gl.glMatrixMode(GL10.GL_TEXTURE);
        gl.glTranslatef(0.75f, 0, 0);
        Bonus.RENDERER.draw(gl);
        gl.glLoadIdentity();
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glPopMatrix();

        gl.glTranslatef(2.98f, 0, 0);
        gl.glPushMatrix();
        gl.glScalef(0.35f, 0.35f, 1);
        // Rotation is applied before switching matrix mode, so it turns the icon itself; both wind
        // states use t offset 0.5 and differ only in s.
        gl.glRotatef(windAngle, 0, 0, 1);
        gl.glMatrixMode(GL10.GL_TEXTURE);
        if (area.ball.isWind()) {
            gl.glTranslatef(0, 0.5f, 0);
        } else {
            gl.glTranslatef(0.25f, 0.5f, 0);
        }
        Bonus.RENDERER.draw(gl);
        gl.glLoadIdentity();
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glPopMatrix();

        gl.glTranslatef(0.52f, 0, 0);
        gl.glPushMatrix();
        gl.glScalef(0.36f, 0.36f, 1);
        gl.glRotatef(ballAngle, 0, 0, 1);
        gl.glMatrixMode(GL10.GL_TEXTURE);
        if (area.ball.isGravity()) {
            gl.glTranslatef(0.5f, 0.25f, 0);
        } else {
            gl.glTranslatef(0.75f, 0.25f, 0);
        }
        Bonus.RENDERER.draw(gl);
        gl.glLoadIdentity();
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glPopMatrix();

        // Pops the outer matrix, discarding all accumulated icon offsets.
        gl.glPopMatrix();
	}

	public void onTouchScreen() {
		area.onTouchScreen();
	}

    public enum Status {
        LOCKED {
            @Override
            public String toString() {
                return "locked";
            }
        },
        UNCOMPLETED {
            @Override
            public String toString() {
                return "uncompleted";
            }
        },
        COMPLETED {
            @Override
            public String toString() {
                return "completed";
            }
        };

        /**
         * Inverse of toString for "locked" and "uncompleted"; any other string, unknown ones
         * included, gives COMPLETED, and a null string throws NullPointerException.
         */
        public static Status parse(final String string) {

            return string.equals("locked") ? LOCKED : string.equals("uncompleted") ? UNCOMPLETED : COMPLETED;

        }
    }
}
