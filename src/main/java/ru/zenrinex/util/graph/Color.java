package ru.zenrinex.util.graph;

/**
 * RGBA colour with components from 0 to 1, in the order glColor4f takes them.
 */
public class Color {
    public static final Color RED = new Color(1.0f, 0.0f, 0.0f, 1.0f);
    public static final Color WHITE = new Color(1.0f, 1.0f, 1.0f, 1.0f);

    public float R = 0;
    public float G = 0;
    public float B = 0;
    public float A = 0;

    public Color(float r, float g, float b, float a) {
        this.R = r;
        this.G = g;
        this.B = b;
        this.A = a;
    }
}
