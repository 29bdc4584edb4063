/*
 * Launches the app's launcher activity as the package manager resolves it, then checks each of the
 * Menu's four buttons. Start and Settings must open their activities, Help must show a dialog, and
 * Exit must finish the menu.
 */
package ru.zenrinex.game.hd.activity.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.zenrinex.game.hd.R;
import ru.zenrinex.game.hd.activity.levels.Levels;
import ru.zenrinex.game.hd.activity.settings.Settings;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /** Started from the launcher, as the README's start command does. */
    @Test
    public void buttonsOpenLevelsSettingsHelpAndExit() throws Exception {
        // The launch intent comes from the package's launcher entry, so this fails if any activity
        // other than Menu is declared as the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("ru.zenrinex.game.hd");
        // The class is loaded by the name in the intent and narrowed with asSubclass, so a
        // component that is not an Activity fails right here.
        Activity menu = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
                launch).setup().get();
        assertTrue(menu instanceof Menu);

        menu.findViewById(R.id.StartButton).performClick();
        assertEquals(Levels.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        menu.findViewById(R.id.SettingsButton).performClick();
        assertEquals(Settings.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        menu.findViewById(R.id.HelpButton).performClick();
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(help.isShowing());
        assertEquals("Help", shadowOf(help).getTitle());
        // Only a fragment of the help text is checked, so the rest of the wording can change
        // without breaking the test.
        assertTrue(shadowOf(help).getMessage().toString().contains("Tilt the device"));

        menu.findViewById(R.id.ExitButton).performClick();
        assertTrue(menu.isFinishing());
    }
}
