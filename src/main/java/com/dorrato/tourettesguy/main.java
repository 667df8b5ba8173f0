/*
 * Plays short sounds from a grid of buttons, and a long press offers to save a sound as ringtone,
 * notification, alarm or favorite. At startup the activity reflects over the fields of R.raw to
 * build mButtonNames, draws page 0 of a six-row, three-column grid, and rebuilds the favorites
 * list from files on external storage; the action-bar drop-down then switches between numbered
 * pages and the favorites page. Button tags carry raw names with underscores, while button text
 * and the favorites list hold display names with spaces, so most methods convert between the two
 * forms with replace. Every copy, favorite file and media-store path is built from mFilepath,
 * which onCreate sets. One MediaPlayer field is shared, and each new playback stops and releases
 * the previous one.
 */
package com.dorrato.tourettesguy;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Random;

/**
 * Implements OnNavigationListener so the action-bar drop-down built in onCreate reports its
 * selections to onNavigationItemSelected.
 */
public class main extends SherlockActivity implements ActionBar.OnNavigationListener {
	private	InterstitialAd interstitial;
	private	static final String	TAG	= null;
	/**
	 * Raw sound names in the order generateButtonNameArray found them; page p shows the entries
	 * from p * maxButtonsPerPage onward, and each name serves both as a button tag and as the key
	 * passed to getIdentifier.
	 */
	public String[] mButtonNames;
	private MediaPlayer mMediaPlayer;
	private int maxRows = 6;
	private int maxColumns = 3;
	/**
	 * Computed once during construction from the two initializers above, 6 * 3 = 18; assigning
	 * maxRows or maxColumns later would not change it.
	 */
	private int maxButtonsPerPage = maxRows * maxColumns;
	LinearLayout buttonLayout;
	/**
	 * Tag of the most recently tapped button, set by the click listeners just before playback
	 * starts.
	 */
	private String selectedButtonTag;
	Dialog mRingtoneDialog;
	/**
	 * Absolute external-storage root, set in onCreate; every copy, favorite and media-store path
	 * in this class is built by appending to it.
	 */
	String mFilepath;
	/**
	 * Display names of favorite sounds, with spaces and without the app-name prefix or .ogg;
	 * rebuilt from files at startup and kept in step by addToFavorites and
	 * removeFromFavoritesArray.
	 */
	ArrayList<String> favorites = new ArrayList<String>();
	/**
	 * Sound buttons of the page now shown, replaced on each redraw; removeFromFavorites acts only
	 * on a sound whose button is in this list.
	 */
	ArrayList<Button> currentButtons = new ArrayList<Button>();

	ImageView animationImage1;
	private String[] mScreens;

	public static Package PACKAGE_NAME;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        
        // Starts the interstitial request first; its listener shows the ad as soon as loading
        // finishes.
        loadInterstitial();
        // Makes the hardware volume keys adjust the music stream rather than the ringer while this
        // activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.main);
        // The name array must be filled before drawButtons indexes into it.
        generateButtonNameArray();
        drawButtons(0);
        
		mFilepath = Environment.getExternalStorageDirectory().getAbsolutePath();  
		// Favorite sounds persist as .ogg copies in this folder, and the favorites list is rebuilt
		// from its file names on each start.
		File file = new File(mFilepath+"/Soundbox-Labs/favorites");  
	  	file.mkdir();  

