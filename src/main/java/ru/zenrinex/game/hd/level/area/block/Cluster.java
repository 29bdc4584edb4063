/*
 * Keeps a level's blocks in two views: a list per strength and an 8-column by MAX_ROWS grid that
 * maps each cell to its block. load reads block records, attaches optional bonuses and then calls
 * buildCells. add only updates the lists, so buildCells must run after adding before collision or
 * isEmpty can see the blocks. collision turns the ball position into a cell and hits that block,
 * then either removes it or moves it to the list of its new strength. draw walks the lists with a
 * different texture offset for each strength.
 */
package ru.zenrinex.game.hd.level.area.block;

import android.util.FloatMath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

import ru.zenrinex.game.hd.activity.game.Game;
import ru.zenrinex.game.hd.animation.bang.BangAnimation;
import ru.zenrinex.game.hd.animation.bonus.Bonus;
import ru.zenrinex.game.hd.animation.bonus.ball.ExtraLifeBonus;
import ru.zenrinex.game.hd.animation.bonus.ball.GravityBonus;
import ru.zenrinex.game.hd.animation.bonus.ball.RadiusBonus;
import ru.zenrinex.game.hd.animation.bonus.ball.VelocityBonus;
import ru.zenrinex.game.hd.animation.bonus.ball.WindBonus;
import ru.zenrinex.game.hd.animation.bonus.platform.FlutingBonus;
import ru.zenrinex.game.hd.animation.bonus.platform.LengthBonus;
import ru.zenrinex.game.hd.animation.bonus.platform.ShapeBonus;
import ru.zenrinex.game.hd.level.area.Area;
import ru.zenrinex.game.hd.sound.SoundManager;
import ru.zenrinex.util.parser.DOMXMLParser;

public class Cluster {
    /**
     * Holds one list for every Strength value, filled in the constructor, so a lookup by any
     * strength never returns null.
     */
    private HashMap<Block.Strength, ArrayList<Block>> blocks = null;
    public static final int MAX_ROWS = 20;
    /**
     * Indexed as [column][row]. The width of 8 is repeated as a literal in buildCells, isEmpty and
     * collision.
     */
    private Block[][] cells = new Block[8][MAX_ROWS];

    public Cluster() {
        blocks = new HashMap<Block.Strength, ArrayList<Block>>();
        for (Block.Strength strength : Block.Strength.values()) {
            blocks.put(strength, new ArrayList<Block>(25));
        }
    }

    public static Cluster load(DOMXMLParser parser) {
        ArrayList<String> params = parser.load("block");
        Cluster blocks = new Cluster();
        // Each record is five consecutive strings: x, y, strength name, bonus probability and
        // bonus name.
        for (int i = 0, j = params.size(); i < j; i = i + 5) {
            Bonus bonus = null;
            // A bonus name matching none of these leaves bonus null, so the block gets no bonus.
            if (params.get(i + 4).equals("VELOCITY_INCREASE"))
                bonus = new VelocityBonus(VelocityBonus.Action.INCREASE);
            else if (params.get(i + 4).equals("VELOCITY_DECREASE"))
                bonus = new VelocityBonus(VelocityBonus.Action.DECREASE);
            else if (params.get(i + 4).equals("PLATFORM_INCREASE"))
                bonus = new LengthBonus(LengthBonus.Action.INCREASE);
            else if (params.get(i + 4).equals("PLATFORM_DECREASE"))
                bonus = new LengthBonus(LengthBonus.Action.DECREASE);
            else if (params.get(i + 4).equals("PLATFORM_FLUTING"))
                bonus = new FlutingBonus();
            else if (params.get(i + 4).equals("TRANSFORMATION"))
                bonus = new ShapeBonus();
            else if (params.get(i + 4).equals("BALL_INCREASE"))
                bonus = new RadiusBonus(RadiusBonus.Action.INCREASE);
            else if (params.get(i + 4).equals("BALL_DECREASE"))
                bonus = new RadiusBonus(RadiusBonus.Action.DECREASE);
            else if (params.get(i + 4).equals("GRAVITY"))
                bonus = new GravityBonus();
            else if (params.get(i + 4).equals("WIND"))
                bonus = new WindBonus();
            else if (params.get(i + 4).equals("EXTRA_LIFE"))
                bonus = new ExtraLifeBonus();
            // The probability string is parsed only when a bonus was created.
            if (bonus != null)
                bonus.setProbability(Float.parseFloat(params.get(i + 3)));
            // Block.Strength.valueOf throws IllegalArgumentException on a strength name that is
            // not in the enum.
            Block block = new Block(Integer.valueOf(params.get(i)), Integer.valueOf(params.get(i + 1)), Block.Strength.valueOf(params.get(i + 2)), bonus);
            blocks.add(block);
        }
        blocks.buildCells();
        return blocks;
    }

    public void add(Block block) {
        blocks.get(block.getStrength()).add(block);
    }

