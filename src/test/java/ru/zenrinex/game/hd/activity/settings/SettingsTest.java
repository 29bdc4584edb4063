/*
 * Opens Settings through the Menu's Settings button and checks that its preference screen holds
 * four entries. It then changes each entry and reads the values back from the default shared
 * preferences.
 */
package ru.zenrinex.game.hd.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.zenrinex.game.hd.R;
import ru.zenrinex.game.hd.activity.menu.Menu;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void showsTheFourSettingsAndStoresThemWhereGameReads() {
        Menu menu = Robolectric.setupActivity(Menu.class);
        menu.findViewById(R.id.SettingsButton).performClick();
        Settings settings = Robolectric.buildActivity(Settings.class, shadowOf(menu).getNextStartedActivity()).setup().get();

        PreferenceScreen screen = settings.getPreferenceScreen();
        assertEquals(4, screen.getPreferenceCount());
        // Before anything is changed, the sensitivity reads as 50.
        assertEquals(50, Settings.getDefaultSensitivity(settings));

        ((CheckBoxPreference) screen.findPreference("enMusic")).setChecked(false);
        ((CheckBoxPreference) screen.findPreference("enSounds")).setChecked(false);
        ((CheckBoxPreference) screen.findPreference("enVibro")).setChecked(false);
        ListPreference sensitivity = (ListPreference) screen.findPreference("sensorSensitivity");
        assertEquals(5, sensitivity.getEntries().length);
        // ListPreference stores its value as the string "100", and getDefaultSensitivity is
        // expected to return it as the int 100.
        sensitivity.setValue("100");

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(settings);
        // The defaults passed to getBoolean are true, so each assert passes only if false was
        // really stored.
        assertFalse(preferences.getBoolean("enMusic", true));
        assertFalse(preferences.getBoolean("enSounds", true));
        assertFalse(preferences.getBoolean("enVibro", true));
        // The value is read through the base context instead of the activity. Both resolve to the
        // same default preferences for the package.
        assertEquals(100, Settings.getDefaultSensitivity(settings.getBaseContext()));
    }
}