	  	loadFavoritesArray(file);
		// Drop-down entries come from the screens array resource; the themed context makes the
		// spinner items follow the action bar's theme.
		ArrayAdapter<CharSequence> list = ArrayAdapter.createFromResource(getSupportActionBar().getThemedContext(), R.array.screens, R.layout.sherlock_spinner_item);
		list.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
		
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		getSupportActionBar().setListNavigationCallbacks(list, this);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		// Kept so onNavigationItemSelected can tell numbered pages from the last entry.
		mScreens = getResources().getStringArray(R.array.screens);

    }

	/**
	 * Every position except the last is a zero-based page index passed to drawButtons, and the
	 * last drop-down entry opens favorites; with four screens, positions 0 to 2 draw pages and
	 * position 3 draws favorites. Any exception, such as an index beyond mButtonNames, is
	 * swallowed, and the selection is still reported as handled.
	 */
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		try{
			if(itemPosition < (mScreens.length - 1)) {
				drawButtons(itemPosition);
			} else {
				drawFavoritesButtons();
			}
		
		} catch(Exception e) {}
		
		
		return true;
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    /**
     * Shows the ad only once loading has finished; the load listener calls this, so it normally
     * shows at once.
     */
    private void displayInterstitial() {
    	if(interstitial.isLoaded()) {
    		interstitial.show();
    	}
    }
    
    /**
     * Adds one numbered button per page, then a Faves button, to navLayout. The page count rounds
     * up: 40 names / 18 per page = 2.22, and ceil gives 3 buttons labelled 1 to 3. Each numbered
     * button's tag holds its one-based number, which the click handler parses back and lowers by
     * one for drawButtons.
     */
    private void drawNavButtons() {

		LinearLayout layout = (LinearLayout) this.findViewById(R.id.navLayout);
		
		float screenCount = (float)mButtonNames.length / maxButtonsPerPage;
		double maxScreens = Math.ceil(screenCount);
		int arraySize =(int) (maxScreens + 1);
		try{
			String[] screens = new String[arraySize];
			
			for(int navCount = 0;navCount < maxScreens;navCount++) {
				
				Button tmpButton = new Button(this);
				tmpButton.setTag(navCount + 1);
				tmpButton.setText("" + (navCount + 1));
				tmpButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				layout.addView(tmpButton);
				tmpButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						try {
							String btnTag = v.getTag().toString();
							int screenNum = Integer.parseInt(btnTag);
							drawButtons(screenNum - 1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			
			Button tmpButton = new Button(this);
			tmpButton.setTag("Faves");
			tmpButton.setText("Faves");
			tmpButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layout.addView(tmpButton);
			tmpButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						drawFavoritesButtons();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}catch(Exception e) {
			e.printStackTrace();
		}
			
	}
    
    /**
     * Replaces everything in mainLayout with a single banner, then refreshes the footer banner as
     * well. The request marks the emulator as a test device, so ads served there are test ads.
     */
    public void showAd() {

    	try{
			// Create the adView
			AdView adView = new AdView(this);
			adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
			adView.setAdSize(AdSize.BANNER);
			AdRequest request = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
			
			LinearLayout layout = (LinearLayout) findViewById(R.id.mainLayout);
			layout.removeAllViews();
			layout.addView(adView);
			adView.loadAd(request);
				
    	} catch(Exception e){
    		Log.d("ERROR", e.getMessage());
    	}
		
    	showAdFooterAd();
	}
    
    /**
     * Clears footerAdLayout and loads a fresh banner into it; both draw methods call this on every
     * redraw, so each page change sends a new ad request.
     */
    public void showAdFooterAd() {

    	try{
			
			// Create the adView
			AdView adView = new AdView(this);
			adView.setAdUnitId("YOUR_FOOTER_AD_UNIT_ID");
			adView.setAdSize(AdSize.BANNER);
			AdRequest request = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
			
			LinearLayout layout = (LinearLayout) findViewById(R.id.footerAdLayout);
			layout.removeAllViews();
			layout.addView(adView);
			adView.loadAd(request);			
				
    	} catch(Exception e){
    		Log.d("ERROR", e.getMessage());
    	}
	}

	/**
	 * Rebuilds the sound grid for a zero-based page as maxRows horizontal rows of maxColumns
	 * equally weighted buttons, taking names strictly in order, one index per button. Each tag
	 * keeps the raw name for playback and lookup, while the text shows it with spaces; favorites
	 * get yellow text and the rest white. A tap plays the sound, and a long press opens the
	 * ringtone dialog with the raw name and its resolved resource id.
	 */
	private void drawButtons(int whichScreen) {
		// Fetched again on each call because showSplash can replace the content view, which would
		// leave an earlier reference pointing at a detached layout.
		buttonLayout = (LinearLayout) this.findViewById(R.id.buttonLayout);

		try {
			buttonLayout.removeAllViews();
		} catch (Exception e1) {}

		// Each page starts at page * 18: page 0 at index 0, page 1 at 18 and page 2 at 36.
		int currentButton = whichScreen * maxButtonsPerPage;
		
		currentButtons.clear();
		currentButtons.trimToSize();
		
		for(int j = 0;j < maxRows;j++) {
			LinearLayout rowLayout = new LinearLayout(this);
			// A weight sum equal to the column count, with each button weighted 1.0, gives every
			// column an equal share of the row.
			rowLayout.setWeightSum(maxColumns);
			for(int i = 0;i < maxColumns;i++) {
				Button tempButton = new Button(this);

				tempButton.setTag(mButtonNames[currentButton]);
				tempButton.setText(mButtonNames[currentButton].replace("_", " "));
				// The favorites list holds spaced display names, so the raw name is converted
				// before the check.
				if(isFavorite(mButtonNames[currentButton].replace("_", " "))) {
					tempButton.setTextColor(Color.YELLOW);
				} else {
					tempButton.setTextColor(Color.WHITE);
				}
				tempButton.setTextSize(14);
				tempButton.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f));
				// Multiplying by white leaves the background's own colors unchanged; an alpha of
				// 100 out of 255 makes it partly transparent.
				tempButton.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
				tempButton.getBackground().setAlpha(100);
				tempButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							selectedButtonTag = (String)v.getTag();
							playSound(selectedButtonTag);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
				
				tempButton.setOnLongClickListener(new View.OnLongClickListener() {
					public boolean onLongClick(View v) {
						// The tag is the raw name, so it resolves directly through whichSound,
						// while isFavorite needs the spaced form.
						showRingToneScreen(v.getTag().toString(), whichSound(v.getTag().toString()), isFavorite(v.getTag().toString().replace("_", " ")));

						return true;
					}
				});

				currentButtons.add(tempButton);

				
				rowLayout.addView(tempButton);


				currentButton++;
			}
			buttonLayout.addView(rowLayout,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			// Runs after each row and recolors every button created so far, turning a button
			// yellow when its text equals a favorite name, which matches the color chosen above.
			for(int i = 0;i < currentButtons.size();i++) {
				highlightExistingFavorite(currentButtons.get(i));
			}

		}
		
		showAdFooterAd();

	}


	/**
	 * Lays the favorites out in rows of maxColumns, using each stored display name as both tag and
	 * text, with a tinted background and white text. The row loop runs from 0 to rowCount
	 * inclusive and stops placing buttons once the list is used up, so trailing rows stay empty.
	 * With 4 favorites, rowCount is 4 / 3 + 1 = 2, and three rows are added holding 3, 1 and 0
	 * buttons.
	 */
	private void drawFavoritesButtons() {
		// Relies on buttonLayout having been set by an earlier drawButtons call.
		buttonLayout.removeAllViews();
		int currentButton = 0;
		currentButtons.clear();

		int rowCount = favorites.size() / maxColumns + 1;
		
		for(int j = 0;j <= rowCount;j++) {
			LinearLayout buttonRow = new LinearLayout(this);
			for(int i = 0;i < maxColumns;i++) {
				if(currentButton < favorites.size()) {
					Button tempButton = new Button(this);

					tempButton.setTag(favorites.get(currentButton));
					tempButton.setText(favorites.get(currentButton));
					tempButton.setTextColor(Color.WHITE);
					tempButton.setTextSize(14);

					tempButton.setGravity(Gravity.CENTER);
					tempButton.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f));
					// The multiply filter tints the background with this color, in place of the
					// yellow text used for favorites on numbered pages.
					tempButton.getBackground().setColorFilter( 0xFF1E4D39, PorterDuff.Mode.MULTIPLY);
					tempButton.getBackground().setAlpha(100);
					tempButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try {
								selectedButtonTag = (String)v.getTag();
								// Favorites play from their saved file rather than from a raw
								// resource.
								playFavoriteSound(selectedButtonTag);
							} catch (Exception e) {
								e.printStackTrace();
							}
	
						}
					});
					
					tempButton.setOnLongClickListener(new View.OnLongClickListener() {
						public boolean onLongClick(View v) {

							// Favourite tags are display names with spaces, so the raw name is
							// rebuilt with underscores for the lookup.
							showRingToneScreenFromFavorites(v.getTag().toString(), whichSound(v.getTag().toString().replace(" ", "_")), false);

							return true;
						}
					});

					currentButtons.add(tempButton);
					 
					buttonRow.addView(tempButton);
					

					currentButton++;
				}
			}
			buttonLayout.addView(buttonRow,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));				
		}
		
		showAdFooterAd();

	}

    /**
     * Fills mButtonNames with the name of each public field of R.raw. Reflection returns fields in
     * no guaranteed order, and that order decides which page and grid position each sound gets.
     */
    private void generateButtonNameArray() {
		try{

    		Field[] rawFiles = R.raw.class.getFields();
    		mButtonNames = new String[rawFiles.length];
    		int i = 0;
    		for (Field f : rawFiles)
    		{
    			try {
					Log.d("TEMPLATE", "R.raw." + f.getName());
					mButtonNames[i] = f.getName();
					i++;
				} catch (Exception e) {
					e.printStackTrace();
				}
    		}
    		
    		
		}catch(Exception e) {
			e.printStackTrace();
		}
		
			
	}

	/**
	 * Turns each favorite file name back into a display name, keeping only files whose name
	 * contains the app name with underscores. Underscores become spaces, the app name is replaced
	 * by a space, .ogg is dropped and the result trimmed: for app name My App and file
	 * My_App_Dog_Bark.ogg, this gives My App Dog Bark.ogg, then "  Dog Bark.ogg", then Dog Bark.
	 * When dir is not a directory, the list is left as it was.
	 */
	public void loadFavoritesArray(File dir) {
		
		if (dir.isDirectory())
        {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++)
            {
            	File file = new File(dir,children[i]);
            	if(file.getName().contains(getString(R.string.app_name).replace(" ", "_"))) {
            		String filename = file.getName().replace("_", " ");
            		filename = filename.replace(getString(R.string.app_name), " ").replace(".ogg", "");
            		favorites.add(filename.trim());
            	}
           
            }
        }
	}
	
	/**
	 * Copies a raw sound to the app folder and registers it in the media store as an alarm sound.
	 */
	public void saveAsAlarm(String appName, String fileName, Integer rawID) {
		int length = 0;
		  //create a new file, specifying the path, and the filename
		  //which we want to save the file as.  
		  InputStream in = getResources().openRawResource(rawID);
		  
		  // Both folder levels are attempted in order, because mkdir creates only the last element
		  // of a path.
		  File parentFolder = new File(mFilepath+"/Soundbox-Labs");  
		  parentFolder.mkdir();
		  File appFolder = new File(mFilepath+"/Soundbox-Labs/"+appName);  
		  appFolder.mkdir();

		  OutputStream out = null;
		try {
			// If the target cannot be opened, the method returns before any media-store entry is
			// made.
			out = new FileOutputStream(mFilepath+"/Soundbox-Labs/"+appName+"/"+fileName);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return;
		}  
		//byte buffer for writing data
		byte[] buffer = new byte[1024];

		//read bytes from in to buffer
		try {
			// read returns -1 at end of stream, which ends the loop; each pass writes exactly the
			// bytes read, at most 1024.
			while((length = in.read(buffer)) > 0){
			    //write bytes from buffer to out
			    out.write(buffer, 0, length);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		  String mimeType = "audio/ogg";
		  ContentValues values = new ContentValues();
		  values.put(MediaStore.Audio.Media.DATA, mFilepath+"/Soundbox-Labs/"+appName+"/"+fileName);
		  values.put(MediaStore.Audio.Media.TITLE, fileName);
		  // The size is measured from the written file, so it reflects what was actually copied.
		  values.put(MediaStore.Audio.Media.SIZE, new File(appFolder, fileName).length());
		  values.put(MediaStore.Audio.Media.MIME_TYPE, mimeType);
		  values.put(MediaStore.Audio.Media.ARTIST, "Soundbox-Labs");
		  // Only IS_ALARM is flagged and no system default is changed, unlike copy, so the sound
		  // is simply listed among alarm sounds.
		  values.put(MediaStore.Audio.Media.IS_ALARM, true);
		  // getContentUriForPath picks the internal or external audio table from the path's
		  // location; the URI of the new entry is not kept.
		  getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(mFilepath+"/Soundbox-Labs/"+appName+"/"+fileName), values);
	}

	/**
	 * Opens the action dialog for a sound on a numbered page, given its raw name and resolved id.
	 * The alarm, ringtone and notification buttons copy the raw resource as <name>.ogg; the
	 * favorites button is labelled from the current list and toggles the sound in or out of it.
	 * Every button dismisses the dialog, including after a caught IOException.
	 */
	public void showRingToneScreen(String toneName, Integer resourceID, Boolean showFavoriteButton) {
		
		Log.d("showRingToneScreen","toneName " + toneName + " resourceID " + resourceID);
		
		// Each call builds a new dialog and overwrites mRingtoneDialog, which the listeners below
		// read when they dismiss.
		mRingtoneDialog = new Dialog(this);
		mRingtoneDialog.setContentView(R.layout.ringtone);
		final String _toneName = toneName;
		final Integer _resourceID = resourceID;

		mRingtoneDialog.setTitle("Soundbox-Labs");
		mRingtoneDialog.show();
		
		Button bFavorites = (Button)mRingtoneDialog.findViewById(R.id.bFavorites);
		Button bSetRingtone = (Button)mRingtoneDialog.findViewById(R.id.bSetRingtone);
		Button bSetNotification = (Button)mRingtoneDialog.findViewById(R.id.bSetNotification);
		Button bSetAlarm  = (Button)mRingtoneDialog.findViewById(R.id.bSetAlarm);
		Button bNo  = (Button)mRingtoneDialog.findViewById(R.id.bNo);
		
		bSetAlarm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveAsAlarm(getString(R.string.app_name), _toneName + ".ogg", _resourceID);
				mRingtoneDialog.dismiss();
			}
		});
		

		
		if(isFavorite(_toneName.replace("_", " "))) {
			bFavorites.setText("Remove Favorite");
		} else {
			bFavorites.setText("Add Favorite");	
		}
		
		
		bFavorites.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if(isFavorite(_toneName.replace("_", " "))) {
						removeFromFavorites(_toneName.replace("_", " "));
					} else {
						// The favorite file is named appName_rawName.ogg, with spaces in the app
						// name turned to underscores; loadFavoritesArray, removeFromFavorites and
						// playFavoriteSound rebuild names in this same form.
						addToFavorites(getString(R.string.app_name).replace(" ", "_"), _toneName + ".ogg", _resourceID);
					}
					
				} catch (IOException e) {
					e.printStackTrace();
				}
				mRingtoneDialog.dismiss();
				
			}
		});
		
		bSetNotification.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// false selects the default notification sound; copy flags the file as both
					// ringtone and notification in either case.
					copy(getString(R.string.app_name), _toneName + ".ogg", _resourceID, false);
				} catch (IOException e) {
					e.printStackTrace();
				}
				mRingtoneDialog.dismiss();
			}
		});
		
		bSetRingtone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					copy(getString(R.string.app_name), _toneName + ".ogg", _resourceID, true);
				} catch (IOException e) {
					e.printStackTrace();
				}
				mRingtoneDialog.dismiss();
			}
		});
		
		bNo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mRingtoneDialog.dismiss();
			}
		});
		
	}
	
	/**
	 * Same dialog for the favorites page, where toneName is a spaced display name and the resource
	 * id comes from its underscored form. The favorites button always removes, then redraws the
	 * favorites page so the removed entry disappears.
	 */
	public void showRingToneScreenFromFavorites(String toneName, Integer resourceID, Boolean showFavoriteButton) {
		
		mRingtoneDialog = new Dialog(this);
		mRingtoneDialog.setContentView(R.layout.ringtone);
		final String _toneName = toneName;
		final Integer _resourceID = resourceID;

		mRingtoneDialog.setTitle("Soundbox-Labs");
		mRingtoneDialog.show();
		
		Button bFavorites = (Button)mRingtoneDialog.findViewById(R.id.bFavorites);
		Button bSetRingtone = (Button)mRingtoneDialog.findViewById(R.id.bSetRingtone);
		Button bSetNotification = (Button)mRingtoneDialog.findViewById(R.id.bSetNotification);
		Button bSetAlarm  = (Button)mRingtoneDialog.findViewById(R.id.bSetAlarm);
		Button bNo  = (Button)mRingtoneDialog.findViewById(R.id.bNo);
		
		bSetAlarm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveAsAlarm(getString(R.string.app_name), _toneName + ".ogg", _resourceID);
				mRingtoneDialog.dismiss();
			}
		});
		
		
		bFavorites.setText("Remove Favorite");
		
		bFavorites.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// currentButtons holds the favorites buttons at this point, whose text is the
					// display name, so removeFromFavorites finds the match.
					removeFromFavorites(_toneName.replace("_", " "));
					drawFavoritesButtons();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mRingtoneDialog.dismiss();
				
			}
		});
		
		bSetNotification.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					copy(getString(R.string.app_name), _toneName + ".ogg", _resourceID, false);
				} catch (IOException e) {
					e.printStackTrace();
				}
				mRingtoneDialog.dismiss();
			}
		});
		
		bSetRingtone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					copy(getString(R.string.app_name), _toneName + ".ogg", _resourceID, true);
				} catch (IOException e) {
					e.printStackTrace();
				}
				mRingtoneDialog.dismiss();
			}
		});
		
		bNo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mRingtoneDialog.dismiss();
			}
		});
		
	}


	/**
	 * Finds the visible button whose text equals the display name, deletes its favorite file,
	 * drops the name from the list and resets the text to white, stopping at the first match. When
	 * no current button matches, neither the file nor the list changes.
	 */
	public void removeFromFavorites(String displayName) {
		
		for(int i = 0;i < currentButtons.size();i++) {
			if(currentButtons.get(i).getText().equals(displayName.replace("_", " "))) {
				Button tmpButton = currentButtons.get(i);

				String selectedFilepath =  (mFilepath +"/Soundbox-Labs/favorites/" + getString(R.string.app_name).replace(" ", "_") + "_" + displayName.replace(" ", "_") + ".ogg");
				File file = new File(selectedFilepath);
				file.delete();
				removeFromFavoritesArray(displayName);
				tmpButton.setTextColor(Color.WHITE);
				break;
			}
		}
	}
	
	/**
	 * Compares by exact string equality; the list holds display names, so callers pass the spaced
	 * form.
	 */
	public void removeFromFavoritesArray(String buttonText) {
		for(int i = 0;i < favorites.size();i++) {
			if(favorites.get(i).equals(buttonText)) {
				favorites.remove(i);
				favorites.trimToSize();
			}
		}
		
	}

