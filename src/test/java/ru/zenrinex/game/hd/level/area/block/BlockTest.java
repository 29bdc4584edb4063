/*
 * Checks block collisions against a Cluster loaded from inline XML: which face the ball bounces
 * off, depending on the block's neighbours, and how each hit lowers a block's strength. The hit
 * helper places the ball just inside the block's lower-left corner, so both the left and the
 * bottom face could have been crossed. A left neighbour in the cluster decides which face counts.
 */
package ru.zenrinex.game.hd.level.area.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.zenrinex.game.hd.level.area.Area;
import ru.zenrinex.game.hd.level.area.ball.Ball;
import ru.zenrinex.util.math.Vector2D;
import ru.zenrinex.util.parser.DOMXMLParser;

@RunWith(RobolectricTestRunner.class)
public class BlockTest {
    private static Cluster cluster(String blocks) throws Exception {
        return Cluster.load(new DOMXMLParser(new ByteArrayInputStream(("<area>" + blocks + "</area>").getBytes())));
    }

    private static String block(int x, String strength) {
        // Every block sits in row 10, and only its column and strength vary.
        return "<block x=\"" + x + "\" y=\"10\" strength=\"" + strength + "\" probability=\"0\" bonus=\"NONE\"/>";
    }

    /** The ball, moving up and to the right, is just past the block's left face and well past its bottom. */
    private static Ball hit(Cluster cluster, Block block) {
        Ball ball = new Ball();
        // The ball is 0.02 inside the left face but 0.1 above the bottom face.
        ball.setX(block.getLeft() + 0.02f);
        ball.setY(block.getTop() - Block.HEIGHT + 0.1f);
        ball.setVelocity(new Vector2D(6, 6));
        block.collision(cluster, ball);
        return ball;
    }

    @Test
    public void ballBouncesOffTheOpenFaceItCameThrough() throws Exception {
        // The block under test is built directly. The cluster loaded from XML only supplies its
        // neighbours.
        Block block = new Block(3, 10, Block.Strength.PROOF, null);

        Ball ball = hit(cluster(block(3, "PROOF")), block);
        // X is reversed and Y kept, which is a bounce off the left face, and the ball is moved
        // back out to the left.
        assertEquals(-6, ball.getVelocity().X, 0);
        assertEquals(6, ball.getVelocity().Y, 0);
        assertTrue(ball.getPosition().X < block.getLeft());

        // With the left neighbour in place, the ball can only have come from below.
        ball = hit(cluster(block(3, "PROOF") + block(2, "NORMAL")), block);
        // Here Y is reversed instead, and the ball is moved out below the block.
        assertEquals(6, ball.getVelocity().X, 0);
        assertEquals(-6, ball.getVelocity().Y, 0);
        assertTrue(ball.getPosition().Y < block.getTop() - Block.HEIGHT);
        // Row 10 puts the block's top 10 × 0.304 = 3.04 below Area.Y_MAX.
        assertEquals(Area.Y_MAX - 0.304f * 10, block.getTop(), 1e-4f);
    }

    @Test
    public void hitsDropOneStrengthUntilBrittleCracksButProofStays() throws Exception {
        // An empty cluster gives the blocks no neighbours, so every hit below counts on the left
        // face.
        Cluster cluster = cluster("");
        Block strong = new Block(3, 10, Block.Strength.STRONG, null);
        Block proof = new Block(4, 10, Block.Strength.PROOF, null);

        List<Block.Strength> strengths = new ArrayList<Block.Strength>();
        // Three hits step STRONG down through TOUGH, NORMAL and BRITTLE without cracking it. The
        // fourth hit, on BRITTLE, cracks it.
        for (int i = 0; i < 3; i++) {
            hit(cluster, strong);
            strengths.add(strong.getStrength());
            assertFalse(strong.isCracked());
        }
        hit(cluster, strong);
        assertTrue(strong.isCracked());
        assertEquals(List.of(Block.Strength.TOUGH, Block.Strength.NORMAL, Block.Strength.BRITTLE), strengths);

        // Five hits leave a PROOF block's strength and crack state unchanged.
        for (int i = 0; i < 5; i++) hit(cluster, proof);
        assertEquals(Block.Strength.PROOF, proof.getStrength());
        assertFalse(proof.isCracked());
    }
}
