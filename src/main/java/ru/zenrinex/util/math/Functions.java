/*
 * Float helpers for the fractional part, degree-radian conversion, random values from one
 * time-seeded generator, and milliseconds since the class was loaded.
 */
package ru.zenrinex.util.math;

import android.util.FloatMath;

import java.util.Random;

public class Functions {

    private static long START = System.currentTimeMillis();
    private static Random RANDOM = new Random(System.currentTimeMillis());

    /**
     * The result is in [0, 1), even for negative input: -1.25 gives -1.25 − (−2) = 0.75.
     */
    public static float fract(float v) {
        return v - FloatMath.floor(v);
    }

    public static float degrees(float angle) {
        return 180.0f * angle / Constants.ONE_PI;
    }

    public static float radians(float angle) {
        return Constants.ONE_PI * angle / 180.0f;
    }

    public static float random() {
        return RANDOM.nextFloat();
    }

    /**
     * Uniform in [min, min + range).
     */
    public static float random(float min, float range) {
        return min + range * RANDOM.nextFloat();
    }

    /**
     * range must be positive, or Random throws.
     */
    public static int random(int range) {
        return RANDOM.nextInt(range);
    }

    public static long runtime() {
        return System.currentTimeMillis() - START;
    }
}