    /**
     * Clears the grid first so that removed blocks leave no stale entries. If two blocks share
     * coordinates, the one iterated later wins the cell, but both stay in the lists.
     */
    public void buildCells() {
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < MAX_ROWS; j++) {
                cells[i][j] = null;
            }
        }
        Set<Block.Strength> s = blocks.keySet();
        for (Iterator<Block.Strength> i1 = s.iterator(); i1.hasNext(); ) {
            for (Iterator<Block> i2 = blocks.get(i1.next()).iterator(); i2.hasNext(); ) {
                Block block = i2.next();
                cells[block.getX()][block.getY()] = block;
            }
        }
    }

    /**
     * Cells outside the side or top edges count as occupied, and rows at or past MAX_ROWS count as
     * empty. For example, isEmpty(-1, 0) is false and isEmpty(3, 20) is true.
     */
    public boolean isEmpty(int x, int y) {
        if ((x < 0) || (y < 0) || (x >= 8))
            return false;
        else
            if (y >= MAX_ROWS)
                return true;
            else
                return (cells[x][y] == null);
    }

    public void collision(Area area) {
        // grid cell under the ball's position
        int x = (int) Math.max(FloatMath.floor((area.ball.getPosition().X - Area.X_MIN) / Block.WIDTH), 0.0f);
        // Rows count down from Area.Y_MAX, so row 0 is the top. A ball 2.5 block heights below
        // Y_MAX gives floor(2.5) = 2. Clamping to 0 only guards the low side.
        int y = (int) Math.max(FloatMath.floor((Area.Y_MAX - area.ball.getPosition().Y) / Block.HEIGHT), 0.0f);
        // The upper bounds are checked here because the clamping above does not limit them.
        if ((x < 8) && (y < MAX_ROWS) && (cells[x][y] != null)) {
            Block block = cells[x][y];
            // The strength is captured before the hit because block.collision may change it, and
            // the block is still stored in the old strength's list.
            Block.Strength old = block.getStrength();
            block.collision(this, area.ball);
            if (block.isCracked()) {
                Game.play(SoundManager.SOUND_BRITTLE);
                blocks.get(old).remove(block);
                cells[x][y] = null;
                if (block.isBonusBorn())
                    area.add(block.startBonus(area));
                // Offsets are half a cell, centring the bang on the block.
                area.add(new BangAnimation(block.getLeft() + Block.WIDTH / 2, block.getTop() - Block.HEIGHT / 2));
                Game.vibrate(100);
                // Only these four strengths are checked, so PROOF blocks left in the grid do not
                // stop the win.
                if (blocks.get(Block.Strength.BRITTLE).isEmpty() && blocks.get(Block.Strength.NORMAL).isEmpty() && blocks.get(Block.Strength.TOUGH).isEmpty() && blocks.get(Block.Strength.STRONG).isEmpty())
                    area.setState(Area.State.WIN);
            } else {
                // Plays the sound of the strength before the hit. Moving the block to its current
                // strength's list lets draw use the matching texture region. If the strength is
                // unchanged, the block just moves to the end of its list.
                Game.play(old.getSound());
                blocks.get(old).remove(block);
                blocks.get(block.getStrength()).add(block);
            }
        }
    }

    @SuppressWarnings({"ForLoopReplaceableByForEach"})
    public void draw(GL10 gl) {
        // The vertex, normal and texture buffers are shared by every block, so they are bound once
        // here.
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, Block.RENDERER.vertexBuffer);
        gl.glNormalPointer(GL10.GL_FLOAT, 0, Block.RENDERER.normalBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, Block.RENDERER.textureBuffer);
        for (Iterator<Block> i = blocks.get(Block.Strength.BRITTLE).iterator(); i.hasNext(); ) {
            i.next().draw(gl);
        }
        // each strength uses its own region of the texture, selected by shifting the texture matrix
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glMatrixMode(GL10.GL_TEXTURE);
        // The translations add up: NORMAL draws at a 0.25 offset, TOUGH at 0.5 and STRONG at 0.75.
        gl.glTranslatef(0.25f, 0.f, 0.f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        for (Iterator<Block> i = blocks.get(Block.Strength.NORMAL).iterator(); i.hasNext(); ) {
            i.next().draw(gl);
        }
        gl.glMatrixMode(GL10.GL_TEXTURE);
        gl.glTranslatef(0.25f, 0.f, 0.f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        for (Iterator<Block> i = blocks.get(Block.Strength.TOUGH).iterator(); i.hasNext(); ) {
            i.next().draw(gl);
        }
        gl.glMatrixMode(GL10.GL_TEXTURE);
        gl.glTranslatef(0.25f, 0.f, 0.f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        for (Iterator<Block> i = blocks.get(Block.Strength.STRONG).iterator(); i.hasNext(); ) {
            i.next().draw(gl);
        }
        gl.glMatrixMode(GL10.GL_TEXTURE);
        // Moving by -0.75 returns the offset to 0, and the 0.25 step in the second coordinate
        // moves it on, so PROOF draws at (0, 0.25).
        gl.glTranslatef(-0.75f, 0.25f, 0.f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        for (Iterator<Block> i = blocks.get(Block.Strength.PROOF).iterator(); i.hasNext(); ) {
            i.next().draw(gl);
        }
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glMatrixMode(GL10.GL_TEXTURE);
        // Resetting the texture matrix keeps the accumulated offsets from reaching later drawing,
        // and the method leaves GL in modelview mode.
        gl.glLoadIdentity();
        gl.glMatrixMode(GL10.GL_MODELVIEW);
    }
}
