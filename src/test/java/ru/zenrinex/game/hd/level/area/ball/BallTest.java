/*
 * Checks Ball's motion rules: the field angle computeAngle gives under gravity and wind, and how
 * update changes velocity and position. It also checks how the Radius and Energy enums step up and
 * down and stop at both ends.
 */
package ru.zenrinex.game.hd.level.area.ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.zenrinex.util.math.Vector2D;

@RunWith(RobolectricTestRunner.class)
public class BallTest {
    @Test
    public void gravityAndWindPullTheBallAndTurnTheVectorField() {
        Ball ball = new Ball();
        ball.setVelocity(new Vector2D(0, 12));
        // With neither gravity nor wind on, computeAngle returns Float.MAX_VALUE.
        assertEquals(Float.MAX_VALUE, ball.computeAngle(), 0);

        ball.enableGravity();
        assertEquals(0, ball.computeAngle(), 1e-4f);
        ball.update(0.1f);
        assertTrue(ball.getVelocity().Y < 12);
        assertEquals(0, ball.getVelocity().X, 0);

        ball.enableWind(1);
        // With gravity and wind both on, the angle lies between gravity alone (0) and wind alone
        // (90).
        assertEquals(33.69f, ball.computeAngle(), 0.01f);
        ball.disableGravity();
        assertEquals(90, ball.computeAngle(), 1e-4f);
        ball.enableWind(-1);
        // A negative wind mirrors the angle to -90, and the following update pushes the ball left.
        assertEquals(-90, ball.computeAngle(), 1e-4f);
        ball.update(0.1f);
        assertTrue(ball.getVelocity().X < 0);
        assertTrue(ball.getPosition().X < 0 && ball.getPosition().Y > 0);

        // correctVelocity rescales the speed back to the NORMAL energy value, whatever direction
        // gravity and wind have turned the velocity to.
        ball.correctVelocity();
        assertEquals(Ball.Energy.NORMAL.getValue(), ball.getVelocity().length(), 1e-4f);
    }

    @Test
    public void radiusAndEnergyStepsStopAtTheEnds() {
        // getBigger on the largest radius returns the same constant instead of stepping past the
        // end.
        assertEquals(Ball.Radius.BIGGEST, Ball.Radius.BIGGEST.getBigger());
        assertEquals(Ball.Radius.SMALLEST, Ball.Radius.SMALL.getLesser().getLesser());
        assertTrue(Ball.Radius.BIG.getValue() > Ball.Radius.NORMAL.getValue());
        assertEquals(Ball.Energy.HIGHEST, Ball.Energy.HIGH.getBigger().getBigger());
        assertEquals(Ball.Energy.LOWEST, Ball.Energy.LOWEST.getLesser());
        // getRating returns a char, running from '1' for LOWEST to '5' for HIGHEST.
        assertEquals('1', Ball.Energy.LOWEST.getRating());
        assertEquals('5', Ball.Energy.HIGHEST.getRating());
    }
}