/**
 * Copies a raw sound into the app folder, registers it in the media store flagged as both ringtone
 * and notification, and makes the new entry the system default ringtone when isRingtone is true,
 * otherwise the default notification sound. Errors while opening, reading or writing propagate as
 * IOException to the dialog listeners, which log them; a failure while setting the default is
 * logged here.
 */
public void copy(String appName, String fileName, Integer rawID, Boolean isRingtone) throws IOException {
	  //create a new file, specifying the path, and the filename
	  //which we want to save the file as.  
	  Uri newUri;
	  int length = 0;
	  InputStream in = getResources().openRawResource(rawID);
	  
	  File parentFolder = new File(mFilepath+"/Soundbox-Labs");  
	  parentFolder.mkdir();
	  File appFolder = new File(mFilepath+"/Soundbox-Labs/"+appName);  
	  appFolder.mkdir();

	  OutputStream out = new FileOutputStream(mFilepath+"/Soundbox-Labs/"+appName+"/"+fileName);  
	  //byte buffer for writing data
	  byte[] buffer = new byte[1024];
	  //read bytes from in to buffer
	  while((length = in.read(buffer)) > 0){
	    //write bytes from buffer to out
	    out.write(buffer, 0, length);
	  }
	  in.close();
	  out.close();
	  String mimeType = "audio/ogg";
	  //insert file details into media store
	  
	  ContentValues values = new ContentValues();
	  values.put(MediaStore.Audio.Media.DATA, mFilepath+"/Soundbox-Labs/"+appName+"/"+fileName);
	  values.put(MediaStore.Audio.Media.TITLE, fileName);
	  values.put(MediaStore.Audio.Media.SIZE, new File(appFolder, fileName).length());
	  values.put(MediaStore.Audio.Media.MIME_TYPE, mimeType);
	  values.put(MediaStore.Audio.Media.ARTIST, "Soundbox-Labs");
	  values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
	  values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
	  Uri uri = MediaStore.Audio.Media.getContentUriForPath(mFilepath+"/Soundbox-Labs/"+appName+"/"+fileName);
	  // insert returns the content URI of the new entry, which the default-setting call below
	  // needs.
	  newUri = getContentResolver().insert(uri, values);

		try {
			  // Setting the default writes to system settings; any exception there is caught and
			  // only logged, and the media-store entry stays in place.
			  if(isRingtone == true) {
				  RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, newUri);
			  } else {
				  RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION, newUri);
			  }
		  
		} catch (Exception e) {
			Log.d("error setting ringtone", e.getMessage().toString());
		}
	  

	}

	/**
	 * Copies the raw sound into the favorites folder as appName_fileName, derives the display name
	 * by turning underscores into spaces and dropping .ogg, adds it to favorites and colors
	 * matching visible buttons yellow; fileName Dog_Bark.ogg gives the display name Dog Bark. The
	 * list changes only after the copy succeeds, since an IOException leaves the method first.
	 */
	public void addToFavorites(String appName, String fileName, Integer rawID) throws IOException {
	
		InputStream in = getResources().openRawResource(rawID);
		
		File parentFolder = new File(mFilepath+"/Soundbox-Labs");  
		parentFolder.mkdir();
		File favoritesFolder = new File(mFilepath+"/Soundbox-Labs/favorites");  
		favoritesFolder.mkdir();
	
		OutputStream out = new FileOutputStream(mFilepath+"/Soundbox-Labs/favorites/"+appName+"_"+fileName);
		String displayName = fileName.replace("_", " ");
		displayName = displayName.replace(".ogg", "");
		
		  //byte buffer for writing data
		  byte[] buffer = new byte[1024];
		  //read bytes from in to buffer
		  int length = 0;
		  while((length = in.read(buffer)) > 0){
		    //write bytes from buffer to out
		    out.write(buffer, 0, length);
		  }
		in.close();
		out.close();

		favorites.add(displayName);
		highlightNewFavorite(displayName);
	}
	
	/**
	 * Linear, exact-match search; callers must pass the spaced display form.
	 */
	private boolean isFavorite(String v) {
		int favCount = favorites.size();
			for(int i = 0;i < favCount;i++) {
				if(favorites.get(i).equals(v)) {
					Log.d(TAG, "It's a favorite");
					return true;
				}
			}
		return false;
	}

	/**
	 * Walks every row of buttonLayout and colors yellow each tagged button whose text, with spaces
	 * turned into underscores, equals the given name in that same form, so Dog Bark and Dog_Bark
	 * compare equal. Each child of buttonLayout is cast to a LinearLayout row of Buttons, the
	 * structure both draw methods build.
	 */
	public void highlightNewFavorite(String displayName) {
		LinearLayout tableRow;
		Button tmpButton;
		
		buttonLayout = (LinearLayout)this.findViewById(R.id.buttonLayout);

		for(int i = 0;i < buttonLayout.getChildCount();i++) {
			// Strips the app name followed by an underscore if present, leaving just the sound's
			// name.
			displayName = displayName.replace(getString(R.string.app_name) + "_", "");
			tableRow = (LinearLayout)buttonLayout.getChildAt(i);
	
			for(int j = 0;j < tableRow.getChildCount();j++) {
				tmpButton = (Button)tableRow.getChildAt(j);

				// The tag check skips any button without a tag.
				if(tmpButton.getTag() != null) {
					String tmpButtonText = tmpButton.getText().toString().replace(" ", "_");

					if(tmpButtonText.equals(displayName.replace(" ", "_"))) {
						tmpButton.setTextColor(Color.YELLOW);
					}
				}
			}
		}
	}

	/**
	 * Turns one button yellow when its text equals any favorite; it never resets the color to
	 * white.
	 */
	public void highlightExistingFavorite(Button button) {
		for(int i = 0;i < favorites.size();i++) {
			if(button.getText().equals(favorites.get(i))) {
				button.setTextColor(Color.YELLOW);
			}
		}
		
		
	}
	
	public void playSound(String whichTag) {
		// Stops any sound still playing, so taps do not overlap, and releases that player. When
		// there is no earlier player, this does nothing.
		try{if(mMediaPlayer != null) {mMediaPlayer.stop();}}catch(Exception e){}
		if(mMediaPlayer != null) {mMediaPlayer.release();}
		try{
			// If no player is created or start fails, the exception is swallowed and nothing
			// plays.
			mMediaPlayer = MediaPlayer.create(this, whichSound(whichTag));
			mMediaPlayer.start();
		}catch(Exception e){}
	}
	
	public void playFavoriteSound(String whichTag) {
		// Unlike playSound, an empty player is created first; setDataSource, prepare and start
		// must then run in that order.
		try{if(mMediaPlayer != null) {mMediaPlayer.stop(); mMediaPlayer.release();}
			mMediaPlayer = new MediaPlayer();
		}catch(Exception e){}
		
		// App name My App and tag Dog Bark give favorites/My_App_Dog_Bark.ogg, the name
		// addToFavorites wrote.
		String filepath = mFilepath +"/Soundbox-Labs/favorites/" + getString(R.string.app_name).replace(" ", "_") + "_" + whichTag.replace(" ", "_") + ".ogg";
		try {
			mMediaPlayer.setDataSource(filepath);
			// prepare blocks until the file is ready; on any failure the error is logged and
			// nothing plays.
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (Exception e) {
			// log the exception with a tag: ERROR, message of exception
			Log.e("ERROR", "ERROR IN CODE:" + e.toString());
		}
	}
	
	
	/**
	 * getIdentifier returns 0 when no raw resource has this name, and the catch also ends in 0, so
	 * callers see 0 for any miss. The package name is fixed here rather than taken from the
	 * context.
	 */
	private int getSoundResourceByName(String name) {
		try {
			String packageName = "com.dorrato.tourettesguy";
			return getResources().getIdentifier(name, "raw", packageName);
		}
		catch (Exception e) {
		}
		
		return 0;
	}
	
	/**
	 * Returns 0 for an unknown name; a null tag makes toString throw, which is caught and also
	 * yields 0.
	 */
	public int whichSound(String whichTag) {
		int i = 0;

		try {
			
			i = getSoundResourceByName(whichTag.toString());
			

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return i;
	}
	/**
	 * Adapter showing one category string per row with navigation_selector_item_layout; getItem
	 * and getItemId both return the position. mCategories is static, so all instances share the
	 * array given to the most recent constructor.
	 */
	public static class navigationAdapter extends BaseAdapter {
	    int mGalleryItemBackground;
	    private Context mContext;     
	    static public String[] mCategories;
	 
	    public navigationAdapter(Context c, String[] categories) {
	        mContext = c;
	        mCategories = categories;
	    }
	 
	    public int getCount() {
	        return mCategories.length;
	    }
	 
	    public Object getItem(int position) {
	        return position;
	    }
	 
	    public long getItemId(int position) {
	        return position;
	    }
	 
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	
	    	View v;
	        // Reuses a recycled row view when the list supplies one and inflates a new one
	        // otherwise.
	        if (convertView == null) {
	        	 LayoutInflater vi = LayoutInflater.from(mContext);
	             v = vi.inflate(R.layout.navigation_selector_item_layout, parent, false);
	        	} else {
	        		v = convertView;
	        	}
	 
	        TextView navigationItemText = (TextView) v.findViewById(R.id.categoryText);
	        navigationItemText.setText(mCategories[position].toString());
	       
	
	 
	        return v;
	    }
	}
	
	/**
	 * Same pattern as navigationAdapter with the gallery item layout, and the same shared static
	 * category array. The entry Favorites is shown unchanged; every other entry must have the form
	 * Page N.
	 */
	public static class navGalleryAdapter extends BaseAdapter {
	    int mGalleryItemBackground;
	    private Context mContext;     
	    static public String[] mCategories;
	 
	    public navGalleryAdapter(Context c, String[] categories) {
	        mContext = c;
	        mCategories = categories;
	    }
	 
	    public int getCount() {
	        return mCategories.length;
	    }
	 
	    public Object getItem(int position) {
	        return position;
	    }
	 
	    public long getItemId(int position) {
	        return position;
	    }
	 
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	
	    	View v;
	        if (convertView == null) {
	        	 LayoutInflater vi = LayoutInflater.from(mContext);
	             v = vi.inflate(R.layout.navigation_gallery_item_layout, parent, false);
	        	} else {
	        		v = convertView;
	        	}
	 
	        TextView categoryText = (TextView) v.findViewById(R.id.navText);
	        if(mCategories[position].equals("Favorites")) {
	        	categoryText.setText("Favorites");
	        }else{
	        	// Strips the Page prefix and parses the rest as an integer, so Page 03 is shown as
	        	// Page 3; any other text throws NumberFormatException.
	        	categoryText.setText("Page " + Integer.parseInt(mCategories[position].replace("Page ", "")));
	        }
	        
	        // The tag keeps the unchanged category string.
	        categoryText.setTag(mCategories[position]);
	        
	
	 
	        return v;
	    }
	}

	/**
	 * Opens a chooser listing apps that accept ACTION_SEND with type text/html, with subject and
	 * body filled from string resources.
	 */
	public void sendEmail() {
	    Intent sendIntent = new Intent(Intent.ACTION_SEND);
	    sendIntent.setType("text/html");
	    sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.email_body));
	    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
	    startActivity(Intent.createChooser(sendIntent, "Share"));
	}    

	
	
	WebView iconAd;
	/**
	 * Loads an HTML page into the iconAd WebView with JavaScript enabled and makes the view
	 * visible when the first page finishes; the client is then removed, so later loads no longer
	 * trigger this callback.
	 */
	public void showIconAd() {

		iconAd = (WebView) findViewById(R.id.iconAd);
		iconAd.setWebViewClient(new WebViewClient() {  
			public void onPageFinished(WebView view, String url) {
				iconAd.setVisibility(View.VISIBLE);
				iconAd.setWebViewClient(null);
			}  
		});

		iconAd.getSettings().setJavaScriptEnabled(true);

		Random randomGenerator = new Random();
		// nextInt(7) + 1 picks a page number from 1 to 7, and nextInt(90) + 1 picks a query value
		// from 1 to 90 that is appended after the question mark.
		int randomInt = randomGenerator.nextInt(7) + 1;

		int randomSeed = randomGenerator.nextInt(90) + 1;
		iconAd.loadUrl("http://iconads.example/iconad_games" + randomInt + ".html?" + randomSeed);
	}
	
	
	/**
	 * Switches to the splash layout, starts the icon ad and the pop-in animation, and on a tap
	 * restores the main layout and draws page 0.
	 */
	public void showSplash() {
		setContentView(R.layout.splash);
		showIconAd();
		animationImage1 = (ImageView)findViewById(R.id.splash);
		runPopInAnimationOn(this, animationImage1);
		animationImage1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(final View v) {
				setContentView(R.layout.main);
				drawButtons(0);
			}
		});
	}
	
	/**
	 * Loads the popin animation, starts it on the target view and returns the same animation
	 * object.
	 */
	public static Animation runPopInAnimationOn(Activity ctx, View target) {
	    Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.popin);
	    target.startAnimation(animation);

	    return animation;
	}
	
	@Override
	protected void onPause() {
		// Stops playback when the activity leaves the foreground; the player is kept and the next
		// play call releases it. A null player throws, which is caught.
		try{mMediaPlayer.stop();} catch(Exception e) {}
		
		super.onPause();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	// Items are created by title alone, and onOptionsItemSelected tells them apart by comparing
	// those titles.
	menu.add("Share")
	.setIcon(android.R.drawable.ic_menu_share)
	.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

	menu.add("Rate")
	.setIcon(android.R.drawable.star_big_off)
	.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	
	return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		    // Titles must match the strings in onCreateOptionsMenu exactly; any other item is
		    // still reported as handled.
		    if (item.getTitle().equals("Share")) {
		        sendEmail();
		    }
		    if (item.getTitle().equals("Rate")) {
		    	// Opens the store listing for this package in whichever app handles the link.
		    	Intent i = new Intent(Intent.ACTION_VIEW,
    		             Uri.parse("https://market.android.com/details?id=com.dorrato.tourettesguy"));
    		     startActivity(i);	
		    }
		return true;
	}
	
	/**
	 * Creates and loads an interstitial; the listener, attached after loadAd, shows the ad the
	 * moment it loads, which can happen at any later point while the activity is open.
	 */
	private void loadInterstitial() {
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		
		  AdRequest adRequest = new AdRequest.Builder().build();
		  interstitial.loadAd(adRequest);
		  interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					displayInterstitial();
				}
			});
	}
}
