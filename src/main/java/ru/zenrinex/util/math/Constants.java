/*
 * Float values of pi, half pi and two pi for float angle arithmetic.
 */
package ru.zenrinex.util.math;

public class Constants {
    public static final float TWO_PI = (float) (2 * Math.PI);
    public static final float ONE_PI = (float) Math.PI;
    public static final float HALF_PI = (float) (Math.PI / 2);
}
