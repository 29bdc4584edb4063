/*
 * Activity that shows the level pack as a flipper of preview images, lets the player step through
 * it with next and previous buttons, and starts the Game activity for any level that isn't LOCKED.
 * Level names, files and previews come from assets/levels/levelpack.xml into Info entries. Their
 * statuses come from an XML progress file on external storage, which is created if missing,
 * replaced when its version is below PROGRESS_FILE_VERSION, and rewritten when the pack has more
 * levels than the file. Only the preview of the current page is kept as a bitmap, and it is
 * recycled before the next one is decoded.
 */
package ru.zenrinex.game.hd.activity.levels;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.util.Xml;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlSerializer;

import ru.zenrinex.game.hd.R;
import ru.zenrinex.game.hd.activity.game.Game;
import ru.zenrinex.game.hd.activity.levels.flipper.CustomViewFlipper;
import ru.zenrinex.game.hd.level.Level;
import ru.zenrinex.util.parser.DOMXMLParser;

public class Levels extends Activity implements View.OnClickListener
{
	/**
	 * Holds one level-pack entry; its status starts LOCKED until processProgressFile applies a
	 * stored value.
	 */
	public class Info
	{
		// ----------------------------------------------------------------------------------------------------

		private String name = "";
		private String file = "";
		private String preview = "";

		private Level.Status status = Level.Status.LOCKED;

		// ----------------------------------------------------------------------------------------------------

		public Info(String name, String file, String preview)
		{
			this.name = name;
			this.file = file;
			this.preview = preview;
		}

		// ----------------------------------------------------------------------------------------------------

		public String getFile()
		{
			return file;
		}

		// ----------------------------------------------------------------------------------------------------

		public void setFile(String file)
		{
			this.file = file;
		}

		// ----------------------------------------------------------------------------------------------------

		public String getPreview()
		{
			return preview;
		}

		// ----------------------------------------------------------------------------------------------------

		public void setPreview(String preview)
		{
			this.preview = preview;
		}

		// ----------------------------------------------------------------------------------------------------

		public String getName()
		{
			return name;
		}

		// ----------------------------------------------------------------------------------------------------

		public void setName(String name)
		{
			this.name = name;
		}

		// ----------------------------------------------------------------------------------------------------

		public Level.Status getStatus()
		{
			return status;
		}

		// ----------------------------------------------------------------------------------------------------

		public void setStatus(Level.Status status)
		{
			this.status = status;
		}

		// ----------------------------------------------------------------------------------------------------

	}

	// ----------------------------------------------------------------------------------------------------

	/** Folder and file under the external storage, which /sdcard names. */
	public static final String PATH = "Transformoid/";
	/**
	 * getProgressFile resolves this against the external storage root.
	 */
	public static final String PROGRESS_FILE = PATH + "statistics.xml";
	/**
	 * processProgressFile parses this as a float, and a stored file with a lower version is
	 * replaced.
	 */
	public static final String PROGRESS_FILE_VERSION = "0.6";
	
	private static final String EMPTY = "";
	
	public static File getProgressFile()
	{
		return new File(Environment.getExternalStorageDirectory(), PROGRESS_FILE);
	}
	
	/**
	 * Level numbers are shown with two digits: 1 becomes 01 and 12 stays 12.
	 */
	private static final NumberFormat FORMAT = new DecimalFormat("00");
	
	// ----------------------------------------------------------------------------------------------------

	private ArrayList<Info> info = null;

	private CustomViewFlipper viewFlipper = null;
	/**
	 * This is the bitmap of the preview on screen, which onClick recycles before decoding the next
	 * page's image.
	 */
	private Bitmap bitmap = null;

	private Button nextButton = null;
	private Button prevButton = null;

	private TextView nameTextView = null;
	private TextView statusTextView = null;

