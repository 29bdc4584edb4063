/*
 * Models a game platform whose top follows a periodic profile, and both draws it with OpenGL ES
 * 1.x and answers hit tests for the ball. A Function pairs a Shape (a unit profile of period 2 in
 * local x) with a Fluting (frequency, amplitude, shift). Renderer samples one Function into a
 * fixed mesh, and the Platform constructor prebuilds a Renderer for every Shape and Fluting pair,
 * so draw only looks one up. computeValue and computeNormal map world x into the mesh's local
 * range using the current Length and position, and collision uses them to snap and bounce the
 * ball. deformationX and deformationY scale only the drawing, not the collision surface.
 */
package ru.zenrinex.game.hd.level.area.platform;

import android.util.FloatMath;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import ru.zenrinex.game.hd.action.platform.PlatformDeformation;
import ru.zenrinex.game.hd.activity.game.Game;
import ru.zenrinex.game.hd.level.area.Area;
import ru.zenrinex.game.hd.sound.SoundManager;
import ru.zenrinex.util.math.Functions;
import ru.zenrinex.util.math.Vector2D;
import ru.zenrinex.util.math.Vector3D;
import ru.zenrinex.util.parser.DOMXMLParser;

public class Platform {
    /**
     * Height of the profile's base above the mesh origin; the surface in local units is HEIGHT
     * plus the Function value, drawn starting at Y_MIN.
     */
    public static final float HEIGHT = 0.25333336f;

    private static final float Y_MIN = Area.Y_MIN;

    /**
     * Unit profiles with period 2 in local x: computeValue gives 1 at x = 0 and 0 at x = ±1, and
     * computeNormal gives the matching unit normal. JAGGED, TRAPEZOID and ELLIPSOID reduce x to
     * phase = 2 * fract((x + 1) / 2) - 1, which, with fract as the fractional part, lies in [-1,
     * 1) with x = 0 giving phase 0 and x = ±1 giving phase -1.
     */
    public enum Shape {
        JAGGED {
            @Override
            public float computeValue(float x) {
                float phase = Functions.fract((x + 1.0f) / 2.0f);
                phase *= 2.0f;
                phase -= 1.0f;
                // Triangle wave peaking at phase 0: phase 0.25 gives 0.75 and phase -0.25 gives
                // 0.75 too.
                if (phase > 0.0f && phase < 1f)
                    return 1.0f - phase;
                else if (phase < 0.0f || phase == 1.0f)
                    return phase + 1.0f;
                else
                    return 1.0f;
            }

            @Override
            public Vector2D computeNormal(float x) {
                float phase = Functions.fract((x + 1.0f) / 2.0f);
                phase *= 2.0f;
                phase -= 1.0f;
                // The peak gets a straight up normal; the descending right half has slope -1, so
                // its normal is (1, 1) normalized, and the rising left half gets (-1, 1).
                if (phase == 0.0f)
                    return Vector2D.UP;
                else if (phase > 0.0f)
                    return JAGGED_RIGHT;
                else
                    return JAGGED_LEFT;
            }

        },
        TRAPEZOID {
            @Override
            public float computeValue(float x) {
                float phase = Functions.fract((x + 1.0f) / 2.0f);
                phase *= 2.0f;
                phase -= 1.0f;
                // Flat top for phase in [-0.5, 0.5] and slopes of magnitude 2 outside it, for
                // example phase 0.75 gives -1.5 + 2 = 0.5.
                if (phase > 0.5f)
                    return -2.0f * phase + 2.0f;
                else if (phase < -0.5f)
                    return 2.0f * phase + 2.0f;
                else
                    return 1.0f;
            }

            @Override
            public Vector2D computeNormal(float x) {
                float phase = Functions.fract((x + 1.0f) / 2.0f);
                phase *= 2.0f;
                phase -= 1.0f;
                // Normals (±2, 1) are perpendicular to the slopes of magnitude 2; phase exactly
                // ±0.5 counts as the flat top.
                if (phase > 0.5f)
                    return TRAPEZOID_RIGHT;
                else if (phase < -0.5f)
                    return TRAPEZOID_LEFT;
                else
                    return Vector2D.UP;
            }
        },
        SMOOTH {
            @Override
            public float computeValue(float x) {
                // Raised cosine needs no phase reduction because cos(πx) already has period 2; x =
                // 0.5 gives 0.5.
                return (FloatMath.cos((float) Math.PI * x) + 1.0f) / 2.0f;
            }

            @Override
            public Vector2D computeNormal(float x) {
                // The derivative is -(π/2) sin(πx), and a curve's normal is proportional to
                // (-slope, 1); at x = 0.5 this is (π/2, 1) before normalizing.
                return new Vector2D((float) Math.PI / 2.0f * FloatMath.sin((float) Math.PI * x), 1.0f).normalize();
            }
        },
        ELLIPSOID {
            @Override
            public float computeValue(float x) {
                float phase = Functions.fract((x + 1.0f) / 2.0f);
                phase = -1.0f + 2.0f * phase;
                // Upper half of a unit circle over each period, for example phase 0.6 gives sqrt(1
                // - 0.36) = 0.8.
                return FloatMath.sqrt(1.0f - phase * phase);
            }

            @Override
            public Vector2D computeNormal(float x) {
                float phase = Functions.fract((x + 1.0f) / 2.0f);
                phase = -1.0f + 2.0f * phase;
                // On a unit circle the outward normal is the point (phase, height) itself; at
                // phase -1 that would be horizontal, so straight up is returned there instead.
                if (phase > -1.0f)
                    return new Vector2D(phase, FloatMath.sqrt(1.0f - phase * phase)).normalize();
                else
                    return Vector2D.UP;
            }
        };

