/*
 * Two checks on game animations: a falling bonus that misses the platform, and the depth at which
 * hint texts are drawn within one frame. The area is built from inline XML through DOMXMLParser.
 * GL10 is a Mockito mock, so its glTranslatef calls can be verified.
 */
package ru.zenrinex.game.hd.animation.bonus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import java.io.ByteArrayInputStream;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.zenrinex.game.hd.animation.Animation;
import ru.zenrinex.game.hd.animation.bonus.ball.ExtraLifeBonus;
import ru.zenrinex.game.hd.animation.hint.HintAnimation;
import ru.zenrinex.game.hd.level.Level;
import ru.zenrinex.game.hd.level.area.Area;
import ru.zenrinex.util.graph.texture.Texture;
import ru.zenrinex.util.parser.DOMXMLParser;

@RunWith(RobolectricTestRunner.class)
public class BonusTest {
    @Test
    public void aBonusMissedByThePlatformEndsBelowTheArea() throws Exception {
        Area area = new Area();
        area.load(new DOMXMLParser(new ByteArrayInputStream(("<area><ball radius=\"NORMAL\" energy=\"NORMAL\" gravity=\"false\""
                + " wind=\"0\"/><platform length=\"NORMAL\" shape=\"SMOOTH\" fluting=\"SINGLE\"/></area>").getBytes())));
        Bonus bonus = new ExtraLifeBonus();

        // The bonus starts 0.07 above the area's bottom edge. The test expects it to survive one
        // update and collision check, and to be gone after the second.
        bonus.start(area, 2.0f, Area.Y_MIN + 0.07f);
        bonus.update(area);
        bonus.collision(area);
        assertTrue(bonus.isAlive());

        bonus.update(area);
        bonus.collision(area);
        assertFalse(bonus.isAlive());
        // The missed extra life is not granted: lives stay at Area.LIVES.
        assertEquals(Area.LIVES, area.getLives());
    }

    @Test
    public void eachTextDrawnInAFrameLiesInFrontOfTheLast() {
        GL10 gl = mock(GL10.class);
        // Sets the static symbol atlas, backed by the mocked GL, before any hint is drawn.
        Level.Textures.SYMBOL_ATLAS = new Texture(gl);

        Animation.clearOffset();
        new HintAnimation("A", 0, 0).draw(gl);
        new HintAnimation("B", 0, 0).draw(gl);
        // clearOffset starts a new frame, so C is drawn at the same depth as A.
        Animation.clearOffset();
        new HintAnimation("C", 0, 0).draw(gl);

        // A and C are drawn at Z_MAX + 0.001 and B at Z_MAX + 0.002. Each text drawn since the
        // last clearOffset sits 0.001 further in front.
        verify(gl, times(2)).glTranslatef(anyFloat(), eq(0f), eq(Level.Z_MAX + 0.001f));
        verify(gl).glTranslatef(anyFloat(), eq(0f), eq(Level.Z_MAX + 0.002f));
    }
}
