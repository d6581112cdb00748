/*
 * Builds and shows a scrollable list of calendar entries read from CalendarService.calendarArray,
 * one row per entry with a weekday icon, month, day, title, time range and action buttons.
 * onActivityCreated adds a loading spinner, converts the swipe thresholds to pixels and decodes
 * the weekday bitmaps, then builds the list at once if CalendarService.gotCalendar is set.
 * blankCalendar empties the list container and shows the spinner, and refreshCalendar hides the
 * spinner and builds a new list, so both depend on onActivityCreated having run first. Each row
 * has a details dialog button, an add-to-calendar button and, when its RSVP value is YES, a
 * register button; every button finds its row through a number stored in its view tag. Touch
 * listeners on the list, the rows and the buttons turn horizontal drags into SWIPED_LEFT or
 * SWIPED_RIGHT broadcasts, sharing the static scrolling flag and the oldScroll and scrollPosition
 * fields so that a vertical scroll blocks the swipe.
 */
package com.brilerex.nuevopactola;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The three interfaces it implements are met by methods at the end of the class that do nothing or
 * return false; all touch and click handling for the list lives in anonymous listeners created for
 * each view as it is built.
 */
public class CalendarFragment extends Fragment implements AdapterView.OnItemClickListener, MediaPlayer.OnCompletionListener, View.OnTouchListener{

	/**
	 * Root view inflated in onCreateView; the list itself is added to R.id.addToScrollActualMedia,
	 * which both builders look up through getActivity() rather than through this view.
	 */
	View view;
	/**
	 * Row counter reset to 0 before each build and incremented once per entry, so each row's tag
	 * equals its index g in calendarArray.
	 */
	int seriesTag;
	/**
	 * Weekday icons decoded once in onActivityCreated and reused by both list builders, so
	 * refreshCalendar relies on them having been set there.
	 */
	Bitmap monday,tuesday,wednesday,thursday,friday,saturday,sunday,bar;
	boolean wasPlaying;
	RelativeLayout.LayoutParams rlParams;
	ProgressBar loadingSpinner;
	boolean preparing;
	/**
	 * Static, so one flag is shared by every touch listener of every instance. ACTION_DOWN clears
	 * it, ACTION_CANCEL or a vertical scroll of more than 20 sets it, and while it is true an
	 * ACTION_UP sends no swipe broadcast.
	 */
	public static boolean scrolling;
	/**
	 * ScrollView of the current list, replaced on each build; the touch listeners read its scrollY
	 * at down and up to tell a scroll from a swipe.
	 */
	ScrollView sv;
	/**
	 * Row index written by the click handlers; the dialog's button callbacks read this field when
	 * pressed, not a captured copy, so they act on whatever index was stored last.
	 */
	int chosenCell;
	TextView title;

	/**
	 * Only inflates the layout; the list is built later in onActivityCreated, which looks up its
	 * containers through getActivity().
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
       view = inflater.inflate(R.layout.calendar_fragment, container, false);
       return view;
    }
	
	
	/**
	 * The banner is looked up in the activity by id 4000; findViewById returns the first match,
	 * which is the banner of the list currently attached, since each build adds exactly one.
	 */
	@Override 
	public void onConfigurationChanged(Configuration newConfig) {
	  super.onConfigurationChanged(newConfig);
	  // The banner (id 4000) is hidden in landscape
	  if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
	    {
		  // After blankCalendar has emptied the container, or before any list exists, no view has
		  // id 4000 and the resulting exception is swallowed, so the change of orientation has no
		  // effect.
		  try{
		  ImageView kRead = (ImageView)getActivity().findViewById(4000);
		  kRead.setVisibility(View.GONE);
		  }
		  catch(Exception e)
		  {
		  }
	    }
	    else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
	    {
	      // Same lookup as the landscape branch; orientations other than landscape and portrait
	      // fall through both branches and change nothing.
	      try{
	    		  ImageView kRead = (ImageView)getActivity().findViewById(4000);
	    		  kRead.setVisibility(View.VISIBLE);
	      }
	      catch(Exception e)
	      {
	      }
	    }
	}
	
	
	/**
	 * Prepares the state shared by both builders and, when data is already loaded, builds the list
	 * directly; the body follows the same layout as refreshCalendar but adds a grey rule under the
	 * banner and offers different dialog buttons.
	 */
	@Override
	 public void onActivityCreated(Bundle savedInstanceState) {
		    super.onActivityCreated(savedInstanceState);

		    // Coordinates are copied only when MainActivity reports an address; otherwise latitude
		    // and longitude keep their default of 0.0.
		    if (MainActivity.gotAddress)
		    {
		    	latitude = MainActivity.latitude;
		    	longitude = MainActivity.longitude;
		    	Log.v("Success Comparison", "Lat: " + latitude + " vs " + MainActivity.latitude);
		    }

			Context context;
		    // The spinner's context uses the Holo light dialog theme on Honeycomb and later and
		    // the plain light theme before it.
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		           {
		               context = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		           }
		    else
		    {
		    	context = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light_NoTitleBar);
		    }
		    
		    // The spinner is centered over the whole main layout rather than inside the list
		    // container, so blankCalendar can remove the list while the spinner stays in place.
		    RelativeLayout mainLayout = (RelativeLayout)getActivity().findViewById(R.id.mainLayout);
		    loadingSpinner = new ProgressBar(context);
			RelativeLayout.LayoutParams actualLay = new RelativeLayout.LayoutParams(
	                ViewGroup.LayoutParams.WRAP_CONTENT,
	                ViewGroup.LayoutParams.WRAP_CONTENT);
			actualLay.addRule(RelativeLayout.CENTER_IN_PARENT);
	        mainLayout.addView(loadingSpinner,actualLay);
			
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// Thresholds are converted from dp to pixels with rounding; at densityDpi 320 the
			// minimum swipe distance is (int)(120*320/160+0.5) = 240 pixels, and at 160 it is 120.
			REL_SWIPE_MIN_DISTANCE = (int)(120.0f * dm.densityDpi / 160.0f + 0.5);
			REL_SWIPE_MAX_OFF_PATH = (int)(250.0f * dm.densityDpi / 160.0f + 0.5);
			REL_SWIPE_THRESHOLD_VELOCITY = (int)(200.0f * dm.densityDpi / 160.0f + 0.5);
	       
			// Bitmaps are decoded only here, so every row built now or by a later refreshCalendar
			// shares these objects.
			monday = BitmapFactory.decodeResource(getResources(),R.drawable.gcal_monday);
			tuesday = BitmapFactory.decodeResource(getResources(),R.drawable.gcal_tuesday);
			wednesday = BitmapFactory.decodeResource(getResources(),R.drawable.gcal_wednesday);
			thursday = BitmapFactory.decodeResource(getResources(),R.drawable.gcal_thursday);
			friday = BitmapFactory.decodeResource(getResources(),R.drawable.gcal_friday);
			saturday = BitmapFactory.decodeResource(getResources(),R.drawable.gcal_saturday);
			sunday = BitmapFactory.decodeResource(getResources(),R.drawable.gcal_sunday);
			bar = BitmapFactory.decodeResource(getResources(),R.drawable.gcal_bar);

			// Without loaded data nothing more is built and the spinner stays visible; the list
			// then appears only when refreshCalendar runs.
			if(CalendarService.gotCalendar == true)
			{
				loadingSpinner.setVisibility(View.INVISIBLE);

			// Rows go into a vertical LinearLayout inside a new ScrollView, and that ScrollView is
			// added to this container only at the end of the method, after all rows exist.
			RelativeLayout addScroll = (RelativeLayout)getActivity().findViewById(R.id.addToScrollActualMedia);
			
			sv = new ScrollView(getActivity());
			// The ScrollView's height is MATCH_PARENT, which is -1, and the touch listeners divide
			// scrollY by this height with integer division, so their scroll values equal the
			// negated scroll offset in pixels.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
RelativeLayout.LayoutParams.MATCH_PARENT,
RelativeLayout.LayoutParams.MATCH_PARENT);
		    sv.setLayoutParams(lp);
		    sv.setBackgroundColor(Color.TRANSPARENT);
		    sv.setVerticalFadingEdgeEnabled(false);
		    // Vertical container holding, in order, the banner, a one-pixel grey rule and one row
		    // per calendar entry.
		    final LinearLayout ll = new LinearLayout(getActivity());
		    final RelativeLayout.LayoutParams innerll = new RelativeLayout.LayoutParams(
RelativeLayout.LayoutParams.MATCH_PARENT,
RelativeLayout.LayoutParams.WRAP_CONTENT);
		    ll.setLayoutParams(innerll);
		    ll.setBackgroundColor(Color.TRANSPARENT);
		    ll.setOrientation(LinearLayout.VERTICAL);
		    
