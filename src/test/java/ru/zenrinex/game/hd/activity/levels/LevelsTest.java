/*
 * Robolectric tests drive the Levels screen the way a player reaches it, through the Menu's Start
 * button, and check the level shown, its preview and the saved progress. Saved progress is read
 * back with Levels.loadProgressFile, which gives level names and statuses alternating in one flat
 * list. Some tests first put a progress file on disk with write, so the screen starts from a
 * chosen state. Game.getLevel and Game.updateProgressFile are static, so a preview tap and a won
 * level can be checked without running the Game activity.
 */
package ru.zenrinex.game.hd.activity.levels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.zenrinex.game.hd.R;
import ru.zenrinex.game.hd.activity.game.Game;
import ru.zenrinex.game.hd.activity.menu.Menu;
import ru.zenrinex.game.hd.activity.levels.flipper.CustomViewFlipper;

@RunWith(RobolectricTestRunner.class)
public class LevelsTest {
    /**
     * Progress expected after a start with no file: name and status alternate, the first three
     * levels are open and the fourth is locked.
     */
    private static final List<String> FIRST_START = List.of("First Steps", "uncompleted", "Brick Wall", "uncompleted",
            "Heavy Air", "uncompleted", "Fortress", "locked");

    /** Started as the Menu's Start button starts it. */
    private ActivityController<Levels> start() {
        Menu menu = Robolectric.setupActivity(Menu.class);
        menu.findViewById(R.id.StartButton).performClick();
        // Levels is built from the intent the Start button actually fired, not from a hand-made
        // one.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        return Robolectric.buildActivity(Levels.class, intent).setup();
    }

    /**
     * Joins the title and status views with " / ", giving for example "01  First Steps /
     * uncompleted" (two spaces after the number).
     */
    private static String shown(Levels levels) {
        return ((TextView) levels.findViewById(R.id.TextView01)).getText() + " / "
                + ((TextView) levels.findViewById(R.id.TextView03)).getText();
    }

    private static ImageView preview(Levels levels) {
        // The flipper's current child is the selected level's preview. Its image alpha tells a
        // locked level (100) from an open one (255) in the tests below.
        return (ImageView) ((CustomViewFlipper) levels.findViewById(R.id.ViewFlipper01)).getCurrentView();
    }

    @Test
    public void firstStartShowsTheFirstLevelAndWritesProgress() {
        Levels levels = start().get();

        assertEquals("01  First Steps / uncompleted", shown(levels));
        assertEquals(FIRST_START, Levels.loadProgressFile());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void nextAndPreviousFlipThroughAllLevels() {
        Levels levels = start().get();

        List<String> seen = new ArrayList<String>();
        // Button01 steps forward. Four steps from level 01 pass 02, 03 and 04 and then wrap back
        // to 01.
        for (int i = 0; i < 4; i++) {
            levels.findViewById(R.id.Button01).performClick();
            seen.add(shown(levels) + " " + preview(levels).getImageAlpha());
        }
        // Button02 steps back. From 01 it wraps round to 04.
        levels.findViewById(R.id.Button02).performClick();

        assertEquals(List.of("02  Brick Wall / uncompleted 255", "03  Heavy Air / uncompleted 255",
                "04  Fortress / locked 100", "01  First Steps / uncompleted 255"), seen);
        assertEquals("04  Fortress / locked", shown(levels));
    }

    @Test
    public void tappingAPreviewStartsItsLevelUnlessLocked() {
        Levels levels = start().get();

        // Each open level's tap must start Game with that level. Button01 then moves on before the
        // next tap.
        for (String name : List.of("First Steps", "Brick Wall", "Heavy Air")) {
            preview(levels).performClick();
            assertEquals(Game.class.getName(), shadowOf(levels).getNextStartedActivity().getComponent().getClassName());
            assertEquals(name, Game.getLevel().getName());
            levels.findViewById(R.id.Button01).performClick();
        }

        // After three steps the flipper shows Fortress, which is locked, so this tap must start
        // nothing.
        preview(levels).performClick();
        assertNull(shadowOf(levels).getNextStartedActivity());
    }

    private static void write(String version, String levels) throws Exception {
        // Creates the progress folder if it is missing, because FileOutputStream cannot make
        // parent folders.
        Levels.getProgressFile().getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(Levels.getProgressFile());
        // Wraps the given level elements in a statistics root carrying the given version
        // attribute.
        out.write(("<statistics version=\"" + version + "\">" + levels + "</statistics>").getBytes());
        out.close();
    }

    @Test
    public void levelsMissingFromTheFileAreOpenedUntilThreeArePlayable() throws Exception {
        // Only two levels are listed, in the opposite order to the level list. The stored statuses
        // are expected to survive, and the missing Heavy Air and Fortress are expected to come
        // back as uncompleted.
        write("0.6", "<level name=\"Brick Wall\" status=\"completed\"/><level name=\"First Steps\" status=\"completed\"/>");

        Levels levels = start().get();

        assertEquals(List.of("First Steps", "completed", "Brick Wall", "completed", "Heavy Air", "uncompleted",
                "Fortress", "uncompleted"), Levels.loadProgressFile());
        assertEquals("01  First Steps / completed", shown(levels));
    }

    @Test
    public void anOlderProgressFileIsReplaced() throws Exception {
        // Version 0.5 differs from the 0.6 written above. The test expects a "Game Progress"
        // dialog and a file reset to the first-start state, which loses the stored completion.
        write("0.5", "<level name=\"First Steps\" status=\"completed\"/>");

        Levels levels = start().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Game Progress", shadowOf(dialog).getTitle());
        assertEquals(FIRST_START, Levels.loadProgressFile());
        assertEquals("01  First Steps / uncompleted", shown(levels));
    }

    @Test
    public void aProgressFileThatCannotBeWrittenLeavesTheLevelsLocked() throws Exception {
        // A plain file where the progress folder should be, so the progress file cannot be made.
        new FileOutputStream(Levels.getProgressFile().getParentFile()).close();

        Levels levels = start().get();

        // With no progress file, even the first level shows as locked, and loadProgressFile
        // returns null rather than an empty list.
        assertEquals("01  First Steps / locked", shown(levels));
        assertNull(Levels.loadProgressFile());
    }

    @Test
    public void aWonLevelShowsCompletedAndUnlocksTheNext() {
        ActivityController<Levels> controller = start();
        Levels levels = controller.get();
        // Tapping the first preview sets Game's current level to First Steps, which
        // updateProgressFile then records as won.
        preview(levels).performClick();

        // What the game does when the level is won and the screen is touched.
        Game.updateProgressFile();
        // The pause and resume match the player coming back from the game, and the new status is
        // checked only after it.
        controller.pause().resume();

        assertEquals("01  First Steps / completed", shown(levels));
        levels.findViewById(R.id.Button02).performClick();
        // Stepping back from 01 wraps to Fortress, which the win has unlocked. It now shows
        // uncompleted at alpha 255 instead of locked at 100.
        assertEquals("04  Fortress / uncompleted 255", shown(levels) + " " + preview(levels).getImageAlpha());
    }
}
