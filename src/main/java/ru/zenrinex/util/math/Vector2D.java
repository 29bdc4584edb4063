/*
 * A 2D float vector whose arithmetic returns new vectors and leaves the operands unchanged. mul
 * and div with a vector work per component.
 */
package ru.zenrinex.util.math;

import android.util.FloatMath;

public class Vector2D {
    /**
     * These constants are shared instances with public mutable fields. Writing X or Y on one
     * changes it for every user.
     */
    public static final Vector2D ZERO = new Vector2D(0, 0);
    public static final Vector2D UNIT = new Vector2D(1, 1);

    public static final Vector2D RIGHT = new Vector2D(1, 0);
    public static final Vector2D LEFT = new Vector2D(-1, 0);
    public static final Vector2D UP = new Vector2D(0, 1);
    public static final Vector2D DOWN = new Vector2D(0, -1);

    public float X = 0;
    public float Y = 0;

    public Vector2D(float x, float y) {
        this.X = x;
        this.Y = y;
    }

    public Vector2D add(Vector2D v) {
        return new Vector2D(X + v.X, Y + v.Y);
    }

    public Vector2D sub(Vector2D v) {
        return new Vector2D(X - v.X, Y - v.Y);
    }

    public Vector2D mul(Vector2D v) {
        return new Vector2D(X * v.X, Y * v.Y);
    }

    public Vector2D mul(float a) {
        return new Vector2D(X * a, Y * a);
    }

    public Vector2D div(Vector2D v) {
        return new Vector2D(X / v.X, Y / v.Y);
    }

    public Vector2D div(float a) {
        return new Vector2D(X / a, Y / a);
    }

    public float dot(Vector2D v) {
        return X * v.X + Y * v.Y;
    }

    public float length() {
        return FloatMath.sqrt(X * X + Y * Y);
    }

    public float square() {
        return X * X + Y * Y;
    }

    /**
     * A zero-length vector gives NaN components from 0/0.
     */
    public Vector2D normalize() {
        float length = FloatMath.sqrt(X * X + Y * Y);
        return new Vector2D(X / length, Y / length);
    }

    public Vector2D normalize(float a) {
        float length = FloatMath.sqrt(X * X + Y * Y);
        return new Vector2D(X * a / length, Y * a / length);
    }

    /**
     * Computes v − 2(v·n)n, which mirrors v only when n has unit length. For example, (1, −1)
     * reflected on UP gives dot −1, n × −2 = (0, −2), and result (1, 1).
     */
    public Vector2D reflect(Vector2D n) {
        return sub(n.mul(2 * dot(n)));
    }
}