        /**
         * Fixed normals for the straight slopes, built once and shared by every call.
         */
        private static final Vector2D JAGGED_RIGHT = new Vector2D(1.0f, 1.0f).normalize();
        private static final Vector2D JAGGED_LEFT = new Vector2D(-1.0f, 1.0f).normalize();
        private static final Vector2D TRAPEZOID_RIGHT = new Vector2D(2.0f, 1.0f).normalize();
        private static final Vector2D TRAPEZOID_LEFT = new Vector2D(-2.0f, 1.0f).normalize();

        public abstract float computeValue(float x);

        public abstract Vector2D computeNormal(float x);
    }

    /**
     * Builds the mesh for one Function in local coordinates, x from X_MIN to X_MAX and z from
     * Z_MIN to Z_MAX, as a profiled slab on two trapezoidal legs. Positions, normals and texture
     * coordinates go into direct float buffers for glDrawArrays. Texture u covers only [0, 0.25],
     * leaving the choice of texture column to the caller's texture matrix.
     */
    public static class Renderer {
        public static final float EPSILON = 1e-5f;

        /**
         * LENGTH equals X_MAX - X_MIN, the local width; Platform uses it to convert between world
         * and local x.
         */
        private static final float LENGTH = 1.99998f;
        private static final int SLICES = 24;
        /**
         * STEP is LENGTH / SLICES (1.99998 / 24 = 0.0833325), so sample 24 lands exactly on X_MAX.
         */
        private static final float STEP = 0.0833325f;
        private static final float LEG_WIDTH = 0.66666f;
        private static final float OFFSET = 0.15f;
        private static final float Z_MAX = 0.33333334f;
        private static final float Z_MIN = -0.33333334f;
        private static final float X_MAX = 0.99999f;
        private static final float X_MIN = -0.99999f;
        /**
         * Bottom edge of the end faces and top of both legs; the legs run from here down to y 0.
         */
        private static final float LEG_HEIGHT = 0.16888891f;

        private FloatBuffer vertexBuffer;
        private FloatBuffer normalBuffer;
        private FloatBuffer textureBuffer;