		    // Horizontal swipes are broadcast so the activity can switch pages
		    ll.setOnTouchListener(new View.OnTouchListener(){
				private int padding = 0;
				private int initialx = 0;
				private int currentx = 0;

		    	// Returns true for every event, so touches on bare list area end here; the row and
		    	// button listeners return false, which lets their click handling go on.
		    	@Override
		    	public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN)
					{
						padding = 0;
		    			// ACTION_DOWN starts a gesture: the shared flag is cleared and the start x
		    			// and scroll value are recorded.
		    			scrolling = false;
						initialx = (int)event.getX();
						currentx = (int)event.getX();
						// With the height of -1 this stores -scrollY; a list scrolled 300 pixels
						// down gives -300.
						oldScroll = (sv.getScrollY() / sv.getLayoutParams().height);
					}
					if(event.getAction() == MotionEvent.ACTION_MOVE)
					{
						currentx = (int)event.getX();
					}
					// When the ScrollView takes over a drag, the child receives ACTION_CANCEL;
					// setting scrolling here blocks any swipe until the next ACTION_DOWN clears
					// it.
					if(event.getAction() == MotionEvent.ACTION_CANCEL)
		    		{
		    			scrolling = true;
						initialx = 0;
		    		}
		    		if(event.getAction() == MotionEvent.ACTION_UP)
		    		{
		    			// Scroll value at release, in the same units as oldScroll.
		    			scrollPosition = sv.getScrollY()
		    		            / sv.getLayoutParams().height;
		    			if(scrolling == true)
		    			{
		    				Log.v("Scroll Check","Was Scrolling");
		    			}
		    			// The absolute change is computed by hand; with -scrollY on both sides,
		    			// more than 20 means the list moved more than 20 pixels vertically during
		    			// the touch, which counts as a scroll.
		    			float difference = 0 ;
		    			if((scrollPosition - oldScroll) < 0)
		    			{
		    				difference = -(scrollPosition - oldScroll );
		    			}
		    			else
		    			{
		    				difference = (scrollPosition - oldScroll );
		    			}
		    			if(difference > (float)20)
		    			{
		    				scrolling = true;
		    			}
						if(initialx == 0)
						{
							Log.v("Returned","Falsed");
						}
		    			// Leftward drag: start x minus last x above the threshold. Down at 600 and
		    			// up at 300 with a threshold of 240 gives 300, so SWIPED_LEFT is broadcast
		    			// to the activity and the event is consumed.
		    			if ((initialx - currentx) > REL_SWIPE_MIN_DISTANCE && scrolling == false) {
							 Intent intent = new Intent();
							 intent.setAction("SWIPED_LEFT");
							 getActivity().sendBroadcast(intent);
							 padding = 0;
							 initialx = 0;
							 currentx = 0;
		  					return true;
		  				}
		              else if (-(initialx - currentx) > REL_SWIPE_MIN_DISTANCE  && scrolling == false) {
						  	// Mirror case for a rightward drag: down at 100 and up at 400 gives
						  	// -(100-400) = 300, which is above 240, so SWIPED_RIGHT is broadcast.
						  	Log.v("Swiped Right","Media Swiped Right");
	 						Intent intent = new Intent();
	 						intent.setAction("SWIPED_RIGHT");
	 						getActivity().sendBroadcast(intent);
							 padding = 0;
							 initialx = 0;
							 currentx = 0;
		  					return true;
				                }
						if(scrolling == true)
						{
							Log.v("Flipped Scrolling", "Flipped");
						}

						 // When no swipe fired, the x values are cleared so a stale start position
						 // cannot feed a later release.
						 padding = 0;
			   			 initialx = 0;
						 currentx = 0;
		    		}
			        return true;
		    	}
			});
		    
			sv.addView(ll);
			
			// Display density, for example 3.0 on a 480 dpi screen; every dp size below is
			// multiplied by it and truncated to int.
			float logoScale = getActivity().getResources().getDisplayMetrics().density;
			ImageView logoView = new ImageView(getActivity());
			// Width is MainActivity.Measuredwidth plus 5dp and height keeps a 1536:450 ratio plus
			// 1dp; for a width of 1080 at density 3 that is 1095 by 1080*450/1536 = 316 (integer
			// division) + 3 = 319 pixels.
			LinearLayout.LayoutParams logoLayout = new LinearLayout.LayoutParams(
	            		(MainActivity.Measuredwidth + ((int)(5*logoScale))),(MainActivity.Measuredwidth * 450) / 1536
	            		 + ((int)(1*logoScale)));
			// Id 4000 is what onConfigurationChanged looks up to hide or show this banner.
			logoView.setId(4000);
			// Negative side margins of 2 raw pixels, together with the extra 5dp of width, let the
			// FIT_XY image run slightly past both edges of the list.
			logoLayout.setMargins(-2, 0, -2, 0);
			logoView.setImageResource(R.drawable.calendario_banner);
			logoView.setAdjustViewBounds(true);
			logoView.setScaleType(ImageView.ScaleType.FIT_XY);
		    ll.addView(logoView,logoLayout);
		  
			// A full-width, one-pixel light grey line under the banner; both branches of the
			// tablet check give it the same size, and refreshCalendar adds no such line.
			RelativeLayout topLayout = new RelativeLayout(getActivity());
			LinearLayout.LayoutParams layoutLyParams;
			if(MainActivity.isTablet == false)
			{
			layoutLyParams= new LinearLayout.LayoutParams(
						 LinearLayout.LayoutParams.MATCH_PARENT,
						 1);
			}
			else
			{
				layoutLyParams= new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						1);
			}
			topLayout.setBackgroundColor(Color.LTGRAY);

		    ll.addView(topLayout,layoutLyParams);

			// Restarted at 0 so row tags match calendarArray indexes.
			seriesTag = 0;
			
			// One row per entry; each row reads DayOfWeek, month, day, title, Time, end and RSVP
			// and dereferences their values while building, so every entry must carry all of them.
			for(int g = 0; g<CalendarService.calendarArray.size(); g++)
			{
				// Each row is a RelativeLayout whose children reuse ids 400 to 405 and 5500;
				// RelativeLayout resolves its rules against its own children, so repeating the ids
				// in every row does not mix rows.
				final RelativeLayout cell = new RelativeLayout(getActivity());
				RelativeLayout.LayoutParams cellLayout;
				if(MainActivity.isTablet == false)
				{
				cellLayout= new RelativeLayout.LayoutParams(
				 RelativeLayout.LayoutParams.MATCH_PARENT,
				 RelativeLayout.LayoutParams.WRAP_CONTENT);
				}
				else
				{
					 cellLayout= new RelativeLayout.LayoutParams(
							 RelativeLayout.LayoutParams.MATCH_PARENT,
							 RelativeLayout.LayoutParams.WRAP_CONTENT);
				}
				// The row's tag is its index, equal to g.
				cell.setTag(seriesTag);
				ImageView nextIcon = new ImageView(getActivity());
				// Weekday icon with id 400; the month and day labels are placed to its right.
				nextIcon.setId(400);
				RelativeLayout.LayoutParams nextLayout;
				if(MainActivity.isTablet == false)
				{
					// Phone icons are 25 by 84 dp and tablet icons 40 by 133.5 dp, for example 75
					// by 252 pixels at density 3 on a phone.
					nextLayout= new RelativeLayout.LayoutParams(
					(int)(25*logoScale),
					(int)(84*logoScale));
				}
				else
				{
					 nextLayout= new RelativeLayout.LayoutParams(
							 (int)(40*logoScale),
							 (int)(133.5*logoScale));
				}
				nextLayout.setMargins((int)(10*logoScale), 0, 0, 0);
				Log.v("Day", "Day of the week is: " + CalendarService.calendarArray.get(g).get("DayOfWeek"));

				// DayOfWeek holds an abbreviated Spanish weekday such as lun. or dom.; a value
				// matching none of the seven leaves the icon without an image, but the row is
				// still built.
				if(CalendarService.calendarArray.get(g).get("DayOfWeek").equals("lun."))
				{
					nextIcon.setImageBitmap(monday);
				}
				else
				if(CalendarService.calendarArray.get(g).get("DayOfWeek").equals("mar."))
					{
					nextIcon.setImageBitmap(tuesday);
					}
				else
				if(CalendarService.calendarArray.get(g).get("DayOfWeek").equals("mi\u00e9."))
					{
					nextIcon.setImageBitmap(wednesday);
					// Only the Wednesday icon gets an extra 10dp top margin, which replaces the
					// margins set just before the checks.
					nextLayout.setMargins((int)(10*logoScale), (int)(10*logoScale), 0, 0);
					}	
				else
				if(CalendarService.calendarArray.get(g).get("DayOfWeek").equals("jue."))
						{
						nextIcon.setImageBitmap(thursday);
						}
				else
				if(CalendarService.calendarArray.get(g).get("DayOfWeek").equals("vie."))
							{
							nextIcon.setImageBitmap(friday);
							}
				else
				if(CalendarService.calendarArray.get(g).get("DayOfWeek").equals("s\u00e1b."))
								{
								nextIcon.setImageBitmap(saturday);
								}
				else
				if(CalendarService.calendarArray.get(g).get("DayOfWeek").equals("dom."))
									{
									nextIcon.setImageBitmap(sunday);
									}	
				
				cell.addView(nextIcon,nextLayout);
				
				// Month label with id 401, 60dp wide on phones and 85dp on tablets, placed right
				// of the icon with a -5dp left margin that draws it against the icon.
				TextView month = new TextView(getActivity().getBaseContext());
				month.setId(401);
				month.setTextColor(Color.BLACK);
				RelativeLayout.LayoutParams monthLayout;
				if(MainActivity.isTablet == false)
				{
					monthLayout= new RelativeLayout.LayoutParams(
						 (int)(60*logoScale),RelativeLayout.LayoutParams.WRAP_CONTENT);
						month.setTextSize(TypedValue.COMPLEX_UNIT_DIP,25);
				}
				else
				{
					monthLayout= new RelativeLayout.LayoutParams(
							 (int)(85*logoScale),
							 RelativeLayout.LayoutParams.WRAP_CONTENT);
							month.setTextSize(TypedValue.COMPLEX_UNIT_DIP,42);
				}
				month.setTypeface(MainActivity.openSans);
				month.setText(CalendarService.calendarArray.get(g).get("month").toString());
				month.setGravity(Gravity.CENTER);
				month.setPadding(0, 0, 0, 0);
				monthLayout.addRule(RelativeLayout.RIGHT_OF, 400);
				monthLayout.setMargins((int)(-5*logoScale), (int)(6*logoScale), 0, (int)(5*logoScale));
				cell.addView(month,monthLayout);
				
				TextView day = new TextView(getActivity().getBaseContext());
				day.setId(402);
				day.setTextColor(Color.BLACK);
				RelativeLayout.LayoutParams dayLayout;
				if(MainActivity.isTablet == false)
				{
					dayLayout= new RelativeLayout.LayoutParams(
							(int)(60*logoScale),RelativeLayout.LayoutParams.WRAP_CONTENT);
							day.setTextSize(TypedValue.COMPLEX_UNIT_DIP,45);
				}
				else
				{
					dayLayout= new RelativeLayout.LayoutParams(
							 (int)(85*logoScale),RelativeLayout.LayoutParams.WRAP_CONTENT);
							day.setTextSize(TypedValue.COMPLEX_UNIT_DIP,65);
				}
				day.setTypeface(MainActivity.openSans);
				day.setText(CalendarService.calendarArray.get(g).get("day").toString());
				day.setGravity(Gravity.CENTER);
				day.setPadding(0, 0, 0, 0);
				dayLayout.addRule(RelativeLayout.RIGHT_OF, 400);
				// The day number sits below the month label, and its -15dp top margin pulls it up
				// into the month label's space.
				dayLayout.addRule(RelativeLayout.BELOW, 401);
				dayLayout.setMargins((int)(-5*logoScale), (int)(-15*logoScale), 0, 0);

				cell.addView(day,dayLayout);
				
				// This local bar is a grey TextView used as a vertical separator, id 403, right of
				// the month label; it hides the bar bitmap field inside the loop.
				TextView bar = new TextView(getActivity());
				bar.setId(403);
				RelativeLayout.LayoutParams barLayout;
				if(MainActivity.isTablet == false)
				{
					barLayout= new RelativeLayout.LayoutParams(
			(int)(1*logoScale),
			(int)(50*logoScale));
			    barLayout.setMargins((int)(2*logoScale), (int)(23*logoScale), 0, 0);
				}
				else
				{
					 barLayout= new RelativeLayout.LayoutParams(
							 (int)(5*logoScale),
							 (int)(100*logoScale));
				    barLayout.setMargins((int)(10*logoScale), (int)(23*logoScale), 0, 0);
				}
				bar.setBackgroundColor(Color.parseColor("#636363"));
				barLayout.addRule(RelativeLayout.RIGHT_OF, 401);

			    cell.addView(bar,barLayout);
			    
			    // Title with id 404, right of the separator, at most two lines ending in an
			    // ellipsis; this local hides the title field inside the loop.
			    TextView title = new TextView(getActivity().getBaseContext());
			    title.setTextColor(Color.BLACK);
				title.setId(404);
				title.setMaxLines(2);
				title.setEllipsize(TextUtils.TruncateAt.END);
				RelativeLayout.LayoutParams titleLayout;
				if(MainActivity.isTablet == false)
				{
					titleLayout= new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
						title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
				}
				else
				{
					titleLayout= new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
							title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,32);
				}
				title.setTypeface(MainActivity.openSans);

				title.setText(CalendarService.calendarArray.get(g).get("title").toString());
				title.setGravity(Gravity.CENTER);
				title.setPadding((int)(10*logoScale), 0, (int)(10*logoScale), 0);
				titleLayout.addRule(RelativeLayout.RIGHT_OF, 403);
				// Top margin of 13dp, kept in a variable named font; 39 pixels at density 3.
				int font = (int) (13*logoScale) ;
				titleLayout.setMargins(0, font, 0, 0);

				cell.addView(title,titleLayout);
				
				// Time range with id 405, placed under the title.
				TextView time = new TextView(getActivity().getBaseContext());
				time.setTextColor(Color.DKGRAY);
				time.setId(405);
				RelativeLayout.LayoutParams timeLayout;
				if(MainActivity.isTablet == false)
				{
					timeLayout= new RelativeLayout.LayoutParams(
						 RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
							time.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
				}
				else
				{
					timeLayout= new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
						time.setTextSize(TypedValue.COMPLEX_UNIT_DIP,27);
				}
				time.setTypeface(MainActivity.openSans);

				// Built from the Time value, the word to and the end value; only the exact text
				// 12:00 am to 12:00 am is replaced by the all-day label, and any other spelling is
				// shown as it is.
				time.setText(CalendarService.calendarArray.get(g).get("Time").toString() + " to " + CalendarService.calendarArray.get(g).get("end").toString());
				if(time.getText().equals("12:00 am to 12:00 am" ))
				{
					time.setText("Todo El D\u00eda");
				}
				time.setGravity(Gravity.CENTER);
				time.setPadding((int)(10*logoScale), 0, (int)(10*logoScale), 0);
				timeLayout.addRule(RelativeLayout.RIGHT_OF, 403);
				timeLayout.addRule(RelativeLayout.BELOW, 404);
				cell.addView(time,timeLayout);
				
				RelativeLayout buttonCell = new RelativeLayout(getActivity());
				RelativeLayout.LayoutParams cellText;
				// Button strip with id 5500, attached to the row below right of the day label and
				// under the time; the RSVP button, when present, is added inside it.
				buttonCell.setId(5500);
				
				// The strip height leaves room for the RSVP button: 82dp with it and 50dp without
				// on phones, 130dp and 80dp on tablets.
				if(MainActivity.isTablet == false)
				{
					if(CalendarService.calendarArray.get(g).get("RSVP").equals("YES"))
					{
						cellText= new RelativeLayout.LayoutParams(
							 RelativeLayout.LayoutParams.MATCH_PARENT,
							(int)(82*logoScale));
					}
					else
					{
						 cellText= new RelativeLayout.LayoutParams(
								 RelativeLayout.LayoutParams.MATCH_PARENT,
								 (int)(50*logoScale));
					}
				}
				else if(CalendarService.calendarArray.get(g).get("RSVP").equals("YES"))
				{
					 cellText= new RelativeLayout.LayoutParams(
							 RelativeLayout.LayoutParams.MATCH_PARENT,
							 (int)(130*logoScale));
				}
				else
				{
					 cellText= new RelativeLayout.LayoutParams(
							 RelativeLayout.LayoutParams.MATCH_PARENT,
							 (int)(80*logoScale));
				}
				
				// Invisible spacer between the two buttons
				TextView blankCell = new TextView(getActivity().getBaseContext());
				blankCell.setId(500);
				RelativeLayout.LayoutParams layBlank;
				if(MainActivity.isTablet == false)
				{
					layBlank= new RelativeLayout.LayoutParams(
							(int)(10*logoScale),
							(int)(45*logoScale));
				}
				else
				{
					layBlank= new RelativeLayout.LayoutParams(
							(int)(10*logoScale),
							(int)(40*logoScale));
				}
				blankCell.setBackgroundColor(Color.TRANSPARENT);
				// The 10dp spacer is centered; the calendar button is placed left of it and the
				// details button right of it, so the pair straddles the middle of the strip.
				layBlank.addRule(RelativeLayout.CENTER_HORIZONTAL);
				buttonCell.addView(blankCell,layBlank);

				Button details = new Button(getActivity());
				// Tag 350+g lets the click handler recover the row index by subtracting 350; the
				// fourth row has tag 353 and gives index 3.
				details.setTag(350+g);
				RelativeLayout.LayoutParams detailsLayout;
				if(MainActivity.isTablet == false)
				{
					detailsLayout= new RelativeLayout.LayoutParams(
							(int)(103*logoScale),
							(int)(42*logoScale));
					// Both size branches use the same background drawable; only the size differs,
					// 103 by 42 dp on phones and 194 by 79 dp on tablets.
					details.setBackgroundResource(R.drawable.gcal_get_directions_big);
				}
				else
				{
					detailsLayout= new RelativeLayout.LayoutParams(
							(int)(194*logoScale),
							(int)(79*logoScale));
					 details.setBackgroundResource(R.drawable.gcal_get_directions_big);
				}
				detailsLayout.addRule(RelativeLayout.RIGHT_OF, 500);
				details.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v)
					{
						// Reverses the tag offset to get the row index in calendarArray.
						int button = (Integer) v.getTag() - 350;
						Log.v("Pressed this Details", "Deatails is: " + button);

						 chosenCell = button;
					     try
				          {
				          		// The dialog uses the same themed context choice as the spinner,
				          		// picked again at click time.
				          		Context context;
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					           {
					               context = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
					           }
					           else
					           {
					        	   context = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light_NoTitleBar);
					           }

					           // Dialog showing the entry's title and details; if either is
					           // missing, the toString call throws and the catch below ends the
					           // handler without showing anything.
					           final AlertDialog.Builder builder = new AlertDialog.Builder(context);
				                  builder.setCancelable(true);
						           builder.setTitle(CalendarService.calendarArray.get(chosenCell).get("title").toString());

				                  builder.setMessage(CalendarService.calendarArray.get(chosenCell).get("details").toString());
						          // An Email button is added only when the entry has an event
						          // email key; it opens a chooser for a mailto intent whose
						          // subject is built from the title.
						          if(CalendarService.calendarArray.get(chosenCell).containsKey("event email"))
						          {
						        	  builder.setPositiveButton("Email",new DialogInterface.OnClickListener() 
						        	  {
						        		  public void onClick(DialogInterface dialog, int id)
						        		  {
							        			  Intent i2 = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
							        							  "mailto",CalendarService.calendarArray.get(chosenCell).get("event email"), null));

							        			  i2.putExtra(Intent.EXTRA_SUBJECT, "Question about " + CalendarService.calendarArray.get(chosenCell).get("title").toString());
						        	
							        			  startActivity(Intent.createChooser(i2, "Send email with..."));
							        			  dialog.dismiss(); 
						        		  }
						        	      });
						          }
						          
						          // A link button is added only when the entry has an event url
						          // key; both its label and the chooser title switch to the
						          // registration wording when RSVP is YES.
						          if(CalendarService.calendarArray.get(chosenCell).containsKey("event url"))
						          {
					                  String text = "Sitio Web";
					                  if(CalendarService.calendarArray.get(chosenCell).get("RSVP").equals("YES"))
					                  {
					                	  text = "Registrar";
					                  }
						        	  builder.setNeutralButton(text,new DialogInterface.OnClickListener() {
						        		  public void onClick(DialogInterface dialog, int id) {
						                    	String text = "Open Website With...";
						        			  if(CalendarService.calendarArray.get(chosenCell).get("RSVP").equals("YES"))
						                      {
						                    	  text = "RSVP With...";
						                      }
								              Intent i1 = new Intent(Intent.ACTION_VIEW, Uri.parse(CalendarService.calendarArray.get(chosenCell).get("event url")));

								              startActivity(Intent.createChooser(i1,text));
									          dialog.dismiss(); 
						        			  }
						        		  });
						          }
						          // Cerrar only dismisses the dialog; setCancelable(true) also
						          // lets the back key close it.
						          builder.setNegativeButton("Cerrar",new DialogInterface.OnClickListener() {      
						        	        public void onClick(DialogInterface dialog, int id) {        
						        	        	dialog.dismiss(); 
							        	}
						        	      });

				                  AlertDialog alert = builder.create();
				                  
				                  alert.show();
				          }
				          catch(Exception e)
				          {
				           }
					}	
				});
				
				// Same swipe detection as the list listener, but it returns false so the button
				// still gets its click; a completed swipe returns true from ACTION_UP, which keeps
				// the button's own touch handling from seeing that release and so from clicking.
				details.setOnTouchListener(new View.OnTouchListener(){
					private int padding = 0;
					private int initialx = 0;
					private int currentx = 0;

			    	@Override
			    	public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction() == MotionEvent.ACTION_DOWN)
						{
							padding = 0;
			    			scrolling = false;
							initialx = (int)event.getX();
							currentx = (int)event.getX();
							// Scroll value at touch down, compared at release against the same
							// 20-unit limit.
							oldScroll = (sv.getScrollY() / sv.getLayoutParams().height);
						}
						if(event.getAction() == MotionEvent.ACTION_MOVE)
						{
							currentx = (int)event.getX();
						}
						if(event.getAction() == MotionEvent.ACTION_CANCEL)
			    		{
			    			scrolling = true;
							initialx = 0;
			    		}
			    		if(event.getAction() == MotionEvent.ACTION_UP)
			    		{
			    			scrollPosition = sv.getScrollY()
			    		            / sv.getLayoutParams().height;
			    			
			    			float difference = 0 ;
			    			if((scrollPosition - oldScroll) < 0)
			    			{
			    				difference = -(scrollPosition - oldScroll );
			    			}
			    			else
			    			{
			    				difference = (scrollPosition - oldScroll );
			    			}
			    			if(difference > (float)20)
			    			{
			    				scrolling = true;
			    			}
			    			
			    			// Same threshold as the list listener; x comes from the button's own
			    			// coordinates, so the drag is measured relative to the button.
			    			if ((initialx - currentx) > REL_SWIPE_MIN_DISTANCE  && scrolling == false) {
								 Intent intent = new Intent();
								 intent.setAction("SWIPED_LEFT");
								 getActivity().sendBroadcast(intent);
								 padding = 0;
				   				 initialx = 0;
								 currentx = 0;
			  					return true;
			  				}
			              else if (-(initialx - currentx) > REL_SWIPE_MIN_DISTANCE && scrolling == false) {
								 Intent intent = new Intent();
								 intent.setAction("SWIPED_RIGHT");
								 getActivity().sendBroadcast(intent);
								 padding = 0;
				   				 initialx = 0;
								 currentx = 0;
			  					return true;
			  				}

							 padding = 0;
			   				 initialx = 0;
							 currentx = 0;
			    		}
			    		return false;
			    	}
				});
 
				details.setText("");
				if(MainActivity.isTablet == false)
				{
					details.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float)18);
				}
				else
				{
					details.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float)32);
				}
				details.setPadding(0, (int)(2*logoScale),0, 0);

				buttonCell.addView(details,detailsLayout);
				
				Button calendar = new Button(getActivity());
				// Tag 1350+g; the handler subtracts 1350, so tag 1352 gives index 2. Id 5501 is
				// the anchor that places the RSVP button below this button.
				calendar.setTag(1350+g);
				calendar.setId(5501);

				RelativeLayout.LayoutParams calendarLayout;
				if(MainActivity.isTablet == false)
				{
					calendarLayout= new RelativeLayout.LayoutParams(
							(int)(103*logoScale),
							(int)(42*logoScale));
				calendar.setBackgroundResource(R.drawable.gcal_add_to_calendar_big);
				}
				else
				{
					calendarLayout= new RelativeLayout.LayoutParams(
							(int)(194*logoScale),
							(int)(79*logoScale));
							 calendar.setBackgroundResource(R.drawable.gcal_add_to_calendar_big);	 
				}
				// Left of the spacer, mirroring the details button on its right.
				calendarLayout.addRule(RelativeLayout.LEFT_OF, 500);
				calendar.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v)
					{
						int button = (Integer) v.getTag() - 1350;
						Log.v("Pressed this Calendar", "Cal is: " + button);

						 chosenCell = button;
						 
					        // start and endForCal must be present; endForCal is only read by the
					        // first parse, which expects a time of day.
					        String startDate = CalendarService.calendarArray.get(chosenCell).get("start").toString();
					        String endDate = CalendarService.calendarArray.get(chosenCell).get("endForCal").toString();
							Log.v("Start Date", "We are working with: " + CalendarService.calendarArray.get(chosenCell).get("endForCal").toString() );

					        long startMillis = 0;
					        long endMillis = 0; 
					        boolean acting = false;
					        try{
					        	// The pattern EEE, MMM dd, yyyy HH:mm is parsed in the device's
					        	// default locale, so day and month names must match that locale; a
					        	// failure on either string sets acting and falls through to the
					        	// date-only parse.
					        	SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM dd, yyyy HH:mm");

					            Date mDate = sdf.parse(startDate);
					            Date mDate2 = sdf.parse(endDate);

								Log.v("Start Time Before", "Here we go: " + mDate);
					            startMillis = mDate.getTime();
					            endMillis = mDate2.getTime();
					        }
					        catch(Exception e)
					        {
					        	acting = true;	
					        }
					        // Without a time the event is treated as all day
					        if(acting == true)
					        {
					        	// The date-only parse reads start for both values, so startMillis
					        	// equals endMillis; if this parse also fails, both stay 0 and
					        	// still compare equal.
					        	try{
						        	SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM dd, yyyy");
						            Date mDate = sdf.parse(startDate);
						            Date mDate2 = sdf.parse(startDate);

									Log.v("Start Time Before", "Here we go: " + mDate);
						            startMillis = mDate.getTime();
						            endMillis = mDate2.getTime();
						        }
						        catch(Exception e)
						        {
						        }
					        }
					        
					        // ACTION_EDIT with the event item type asks a calendar app to open a
					        // new-event editor filled from the extras below.
					        Intent intent = new Intent(Intent.ACTION_EDIT);

					        intent.setType("vnd.android.cursor.item/event");
					     	   Log.v("Start Time", "Both times: " + startMillis  + " " +endMillis );

							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					            // On Ice Cream Sandwich and later, equal start and end mark the
					            // event as all day, which is the case whenever the date-only
					            // fallback was used or both times parse to the same instant.
					            if(startMillis == endMillis)
					            {
					            	 intent.putExtra("allDay", true);
					            }

					            intent.putExtra("beginTime", startMillis);
					            intent.putExtra("endTime", endMillis);
					            intent.putExtra("title", CalendarService.calendarArray.get(chosenCell).get("title").toString());
					        }
							else
							{
					            intent.putExtra("beginTime", startMillis);
					            intent.putExtra("endTime", endMillis);
					            intent.putExtra("title", CalendarService.calendarArray.get(chosenCell).get("title").toString());
							}
				              // No chooser here, so the system resolves the event type to a
				              // calendar app directly.
				              startActivity(intent);
					}	
				});
				// Same swipe logic as on the details button, returning false so the click still
				// fires.
				calendar.setOnTouchListener(new View.OnTouchListener(){
					private int padding = 0;
					private int initialx = 0;
					private int currentx = 0;

			    	@Override
			    	public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction() == MotionEvent.ACTION_DOWN)
						{
							padding = 0;
			    			scrolling = false;
							initialx = (int)event.getX();
							currentx = (int)event.getX();
							oldScroll = (sv.getScrollY() / sv.getLayoutParams().height);
						}
						if(event.getAction() == MotionEvent.ACTION_MOVE)
						{
							currentx = (int)event.getX();
						}
						if(event.getAction() == MotionEvent.ACTION_CANCEL)
			    		{
			    			scrolling = true;
							initialx = 0;
			    		}
			    		if(event.getAction() == MotionEvent.ACTION_UP)
			    		{
			    			scrollPosition = sv.getScrollY()
			    		            / sv.getLayoutParams().height;
			    			
			    			float difference = 0 ;
			    			if((scrollPosition - oldScroll) < 0)
			    			{
			    				difference = -(scrollPosition - oldScroll );
			    			}
			    			else
			    			{
			    				difference = (scrollPosition - oldScroll );
			    			}
			    			if(difference > (float)20)
			    			{
			    				scrolling = true;
			    			}
			    			if ((initialx - currentx) > REL_SWIPE_MIN_DISTANCE  && scrolling == false) {
								 Intent intent = new Intent();
								 intent.setAction("SWIPED_LEFT");
								 getActivity().sendBroadcast(intent);
								 padding = 0;
								 initialx = 0;
								 currentx = 0;
			  					return true;
			  				}
			              else if (-(initialx - currentx) > REL_SWIPE_MIN_DISTANCE  && scrolling == false) {
								 Intent intent = new Intent();
								 intent.setAction("SWIPED_RIGHT");
								 getActivity().sendBroadcast(intent);
								 padding = 0;
								 initialx = 0;
								 currentx = 0;
			  					return true;
			  				}

							 padding = 0;
							 initialx = 0;
							 currentx = 0;
			    		}
			    		return false;
			    	}
				});
				calendar.setText("");
				if(MainActivity.isTablet == false)
				{
					calendar.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float)18);
				}
				else
				{
					calendar.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float)32);
				}
				calendar.setPadding(0, (int)(1*logoScale),0, 0);

				// The strip is placed right of the day label (402) and below the time (405), and
				// it is attached only after both buttons are inside it.
				buttonCell.addView(calendar,calendarLayout);
				cellText.addRule(RelativeLayout.RIGHT_OF, 402);
				cellText.addRule(RelativeLayout.BELOW, 405);

				cell.addView(buttonCell,cellText);
				
				// RSVP rows get a third, wider button placed under the calendar button inside the
				// strip.
				if(CalendarService.calendarArray.get(g).get("RSVP").equals("YES"))
				{
					Button rsvp = new Button(getActivity());
					// Tag is the plain row index, with no offset.
					rsvp.setTag(g);
					RelativeLayout.LayoutParams rsvpLayout;
					if(MainActivity.isTablet == false)
					{
						rsvpLayout= new RelativeLayout.LayoutParams(
								(int)(215*logoScale),
								(int)(42*logoScale));
						rsvp.setBackgroundResource(R.drawable.register_for_event);
						// The phone margin is -13dp, pulling the button up toward the buttons
						// above; the tablet branch sets -25 raw pixels, not scaled by density.
						rsvpLayout.topMargin = -(int) (13*logoScale);
					}
					else
					{
						rsvpLayout= new RelativeLayout.LayoutParams(
								(int)(405*logoScale),
								(int)(79*logoScale));
								 rsvp.setBackgroundResource(R.drawable.register_for_event);	 
						 rsvpLayout.topMargin = -25;
					}
					// CENTER_HORIZONTAL is a true or false rule, so 5500 acts only as a non-zero
					// value and the button is centered in the strip; BELOW 5501 puts it under the
					// calendar button.
					rsvpLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, 5500);
					rsvpLayout.addRule(RelativeLayout.BELOW,5501);

					rsvp.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v)
						{
							// Row index taken straight from the tag.
							int button = (Integer) v.getTag();
							Log.v("Pressed this Calendar", "Cal is: " + button);

							 chosenCell = button;
					              // Opens the entry's event url through a chooser titled for RSVP.
					              Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CalendarService.calendarArray.get(chosenCell).get("event url")));

					             startActivity(Intent.createChooser(intent,"RSVP With..."));
						}	
					});
					// Same swipe logic as the other buttons.
					rsvp.setOnTouchListener(new View.OnTouchListener(){
						private int padding = 0;
						private int initialx = 0;
						private int currentx = 0;

				    	@Override
				    	public boolean onTouch(View v, MotionEvent event) {
							if(event.getAction() == MotionEvent.ACTION_DOWN)
							{
								padding = 0;
				    			scrolling = false;
								initialx = (int)event.getX();
								currentx = (int)event.getX();
								oldScroll = (sv.getScrollY() / sv.getLayoutParams().height);
							}
							if(event.getAction() == MotionEvent.ACTION_MOVE)
							{
								currentx = (int)event.getX();
							}
							if(event.getAction() == MotionEvent.ACTION_CANCEL)
				    		{
				    			scrolling = true;
								initialx = 0;
				    		}
				    		if(event.getAction() == MotionEvent.ACTION_UP)
				    		{
				    			scrollPosition = sv.getScrollY()
				    		            / sv.getLayoutParams().height;
				    			
				    			float difference = 0 ;
				    			if((scrollPosition - oldScroll) < 0)
				    			{
				    				difference = -(scrollPosition - oldScroll );
				    			}
				    			else
				    			{
				    				difference = (scrollPosition - oldScroll );
				    			}
				    			if(difference > (float)20)
				    			{
				    				scrolling = true;
				    			}
				    			if ((initialx - currentx) > REL_SWIPE_MIN_DISTANCE  && scrolling == false) {
									 Intent intent = new Intent();
									 intent.setAction("SWIPED_LEFT");
									 getActivity().sendBroadcast(intent);
									 padding = 0;
									 initialx = 0;
									 currentx = 0;
				  					return true;
				  				}
				              else if (-(initialx - currentx) > REL_SWIPE_MIN_DISTANCE && scrolling == false) {
								 Intent intent = new Intent();
								 intent.setAction("SWIPED_RIGHT");
								 getActivity().sendBroadcast(intent);
								 padding = 0;
								 initialx = 0;
								 currentx = 0;
				  					return true;
				  				}

								 padding = 0;
								 initialx = 0;
								 currentx = 0;
				    		}
				    		return false;
				    	}
					});
					rsvp.setText("");
					if(MainActivity.isTablet == false)
					{
						rsvp.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float)18);
					}
					else
					{
						rsvp.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float)32);
					}
					rsvp.setPadding(0, (int)(1*logoScale),0, 0);

					buttonCell.addView(rsvp,rsvpLayout);
				}
				
				// Row-level listener with the same swipe logic, also logging the x values at down
				// and up, and returning false for events that are not a completed swipe.
				cell.setOnTouchListener(new View.OnTouchListener(){
					private int padding = 0;
					private int initialx = 0;
					private int currentx = 0;

			    	@Override
			    	public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction() == MotionEvent.ACTION_DOWN)
						{
							padding = 0;
			    			scrolling = false;
							initialx = (int)event.getX();
							currentx = (int)event.getX();
							Log.v("Touched Down", "Touched Down in media cell: " + currentx + " " + initialx);

							oldScroll = (sv.getScrollY() / sv.getLayoutParams().height);
						}
						if(event.getAction() == MotionEvent.ACTION_MOVE)
						{
							currentx = (int)event.getX();
						}
						if(event.getAction() == MotionEvent.ACTION_CANCEL)
			    		{
			    			scrolling = true;
							initialx = 0;
			    		}
			    		if(event.getAction() == MotionEvent.ACTION_UP)
			    		{
			    			Log.v("Touched Up", "Touched Down in media: " + currentx + " " + initialx);

			    			scrollPosition = sv.getScrollY()
			    		            / sv.getLayoutParams().height;
			    			float difference = 0 ;
			    			if((scrollPosition - oldScroll) < 0)
			    			{
			    				difference = -(scrollPosition - oldScroll );
			    			}
			    			else
			    			{
			    				difference = (scrollPosition - oldScroll );
			    			}
			    			if(difference > (float)20)
			    			{
			    				scrolling = true;
			    			}
			    			if ((initialx - currentx) > REL_SWIPE_MIN_DISTANCE  && scrolling == false) {
								 Intent intent = new Intent();
								 intent.setAction("SWIPED_LEFT");
								 getActivity().sendBroadcast(intent);
								 padding = 0;
								 initialx = 0;
								 currentx = 0;
			  					return true;
			  				}
			              else if (-(initialx - currentx) > REL_SWIPE_MIN_DISTANCE  && scrolling == false) {
								 Intent intent = new Intent();
								 intent.setAction("SWIPED_RIGHT");
								 getActivity().sendBroadcast(intent);
								 padding = 0;
								 initialx = 0;
								 currentx = 0;
			  					return true;
			  				}

							 padding = 0;
							 initialx = 0;
							 currentx = 0;
			    		}
			    		return false;
			    	}
				});
				
				// Divider line at the bottom of each cell
				RelativeLayout.LayoutParams trackLayout = new RelativeLayout.LayoutParams(
						 RelativeLayout.LayoutParams.MATCH_PARENT,
						 1);
				View tracker = new View(getActivity());
				trackLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				tracker.setBackgroundColor(Color.LTGRAY);
				cell.addView(tracker,trackLayout);
			    // Rows are appended in calendarArray order, so the order on screen follows the
			    // array.
			    ll.addView(cell,cellLayout);
				
			seriesTag++;			
			}

			// The ScrollView is attached only after every row is built, so the container receives
			// the finished list in one step.
			addScroll.addView(sv);
		}
}
	 
	/**
	 * Removes every child of the list container, the ScrollView included, and shows the spinner;
	 * it needs loadingSpinner from onActivityCreated. refreshCalendar does not remove earlier
	 * children itself, so calling this first keeps the container to a single list.
	 */
	public void blankCalendar()
	{
		RelativeLayout aScr = (RelativeLayout)getActivity().findViewById(R.id.addToScrollActualMedia);
		aScr.removeAllViews();
		loadingSpinner.setVisibility(View.VISIBLE);
	}

	/**
	 * Rebuilds the whole list from the current calendarArray and appends it to the container; it
	 * does not check CalendarService.gotCalendar, and with an empty array it still adds the banner
	 * with no rows.
	 */
	public void refreshCalendar()
	{
		Log.v("Fired Refesh", "Fired Refresh Calendar IN Calendar");
		// Hides the spinner that onActivityCreated created and blankCalendar shows.
		loadingSpinner.setVisibility(View.INVISIBLE);

		RelativeLayout.LayoutParams lp;

		RelativeLayout addScroll = (RelativeLayout)getActivity().findViewById(R.id.addToScrollActualMedia);
		
		// A fresh ScrollView replaces sv; its MATCH_PARENT height again makes the listeners'
		// scroll values equal -scrollY.
		sv = new ScrollView(getActivity());
		lp = new RelativeLayout.LayoutParams(
RelativeLayout.LayoutParams.MATCH_PARENT,
RelativeLayout.LayoutParams.MATCH_PARENT);
	    sv.setLayoutParams(lp);
	    sv.setBackgroundColor(Color.TRANSPARENT);
	    sv.setVerticalFadingEdgeEnabled(false);
	    final LinearLayout ll = new LinearLayout(getActivity());
	    RelativeLayout.LayoutParams innerll = new RelativeLayout.LayoutParams(
RelativeLayout.LayoutParams.MATCH_PARENT,
RelativeLayout.LayoutParams.WRAP_CONTENT);
	    ll.setLayoutParams(innerll);
	    ll.setBackgroundColor(Color.TRANSPARENT);
	    ll.setOrientation(LinearLayout.VERTICAL);
	    
	    // List-area swipe listener matching the one in onActivityCreated; it also returns true for
	    // every event.
	    ll.setOnTouchListener(new View.OnTouchListener(){
			private int padding = 0;
			private int initialx = 0;
			private int currentx = 0;

	    	@Override
	    	public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					padding = 0;
	    			scrolling = false;
					initialx = (int)event.getX();
					currentx = (int)event.getX();
					oldScroll = (sv.getScrollY() / sv.getLayoutParams().height);
				}
				if(event.getAction() == MotionEvent.ACTION_MOVE)
				{
					currentx = (int)event.getX();
				}
				if(event.getAction() == MotionEvent.ACTION_CANCEL)
	    		{
	    			scrolling = true;
					initialx = 0;
	    		}
	    		if(event.getAction() == MotionEvent.ACTION_UP)
	    		{
	    			scrollPosition = sv.getScrollY()
	    		            / sv.getLayoutParams().height;
	    			if(scrolling == true)
	    			{
	    				Log.v("Scroll Check","Was Scrolling");
	    			}
	    			float difference = 0 ;
	    			if((scrollPosition - oldScroll) < 0)
	    			{
	    				difference = -(scrollPosition - oldScroll );
	    			}
	    			else
	    			{
	    				difference = (scrollPosition - oldScroll );
	    			}
	    			if(difference > (float)20)
	    			{
	    				scrolling = true;
	    			}
					if(initialx == 0)
					{
						Log.v("Returned","Falsed");
					}
	    			if ((initialx - currentx) > REL_SWIPE_MIN_DISTANCE && scrolling == false) {
						 Intent intent = new Intent();
						 intent.setAction("SWIPED_LEFT");
						 getActivity().sendBroadcast(intent);
						 padding = 0;
						 initialx = 0;
						 currentx = 0;
	  					return true;
	  				}
	              else if (-(initialx - currentx) > REL_SWIPE_MIN_DISTANCE  && scrolling == false) {
					  	Log.v("Swiped Right","Media Swiped Right");
 						Intent intent = new Intent();
 						intent.setAction("SWIPED_RIGHT");
 						getActivity().sendBroadcast(intent);
						 padding = 0;
						 initialx = 0;
						 currentx = 0;
	  					return true;
			                }
					if(scrolling == true)
					{
						Log.v("Flipped Scrolling", "Flipped");
					}

					 padding = 0;
		   			 initialx = 0;
					 currentx = 0;
	    		}
		        return true;
	    	}
		});
	    
		sv.addView(ll);
		
		// Density read again here, so this build does not depend on any value from
		// onActivityCreated except the bitmaps, the spinner and the thresholds.
		float logoScale = getActivity().getResources().getDisplayMetrics().density;
		ImageView logoView = new ImageView(getActivity());
		// Same banner size formula as in onActivityCreated: screen width plus 5dp wide,
		// width*450/1536 plus 1dp high.
		LinearLayout.LayoutParams logoLayout = new LinearLayout.LayoutParams(
            		(MainActivity.Measuredwidth + ((int)(5*logoScale))),(MainActivity.Measuredwidth * 450) / 1536
            		 + ((int)(1*logoScale)));
		logoView.setId(4000);
		// Side margins here are -1dp each, scaled by density, where onActivityCreated uses a fixed
		// -2 pixels.
		logoLayout.setMargins(-(int)(1*logoScale), 0, -(int)(1*logoScale), 0);
		logoView.setImageResource(R.drawable.calendario_banner);
		logoView.setScaleType(ImageView.ScaleType.FIT_XY);
		logoView.setAdjustViewBounds(true);
	    // Unlike onActivityCreated, no grey rule is added under the banner, so the first row
	    // follows it directly.
	    ll.addView(logoView,logoLayout);
		
		// Restarted at 0 so the row tags again match calendarArray indexes.
		seriesTag = 0;			

		// Same row layout as in onActivityCreated; every entry must again carry DayOfWeek, month,
		// day, title, Time, end and RSVP.
		for(int g = 0; g<CalendarService.calendarArray.size(); g++)
		{
			final RelativeLayout cell = new RelativeLayout(getActivity());
			RelativeLayout.LayoutParams cellLayout;
			if(MainActivity.isTablet == false)
			{
			cellLayout= new RelativeLayout.LayoutParams(
			 RelativeLayout.LayoutParams.MATCH_PARENT,
			 RelativeLayout.LayoutParams.WRAP_CONTENT);
			}
			else
			{
				 cellLayout= new RelativeLayout.LayoutParams(
						 RelativeLayout.LayoutParams.MATCH_PARENT,
						 RelativeLayout.LayoutParams.WRAP_CONTENT);
			}
			cell.setTag(seriesTag);
			ImageView nextIcon = new ImageView(getActivity());
			nextIcon.setId(400);
			RelativeLayout.LayoutParams nextLayout;
			if(MainActivity.isTablet == false)
			{
				nextLayout= new RelativeLayout.LayoutParams(
				(int)(25*logoScale),
				(int)(84*logoScale));
			}
			else
			{
				 nextLayout= new RelativeLayout.LayoutParams(
						 (int)(40*logoScale),
						 (int)(133.5*logoScale));
			}
			nextLayout.setMargins((int)(10*logoScale), 0, 0, 0);
		
			// Same weekday mapping; an unmatched DayOfWeek value leaves the icon empty, and only
			// Wednesday gets the extra top margin.
			if(CalendarService.calendarArray.get(g).get("DayOfWeek").equals("lun."))
			{
				nextIcon.setImageBitmap(monday);
			}
			else
			if(CalendarService.calendarArray.get(g).get("DayOfWeek").equals("mar."))
				{
				nextIcon.setImageBitmap(tuesday);
				}
			else
			if(CalendarService.calendarArray.get(g).get("DayOfWeek").equals("mi\u00e9."))
				{
				nextIcon.setImageBitmap(wednesday);
				nextLayout.setMargins((int)(10*logoScale), (int)(10*logoScale), 0, 0);
				}	
			else
			if(CalendarService.calendarArray.get(g).get("DayOfWeek").equals("jue."))
					{
					nextIcon.setImageBitmap(thursday);
					}
			else
			if(CalendarService.calendarArray.get(g).get("DayOfWeek").equals("vie."))
						{
						nextIcon.setImageBitmap(friday);
						}
			else
			if(CalendarService.calendarArray.get(g).get("DayOfWeek").equals("s\u00e1b."))
							{
							nextIcon.setImageBitmap(saturday);
							}
			else
			if(CalendarService.calendarArray.get(g).get("DayOfWeek").equals("dom."))
								{
								nextIcon.setImageBitmap(sunday);
								}	
			
			cell.addView(nextIcon,nextLayout);
			
			TextView month = new TextView(getActivity().getBaseContext());
			month.setId(401);
			month.setTextColor(Color.BLACK);
			RelativeLayout.LayoutParams monthLayout;
			if(MainActivity.isTablet == false)
			{
				monthLayout= new RelativeLayout.LayoutParams(
					 (int)(60*logoScale),RelativeLayout.LayoutParams.WRAP_CONTENT);
					month.setTextSize(TypedValue.COMPLEX_UNIT_DIP,25);
			}
			else
			{
				monthLayout= new RelativeLayout.LayoutParams(
						 (int)(85*logoScale),
						 RelativeLayout.LayoutParams.WRAP_CONTENT);
						month.setTextSize(TypedValue.COMPLEX_UNIT_DIP,42);
			}
			month.setTypeface(MainActivity.openSans);
			month.setText(CalendarService.calendarArray.get(g).get("month").toString());
			month.setGravity(Gravity.CENTER);
			month.setPadding(0, 0, 0, 0);
			monthLayout.addRule(RelativeLayout.RIGHT_OF, 400);
			monthLayout.setMargins((int)(-5*logoScale), (int)(6*logoScale), 0, (int)(5*logoScale));
			// Month label id 401, right of icon 400; the day label below anchors to it.
			cell.addView(month,monthLayout);
			
			TextView day = new TextView(getActivity().getBaseContext());
			day.setId(402);
			day.setTextColor(Color.BLACK);
			RelativeLayout.LayoutParams dayLayout;
			if(MainActivity.isTablet == false)
			{
				dayLayout= new RelativeLayout.LayoutParams(
						(int)(60*logoScale),RelativeLayout.LayoutParams.WRAP_CONTENT);
						day.setTextSize(TypedValue.COMPLEX_UNIT_DIP,45);
			}
			else
			{
				dayLayout= new RelativeLayout.LayoutParams(
						 (int)(85*logoScale),RelativeLayout.LayoutParams.WRAP_CONTENT);
						day.setTextSize(TypedValue.COMPLEX_UNIT_DIP,65);
			}
			day.setTypeface(MainActivity.openSans);
			day.setText(CalendarService.calendarArray.get(g).get("day").toString());
			day.setGravity(Gravity.CENTER);
			day.setPadding(0, 0, 0, 0);
			dayLayout.addRule(RelativeLayout.RIGHT_OF, 400);
			dayLayout.addRule(RelativeLayout.BELOW, 401);
			// The -15dp top margin pulls the day number up under the month label, as in
			// onActivityCreated.
			dayLayout.setMargins((int)(-5*logoScale), (int)(-15*logoScale), 0, 0);

			cell.addView(day,dayLayout);
			
			TextView bar = new TextView(getActivity());
			bar.setId(403);
			RelativeLayout.LayoutParams barLayout;
			if(MainActivity.isTablet == false)
			{
				barLayout= new RelativeLayout.LayoutParams(
		(int)(1*logoScale),
		(int)(50*logoScale));
		    barLayout.setMargins((int)(2*logoScale), (int)(23*logoScale), 0, 0);
			}
			else
			{
				 barLayout= new RelativeLayout.LayoutParams(
						 (int)(5*logoScale),
						 (int)(100*logoScale));
			    barLayout.setMargins((int)(10*logoScale), (int)(23*logoScale), 0, 0);
			}
			bar.setBackgroundColor(Color.parseColor("#636363"));
			// Grey separator anchored right of the month label; title and time both anchor to its
			// id 403.
			barLayout.addRule(RelativeLayout.RIGHT_OF, 401);

		    cell.addView(bar,barLayout);
		    
		    TextView title = new TextView(getActivity().getBaseContext());
		    title.setTextColor(Color.BLACK);
			title.setId(404);
			title.setMaxLines(2);
			title.setEllipsize(TextUtils.TruncateAt.END);
			RelativeLayout.LayoutParams titleLayout;
			if(MainActivity.isTablet == false)
			{
				titleLayout= new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
			}
			else
			{
				titleLayout= new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
						title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,32);
			}
			title.setTypeface(MainActivity.openSans);

			title.setText(CalendarService.calendarArray.get(g).get("title").toString());
			title.setGravity(Gravity.CENTER);
			title.setPadding((int)(10*logoScale), 0, (int)(10*logoScale), 0);
			titleLayout.addRule(RelativeLayout.RIGHT_OF, 403);
			int font = (int) (13*logoScale) ;

			titleLayout.setMargins(0, font, 0, 0);

			cell.addView(title,titleLayout);
			
			TextView time = new TextView(getActivity().getBaseContext());
			time.setTextColor(Color.DKGRAY);
			time.setId(405);
			RelativeLayout.LayoutParams timeLayout;
			if(MainActivity.isTablet == false)
			{
				timeLayout= new RelativeLayout.LayoutParams(
					 RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
						time.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
			}
			else
			{
				timeLayout= new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
					time.setTextSize(TypedValue.COMPLEX_UNIT_DIP,27);
			}
			time.setTypeface(MainActivity.openSans);

			// The all-day label replaces only the exact text 12:00 am to 12:00 am.
			time.setText(CalendarService.calendarArray.get(g).get("Time").toString() + " to " + CalendarService.calendarArray.get(g).get("end").toString());
			if(time.getText().equals("12:00 am to 12:00 am" ))
			{
				time.setText("Todo El D\u00eda");
			}
			time.setGravity(Gravity.CENTER);
			time.setPadding((int)(10*logoScale), 0, (int)(10*logoScale), 0);
			timeLayout.addRule(RelativeLayout.RIGHT_OF, 403);
			timeLayout.addRule(RelativeLayout.BELOW, 404);
			cell.addView(time,timeLayout);
			
			// This strip gets no id, unlike in onActivityCreated; the RSVP rule below that passes
			// 5500 only needs a non-zero value.
			RelativeLayout buttonCell = new RelativeLayout(getActivity());
			RelativeLayout.LayoutParams cellText;
			
			// Same heights as before: 82dp or 50dp on phones and 130dp or 80dp on tablets,
			// depending on whether RSVP is YES.
			if(MainActivity.isTablet == false)
			{
				if(CalendarService.calendarArray.get(g).get("RSVP").equals("YES"))
				{
					cellText= new RelativeLayout.LayoutParams(
						 RelativeLayout.LayoutParams.MATCH_PARENT,
						(int)(82*logoScale));
				}
				else
				{
					 cellText= new RelativeLayout.LayoutParams(
							 RelativeLayout.LayoutParams.MATCH_PARENT,
							 (int)(50*logoScale));
				}
			}
			else if(CalendarService.calendarArray.get(g).get("RSVP").equals("YES"))
			{
				 cellText= new RelativeLayout.LayoutParams(
						 RelativeLayout.LayoutParams.MATCH_PARENT,
						 (int)(130*logoScale));
			}
			else
			{
				 cellText= new RelativeLayout.LayoutParams(
						 RelativeLayout.LayoutParams.MATCH_PARENT,
						 (int)(80*logoScale));
			}
			
			TextView blankCell = new TextView(getActivity().getBaseContext());
			blankCell.setId(500);
			RelativeLayout.LayoutParams layBlank;
			if(MainActivity.isTablet == false)
			{
				layBlank= new RelativeLayout.LayoutParams(
						(int)(10*logoScale),
						(int)(45*logoScale));
			}
			else
			{
				layBlank= new RelativeLayout.LayoutParams(
						(int)(10*logoScale),
						(int)(40*logoScale));
			}
			blankCell.setBackgroundColor(Color.TRANSPARENT);
			// The centered spacer splits the strip, with the calendar button on its left and the
			// details button on its right.
			layBlank.addRule(RelativeLayout.CENTER_HORIZONTAL);
			buttonCell.addView(blankCell,layBlank);

			Button details = new Button(getActivity());
			// Same 350 offset as in onActivityCreated, reversed in the click handler.
			details.setTag(350+g);
			RelativeLayout.LayoutParams detailsLayout;
			if(MainActivity.isTablet == false)
			{
				detailsLayout= new RelativeLayout.LayoutParams(
						(int)(103*logoScale),
						(int)(42*logoScale));
				details.setBackgroundResource(R.drawable.gcal_get_directions_big);
			}
			else
			{
				detailsLayout= new RelativeLayout.LayoutParams(
						(int)(194*logoScale),
						(int)(79*logoScale));
				 details.setBackgroundResource(R.drawable.gcal_get_directions_big);
			}
			detailsLayout.addRule(RelativeLayout.RIGHT_OF, 500);
			details.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					// Row index recovered by subtracting 350 from the tag and stored in chosenCell
					// for the dialog callbacks.
					int button = (Integer) v.getTag() - 350;
					Log.v("Pressed this Details", "Deatails is: " + button);

					 chosenCell = button;
				     try
			          {
			          		Context context;
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				           {
				               context = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
				           }
				           else
				           {
				        	   context = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light_NoTitleBar);
				           }

				           // Dialog with title and details; any exception while building or
				           // showing it is caught and nothing is shown.
				           final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			                  builder.setCancelable(true);
					           builder.setTitle(CalendarService.calendarArray.get(chosenCell).get("title").toString());

			                  builder.setMessage(CalendarService.calendarArray.get(chosenCell).get("details").toString());
					          // Cerrar is added first here; the only other button is the optional
					          // positive one driven by the extra and extraName keys.
					          builder.setNegativeButton("Cerrar",new DialogInterface.OnClickListener() {      
					        	        public void onClick(DialogInterface dialog, int id) {        
					        	        	dialog.dismiss(); 
						        	}
					        	      });
					          // Optional extra action: an e-mail address or a link
					          if(CalendarService.calendarArray.get(chosenCell).get("extra") != null)
					          {
					        	  // The button label is the extraName value itself, so extraName
					        	  // must be present whenever extra is, because toString is called
					        	  // on it.
					        	  builder.setPositiveButton(CalendarService.calendarArray.get(chosenCell).get("extraName").toString(),new DialogInterface.OnClickListener() 
					        	  {
					        		  public void onClick(DialogInterface dialog, int id)
					        		  {
					        			  // Email sends a mailto chooser with the extra value as
					        			  // the address; any other name treats extra as a URI,
					        			  // opened directly when the name is RSVP and through a
					        			  // chooser otherwise.
					        			  if(CalendarService.calendarArray.get(chosenCell).get("extraName").equals("Email"))
					        			  {
					        				  Intent i2 = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
					        						  "mailto",CalendarService.calendarArray.get(chosenCell).get("extra"), null));

					        				  i2.putExtra(Intent.EXTRA_SUBJECT, "Contacting about " + CalendarService.calendarArray.get(chosenCell).get("title"));

					        				  startActivity(Intent.createChooser(i2, "Send email with..."));
					        			  }
					        			  else
					        			  {
					        				  Intent i1 = new Intent(Intent.ACTION_VIEW, Uri.parse(CalendarService.calendarArray.get(chosenCell).get("extra").toString()));
					        				  if(CalendarService.calendarArray.get(chosenCell).get("extraName").equals("RSVP"))
					        				  {
					        					  startActivity(i1);
					        				  }
					        				  else
					        				  {
					        					  startActivity(Intent.createChooser(i1, "View Event Link With..."));
					        				  }
					        				  dialog.dismiss(); 
					        			  }
					        		  }
					        	  });
					          }

				                  AlertDialog alert = builder.create();
				                  
				                  alert.show();
				          }
				          catch(Exception e)
				          {
				           }
				}	
			});
			
			// Same swipe detection as in onActivityCreated; returning true only on a completed
			// swipe keeps the click for ordinary taps.
			details.setOnTouchListener(new View.OnTouchListener(){
				private int padding = 0;
				private int initialx = 0;
				private int currentx = 0;

		    	@Override
		    	public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN)
					{
						padding = 0;
		    			scrolling = false;
						initialx = (int)event.getX();
						currentx = (int)event.getX();
						oldScroll = (sv.getScrollY() / sv.getLayoutParams().height);
					}
					if(event.getAction() == MotionEvent.ACTION_MOVE)
					{
						currentx = (int)event.getX();
					}
					if(event.getAction() == MotionEvent.ACTION_CANCEL)
		    		{
		    			scrolling = true;
						initialx = 0;
		    		}
		    		if(event.getAction() == MotionEvent.ACTION_UP)
		    		{
		    			scrollPosition = sv.getScrollY()
		    		            / sv.getLayoutParams().height;
		    			
		    			float difference = 0 ;
		    			if((scrollPosition - oldScroll) < 0)
		    			{
		    				difference = -(scrollPosition - oldScroll );
		    			}
		    			else
		    			{
		    				difference = (scrollPosition - oldScroll );
		    			}
		    			if(difference > (float)20)
		    			{
		    				scrolling = true;
		    			}
		    			if ((initialx - currentx) > REL_SWIPE_MIN_DISTANCE && scrolling == false) {
							 Intent intent = new Intent();
							 intent.setAction("SWIPED_LEFT");
							 getActivity().sendBroadcast(intent);
							 padding = 0;
							 initialx = 0;
							 currentx = 0;
		  					return true;
		  				}
		              else if (-(initialx - currentx) > REL_SWIPE_MIN_DISTANCE  && scrolling == false) {
								 Intent intent = new Intent();
								 intent.setAction("SWIPED_RIGHT");
								 getActivity().sendBroadcast(intent);
								 padding = 0;
								 initialx = 0;
								 currentx = 0;
		  					return true;			
		              }

						 padding = 0;
						 initialx = 0;
						 currentx = 0;
		    		}
		    		return false;
		    	}
			});
			
			details.setText("");
			if(MainActivity.isTablet == false)
			{
				details.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float)18);
			}
			else
			{
				details.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float)32);
			}
			details.setPadding(0, (int)(2*logoScale),0, 0);

			buttonCell.addView(details,detailsLayout);
			
			Button calendar = new Button(getActivity());
			// Tag 1350+g and id 5501, the latter anchoring the RSVP button below.
			calendar.setTag(1350+g);
			calendar.setId(5501);

			RelativeLayout.LayoutParams calendarLayout;
			if(MainActivity.isTablet == false)
			{
				calendarLayout= new RelativeLayout.LayoutParams(
						(int)(103*logoScale),
						(int)(42*logoScale));
			calendar.setBackgroundResource(R.drawable.gcal_add_to_calendar_big);
			}
			else
			{
				calendarLayout= new RelativeLayout.LayoutParams(
						(int)(194*logoScale),
						(int)(79*logoScale));
						 calendar.setBackgroundResource(R.drawable.gcal_add_to_calendar_big);	 
			}
			calendarLayout.addRule(RelativeLayout.LEFT_OF, 500);
			calendar.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					// Row index recovered by subtracting 1350 from the tag.
					int button = (Integer) v.getTag() - 1350;
					Log.v("Pressed this Calendar", "Cal is: " + button);

					 chosenCell = button;
					 
				        String startDate = CalendarService.calendarArray.get(chosenCell).get("start").toString();
				        String endDate = CalendarService.calendarArray.get(chosenCell).get("endForCal").toString();
						Log.v("Start Date", "We are working with: " + CalendarService.calendarArray.get(chosenCell).get("endForCal").toString() );

				        long startMillis = 0;
				        long endMillis = 0; 
				        boolean acting = false;
				        try{
				        	// Time-bearing parse in the default locale; a failure on either start
				        	// or endForCal switches to the date-only parse below.
				        	SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM dd, yyyy HH:mm");

				            Date mDate = sdf.parse(startDate);
				            Date mDate2 = sdf.parse(endDate);

							Log.v("Start Time Before", "Here we go: " + mDate);
				            startMillis = mDate.getTime();
				            endMillis = mDate2.getTime();
				        }
				        catch(Exception e)
				        {
				        	acting = true;	
				        }
				        // Without a time the event is treated as all day
				        if(acting == true)
				        {
				        	// Date-only parse of start for both ends, giving equal times and thus
				        	// an all-day event on Ice Cream Sandwich and later.
				        	try{
					        	SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM dd, yyyy");
					            Date mDate = sdf.parse(startDate);
					            Date mDate2 = sdf.parse(startDate);

								Log.v("Start Time Before", "Here we go: " + mDate);
					            startMillis = mDate.getTime();
					            endMillis = mDate2.getTime();
					        }
					        catch(Exception e)
					        {
					        }
				        }
				        
				        // Same new-event edit intent as in onActivityCreated, with beginTime,
				        // endTime and title extras.
				        Intent intent = new Intent(Intent.ACTION_EDIT);

				        intent.setType("vnd.android.cursor.item/event");
				     	   Log.v("Start Time", "Both times: " + startMillis  + " " +endMillis );

						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				            if(startMillis == endMillis)
				            {
				            	 intent.putExtra("allDay", true);
				            }

				            intent.putExtra("beginTime", startMillis);
				            intent.putExtra("endTime", endMillis);
				            intent.putExtra("title", CalendarService.calendarArray.get(chosenCell).get("title").toString());
				        }
						else
						{
				            intent.putExtra("beginTime", startMillis);
				            intent.putExtra("endTime", endMillis);
				            intent.putExtra("title", CalendarService.calendarArray.get(chosenCell).get("title").toString());
						}
			              startActivity(intent);
				}	
			});
			// Swipe logic for the calendar button, returning false unless a swipe completed on
			// release.
			calendar.setOnTouchListener(new View.OnTouchListener(){
				private int padding = 0;
				private int initialx = 0;
				private int currentx = 0;

		    	@Override
		    	public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN)
					{
						padding = 0;
		    			scrolling = false;
						initialx = (int)event.getX();
						currentx = (int)event.getX();
						oldScroll = (sv.getScrollY() / sv.getLayoutParams().height);
					}
					if(event.getAction() == MotionEvent.ACTION_MOVE)
					{
						currentx = (int)event.getX();
					}
					if(event.getAction() == MotionEvent.ACTION_CANCEL)
		    		{
		    			scrolling = true;
						initialx = 0;
		    		}
		    		if(event.getAction() == MotionEvent.ACTION_UP)
		    		{
		    			scrollPosition = sv.getScrollY()
		    		            / sv.getLayoutParams().height;
		    			
		    			float difference = 0 ;
		    			if((scrollPosition - oldScroll) < 0)
		    			{
		    				difference = -(scrollPosition - oldScroll );
		    			}
		    			else
		    			{
		    				difference = (scrollPosition - oldScroll );
		    			}
		    			if(difference > (float)20)
		    			{
		    				scrolling = true;
		    			}
		    			if ((initialx - currentx) > REL_SWIPE_MIN_DISTANCE  && scrolling == false) {
							 Intent intent = new Intent();
							 intent.setAction("SWIPED_LEFT");
							 getActivity().sendBroadcast(intent);
							 padding = 0;
							 initialx = 0;
							 currentx = 0;
		  					return true;
		  				}
		              else if (-(initialx - currentx) > REL_SWIPE_MIN_DISTANCE && scrolling == false) {
							 Intent intent = new Intent();
							 intent.setAction("SWIPED_RIGHT");
							 getActivity().sendBroadcast(intent);
							 padding = 0;
							 initialx = 0;
							 currentx = 0;
		  					return true;
		  				}

						 padding = 0;
						 initialx = 0;
						 currentx = 0;
		    		}
		    		return false;
		    	}
			});
			calendar.setText("");
			if(MainActivity.isTablet == false)
			{
				calendar.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float)18);
			}
			else
			{
				calendar.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float)32);
			}
			calendar.setPadding(0, (int)(1*logoScale),0, 0);

			buttonCell.addView(calendar,calendarLayout);
			// The strip is positioned in the row only after the calendar button is in it; the RSVP
			// button is added afterwards.
			cellText.addRule(RelativeLayout.RIGHT_OF, 402);
			cellText.addRule(RelativeLayout.BELOW, 405);
			cell.addView(buttonCell,cellText);
			
			// RSVP rows get the register button under the calendar button, sized 215 by 42 dp on
			// phones and 405 by 79 dp on tablets.
			if(CalendarService.calendarArray.get(g).get("RSVP").equals("YES"))
			{
				Button rsvp = new Button(getActivity());
				rsvp.setTag(g);
				RelativeLayout.LayoutParams rsvpLayout;
				if(MainActivity.isTablet == false)
				{
					rsvpLayout= new RelativeLayout.LayoutParams(
							(int)(215*logoScale),
							(int)(42*logoScale));
					rsvp.setBackgroundResource(R.drawable.register_for_event);
					
					rsvpLayout.topMargin = -(int) (13*logoScale);
				}
				else
				{
					rsvpLayout= new RelativeLayout.LayoutParams(
							(int)(405*logoScale),
							(int)(79*logoScale));
							 rsvp.setBackgroundResource(R.drawable.register_for_event);	 
					 // Tablet margin is -25 raw pixels, unscaled, while the phone branch uses
					 // -13dp.
					 rsvpLayout.topMargin = -25;
				}
				// 5500 serves only as a non-zero value for the true or false centering rule; BELOW
				// 5501 refers to the calendar button in this strip.
				rsvpLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, 5500);
				rsvpLayout.addRule(RelativeLayout.BELOW,5501);

				rsvp.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v)
					{
						int button = (Integer) v.getTag();
						Log.v("Pressed this Calendar", "Cal is: " + button);

						 chosenCell = button;
				              // The url goes straight to startActivity, so the system chooses the
				              // handling app or asks the user.
				              Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CalendarService.calendarArray.get(chosenCell).get("event url")));

				             startActivity(intent);
					}	
				});
				// Same swipe logic as the other buttons in this build.
				rsvp.setOnTouchListener(new View.OnTouchListener(){
					private int padding = 0;
					private int initialx = 0;
					private int currentx = 0;

			    	@Override
			    	public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction() == MotionEvent.ACTION_DOWN)
						{
							padding = 0;
			    			scrolling = false;
							initialx = (int)event.getX();
							currentx = (int)event.getX();
							oldScroll = (sv.getScrollY() / sv.getLayoutParams().height);
						}
						if(event.getAction() == MotionEvent.ACTION_MOVE)
						{
							currentx = (int)event.getX();
						}
						if(event.getAction() == MotionEvent.ACTION_CANCEL)
			    		{
			    			scrolling = true;
							initialx = 0;
			    		}
			    		if(event.getAction() == MotionEvent.ACTION_UP)
			    		{
			    			scrollPosition = sv.getScrollY()
			    		            / sv.getLayoutParams().height;
			    			
			    			float difference = 0 ;
			    			if((scrollPosition - oldScroll) < 0)
			    			{
			    				difference = -(scrollPosition - oldScroll );
			    			}
			    			else
			    			{
			    				difference = (scrollPosition - oldScroll );
			    			}
			    			if(difference > (float)20)
			    			{
			    				scrolling = true;
			    			}
			    			if ((initialx - currentx) > REL_SWIPE_MIN_DISTANCE  && scrolling == false) {
								 Intent intent = new Intent();
								 intent.setAction("SWIPED_LEFT");
								 getActivity().sendBroadcast(intent);
								 padding = 0;
								 initialx = 0;
								 currentx = 0;
			  					return true;
			  				}
			              else if (-(initialx - currentx) > REL_SWIPE_MIN_DISTANCE && scrolling == false) {
								 Intent intent = new Intent();
								 intent.setAction("SWIPED_RIGHT");
								 getActivity().sendBroadcast(intent);
								 padding = 0;
								 initialx = 0;
								 currentx = 0;
			  					return true;
			  				}

							 padding = 0;
							 initialx = 0;
							 currentx = 0;
			    		}
			    		return false;
			    	}
				});
				
				rsvp.setText("");
				if(MainActivity.isTablet == false)
				{
					rsvp.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float)18);
				}
				else
				{
					rsvp.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float)32);
				}
				rsvp.setPadding(0, (int)(1*logoScale),0, 0);

				buttonCell.addView(rsvp,rsvpLayout);
			}
			
			// Row-level swipe listener with the same logic and logging as in onActivityCreated.
			cell.setOnTouchListener(new View.OnTouchListener(){
				private int padding = 0;
				private int initialx = 0;
				private int currentx = 0;

		    	@Override
		    	public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN)
					{
						padding = 0;
		    			scrolling = false;
						initialx = (int)event.getX();
						currentx = (int)event.getX();
						Log.v("Touched Down", "Touched Down in media cell: " + currentx + " " + initialx);

						oldScroll = (sv.getScrollY() / sv.getLayoutParams().height);
					}
					if(event.getAction() == MotionEvent.ACTION_MOVE)
					{
						currentx = (int)event.getX();
					}
					if(event.getAction() == MotionEvent.ACTION_CANCEL)
		    		{
		    			scrolling = true;
						initialx = 0;
		    		}
		    		if(event.getAction() == MotionEvent.ACTION_UP)
		    		{
		    			Log.v("Touched Up", "Touched Down in media: " + currentx + " " + initialx);

		    			scrollPosition = sv.getScrollY()
		    		            / sv.getLayoutParams().height;
		    			float difference = 0 ;
		    			if((scrollPosition - oldScroll) < 0)
		    			{
		    				difference = -(scrollPosition - oldScroll );
		    			}
		    			else
		    			{
		    				difference = (scrollPosition - oldScroll );
		    			}
		    			if(difference > (float)20)
		    			{
		    				scrolling = true;
		    			}
		    			if ((initialx - currentx) > REL_SWIPE_MIN_DISTANCE  && scrolling == false) {
							 Intent intent = new Intent();
							 intent.setAction("SWIPED_LEFT");
							 getActivity().sendBroadcast(intent);
							 padding = 0;
							 initialx = 0;
							 currentx = 0;
		  					return true;
		  				}
		              else if (-(initialx - currentx) > REL_SWIPE_MIN_DISTANCE  && scrolling == false) {
							 Intent intent = new Intent();
							 intent.setAction("SWIPED_RIGHT");
							 getActivity().sendBroadcast(intent);
							 padding = 0;
							 initialx = 0;
							 currentx = 0;
		  					return true;
		  				}

						 padding = 0;
						 initialx = 0;
						 currentx = 0;
		    		}
		    		return false;
		    	}
			});
			
			// Divider line at the bottom of each cell
			RelativeLayout.LayoutParams trackLayout = new RelativeLayout.LayoutParams(
					 RelativeLayout.LayoutParams.MATCH_PARENT,
					 1);
			// One-pixel light grey divider pinned to the row bottom by ALIGN_PARENT_BOTTOM.
			View tracker = new View(getActivity());
			trackLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			tracker.setBackgroundColor(Color.LTGRAY);
			cell.addView(tracker,trackLayout);
		    // Rows are appended in array order under the banner.
		    ll.addView(cell,cellLayout);

		seriesTag++;			
		}

		// The finished list is attached in one step after all rows are built.
		addScroll.addView(sv);
	}

	/**
	 * Required by AdapterView.OnItemClickListener and left empty; the list is built from plain
	 * views, not from an adapter.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	/**
	 * Reports whether a package with the given name is installed: getPackageInfo throws
	 * NameNotFoundException when it is not, so reaching the next line means it exists. The
	 * argument is a package name despite being called uri.
	 */
	private boolean isAppInstalled(String uri) {
		    PackageManager pm = getActivity().getPackageManager();
		    boolean app_installed = false;
		    try {
		        pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
		        app_installed = true;
		    } catch (PackageManager.NameNotFoundException e) {
		        app_installed = false;
		    }
		    return app_installed;
	}

	/**
	 * Required by MediaPlayer.OnCompletionListener and left empty.
	 */
	@Override
	public void onCompletion(MediaPlayer arg0) {
	}
	
	/**
	 * Copied from MainActivity in onActivityCreated when it reports an address; 0.0 otherwise.
	 */
	double latitude;
	double longitude;
	StringBuffer buf;
	/**
	 * Created with the fragment and bound to the looper of the thread that constructs it.
	 */
	Handler handler = new Handler();
	int progressInt=0;
	int trackPosition=0;
	MediaPlayer mediaPlayer;
	MediaController mediaController;
	VideoView videoView;
	
	ImageView playPauseButton;
	ImageView playButton;
	ImageView pauseButton;
	ImageView rewindButton;
	ImageView fastForwardButton;
	boolean rewindPressed;
	boolean fastForwardPressed;
	boolean fragmentHidden;

	TextView currentTime;
	TextView endTime;
	ProgressBar timeline;
	int timelineWidth;
	String playTime;
	String lengthTime;
	boolean timerCreated;
	boolean playingNow;
	ProgressBar preppingPodcastSpinner;
	boolean movingSlider;
	int positionToSwitchTo=0;
	int locationMovingTo=0;
	ImageView slider;
	boolean movedSlider;
	/**
	 * Minimum horizontal drag in pixels for a swipe, set from 120dp in onActivityCreated and 0
	 * until then, so a swipe check before that would accept any leftward or rightward movement.
	 */
	int REL_SWIPE_MIN_DISTANCE;
	/**
	 * Set from 250dp in onActivityCreated with the same dp to pixel conversion.
	 */
	int REL_SWIPE_MAX_OFF_PATH;
	/**
	 * Set from 200dp in onActivityCreated with the same dp to pixel conversion.
	 */
	int REL_SWIPE_THRESHOLD_VELOCITY;
	public View.OnTouchListener gestureListener;
	boolean buffering;
	int searchSpeed=1000;
	int fastForwardIterations = 0;
	int rewindIterations = 0;
	
	/**
	 * Scroll value captured at ACTION_DOWN by whichever listener received the touch; shared by all
	 * of them, so each new gesture overwrites it.
	 */
	float oldScroll = 0.0f;
	/**
	 * This builds the list from CalendarService.calendarArray after a load, with the same layout
	 * as onActivityCreated. The differences are: no grey rule under the banner, one extra action in
	 * the dialog, and RSVP opening without a chooser.
	 */
	float scrollPosition = 0.0f;

	/**
	 * Fragment-level View.OnTouchListener that reports every touch as unhandled; the list's views
	 * register their own anonymous listeners instead.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
