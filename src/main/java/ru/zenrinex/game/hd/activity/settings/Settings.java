package ru.zenrinex.game.hd.activity.settings;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import ru.zenrinex.game.hd.R;

/**
 * Music, sounds, vibration and sensor sensitivity, stored in the default shared preferences under
 * the keys that Game reads.
 */
public class Settings extends PreferenceActivity {
	/** The list's default in R.xml.preferences: the middle of its 0 to 100 range. */
	private static final String DEFAULT_SENSITIVITY = "50";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.preferences);
	}
	
	/** The stored sensor sensitivity, from 0 to 100. */
	public static int getDefaultSensitivity(Context context) {
		return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
				.getString("sensorSensitivity", DEFAULT_SENSITIVITY));
	}
}