        public Renderer(Function function) {
            build(function);
        }

        /**
         * Samples the Function at 25 x positions, then fills the buffers in the exact order draw
         * needs: left end, top surface, right end and front face as one 108-vertex strip, then 12
         * vertices for each leg. Calling it again replaces all three buffers.
         */
        public void build(Function function) {
            float[][] values = new float[SLICES + 1][2];
            float[][] normals = new float[SLICES + 1][2];

            // For example, i = 12 gives x = -0.99999 + 12 * 0.0833325 = 0, the centre sample.
            for (int i = 0; i <= SLICES; i++) {
                values[i][0] = X_MIN + STEP * i;
                // The profile sits on HEIGHT, so its lowest point is HEIGHT above the mesh origin.
                values[i][1] = HEIGHT + function.computeValue(values[i][0]);

                Vector2D normal = function.computeNormal(values[i][0]);
                normals[i][0] = normal.X;
                normals[i][1] = normal.Y;
            }

            // sides and surfaces, then twelve vertices for each leg
            int n = 2 * (SLICES + 1) + 4 + 2 * (SLICES + 1) + 4 + 12 + 12;

            // n is 132 vertices: 3 floats of 4 bytes each for positions and normals (1584 bytes),
            // and 2 floats for texture coordinates (1056 bytes). The puts below must add exactly
            // this many vertices, or put throws BufferOverflowException.
            ByteBuffer vertexFBB = ByteBuffer.allocateDirect(3 * 4 * n);
            ByteBuffer normalFBB = ByteBuffer.allocateDirect(3 * 4 * n);
            ByteBuffer textureFBB = ByteBuffer.allocateDirect(2 * 4 * n);

            // The order must be set before asFloatBuffer, because the float view takes the byte
            // order in effect when it is created.
            vertexFBB.order(ByteOrder.nativeOrder());
            normalFBB.order(ByteOrder.nativeOrder());
            textureFBB.order(ByteOrder.nativeOrder());

            vertexBuffer = vertexFBB.asFloatBuffer();
            normalBuffer = normalFBB.asFloatBuffer();
            textureBuffer = textureFBB.asFloatBuffer();

            // textureHeight (0.125) is the v of the base. Surface v adds 0.12 * (y - HEIGHT) /
            // amplitude, and y - HEIGHT is amplitude times a profile value in [0, 1], so v stays
            // in [0.125, 0.245] for either Fluting; amplitude must be non-zero.
            final float textureHeight = 0.5f / 4.0f;

            // left side
            vertexBuffer.put(new float[]{
                    X_MIN, LEG_HEIGHT, Z_MAX,
                    X_MIN, values[0][1], Z_MAX,

                    X_MIN, LEG_HEIGHT, Z_MIN,
                    X_MIN, values[0][1], Z_MIN
            });

            // The left end faces along -x.
            normalBuffer.put(new float[]{
                    -1.0f, 0.0f, 0.0f,
                    -1.0f, 0.0f, 0.0f,
                    -1.0f, 0.0f, 0.0f,
                    -1.0f, 0.0f, 0.0f,
            });

            // The ends use u 0 (left) and 0.25 (right), the same u as the first and last surface
            // samples, so the texture meets at the edges.
            textureBuffer.put(new float[]{
                    0.0f, textureHeight,
                    0.0f, textureHeight + 0.12f * (values[0][1] - HEIGHT) / function.fluting.amplitude,

                    0.0f, textureHeight,
                    0.0f, textureHeight + 0.12f * (values[0][1] - HEIGHT) / function.fluting.amplitude
            });

            // top side
            for (int i = 0; i <= SLICES; i++) {
                // Each sample adds a pair across the depth, Z_MIN then Z_MAX, so the strip forms
                // quads along x; the normals have no z part.
                vertexBuffer.put(new float[]{
                        values[i][0], values[i][1], Z_MIN,
                        values[i][0], values[i][1], Z_MAX,
                });

                normalBuffer.put(new float[]{
                        normals[i][0], normals[i][1], 0.0f,
                        normals[i][0], normals[i][1], 0.0f
                });

                // u = 0.25 * (x - X_MIN) / LENGTH, so the centre x = 0 gives u 0.125.
                textureBuffer.put(new float[]{
                        0.25f * (values[i][0] - X_MIN) / LENGTH, textureHeight + 0.12f * (values[i][1] - HEIGHT) / function.fluting.amplitude,
                        0.25f * (values[i][0] - X_MIN) / LENGTH, textureHeight + 0.12f * (values[i][1] - HEIGHT) / function.fluting.amplitude
                });
            }

            // right side
            vertexBuffer.put(new float[]{
                    X_MAX, values[SLICES][1], Z_MAX,
                    X_MAX, LEG_HEIGHT, Z_MAX,

                    X_MAX, values[SLICES][1], Z_MIN,
                    X_MAX, LEG_HEIGHT, Z_MIN,
            });

            // The right end faces along +x.
            normalBuffer.put(new float[]{
                    1.0f, 0.0f, 0.0f,
                    1.0f, 0.0f, 0.0f,
                    1.0f, 0.0f, 0.0f,
                    1.0f, 0.0f, 0.0f,
            });

            textureBuffer.put(new float[]{
                    0.25f, textureHeight + 0.12f * (values[SLICES][1] - HEIGHT) / function.fluting.amplitude,
                    0.25f, textureHeight,

                    0.25f, textureHeight + 0.12f * (values[SLICES][1] - HEIGHT) / function.fluting.amplitude,
                    0.25f, textureHeight
            });

            // front side
            for (int i = 0; i <= SLICES; i++) {
                // Each front pair joins a surface point to a point at fixed height 0.1588889 on
                // the Z_MAX face; the lower point takes v = textureHeight.
                vertexBuffer.put(new float[]{
                        values[i][0], values[i][1], Z_MAX,
                        values[i][0], 0.1588889f, Z_MAX,
                });

                normalBuffer.put(new float[]{
                        0.0f, 0.0f, 1.0f,
                        0.0f, 0.0f, 1.0f,
                });

                textureBuffer.put(new float[]{
                        0.25f * (values[i][0] - X_MIN) / LENGTH, textureHeight + 0.12f * (values[i][1] - HEIGHT) / function.fluting.amplitude,
                        0.25f * (values[i][0] - X_MIN) / LENGTH, textureHeight,
                });
            }

            // The outer face of the left leg runs from (x, LEG_HEIGHT) to (x + OFFSET, 0),
            // direction (OFFSET, -LEG_HEIGHT). Turning it gives (-LEG_HEIGHT, -OFFSET), which
            // points out and down; the inner face is its mirror.
            final Vector3D leftNormal = new Vector3D(-LEG_HEIGHT, -OFFSET, 0.0f).normalize();
            final Vector3D rightNormal = new Vector3D(LEG_HEIGHT, -OFFSET, 0.0f).normalize();

            // left leg
            vertexBuffer.put(new float[]{
                    values[0][0], LEG_HEIGHT, Z_MIN,
                    values[0][0] + OFFSET, 0.0f, Z_MIN,

                    values[0][0], LEG_HEIGHT, Z_MAX,
                    values[0][0] + OFFSET, 0.0f, Z_MAX,

                    values[0][0] + OFFSET, 0.0f, Z_MAX,
                    values[0][0] + LEG_WIDTH - OFFSET, 0.0f, Z_MAX,

                    values[0][0], LEG_HEIGHT, Z_MAX,
                    values[0][0] + LEG_WIDTH, LEG_HEIGHT, Z_MAX,

                    values[0][0] + LEG_WIDTH, LEG_HEIGHT, Z_MAX,
                    values[0][0] + LEG_WIDTH - OFFSET, 0.0f, Z_MAX,

                    values[0][0] + LEG_WIDTH, LEG_HEIGHT, Z_MIN,
                    values[0][0] + LEG_WIDTH - OFFSET, 0.0f, Z_MIN
            });

            // Each leg strip is four vertices of the left slanted face, four of the front
            // trapezoid and four of the right slanted face, so the normal blocks follow that
            // order.
            normalBuffer.put(new float[]{
                    leftNormal.X, leftNormal.Y, leftNormal.Z,
                    leftNormal.X, leftNormal.Y, leftNormal.Z,
                    leftNormal.X, leftNormal.Y, leftNormal.Z,
                    leftNormal.X, leftNormal.Y, leftNormal.Z,

                    0.0f, 0.0f, 1.0f,
                    0.0f, 0.0f, 1.0f,
                    0.0f, 0.0f, 1.0f,
                    0.0f, 0.0f, 1.0f,

                    rightNormal.X, rightNormal.Y, rightNormal.Z,
                    rightNormal.X, rightNormal.Y, rightNormal.Z,
                    rightNormal.X, rightNormal.Y, rightNormal.Z,
                    rightNormal.X, rightNormal.Y, rightNormal.Z
            });

            // Same u rule as the surface: the left leg spans x from -0.99999 to -0.33333, giving u
            // 0 to 0.25 * 0.66666 / 1.99998 ≈ 0.0833, and OFFSET 0.15 gives 0.01875; v is 0.125 at
            // the top and 0 at the feet.
            textureBuffer.put(new float[]{
                    0.0f, 0.125f,
                    0.018750189f, 0.0f,

                    0.0f, 0.125f,
                    0.018750189f, 0.0f,

                    0.018750189f, 0.0f,
                    0.064583145f, 0.0f,

                    0.0f, 0.125f,
                    0.083333336f, 0.125f,

                    0.083333336f, 0.125f,
                    0.064583145f, 0.0f,

                    0.083333336f, 0.125f,
                    0.064583145f, 0.0f
            });

            // right leg
            vertexBuffer.put(new float[]{
                    0.33332998f, LEG_HEIGHT, Z_MIN,
                    0.48332998f, 0.0f, Z_MIN,

                    0.33332998f, LEG_HEIGHT, Z_MAX,
                    0.48332998f, 0.0f, Z_MAX,

                    0.48332998f, 0.0f, Z_MAX,
                    0.84999f, 0.0f, Z_MAX,

                    0.33332998f, LEG_HEIGHT, Z_MAX,
                    X_MAX, LEG_HEIGHT, Z_MAX,

                    X_MAX, LEG_HEIGHT, Z_MAX,
                    0.84999f, 0.0f, Z_MAX,

                    X_MAX, LEG_HEIGHT, Z_MIN,
                    0.84999f, 0.0f, Z_MIN
            });

            // The right leg mirrors the left one over x 0.33333 to 0.99999, with its feet inset by
            // OFFSET at 0.48333 and 0.84999, so it reuses the same normal layout.
            normalBuffer.put(new float[]{
                    leftNormal.X, leftNormal.Y, leftNormal.Z,
                    leftNormal.X, leftNormal.Y, leftNormal.Z,
                    leftNormal.X, leftNormal.Y, leftNormal.Z,
                    leftNormal.X, leftNormal.Y, leftNormal.Z,

                    0.0f, 0.0f, 1.0f,
                    0.0f, 0.0f, 1.0f,
                    0.0f, 0.0f, 1.0f,
                    0.0f, 0.0f, 1.0f,

                    rightNormal.X, rightNormal.Y, rightNormal.Z,
                    rightNormal.X, rightNormal.Y, rightNormal.Z,
                    rightNormal.X, rightNormal.Y, rightNormal.Z,
                    rightNormal.X, rightNormal.Y, rightNormal.Z
            });

            // The same u rule gives 0.16667 at x 0.33333 and 0.25 at X_MAX.
            textureBuffer.put(new float[]{
                    0.16666666f, 0.125f,
                    0.18541685f, 0.0f,

                    0.16666666f, 0.125f,
                    0.18541685f, 0.0f,

                    0.18541685f, 0.0f,
                    0.23124981f, 0.0f,

                    0.16666666f, 0.125f,
                    0.25f, 0.125f,

                    0.25f, 0.125f,
                    0.23124981f, 0.0f,

                    0.25f, 0.125f,
                    0.23124981f, 0.0f
            });

            // put advanced each position to the end; the pointer calls in draw read from the
            // current position, so each buffer must be rewound.
            vertexBuffer.position(0);
            normalBuffer.position(0);
            textureBuffer.position(0);
        }

