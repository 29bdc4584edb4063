/*
 * A 3D float vector with the same value-returning arithmetic as Vector2D, plus FORTH and BACK
 * along Z.
 */
package ru.zenrinex.util.math;

import android.util.FloatMath;

public class Vector3D {
    /**
     * These constants are shared instances with public mutable fields, so changing one affects
     * every user.
     */
    public static final Vector3D ZERO = new Vector3D(0, 0, 0);
    public static final Vector3D UNIT = new Vector3D(1, 1, 1);

    public static final Vector3D RIGHT = new Vector3D(1, 0, 0);
    public static final Vector3D LEFT = new Vector3D(-1, 0, 0);
    public static final Vector3D UP = new Vector3D(0, 1, 0);
    public static final Vector3D DOWN = new Vector3D(0, -1, 0);
    public static final Vector3D FORTH = new Vector3D(0, 0, 1);
    public static final Vector3D BACK = new Vector3D(0, 0, -1);

    public float X = 0;
    public float Y = 0;
    public float Z = 0;

    public Vector3D(float x, float y, float z) {
        this.X = x;
        this.Y = y;
        this.Z = z;
    }

    public Vector3D add(Vector3D v) {
        return new Vector3D(X + v.X, Y + v.Y, Z + v.Z);
    }

    public Vector3D sub(Vector3D v) {
        return new Vector3D(X - v.X, Y - v.Y, Z - v.Z);
    }

    public Vector3D mul(Vector3D v) {
        return new Vector3D(X * v.X, Y * v.Y, Z * v.Z);
    }

    public Vector3D mul(float a) {
        return new Vector3D(X * a, Y * a, Z * a);
    }

    public Vector3D div(Vector3D v) {
        return new Vector3D(X / v.X, Y / v.Y, Z / v.Z);
    }

    public Vector3D div(float a) {
        return new Vector3D(X / a, Y / a, Z / a);
    }

    public float dot(Vector3D v) {
        return X * v.X + Y * v.Y + Z * v.Z;
    }

    /**
     * Ignores Z and takes the dot product of this vector's X and Y with the 2D vector.
     */
    public float dot(Vector2D v) {
        return X * v.X + Y * v.Y;
    }

    public float length() {
        return FloatMath.sqrt(X * X + Y * Y + Z * Z);
    }

    public float square() {
        return X * X + Y * Y + Z * Z;
    }

    /**
     * A zero-length vector gives NaN components from 0/0.
     */
    public Vector3D normalize() {
        float length = FloatMath.sqrt(X * X + Y * Y + Z * Z);
        return new Vector3D(X / length, Y / length, Z / length);
    }

    /**
     * Uses the same formula as the 2D version. With n = UP, (2, −3, 1) gives dot −3, n × −6 = (0,
     * −6, 0), and result (2, 3, 1).
     */
    public Vector3D reflect(Vector3D n) {
        return sub(n.mul(2 * dot(n)));
    }
}
