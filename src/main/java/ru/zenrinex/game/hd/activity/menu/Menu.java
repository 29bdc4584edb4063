/*
 * A full-screen launcher activity. onCreate inflates the menu layout and makes this activity the
 * click listener of its four buttons. onClick then switches on the clicked view's id: it starts
 * the level list, starts the settings screen, shows a help dialog, or finishes.
 */
package ru.zenrinex.game.hd.activity.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import ru.zenrinex.game.hd.R;
import ru.zenrinex.game.hd.activity.levels.Levels;
import ru.zenrinex.game.hd.activity.settings.Settings;

/**
 * The launcher: starts the level selection, opens the settings, shows how to play, or exits.
 */
public class Menu extends Activity implements View.OnClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, because Android throws if
		// it is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
							 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.menu);
		
		findViewById(R.id.StartButton).setOnClickListener(this);
		findViewById(R.id.SettingsButton).setOnClickListener(this);
		findViewById(R.id.HelpButton).setOnClickListener(this);
		findViewById(R.id.ExitButton).setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.StartButton:
			startActivity(new Intent(this, Levels.class));
			break;
		case R.id.SettingsButton:
			startActivity(new Intent(this, Settings.class));
			break;
		case R.id.HelpButton:
			// Final so that the anonymous button listener below can capture it and dismiss this
			// same dialog.
			final AlertDialog alertDialog = new AlertDialog.Builder(Menu.this).create();
			
			alertDialog.setTitle(R.string.help);
			alertDialog.setMessage("Tilt the device to move the platform and bounce the ball into the blocks. " +
								   "Touch the screen to start and to pause. " +
								   "Break every block but the proof ones to win, and catch the falling bonuses.");
			
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();
				}
			});
			
			alertDialog.show();
			break;
		case R.id.ExitButton:
			// Finishes this activity alone; activities it started earlier are not finished by this
			// call.
			finish();
			break;
		}
	}
}