        /**
         * Binds the three buffers and draws the body and each leg as separate strips, so no
         * triangles join the body to a leg or the legs to each other.
         */
        public void draw(GL10 gl) {
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
            gl.glNormalPointer(GL10.GL_FLOAT, 0, normalBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);

            // 4 * (24 + 1) + 8 = 108: left end 4, surface 50, right end 4, front 50.
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4 * (SLICES + 1) + 8);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 4 * (SLICES + 1) + 8, 12);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 4 * (SLICES + 1) + 8 + 12, 12);
        }
    }

    /**
     * World widths, in order SMALLEST 0.91, SMALL 1.105, NORMAL 1.3, BIG 1.495, BIGGEST 1.69;
     * getBigger and getLesser step one place along this order and stay put at either end.
     */
    public enum Length {
        NORMAL(1.3f) {
            @Override
            public Length getLesser() {
                return SMALL;
            }

            @Override
            public Length getBigger() {
                return BIG;
            }
        },
        /**
         * NORMAL.getValue() can be used here because enum constants are built in declaration order
         * and NORMAL comes first.
         */
        BIG(1.15f * NORMAL.getValue()) {
            @Override
            public Length getLesser() {
                return NORMAL;
            }

            @Override
            public Length getBigger() {
                return BIGGEST;
            }
        },
        BIGGEST(NORMAL.getValue() * 1.3f) {
            @Override
            public Length getLesser() {
                return BIG;
            }

            @Override
            public Length getBigger() {
                return BIGGEST;
            }
        },
        SMALL(0.85f * NORMAL.getValue()) {
            @Override
            public Length getLesser() {
                return SMALLEST;
            }

            @Override
            public Length getBigger() {
                return NORMAL;
            }
        },
        SMALLEST(0.7f * NORMAL.getValue()) {
            @Override
            public Length getLesser() {
                return SMALLEST;
            }

            @Override
            public Length getBigger() {
                return SMALL;
            }
        };

        private final float value;

        private Length(float value) {
            this.value = value;
        }

        public float getValue() {
            return value;
        }

        public abstract Length getBigger();

        public abstract Length getLesser();
    }

    /**
     * Scales a Shape by a Fluting: value = amplitude * shape(frequency * (x - shift)). SINGLE
     * gives one peak at x = 0. DOUBLE gives u = 2(x - 0.5), so peaks fall at x = ±0.5 and zeros at
     * x = -1, 0 and 1, making two humps across the local width.
     */
    public static class Function {
        /**
         * Platforms built without a Function share this instance, so setShape or setFluting on it
         * changes all of them.
         */
        public static final Function DEFAULT = new Function(Shape.SMOOTH, Fluting.SINGLE);

        private Shape shape;
        private Fluting fluting;

        public Function(Shape shape, Fluting fluting) {
            this.shape = shape;
            this.fluting = fluting;
        }

        public float computeValue(float x) {
            return fluting.amplitude * shape.computeValue(fluting.frequency * (x - fluting.shift));
        }

        /**
         * For y = A * g(f * u) the slope is A * f * g', and the shape normal (nx, ny) is
         * proportional to (-g', 1), so the new normal is proportional to (A * f * nx, ny). For
         * SINGLE SMOOTH at x = 0.5 this gives about (0.314, 1) before normalizing.
         */
        public Vector2D computeNormal(float x) {
            Vector2D normal = shape.computeNormal(fluting.frequency * (x - fluting.shift));
            return new Vector2D(fluting.amplitude * fluting.frequency * normal.X, normal.Y).normalize();
        }

        public Fluting getFluting() {
            return fluting;
        }

        public void setFluting(Fluting fluting) {
            this.fluting = fluting;
        }

        public Shape getShape() {
            return shape;
        }

        public void setShape(Shape shape) {
            this.shape = shape;
        }
    }

    /**
     * Frequency, amplitude and shift used by Function; getBigger and getLesser move between the
     * two constants and stay at either end.
     */
    public enum Fluting {
        SINGLE(1.0f, 0.2f, 0.0f) {
            @Override
            public Fluting getLesser() {
                return SINGLE;
            }

            @Override
            public Fluting getBigger() {
                return DOUBLE;
            }
        },
        DOUBLE(2.0f, 0.2f, 0.5f) {
            @Override
            public Fluting getLesser() {
                return SINGLE;
            }

            @Override
            public Fluting getBigger() {
                return DOUBLE;
            }
        };

        private float frequency;
        private float amplitude;
        private float shift;

        private Fluting(float frequency, float amplitude, float shift) {
            this.frequency = frequency;
            this.amplitude = amplitude;
            this.shift = shift;
        }

        public float getFrequency() {
            return frequency;
        }

        public float getAmplitude() {
            return amplitude;
        }

        public float getShift() {
            return shift;
        }

        public abstract Fluting getBigger();

        public abstract Fluting getLesser();
    }

    private Length length = Length.NORMAL;
    private Function function = Function.DEFAULT;
    private float position = 0.0f;
    private float deformationX = 1.0f;
    private float deformationY = 1.0f;

    /**
     * One prebuilt mesh per Shape and Fluting (4 × 2 = 8), so draw can follow any change to the
     * Function without rebuilding.
     */
    private HashMap<Shape, HashMap<Fluting, Renderer>> renderers = null;

    /**
     * Builds all eight meshes eagerly, and each Platform owns its own set.
     */
    public Platform() {
        renderers = new HashMap<Shape, HashMap<Fluting, Renderer>>();
        for (Shape shape : Shape.values()) {
            renderers.put(shape, new HashMap<Fluting, Renderer>());

            for (Fluting fluting : Fluting.values())
                renderers.get(shape).put(fluting, new Renderer(new Function(shape, fluting)));
        }
    }

    public Platform(Length length, Function function) {
        this();

        this.length = length;
        this.function = function;
    }

    /**
     * Expects the values read for "platform" in the order length, shape, fluting, as enum constant
     * names. valueOf throws IllegalArgumentException for an unknown name, and get throws if fewer
     * than three values come back.
     */
    public static Platform load(DOMXMLParser parser) {
        ArrayList<String> characters = parser.load("platform");

        return new Platform(
                Length.valueOf(characters.get(0)),
                new Function(Shape.valueOf(characters.get(1)), Fluting.valueOf(characters.get(2)))
        );
    }

    public float computeValue(float x) {
        // Maps world x to local x: with NORMAL (1.3) at position 0, x = 0.65 gives 0.99999, the
        // mesh's right edge. Adding Y_MIN and HEIGHT matches where draw puts the mesh top when
        // deformationY is 1.
        float current = Renderer.LENGTH * (x - position) / length.getValue();
        return Y_MIN + HEIGHT + function.computeValue(current);
    }

    public Vector2D computeNormal(float x) {
        float current = (x - position) * Renderer.LENGTH / length.getValue();
        Vector2D normal = function.computeNormal(current);
        
        // Local x is k * (x - position) with k = LENGTH / length, so the world slope is k times
        // the local slope and the normal's X scales by k, about 1.538 for NORMAL.
        return new Vector2D(normal.X * Renderer.LENGTH / length.getValue(), normal.Y).normalize();
    }

    /**
     * Horizontal bound is strict and the vertical band from Y_MIN to the surface is inclusive.
     */
    public boolean contains(float x, float y) {
        return Math.abs(x - position) < length.getValue() / 2.0f
                && y <= computeValue(x) && y >= Y_MIN;
    }

    /**
     * When the ball is within the platform's width and at or below its surface, puts the ball on
     * the surface, reflects its velocity about the surface normal there, vibrates, plays the
     * platform sound and adds a PlatformDeformation to the area.
     */
    public void collision(Area area) {
        Vector2D position = area.ball.getPosition();
        // The local position shadows the field, so the platform's own position must be read
        // through this.
        if (Math.abs(position.X - this.position) < length.getValue() / 2.0f) {
            float value = computeValue(position.X);
            if (position.Y <= value) {
                // The normal is taken at the ball's x, so a hit on a sloped part turns the bounce
                // sideways.
                final Vector2D normal = computeNormal(position.X);

                area.ball.setY(value);
                area.ball.setVelocity(area.ball.getVelocity().reflect(normal));

                Game.vibrate(150);
                Game.play(SoundManager.SOUND_PLATFORM);
                area.add(new PlatformDeformation());
            }
        }
    }

    public void draw(GL10 gl) {
        gl.glPushMatrix();
        gl.glTranslatef(position, Y_MIN, 0.0f);
        // Maps the mesh width LENGTH onto length * deformationX in world units, for example 1.3 /
        // 1.99998 ≈ 0.65 for NORMAL with no deformation.
        gl.glScalef(deformationX * length.getValue() / Renderer.LENGTH, deformationY, 1.0f);
        // The texture matrix shifts the mesh's u range [0, 0.25] to the shape's quarter: SMOOTH 0,
        // JAGGED 0.25, TRAPEZOID 0.5, ELLIPSOID 0.75. v moves by 0.75, so [0, 0.245] becomes
        // [0.75, 0.995].
        gl.glMatrixMode(GL10.GL_TEXTURE);
        switch (function.shape) {
            case JAGGED:
                gl.glTranslatef(0.25f, 1.0f - 0.25f, 0.0f);
                break;
            case TRAPEZOID:
                gl.glTranslatef(0.5f, 1.0f - 0.25f, 0.0f);
                break;
            case SMOOTH:
                gl.glTranslatef(0.0f, 1.0f - 0.25f, 0.0f);
                break;
            case ELLIPSOID:
                gl.glTranslatef(0.75f, 1.0f - 0.25f, 0.0f);
        }
        // Picks the prebuilt mesh for the current shape and fluting; the map holds every pair, so
        // the lookup finds an entry for any Function.
        renderers.get(function.shape).get(function.fluting).draw(gl);

        // The texture matrix is reset to identity rather than restored. The mode must return to
        // MODELVIEW before glPopMatrix so the pop undoes the push on the modelview stack.
        gl.glLoadIdentity();
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glPopMatrix();
    }

    public float getPosition() {
        return position;
    }

    public void setPosition(float position) {
        this.position = position;
    }

    public Length getLength() {
        return length;
    }

    public void setLength(Length length) {
        this.length = length;
    }

    public Function getFunction() {
        return function;
    }

    public void setFunction(Function function) {
        this.function = function;
    }

    public float getDeformationX() {
        return deformationX;
    }

    public void setDeformationX(float deformationX) {
        this.deformationX = deformationX;
    }

    public float getDeformationY() {
        return deformationY;
    }

    public void setDeformationY(float deformationY) {
        this.deformationY = deformationY;
    }
}
