package ru.zenrinex.game.hd.activity.levels.flipper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The flipper of level previews that layout main inflates; Levels flips it with its own buttons.
 */
public class CustomViewFlipper extends ViewFlipper
{
	public CustomViewFlipper(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