	// ----------------------------------------------------------------------------------------------------
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.main);

		// ----------------------------------------------------------------------------------------------------

		info = new ArrayList<Info>();

		try
		{
			// load("level") returns a flat list, and the loop takes it three strings at a time as
			// name, file and preview. If the count is not a multiple of three, the last next()
			// throws, and the catch keeps the entries already added.
			InputStream levelStream = getAssets().open("levels/levelpack.xml");
			ArrayList<String> data = new DOMXMLParser(levelStream).load("level");

			for (Iterator<String> i = data.iterator(); i.hasNext();)
				info.add(new Info(i.next(), i.next(), i.next()));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		File file = getProgressFile();
		
		// A missing progress file is created first so processProgressFile has something to read.
		// If creation fails, the version check there sees 0 and tries once more.
		if (!file.exists())
		{
			try
			{
				createProgressFile();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		processProgressFile();

		// ----------------------------------------------------------------------------------------------------

		viewFlipper = (CustomViewFlipper) this.findViewById(R.id.ViewFlipper01);
		viewFlipper.setInAnimation(unfoldAnimation());

		// Each level gets one ImageView whose id equals its index, so
		// findViewById(getDisplayedChild()) in onClick finds the page on screen. Only the first
		// view gets an image here.
		for (int index = 0; index < info.size(); index++)
		{
			ImageView flipperView = new ImageView(this);

			flipperView.setId(index);
			flipperView.setOnClickListener(this);

			if (index == 0)
				try
				{
					InputStream imageStream = getAssets().open(info.get(0).getPreview());
					bitmap = BitmapFactory.decodeStream(imageStream);
					imageStream.close();
					flipperView.setImageBitmap(bitmap);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			viewFlipper.addView(flipperView);
		}

		Typeface buttonsFont = Typeface.createFromAsset(getAssets(), "buttons.ttf");

		nextButton = (Button) findViewById(R.id.Button01);
		nextButton.setOnClickListener(this);
		nextButton.setTypeface(buttonsFont);

		prevButton = (Button) findViewById(R.id.Button02);
		prevButton.setOnClickListener(this);
		prevButton.setTypeface(buttonsFont);

		Typeface mainFont = Typeface.createFromAsset(getAssets(), "font.ttf");

		nameTextView = (TextView) findViewById(R.id.TextView01);
		nameTextView.setTypeface(mainFont);
		// An empty level list makes info.get(0) throw at this point.
		nameTextView.setText(FORMAT.format(1) + "  " + info.get(0).getName());

		statusTextView = (TextView) findViewById(R.id.TextView03);
		statusTextView.setTypeface(mainFont);
		statusTextView.setText(info.get(0).getStatus().toString());
	}

	// ----------------------------------------------------------------------------------------------------

	public static Animation unfoldAnimation()
	{
		// Scales x from 0 to full width around the centre while y stays full size, over 150 ms
		// with an accelerating rate, so each incoming page unfolds sideways.
		Animation unfold = new ScaleAnimation(0, 1, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

		unfold.setDuration(150);
		unfold.setInterpolator(new AccelerateInterpolator());

		return unfold;
	}

	// ----------------------------------------------------------------------------------------------------

	public void onClick(View v)
	{
		// The old preview is recycled first, then the flipper moves and the new page's image is
		// decoded into its view, so only one preview bitmap is held at a time.
		if (v == nextButton)
		{
			clearBitmap(bitmap);

			viewFlipper.showNext();

			int index = viewFlipper.getDisplayedChild();

			ImageView flipperView = (ImageView) viewFlipper.findViewById(index);

			try
			{
				InputStream stream = getAssets().open(info.get(index).getPreview());
				bitmap = BitmapFactory.decodeStream(stream);
				stream.close();
				flipperView.setImageBitmap(bitmap);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// Locked levels are drawn at alpha 100 out of 255, about 40% opacity.
			flipperView.setAlpha(Level.Status.LOCKED == info.get(index).getStatus() ? 100 : 255);

			nameTextView.setText(FORMAT.format(index + 1) + "  " + info.get(index).getName());
			statusTextView.setText(info.get(index).getStatus().toString());
		}
		else if (v == prevButton)
		{
			// This branch repeats the next-button steps, moving backwards.
			clearBitmap(bitmap);

			viewFlipper.showPrevious();

			int index = viewFlipper.getDisplayedChild();

			ImageView flipperView = (ImageView) viewFlipper.findViewById(index);

			try
			{
				InputStream stream = getAssets().open(info.get(index).getPreview());
				bitmap = BitmapFactory.decodeStream(stream);
				stream.close();
				flipperView.setImageBitmap(bitmap);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			flipperView.setAlpha(Level.Status.LOCKED == info.get(index).getStatus() ? 100 : 255);

			nameTextView.setText(FORMAT.format(index + 1) + "  " + info.get(index).getName());
			statusTextView.setText(info.get(index).getStatus().toString());
		}
		else if (v instanceof ImageView)
		{
			// Tapping a preview opens the displayed level unless it is LOCKED. The level is parsed
			// here and handed to Game through the static setLevel before the activity starts.
			int index = viewFlipper.getDisplayedChild();
			
			if (info.get(index).getStatus() != Level.Status.LOCKED)
				try
				{
					Intent intent = new Intent(this, Game.class);
					Game.setLevel(Level.load(new DOMXMLParser(getAssets().open(info.get(index).getFile())), info.get(index).getName()));
					
					startActivity(intent);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
		}
	}

	// ----------------------------------------------------------------------------------------------------

	public void onResume()
	{
		super.onResume();

		// The progress file is reread on return so a status changed during play shows in the
		// current page's status text.
		processProgressFile();
		
		statusTextView.setText(info.get(viewFlipper.getDisplayedChild()).getStatus().toString());
	}

	// ----------------------------------------------------------------------------------------------------

	/** Gives false when the file could not be written. */
	public boolean createProgressFile()
	{
		// The document is built in a StringWriter and written to disk in one call afterwards.
		StringWriter writer = new StringWriter();
		XmlSerializer serializer = Xml.newSerializer();

		try
		{
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", null);

			serializer.startTag(EMPTY, "statistics");
			serializer.attribute(EMPTY, "version", PROGRESS_FILE_VERSION);

			for (int i = 0; i < info.size(); i++)
			{
				serializer.startTag(EMPTY, "level");
				serializer.attribute(EMPTY, "name", info.get(i).getName());

				// The first three levels start UNCOMPLETED and the rest LOCKED, matching the count
				// of three that updateProgressFile keeps up.
				if (i < 3)
					serializer.attribute(EMPTY, "status", Level.Status.UNCOMPLETED.toString());
				else
					serializer.attribute(EMPTY, "status", Level.Status.LOCKED.toString());

				serializer.endTag(EMPTY, "level");
			}

			serializer.endTag(EMPTY, "statistics");
			serializer.endDocument();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			// Creates the Transformoid folder if needed; only failures from here on make the
			// method return false.
			getProgressFile().getParentFile().mkdirs();

			FileOutputStream fileOutput = new FileOutputStream(getProgressFile());

			try
			{
				fileOutput.write(writer.toString().getBytes());
			}
			finally
			{
				fileOutput.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}

		return true;
	}
	
	// ----------------------------------------------------------------------------------------------------

	public static ArrayList<String> loadProgressFile()
	{
		// Returns null if the file can't be opened or parsed; processProgressFile reads the list
		// as alternating name and status values.
		ArrayList<String> data = null;
		
		try
		{
			InputStream stream = new FileInputStream(getProgressFile());
			data = new DOMXMLParser(stream).load("level");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return data;
	}
	
	// ----------------------------------------------------------------------------------------------------

	public void processProgressFile()
	{
		// version stays 0 when the file is missing or can't be parsed, so such a file is treated
		// as out of date.
		float version = 0.0f;
		
		try
		{
			InputStream stream = new FileInputStream(getProgressFile());
			// The first string loaded for statistics is taken as the version.
			version = Float.parseFloat(new DOMXMLParser(stream).load("statistics").get(0));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		if (version < Float.parseFloat(PROGRESS_FILE_VERSION))
		{
			// The dialog is shown without waiting, and the file is replaced right after whatever
			// the user does.
			AlertDialog alertDialog = new AlertDialog.Builder(Levels.this).create();
			
	        alertDialog.setTitle("Game Progress");
	        alertDialog.setMessage("Version of file with game progress is out of date." + 
	        							  "New file will be created!");
	        
	        alertDialog.setButton("OK", new DialogInterface.OnClickListener() 
	        {
	        	public void onClick(DialogInterface dialog, int which) 
	        	{
	        		alertDialog.dismiss();
	        	}
	        });
	        
	        alertDialog.show();  
	        
			// Read again only once written; otherwise the levels keep their LOCKED status.
			if (createProgressFile())
				processProgressFile();
			
			// Returns after the nested call, which has already applied the statuses from the new
			// file.
			return;
		}
		
		ArrayList<String> data = loadProgressFile();
		
		// Each stored name and status pair is applied to every Info with that name. Stored names
		// not in the pack are ignored, and levels missing from the file keep their current status.
		for (int d = 0; d < data.size(); d += 2)
			for (int i = 0; i < info.size(); i++)
				if (info.get(i).getName().equals(data.get(d)))
					info.get(i).setStatus(Level.Status.parse(data.get(d + 1)));
		
		// Fewer stored pairs than levels means the pack has levels the file lacks. For example, 10
		// levels and 16 strings (8 pairs) triggers updateProgressFile, which writes every level
		// back.
		if (info.size() > data.size() / 2)
			updateProgressFile();
	}
	
	// ----------------------------------------------------------------------------------------------------

	public void updateProgressFile()
	{
		// LOCKED levels are unlocked in list order until three are UNCOMPLETED. For example, with
		// one UNCOMPLETED level, the first two LOCKED levels become UNCOMPLETED; with three or
		// more, nothing changes.
		int uncompleted = 0;
		
		for (int i = 0; i < info.size(); i++)
			if (info.get(i).getStatus() == Level.Status.UNCOMPLETED)
				uncompleted++;
		
		if (uncompleted < 3)
		{
			for (int i = 0; i < info.size(); i++)
				if (info.get(i).getStatus() == Level.Status.LOCKED && uncompleted < 3)
				{
					info.get(i).setStatus(Level.Status.UNCOMPLETED);
					uncompleted++;
				}
		}
		
		// The full list is then written with current statuses, replacing the file. Unlike
		// createProgressFile, this does not create the folder or report failure.
		StringWriter writer = new StringWriter();
		XmlSerializer serializer = Xml.newSerializer();

		try
		{
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", null);

			serializer.startTag(EMPTY, "statistics");
			serializer.attribute(EMPTY, "version", PROGRESS_FILE_VERSION);

			for (int i = 0; i < info.size(); i++)
			{
				serializer.startTag(EMPTY, "level");
				serializer.attribute(EMPTY, "name", info.get(i).getName());
				serializer.attribute(EMPTY, "status", info.get(i).getStatus().toString());
				serializer.endTag(EMPTY, "level");
			}

			serializer.endTag(EMPTY, "statistics");
			serializer.endDocument();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			FileOutputStream fileOutput = new FileOutputStream(getProgressFile());

			try
			{
				fileOutput.write(writer.toString().getBytes());
			}
			finally
			{
				fileOutput.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// ----------------------------------------------------------------------------------------------------

	public static void clearBitmap(Bitmap bitmap)
	{
		// Recycling frees the pixel memory at once, so the bitmap can't be drawn afterwards;
		// onClick decodes and sets a replacement right after. The bitmap passed in must not be
		// null.
		bitmap.recycle();
		System.gc();
	}
	
	// ----------------------------------------------------------------------------------------------------

}
