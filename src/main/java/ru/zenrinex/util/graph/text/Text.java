/*
 * Draws strings and single characters with OpenGL ES 1.0 from a 512×512 glyph atlas. The atlas is
 * a grid of 25×34-pixel cells indexed by character code. One shared Renderer holds a single quad
 * whose texture coordinates cover one cell. Each glyph shifts the texture matrix to its cell and
 * the modelview matrix along the line. Both draw methods leave the modelview matrix scaled and
 * translated, so callers must save and restore it if they need it unchanged.
 */
package ru.zenrinex.util.graph.text;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import ru.zenrinex.game.hd.level.Level;

public class Text {

    /**
     * Cell size as fractions of the atlas: 25/512 and 34/512.
     */
    public static final float WIDTH = 0.048828125f;
    public static final float HEIGHT = 0.06640625f;
    /**
     * OFFSET is the advance per glyph and ASPECT the quad width (25/34), both in units of glyph
     * height. Because OFFSET is smaller, neighbouring quads overlap.
     */
    public static final float OFFSET = 0.5882353f;
    public static final float ASPECT = 0.7352941f;

    private static final int SYMBOL_WIDTH = 25;
    private static final int SYMBOL_HEIGHT = 34;

    private static final int TEXTURE_WIDTH = 512;
    private static final int TEXTURE_HEIGHT = 512;

    private static final int COLS = (TEXTURE_WIDTH / SYMBOL_WIDTH);
    private static final int ROWS = (TEXTURE_HEIGHT / SYMBOL_HEIGHT);


    /**
     * Uses the same advance as draw. For example, 3 characters at scale 2 give 3 × 2 × 0.588 ≈
     * 3.53. The last quad still reaches (ASPECT − OFFSET) × scale past this.
     */
    public static float width(String text, float scale) {
        return text.length() * scale * OFFSET;
    }

    public static void draw(GL10 gl, String text, float scale) {
        gl.glEnable(GL10.GL_BLEND);
        Level.Textures.SYMBOL_ATLAS.bind(gl);

        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, RENDERER.textureBuffer);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, RENDERER.vertexBuffer);
        gl.glNormalPointer(GL10.GL_FLOAT, 0, RENDERER.normalBuffer);

        char[] symbols = text.toCharArray();
        gl.glScalef(scale, scale, 1.0f);
        for (int i = 0; i < symbols.length; i++) {
            // The character code picks the cell. For example, 'A' (65) gives column 5 and row 3.
            int column = symbols[i] % COLS;
            int row = symbols[i] / COLS;
            // The texture matrix is reset for each glyph, so the cell offset is absolute and not
            // added to the previous glyph's.
            gl.glMatrixMode(GL10.GL_TEXTURE);
            gl.glLoadIdentity();
            gl.glTranslatef(column * WIDTH, row * HEIGHT, 0);
            gl.glMatrixMode(GL10.GL_MODELVIEW);

            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

            gl.glTranslatef(OFFSET, 0, 0);
        }
        // Restores the identity texture matrix so that later textured drawing is not shifted.
        gl.glMatrixMode(GL10.GL_TEXTURE);
        gl.glLoadIdentity();
        gl.glMatrixMode(GL10.GL_MODELVIEW);

        gl.glDisable(GL10.GL_BLEND);
    }

    public static void draw(GL10 gl, char id, float scale) {
        gl.glEnable(GL10.GL_BLEND);
        Level.Textures.SYMBOL_ATLAS.bind(gl);

        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, RENDERER.textureBuffer);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, RENDERER.vertexBuffer);
        gl.glNormalPointer(GL10.GL_FLOAT, 0, RENDERER.normalBuffer);

        gl.glScalef(scale, scale, 1.0f);
        // Moves the origin to the quad's centre, so the glyph is centred on the current position.
        gl.glTranslatef(-ASPECT / 2, -0.5f, 0);

        int column = id % COLS;
        int row = id / COLS;
        gl.glMatrixMode(GL10.GL_TEXTURE);
        // No identity load comes before this shift, so it adds to whatever texture matrix is
        // current. It is reset after the draw.
        gl.glTranslatef(column * WIDTH, row * HEIGHT, 0);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glLoadIdentity();
        gl.glMatrixMode(GL10.GL_MODELVIEW);

        gl.glDisable(GL10.GL_BLEND);
    }


    private static final Renderer RENDERER = new Renderer();

    public static class Renderer {

        private FloatBuffer vertexBuffer;
        private FloatBuffer normalBuffer;
        private FloatBuffer textureBuffer;

        {
            // GL reads from direct buffers in native byte order. Each size is 4 vertices ×
            // components per vertex × 4 bytes per float.
            ByteBuffer vbb = ByteBuffer.allocateDirect(4 * 2 * 4);
            ByteBuffer nbb = ByteBuffer.allocateDirect(4 * 3 * 4);
            ByteBuffer tbb = ByteBuffer.allocateDirect(4 * 2 * 4);
            vbb.order(ByteOrder.nativeOrder());
            nbb.order(ByteOrder.nativeOrder());
            tbb.order(ByteOrder.nativeOrder());
            vertexBuffer = vbb.asFloatBuffer();
            normalBuffer = nbb.asFloatBuffer();
            textureBuffer = tbb.asFloatBuffer();

            float vertices[] = {
                    0, 0,
                    ASPECT, 0,
                    0, 1,
                    ASPECT, 1
            };

            float normals[] = {
                    0, 0, 1,
                    0, 0, 1,
                    0, 0, 1,
                    0, 0, 1
            };

            // V runs from HEIGHT at the quad's bottom to 0 at its top. This maps the top of the
            // bitmap cell to the top of the quad, so glyphs appear upright.
            float texture[] = {
                    0, HEIGHT,
                    WIDTH, HEIGHT,
                    0, 0,
                    WIDTH, 0
            };


            vertexBuffer.put(vertices);
            normalBuffer.put(normals);
            textureBuffer.put(texture);
            // Rewinds each buffer so GL reads from the first float.
            vertexBuffer.position(0);
            normalBuffer.position(0);
            textureBuffer.position(0);
        }
    }
}
