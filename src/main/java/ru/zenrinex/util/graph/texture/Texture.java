/*
 * Wraps one OpenGL ES texture name. The constructor allocates it, load uploads a bitmap with
 * linear filtering and the chosen wrap mode, and bind makes it current for drawing. Every call
 * needs a current GL context.
 */
package ru.zenrinex.util.graph.texture;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

public class Texture {
    private final int handle;

    public Texture(GL10 gl) {
        int[] textures = new int[1];
        gl.glGenTextures(1, textures, 0);
        this.handle = textures[0];
    }

    public void load(GL10 gl, Bitmap texture, boolean repeatable) {
        gl.glBindTexture(GL10.GL_TEXTURE_2D, handle);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, texture, 0);
        // The bitmap is recycled right after upload, so the caller must not use it afterwards.
        texture.recycle();

        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        // Repeat makes coordinates outside 0..1 tile the image. Clamp stretches the edge texels
        // instead.
        if (repeatable) {
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
        } else {
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        }
    }

    public void bind(GL10 gl) {
        gl.glBindTexture(GL10.GL_TEXTURE_2D, handle);
    }

    public int getHandle() {
        return handle;
    }
}
