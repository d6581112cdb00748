/*
 * Builds a scrolling contact page for the host activity in code and turns horizontal drags on it
 * into broadcasts. onCreateView inflates an empty layout, and onActivityCreated works out swipe
 * thresholds and coordinates, then registers a one-shot global layout listener on the container.
 * Once the container has been measured, that listener builds a banner, the heading texts and a
 * column of tappable rows (directions, service times, social pages, website, email, call), each
 * separated by a thin divider, and adds the finished ScrollView to the container. Sizes come from
 * a screen-size bucket ("normal", "large", "huge"), the container's height and the display width,
 * and several values are read from static fields of MainActivity. Every touch listener shares the
 * static scrolling flag and the scrollPosition and oldScroll fields, so a vertical scroll blocks
 * the swipe broadcast. onConfigurationChanged later hides or shows the banner and shifts another
 * view by changing its margins, based on orientation.
 */
package com.brilerex.nuevopactola;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

public class InfoFragment extends Fragment {

	/**
	 * Static, so it is shared by every touch listener below and by any other instance of this
	 * fragment. Each ACTION_DOWN clears it. ACTION_CANCEL sets it, and so does an ACTION_UP whose
	 * scroll measure moved by more than 20. While it is true, ACTION_UP sends no swipe broadcast.
	 */
	public static boolean scrolling = false;

	Button callUs;
	Button viewMap;
	Button visitSite;
	Button requestPrayer;
	Button viewCalendar;
	Button emailUs;

	RelativeLayout rl;

	int pictureInt = 0;

	boolean rotaterCreated = false;
	boolean switching = false;
	boolean hidingFragment = false;

	/**
	 * Pixel distances set in onActivityCreated by scaling dp values to the screen density. The
	 * touch listeners compare the horizontal drag distance against REL_SWIPE_MIN_DISTANCE.
	 */
	int REL_SWIPE_MIN_DISTANCE;
	int REL_SWIPE_MAX_OFF_PATH;
	int REL_SWIPE_THRESHOLD_VELOCITY;

	boolean fromPause = false;

	public View.OnTouchListener gestureListener;
	boolean waitingForRotation = false;

	private Runnable rotater = new Runnable()
    {
        public void run()
        {
        }
    };

    /**
     * The row listeners write oldScroll on ACTION_DOWN and scrollPosition on ACTION_UP. The root
     * column's listener only reads the pair, so it sees whatever a row last stored.
     */
    float scrollPosition = 0.0f;
    float oldScroll = 0.0f;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself. The real content is added later by onGlobalLayoutListenerHere, so
        // this layout is only the shell that holds the addToScrollActualVideo container.
        return inflater.inflate(R.layout.info_fragment, container, false);
    }

	boolean wantAddress;

	boolean gotAddress = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
	    super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Filled in onActivityCreated, either from MainActivity's static coordinates when
	 * MainActivity.gotAddress is true or from constant fallbacks.
	 */
	double latitude;
	double longitude;

	/**
	 * Called when the host handles a configuration change without being recreated. Views are
	 * looked up by number in the activity's hierarchy: 4000 is the banner built by the layout
	 * listener, while 1501 and 1500 are assigned elsewhere. Any failed lookup or cast throws
	 * inside the try and is swallowed, so the rest of that branch is skipped. This happens, for
	 * example, when the change arrives before the banner exists.
	 */
	@Override
	public void onConfigurationChanged(Configuration conf)
	{
		super.onConfigurationChanged(conf);
		// Pixels per dp; the margins below are given in dp and multiplied by this value. For
		// example, at density 2.0, -30 dp becomes -60 px.
		float scale = getActivity().getResources().getDisplayMetrics().density;
        if(conf.orientation == conf.ORIENTATION_LANDSCAPE)
        {
        	try
        	{
        		// Landscape hides both images. GONE also removes their space from the layout, so
        		// the content below moves up.
        		ImageView coverBack = (ImageView) getActivity().findViewById(1501);
        		coverBack.setVisibility(ImageView.GONE);

        		ImageView coverBack2 = (ImageView) getActivity().findViewById(4000);
        		coverBack2.setVisibility(ImageView.GONE);

        		RelativeLayout rl = (RelativeLayout) getActivity().findViewById(1500);
        		// A fresh LinearLayout.LayoutParams replaces whatever params the view had, so any
        		// earlier margins or weight are dropped, not merged.
        		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        		lp.gravity = Gravity.CENTER_HORIZONTAL;
        		// A negative top margin pulls the view up over the space above it. At density 2.0
        		// this is -60 px on top and 40 px at the bottom.
        		lp.setMargins(0, (int)(-30 * scale), 0, (int)(20 * scale));
        		rl.setLayoutParams(lp);
        	}
        	catch(Exception e)
        	{

        	}
        }
        else if(conf.orientation == conf.ORIENTATION_PORTRAIT)
        {
        	try
        	{
        		// Portrait undoes the landscape branch: both images become visible again and take
        		// up space.
        		ImageView rl2 = (ImageView) getActivity().findViewById(1501);

        		rl2.setVisibility(ImageView.VISIBLE);

        		ImageView rl3 = (ImageView) getActivity().findViewById(4000);

        		rl3.setVisibility(ImageView.VISIBLE);

	        	RelativeLayout rl = (RelativeLayout) getActivity().findViewById(1500);
	    		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
	    		lp.gravity = Gravity.CENTER_HORIZONTAL;
	    		// The portrait offset is twice the landscape one and has no bottom margin. At
	    		// density 2.0 the top margin is -120 px.
	    		lp.setMargins(0, (int)(-60 * scale), 0, 0);
	    		rl.setLayoutParams(lp);
        	}
        	catch(Exception e)
        	{

        	}
        }

	}

	/**
	 * Runs after the activity's onCreate, when getActivity() and the inflated view both exist.
	 * This is why the container lookup and the listener registration happen here and not in
	 * onCreateView. A Flurry event is logged on each call.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        Log.v("Firing","HERE");
        FlurryAgent.logEvent("Opened_Info_Page");

        getActivity();

        // Uses MainActivity's static address coordinates only when it reports having them;
        // otherwise a fixed pair is used.
        if(MainActivity.gotAddress)
        {
	        latitude = MainActivity.latitude;

	        longitude = MainActivity.longitude;
        }
        else
        {
        	latitude = 40.153070;

	        longitude = -83.0159102;
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Converts dp to px using densityDpi/160, and the +0.5 rounds to the nearest integer when
        // cast. At 320 dpi: 120*320/160 + 0.5 = 240.5, which gives 240 px. The other two give 500
        // and 400. At 160 dpi each value equals its dp number.
        REL_SWIPE_MIN_DISTANCE = (int)(120.0f * dm.densityDpi / 160.0f + 0.5);//120
        REL_SWIPE_MAX_OFF_PATH = (int)(250.0f * dm.densityDpi / 160.0f + 0.5);//250
        REL_SWIPE_THRESHOLD_VELOCITY = (int)(200.0f * dm.densityDpi / 160.0f + 0.5);//200

		// The page depends on the container's measured height and width, which are still zero at
		// this point. So the build is deferred to the first global layout pass, through
		// onGlobalLayoutListenerHere.
		RelativeLayout addToScrollActualGroup = (RelativeLayout) getActivity().findViewById(R.id.addToScrollActualVideo);
		addToScrollActualGroup.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListenerHere);
		// Runs after the block above and assigns the same fields again. When
		// MainActivity.gotAddress is false, this block's fallback pair is what stays in latitude
		// and longitude.
		if(MainActivity.gotAddress)
        {
	        latitude = MainActivity.latitude;

	        longitude = MainActivity.longitude;
        }
        else
        {
        	latitude = 41.703044;

	        longitude = -81.246351;
        }

    }

	/**
	 * Builds the entire page exactly once, on the container's first layout pass. It removes
	 * itself, reads the container size, screen bucket and display width, then appends children to
	 * one vertical LinearLayout in a fixed order and finally puts that column, inside a
	 * ScrollView, into the container. The order of the addView calls is the on-screen order, from
	 * top to bottom.
	 */
	public ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListenerHere = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {

			// The container is looked up again through the activity and not captured from
			// onActivityCreated, so the activity must still be attached when layout fires.
			RelativeLayout video_new = (RelativeLayout) getActivity().findViewById(R.id.addToScrollActualVideo);


			int width = 0;

			Log.v("Home Height", "INFOrlrl Content Height: " + video_new.getHeight());

			// The listener is removed before anything is added. Adding sv at the end triggers
			// another layout pass, and if the listener were still registered it would build a
			// second copy of the page. The older method name is used below API 16, where the newer
			// one does not exist.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				video_new.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
			} else {
				video_new.getViewTreeObserver()
						.removeOnGlobalLayoutListener(this);
			}


			float scale = getResources().getDisplayMetrics().density;
			// This value is the base for the vertical margins below, each a fraction of it. For
			// example, with 1000 px the title gets 20 px (0.02), the address 10 px (0.01), the
			// first divider 40 px (0.04) and each row 15 px above and below (0.015).
			int height = video_new.getHeight();
			// Use the larger of the container's height and width
			if (height < video_new.getWidth())
			{
				height = video_new.getWidth();
			}


			// Kept in a field so the row touch listeners can read its scroll offset while the
			// gesture is in progress.
			sv = new ScrollView(getActivity());

			// The row listeners divide getScrollY() by this params height. MATCH_PARENT is the
			// constant -1, so the stored value is the scroll offset in pixels with its sign
			// flipped; for example, scrollY 300 gives -300.
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			sv.setLayoutParams(lp);

			sv.setBackgroundColor(Color.TRANSPARENT);

			sv.setVerticalFadingEdgeEnabled(false);

			// With fillViewport, the column is stretched to at least the viewport height when the
			// content is shorter than it, so touches on the empty area below the rows still reach
			// the column's listener.
			sv.setFillViewport(true);

			// A ScrollView may have only one direct child, so all page content goes into this
			// vertical column, and the column is the ScrollView's child.
			LinearLayout ll = new LinearLayout(getActivity());

			ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			ll.setLayoutParams(lp2);

			ll.setBackgroundColor(Color.TRANSPARENT);

			ll.setOrientation(LinearLayout.VERTICAL);


			// Horizontal swipes are passed on to the activity as broadcasts
			ll.setOnTouchListener(new View.OnTouchListener() {

				// X positions in the column's own coordinates: where the finger went down and
				// where it last was. Both are reset to 0 after ACTION_UP.
				private int initialx = 0;
				private int currentx = 0;

				private int padding = 0;

				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					// A new gesture clears the shared scrolling flag, so a scroll in the previous
					// gesture does not block a swipe in this one.
					if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
						padding = 0;

						scrolling = false;
						initialx = (int) motionEvent.getX();
						currentx = (int) motionEvent.getX();
					}

					// Only the latest x is kept, so the swipe test on ACTION_UP compares the start
					// point with the last reported move point, not with the path in between.
					if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
						currentx = (int) motionEvent.getX();

					}

					// A parent that intercepts the gesture, such as the ScrollView starting a
					// vertical scroll, sends ACTION_CANCEL to the child. The gesture is then
					// treated as a scroll, and the flag stays set until the next ACTION_DOWN.
					if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
						scrolling = true;
						initialx = 0;

					}


					if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
						if (scrolling) {
							Log.v("Scroll Check", "Was Scrolling");
						}

						// The absolute change in the scroll measure between down and up, worked
						// out by hand on the next lines. This listener does not refresh
						// scrollPosition or oldScroll, so the difference comes from the values a
						// row listener stored last.
						float diff = scrollPosition - oldScroll;

						if ((scrollPosition - oldScroll) < 0) {
							diff = -(scrollPosition - oldScroll);
						}

						// More than 20 counts as a scroll. Since the stored measure is the negated
						// pixel offset, this means the list moved by more than 20 px.
						if (diff > 20) {
							scrolling = true;
						}

						if (initialx == 0) {
							Log.v("Returned", "Falsed");
						}

						// A left swipe is a start x exceeding the end x by more than the
						// threshold. With a threshold of 240 px, down at 600 and up at 300 gives
						// 300 > 240, so SWIPED_LEFT is broadcast. A drag of exactly 240 px sends
						// nothing, because the comparison is strict.
						if (((initialx - currentx) > REL_SWIPE_MIN_DISTANCE) && !scrolling) {
							// The broadcast carries only an action string and no extras. Whatever
							// receiver the host registers for that action decides what the swipe
							// does.
							Intent i = new Intent();

							i.setAction("SWIPED_LEFT");

							getActivity().sendBroadcast(i);


							// The start and end points are reset so that a stray ACTION_UP without
							// a new ACTION_DOWN measures no drag.
							padding = 0;
							initialx = 0;
							currentx = 0;
							return true;
						} else if ((((-initialx + (currentx))) > REL_SWIPE_MIN_DISTANCE) && !scrolling) {
							Log.v("Swiped Right", "Media Swiped Right");
							Intent i = new Intent();

							i.setAction("SWIPED_RIGHT");

							getActivity().sendBroadcast(i);
							padding = 0;
							initialx = 0;
							currentx = 0;
							return true;

						}

						if (scrolling) {
							Log.v("Flipped Scrolling", "Flipped");
						}
						// Reached on ACTION_UP when neither swipe matched; clears the points the
						// same way as after a swipe.
						padding = 0;
						initialx = 0;
						currentx = 0;

					}

					int pad1 = padding;

					int pad2 = padding;

					int pad3 = padding;

					// Returning true for every event, including ACTION_DOWN, makes the column
					// consume the whole gesture, so it keeps receiving moves and the up event. The
					// row listeners below return false instead, so their click listeners still
					// run.
					return true;
				}
			});


			// The column becomes the ScrollView's single child. The ScrollView itself is added to
			// the container only at the end, after every row has been built.
			sv.addView(ll);

			try {

				// Masking keeps only the size bits of screenLayout, dropping the long-screen and
				// layout-direction bits that share the same int.
				int size = getResources().getConfiguration().screenLayout &
						Configuration.SCREENLAYOUT_SIZE_MASK;

				// Preset before the switch, so an exception in the block above still leaves a
				// usable bucket.
				screenSizeLocal = "large";

				switch (size) {
					case Configuration.SCREENLAYOUT_SIZE_SMALL:
						Log.v("SMALL SCREEN", "We have a small screen");
						screenSizeLocal = "small";
						break;
					case Configuration.SCREENLAYOUT_SIZE_NORMAL:
						Log.v("NORMAL SCREEN", "We have a normal screen");
						screenSizeLocal = "normal";
						break;
					case Configuration.SCREENLAYOUT_SIZE_LARGE:
						Log.v("LARGE SCREEN", "We have a large screen");
						screenSizeLocal = "large";
						break;
					// The extra-large bucket is stored as "huge", and that is the string the
					// sizing checks below test for.
					case Configuration.SCREENLAYOUT_SIZE_XLARGE:
						Log.v("XLARGE SCREEN", "We have a XLARGE screen");
						screenSizeLocal = "huge";
						break;
					// SCREENLAYOUT_SIZE_UNDEFINED and any value not listed fall back to the
					// "large" sizing.
					default:

						screenSizeLocal = "large";

				}
			} catch (Exception e) {

			}

			// width ends up as the display's width in portrait terms. Portrait reads x, while
			// landscape reads y, which is the short side there. A 1080x1920 display gives 1080 in
			// both orientations.
			Point size = new Point();
			WindowManager w = getActivity().getWindowManager();

			// Display.getSize exists from API 13. Older versions use the earlier getWidth and
			// getHeight calls instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				w.getDefaultDisplay().getSize(size);


				if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					width = size.x;
				} else {
					width = size.y;
				}

			} else {
				Display d = w.getDefaultDisplay();
				if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					width = d.getWidth();
				} else {
					width = d.getHeight();
				}
			}

			ImageView frontRotater = new ImageView(getActivity());

			// The banner keeps a 1536:450 aspect ratio relative to MainActivity.Measuredwidth. For
			// example, a value of 1080 gives 450*1080/1536, about 316 px tall.
			final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (450 * MainActivity.Measuredwidth / 1536));

			// This id is how onConfigurationChanged finds the banner later to hide it in
			// landscape.
			frontRotater.setId(4000);
			// Negative side margins push the banner 2 px past each edge of the column.
			params.setMargins(-2, 0, -2, 0);
			if (MainActivity.isTablet) {
				frontRotater.setImageResource(R.drawable.contacto_banner);
			} else {
				frontRotater.setImageResource(R.drawable.contacto_banner);
			}
			frontRotater.setAdjustViewBounds(true);
			// FIT_XY stretches the image to fill the computed box exactly, ignoring the drawable's
			// own aspect ratio.
			frontRotater.setScaleType(ImageView.ScaleType.FIT_XY);


			ll.addView(frontRotater, params);


			// A 1 px light-gray line directly under the banner.
			RelativeLayout block = new RelativeLayout(getActivity());

			LinearLayout.LayoutParams lp3block;

			if (MainActivity.isTablet) {
				lp3block = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (1));

			} else {
				lp3block = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (1));
			}

			block.setBackgroundColor(Color.LTGRAY);

			ll.addView(block, lp3block);

			final TextView welcomeText;

			LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			welcomeText = new TextView(getActivity().getBaseContext());

			welcomeText.setTextColor(Color.BLACK);


			welcomeText.setText("Iglesia Ejemplo");

			// Heading sizes by bucket: 26, 36 and 56 dip. The "small" bucket matches none of these
			// checks, so it keeps the TextView's default text size and lp4's zero margins.
			if (screenSizeLocal.equals("normal")) {
				welcomeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
				lp4.setMargins((int) (0 * scale), (int) (height * 0.02), (int) (0 * scale), (int) (0 * scale));
			}

			if (screenSizeLocal.equals("large")) {
				welcomeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
				lp4.setMargins((int) (0 * scale), (int) (height * 0.02), (int) (0 * scale), (int) (0 * scale));
			}

			if (screenSizeLocal.equals("huge")) {
				welcomeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 56);
				lp4.setMargins((int) (0 * scale), (int) (0.02 * height), (int) (0 * scale), (int) (0 * scale));
			}


			// Replaces the black set a few lines above; the grey set here is the colour that
			// shows.
			welcomeText.setTextColor(Color.parseColor("#636363"));
			welcomeText.setTypeface(Typeface.SANS_SERIF);

			welcomeText.setGravity(Gravity.CENTER);

			ll.addView(welcomeText, lp4);


			LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);


			final TextView welcomeText2;

			welcomeText2 = new TextView(getActivity().getBaseContext());


			welcomeText2.setTextColor(Color.BLACK);


			welcomeText2.setText("100 Example Street, Springfield");

			welcomeText2.setTextColor(Color.parseColor("#636363"));

			// Address sizes run 16, 26 and 36 dip, each with a top margin of 1% of height. As with
			// the heading, "small" gets neither.
			if (screenSizeLocal.equals("normal")) {
				welcomeText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				lp5.setMargins((int) (0 * scale), (int) (height * 0.01), (int) (0 * scale), (int) (0 * scale));
			}

			if (screenSizeLocal.equals("large")) {
				welcomeText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
				lp5.setMargins((int) (0 * scale), (int) (height * 0.01), (int) (0 * scale), (int) (0 * scale));
			}

			if (screenSizeLocal.equals("huge")) {
				welcomeText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
				lp5.setMargins((int) (0 * scale), (int) (height * 0.01), (int) (0 * scale), (int) (0 * scale));
			}

			// The typeface object comes from MainActivity's static field, which must be loaded
			// before this layout pass runs.
			welcomeText2.setTypeface(MainActivity.lightFontName);


			welcomeText2.setGravity(Gravity.CENTER);

			ll.addView(welcomeText2, lp5);


			LinearLayout.LayoutParams lp15 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);


			final TextView welcomeText3;

			welcomeText3 = new TextView(getActivity().getBaseContext());


			welcomeText3.setTextColor(Color.BLACK);


			welcomeText3.setText("555.010.0100");

			welcomeText3.setTextColor(Color.parseColor("#636363"));


			// The phone line only changes size by bucket (15, 25 and 35 dip). lp15 gets no
			// margins, so it sits directly under the address.
			if (screenSizeLocal.equals("normal"))
				welcomeText3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

			if (screenSizeLocal.equals("large"))
				welcomeText3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);

			if (screenSizeLocal.equals("huge"))
				welcomeText3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);

			welcomeText3.setTypeface(MainActivity.lightFontName);


			welcomeText3.setGravity(Gravity.CENTER);

			ll.addView(welcomeText3, lp15);


			final ImageView v = new ImageView(getActivity());

			// Each divider is 280 dp by 1 dp, centred in the column. At density 2.0 that is 560 by
			// 2 px. Only this first divider gets a top margin, 4% of height.
			LinearLayout.LayoutParams lp14 = new LinearLayout.LayoutParams((int) (280 * scale), (int) (1 * scale));

			lp14.setMargins(0, (int) (height * 0.04), 0, 0);

			v.setImageResource(R.drawable.blog_divider);

			lp14.gravity = Gravity.CENTER_HORIZONTAL;

			ll.addView(v, lp14);

			RelativeLayout directions = new RelativeLayout(getActivity());

			LinearLayout.LayoutParams lp13;

			// On large and huge screens each row is 73% of the portrait width. A width of 1080
			// gives 788 px (788.4 truncated). On other buckets the row wraps its icon and label.
			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large"))
			{
				lp13 = new LinearLayout.LayoutParams((int)(width * 0.73f), LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			else
			{
				lp13 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			}

			lp13.gravity = Gravity.CENTER_HORIZONTAL;


			// Opens a maps destination URI. When the maps package is found, the intent is pinned
			// to that app's activity so it opens directly; otherwise the system chooses a handler
			// for the plain view intent.
			directions.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
							Uri.parse("http://maps.google.com?daddr=34.000000,-118.000000"));
					if (isAppInstalled("com.google.android.apps.maps")) {
						intent.setClassName("com.google.android.apps.maps",
								"com.google.android.maps.MapsActivity");
					}
					startActivity(intent);
				}
			});

			// Each row's touch listener repeats the column's gesture logic, but also samples the
			// scroll measure at ACTION_DOWN and ACTION_UP. It returns false unless a swipe is
			// sent, so the row's click still fires.
			directions.setOnTouchListener(new View.OnTouchListener()
			{


				private int initialx=0;
				private int currentx=0;

				private int padding = 0;
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent)
				{
					if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
					{
						padding = 0;

						scrolling = false;
						initialx = (int) motionEvent.getX();
						currentx = (int) motionEvent.getX();

						// The scroll measure is taken at the start of the gesture. It is the
						// offset divided by the MATCH_PARENT height (-1), so it is the negated
						// offset in pixels.
						oldScroll = sv.getScrollY()/sv.getLayoutParams().height;
					}

					if(motionEvent.getAction() == MotionEvent.ACTION_MOVE)
					{
						currentx = (int)motionEvent.getX();

					}

					if(motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
					{
						scrolling = true;
						initialx=0;

					}


					if(motionEvent.getAction() == MotionEvent.ACTION_UP)
					{

						// The same measure at the end of the gesture. For example, -300 at down
						// and -360 at up gives a diff of 60, which is over 20. That marks
						// scrolling and suppresses both swipes.
						scrollPosition = sv.getScrollY()/sv.getLayoutParams().height;

						float diff = (scrollPosition - oldScroll);

						if((scrollPosition - oldScroll) < 0)
						{
							diff = -(scrollPosition - oldScroll);
						}

						if(diff > 20)
						{

							scrolling = true;
						}


						// A swipe returns true, so the view does not also treat the release as a
						// click.
						if(((initialx-currentx ) > REL_SWIPE_MIN_DISTANCE) && !scrolling) {

							Intent i = new Intent();

							i.setAction("SWIPED_LEFT");

							getActivity().sendBroadcast(i);

							padding = 0;
							initialx = 0;
							currentx = 0;

							return true;
						} else if ((((-initialx+(currentx ))) > REL_SWIPE_MIN_DISTANCE) && !scrolling)  {

							Intent i = new Intent();

							i.setAction("SWIPED_RIGHT");

							getActivity().sendBroadcast(i);

							padding = 0;
							initialx = 0;
							currentx = 0;

							return true;

						}

						padding = 0;
						initialx = 0;
						currentx = 0;


					}

					int pad1 = padding;

					int pad2 = padding;

					int pad3 = padding;

					// Returning false hands the event to the view's own onTouchEvent. Because the
					// row has a click listener it is clickable, so it accepts ACTION_DOWN and
					// keeps the gesture; on release the click fires when no swipe was sent.
					return false;
				}

			});



			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large"))
			{
				lp13.gravity = Gravity.CENTER_HORIZONTAL;
			}

			// The row gets 1.5% of height above and below; with a height of 1000 that is 15 px
			// each.
			if(screenSizeLocal.equals("huge"))
				lp13.setMargins((int)(0 * scale), (int)(height * 0.015), 0, (int)(height * 0.015));
			else
				lp13.setMargins((int)(0 * scale), (int)(height * 0.015), 0, (int)(height * 0.015));
			directions.setBackgroundColor(Color.TRANSPARENT);

			ImageView contactItemPicture = new ImageView(getActivity());

			// Id 500 is reused for the icon in every row. Each row is its own RelativeLayout, so
			// the label's RIGHT_OF rule resolves against the icon in the same row.
			contactItemPicture.setId(500);

			RelativeLayout.LayoutParams rl_Param3;
			// Icons are 90 dp with a 20 dp left margin on large and huge screens, and 60 dp with
			// none elsewhere. At density 2.0 that is 180 px or 120 px square.
			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large"))
			{
				rl_Param3 = new RelativeLayout.LayoutParams((int)(90 * scale), (int)(90 * scale));
				rl_Param3.setMargins((int)(20 * scale), 0, (int)(10 * scale), 0);
			}
			else
			{
				rl_Param3 = new RelativeLayout.LayoutParams((int)(60 * scale), (int)(60 * scale));
				rl_Param3.setMargins(0, 0, (int)(10 * scale), 0);
			}

			contactItemPicture.setImageResource(R.drawable.get_directions_button);


			directions.addView(contactItemPicture, rl_Param3);

			final TextView contactItemHours_text3;

			RelativeLayout.LayoutParams rl_Param4;

			// On normal screens the label is held to 225 dp, so a long label wraps inside the row.
			// Other buckets, "small" included, wrap to the text width.
			if(screenSizeLocal.equals("normal"))
				rl_Param4 = new RelativeLayout.LayoutParams((int)(225 * scale), LinearLayout.LayoutParams.WRAP_CONTENT);
			else
				rl_Param4 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);


			contactItemHours_text3 = new TextView(getActivity());

			contactItemHours_text3.setText("Direcciones");


			contactItemHours_text3.setBackgroundColor(Color.TRANSPARENT);

			contactItemHours_text3.setTypeface(MainActivity.openSans);
			contactItemHours_text3.setTextColor(Color.parseColor("#636363"));

			// Label sizes of 23, 30 and 43 dip by bucket; "small" keeps the default size.
			if(screenSizeLocal.equals("normal"))
				contactItemHours_text3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
			if(screenSizeLocal.equals("large"))
				contactItemHours_text3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
			if(screenSizeLocal.equals("huge"))
				contactItemHours_text3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 43);

			// The label is centred vertically within the row and placed just right of the icon
			// with id 500.
			rl_Param4.addRule(RelativeLayout.CENTER_VERTICAL);
			rl_Param4.addRule(RelativeLayout.RIGHT_OF, 500);

			directions.addView(contactItemHours_text3, rl_Param4);

			ll.addView(directions, lp13);

			// The dividers between rows have no margins, so the spacing around them comes from the
			// rows' own top and bottom margins.
			final ImageView v2 = new ImageView(getActivity());

			LinearLayout.LayoutParams lp144 = new LinearLayout.LayoutParams((int) (280 * scale), (int) (1 * scale));

			v2.setImageResource(R.drawable.blog_divider);

			lp144.gravity = Gravity.CENTER_HORIZONTAL;

			ll.addView(v2, lp144);



			RelativeLayout contactItem2 = new RelativeLayout(getActivity());

			LinearLayout.LayoutParams lp3;

			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large"))
			{
				lp3 = new LinearLayout.LayoutParams((int)(width * 0.73f), LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			else
			{
				lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			}

			lp3.gravity = Gravity.CENTER_HORIZONTAL;


			// Shows the service-times dialog. API 11 and later use a Holo light dialog theme
			// without an action bar, and older versions use the plain light theme. The dialog is
			// cancellable and has a single button that dismisses it.
			contactItem2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					AlertDialog.Builder b;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						b = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar));

					}
					else
					{
						b = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light_NoTitleBar));
					}
					b.setCancelable(true);
					b.setTitle("Horarios de Servicios");
					b.setMessage("Martes 7:30 pm, Oración\nJueves 7:30pm, Estudio Bíblico\nDomingo 2:30pm, Servico General");
					b.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					AlertDialog alert = b.create();
					alert.show();
				}
			});

			// The gesture handling matches the directions row. Because this listener returns false
			// unless a swipe was broadcast, the dialog above opens only on a release that was not
			// a swipe.
			contactItem2.setOnTouchListener(new View.OnTouchListener()
			{


				private int initialx=0;
				private int currentx=0;

				private int padding = 0;
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent)
				{
					if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
					{
						padding = 0;

						scrolling = false;
						initialx = (int) motionEvent.getX();
						currentx = (int) motionEvent.getX();

						// Both fields are shared, so whichever row receives ACTION_DOWN overwrites
						// the value another row may have stored.
						oldScroll = sv.getScrollY()/sv.getLayoutParams().height;
					}

					if(motionEvent.getAction() == MotionEvent.ACTION_MOVE)
					{
						currentx = (int)motionEvent.getX();

					}

					if(motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
					{
						scrolling = true;
						initialx=0;

					}


					if(motionEvent.getAction() == MotionEvent.ACTION_UP)
					{

						// This row's ACTION_UP sample is what the column's listener will read
						// next, if the next gesture lands outside every row.
						scrollPosition = sv.getScrollY()/sv.getLayoutParams().height;

						float diff = (scrollPosition - oldScroll);

						if((scrollPosition - oldScroll) < 0)
						{
							diff = -(scrollPosition - oldScroll);
						}

						if(diff > 20)
						{

							scrolling = true;
						}


						// Same strict threshold as the other listeners: the drag must be more than
						// REL_SWIPE_MIN_DISTANCE pixels, with no scroll during the gesture.
						if(((initialx-currentx ) > REL_SWIPE_MIN_DISTANCE) && !scrolling) {

							Intent i = new Intent();

							i.setAction("SWIPED_LEFT");

							getActivity().sendBroadcast(i);

							padding = 0;
							initialx = 0;
							currentx = 0;

							return true;
						} else if ((((-initialx+(currentx ))) > REL_SWIPE_MIN_DISTANCE) && !scrolling)  {

							Intent i = new Intent();

							i.setAction("SWIPED_RIGHT");

							getActivity().sendBroadcast(i);

							padding = 0;
							initialx = 0;
							currentx = 0;

							return true;

						}

						padding = 0;
						initialx = 0;
						currentx = 0;


					}

					int pad1 = padding;

					int pad2 = padding;

					int pad3 = padding;

					return false;
				}

			});



			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large"))
			{
				lp3.gravity = Gravity.CENTER_HORIZONTAL;
			}

			if(screenSizeLocal.equals("huge"))
				lp3.setMargins((int)(0 * scale), (int)(height * 0.015), 0, (int)(height * 0.015));
			else
				lp3.setMargins((int)(0 * scale), (int)(height * 0.015), 0, (int)(height * 0.015));
			contactItem2.setBackgroundColor(Color.TRANSPARENT);

			ImageView contactItemPicture2 = new ImageView(getActivity());

			// Reusing id 500 here does not clash with the directions icon, because RIGHT_OF is
			// resolved only among the children of this row.
			contactItemPicture2.setId(500);

			RelativeLayout.LayoutParams rl_Param2;
			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large"))
			{
				rl_Param2 = new RelativeLayout.LayoutParams((int)(90 * scale), (int)(90 * scale));
				rl_Param2.setMargins((int)(20 * scale), 0, (int)(10 * scale), 0);
			}
			else
			{
				rl_Param2 = new RelativeLayout.LayoutParams((int)(60 * scale), (int)(60 * scale));
				rl_Param2.setMargins(0, 0, (int)(10 * scale), 0);
			}

			contactItemPicture2.setImageResource(R.drawable.times_button);


			contactItem2.addView(contactItemPicture2, rl_Param2);

			final TextView contactItemHours_text2;

			RelativeLayout.LayoutParams rl_Param1;

			if(screenSizeLocal.equals("normal"))
				rl_Param1 = new RelativeLayout.LayoutParams((int)(225 * scale), LinearLayout.LayoutParams.WRAP_CONTENT);
			else
				rl_Param1 = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);


			contactItemHours_text2 = new TextView(getActivity());

			contactItemHours_text2.setText("Horarios de Servicios");


			contactItemHours_text2.setBackgroundColor(Color.TRANSPARENT);

			contactItemHours_text2.setTypeface(MainActivity.openSans);
			contactItemHours_text2.setTextColor(Color.parseColor("#636363"));

			if(screenSizeLocal.equals("normal"))
				contactItemHours_text2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
			if(screenSizeLocal.equals("large"))
				contactItemHours_text2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
			if(screenSizeLocal.equals("huge"))
				contactItemHours_text2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 43);

			rl_Param1.addRule(RelativeLayout.CENTER_VERTICAL);
			rl_Param1.addRule(RelativeLayout.RIGHT_OF, 500);

			contactItem2.addView(contactItemHours_text2, rl_Param1);

			ll.addView(contactItem2, lp3);

			final ImageView v3 = new ImageView(getActivity());

			LinearLayout.LayoutParams lp141 = new LinearLayout.LayoutParams((int) (280 * scale), (int) (1 * scale));

			v3.setImageResource(R.drawable.blog_divider);

			lp141.gravity = Gravity.CENTER_HORIZONTAL;

			ll.addView(v3, lp141);



			RelativeLayout youtube = new RelativeLayout(getActivity());

			LinearLayout.LayoutParams lp2trans;

			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large"))
			{
				lp2trans = new LinearLayout.LayoutParams((int)(width * 0.73f), LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			else
			{
				lp2trans = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			}

			lp2trans.gravity = Gravity.CENTER_HORIZONTAL;


			// Sets wantAddress and opens the channel URL with a view intent, which the system
			// routes to whichever app handles that link.
			youtube.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					wantAddress = true;
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/user/IglesiaEjemplo"));
					startActivity(intent);
				}
			});

			// Same gesture rules as the rows above; a drag larger than the threshold broadcasts a
			// swipe and skips opening the link.
			youtube.setOnTouchListener(new View.OnTouchListener()
			{


				private int initialx=0;
				private int currentx=0;

				private int padding = 0;
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent)
				{
					if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
					{
						padding = 0;

						scrolling = false;
						initialx = (int) motionEvent.getX();
						currentx = (int) motionEvent.getX();

						oldScroll = sv.getScrollY()/sv.getLayoutParams().height;
					}

					if(motionEvent.getAction() == MotionEvent.ACTION_MOVE)
					{
						currentx = (int)motionEvent.getX();

					}

					if(motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
					{
						scrolling = true;
						initialx=0;

					}


					if(motionEvent.getAction() == MotionEvent.ACTION_UP)
					{

						// The stored value is taken from the shared ScrollView, not from this row,
						// so it reflects the whole page's scroll position.
						scrollPosition = sv.getScrollY()/sv.getLayoutParams().height;

						float diff = (scrollPosition - oldScroll);

						if((scrollPosition - oldScroll) < 0)
						{
							diff = -(scrollPosition - oldScroll);
						}

						if(diff > 20)
						{

							scrolling = true;
						}


						// Left swipe when the finger ends more than the threshold to the left of
						// where it started.
						if(((initialx-currentx ) > REL_SWIPE_MIN_DISTANCE) && !scrolling) {

							Intent i = new Intent();

							i.setAction("SWIPED_LEFT");

							getActivity().sendBroadcast(i);

							padding = 0;
							initialx = 0;
							currentx = 0;

							return true;
						} else if ((((-initialx+(currentx ))) > REL_SWIPE_MIN_DISTANCE) && !scrolling)  {

							Intent i = new Intent();

							i.setAction("SWIPED_RIGHT");

							getActivity().sendBroadcast(i);

							padding = 0;
							initialx = 0;
							currentx = 0;

							return true;

						}

						padding = 0;
						initialx = 0;
						currentx = 0;


					}

					int pad1 = padding;

					int pad2 = padding;

					int pad3 = padding;

					// A false return passes the event to the view's own handling, which is what
					// triggers the link on a plain tap.
					return false;
				}

			});



			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large"))
			{
				lp2trans.gravity = Gravity.CENTER_HORIZONTAL;
			}

			if(screenSizeLocal.equals("huge"))
				lp2trans.setMargins((int)(0 * scale), (int)(height * 0.015), 0, (int)(height * 0.015));
			else
				lp2trans.setMargins((int)(0 * scale), (int)(height * 0.015), 0, (int)(height * 0.015));
			youtube.setBackgroundColor(Color.TRANSPARENT);

			ImageView youtubeItemPicture = new ImageView(getActivity());

			youtubeItemPicture.setId(500);

			RelativeLayout.LayoutParams rl_Param2trans;
			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large"))
			{
				rl_Param2trans = new RelativeLayout.LayoutParams((int)(90 * scale), (int)(90 * scale));
				rl_Param2trans.setMargins((int)(20 * scale), 0, (int)(10 * scale), 0);
			}
			else
			{
				rl_Param2trans = new RelativeLayout.LayoutParams((int)(60 * scale), (int)(60 * scale));
				rl_Param2trans.setMargins(0, 0, (int)(10 * scale), 0);
			}

			youtubeItemPicture.setImageResource(R.drawable.youtube_button);


			youtube.addView(youtubeItemPicture, rl_Param2trans);

			final TextView youtubeItem_text;

			RelativeLayout.LayoutParams rl_Param1trans;

			if(screenSizeLocal.equals("normal"))
				rl_Param1trans = new RelativeLayout.LayoutParams((int)(225 * scale), LinearLayout.LayoutParams.WRAP_CONTENT);
			else
				rl_Param1trans = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);


			youtubeItem_text = new TextView(getActivity());

			youtubeItem_text.setText("YouTube");


			youtubeItem_text.setBackgroundColor(Color.TRANSPARENT);

			youtubeItem_text.setTypeface(MainActivity.openSans);
			youtubeItem_text.setTextColor(Color.parseColor("#636363"));

			if(screenSizeLocal.equals("normal"))
				youtubeItem_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
			if(screenSizeLocal.equals("large"))
				youtubeItem_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
			if(screenSizeLocal.equals("huge"))
				youtubeItem_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 43);

			rl_Param1trans.addRule(RelativeLayout.CENTER_VERTICAL);
			rl_Param1trans.addRule(RelativeLayout.RIGHT_OF, 500);

			youtube.addView(youtubeItem_text, rl_Param1trans);

			ll.addView(youtube, lp2trans);

			final ImageView v4 = new ImageView(getActivity());

			LinearLayout.LayoutParams lp144trans = new LinearLayout.LayoutParams((int) (280 * scale), (int) (1 * scale));

			v4.setImageResource(R.drawable.blog_divider);

			lp144trans.gravity = Gravity.CENTER_HORIZONTAL;

			ll.addView(v4, lp144trans);

			RelativeLayout twitter = new RelativeLayout(getActivity());

			LinearLayout.LayoutParams lp2tw;

			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large"))
			{
				lp2tw = new LinearLayout.LayoutParams((int)(width * 0.73f), LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			else
			{
				lp2tw = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			}

			lp2tw.gravity = Gravity.CENTER_HORIZONTAL;


			// Like the youtube row, this sets wantAddress before opening its profile link with a
			// view intent.
			twitter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					wantAddress = true;
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/iglesiaejemplo"));
					startActivity(intent);
				}
			});

			// Shares the static flag and scroll fields with every other listener, so a gesture on
			// this row clears any scrolling state left by a previous gesture elsewhere.
			twitter.setOnTouchListener(new View.OnTouchListener()
			{


				private int initialx=0;
				private int currentx=0;

				private int padding = 0;
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent)
				{
					if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
					{
						padding = 0;

						scrolling = false;
						initialx = (int) motionEvent.getX();
						currentx = (int) motionEvent.getX();

						oldScroll = sv.getScrollY()/sv.getLayoutParams().height;
					}

					if(motionEvent.getAction() == MotionEvent.ACTION_MOVE)
					{
						currentx = (int)motionEvent.getX();

					}

					if(motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
					{
						scrolling = true;
						initialx=0;

					}


					if(motionEvent.getAction() == MotionEvent.ACTION_UP)
					{

						// Taking the measure again at release lets a vertical scroll that did not
						// produce ACTION_CANCEL still block the swipe through the 20-unit test
						// below.
						scrollPosition = sv.getScrollY()/sv.getLayoutParams().height;

						float diff = (scrollPosition - oldScroll);

						if((scrollPosition - oldScroll) < 0)
						{
							diff = -(scrollPosition - oldScroll);
						}

						if(diff > 20)
						{

							scrolling = true;
						}


						// Horizontal distance is measured in this row's coordinates. Since rows do
						// not move sideways, this equals the on-screen horizontal drag.
						if(((initialx-currentx ) > REL_SWIPE_MIN_DISTANCE) && !scrolling) {

							Intent i = new Intent();

							i.setAction("SWIPED_LEFT");

							getActivity().sendBroadcast(i);

							padding = 0;
							initialx = 0;
							currentx = 0;

							return true;
						} else if ((((-initialx+(currentx ))) > REL_SWIPE_MIN_DISTANCE) && !scrolling)  {

							Intent i = new Intent();

							i.setAction("SWIPED_RIGHT");

							getActivity().sendBroadcast(i);

							padding = 0;
							initialx = 0;
							currentx = 0;

							return true;

						}

						padding = 0;
						initialx = 0;
						currentx = 0;


					}

					int pad1 = padding;

					int pad2 = padding;

					int pad3 = padding;

					return false;
				}

			});



			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large"))
			{
				lp2tw.gravity = Gravity.CENTER_HORIZONTAL;
			}

			if(screenSizeLocal.equals("huge"))
				lp2tw.setMargins((int)(0 * scale), (int)(height * 0.015), 0, (int)(height * 0.015));
			else
				lp2tw.setMargins((int)(0 * scale), (int)(height * 0.015), 0, (int)(height * 0.015));
			twitter.setBackgroundColor(Color.TRANSPARENT);

			ImageView twitterItemPicture = new ImageView(getActivity());

			twitterItemPicture.setId(500);

			RelativeLayout.LayoutParams rl_Param2tw;
			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large"))
			{
				rl_Param2tw = new RelativeLayout.LayoutParams((int)(90 * scale), (int)(90 * scale));
				rl_Param2tw.setMargins((int)(20 * scale), 0, (int)(10 * scale), 0);
			}
			else
			{
				rl_Param2tw = new RelativeLayout.LayoutParams((int)(60 * scale), (int)(60 * scale));
				rl_Param2tw.setMargins(0, 0, (int)(10 * scale), 0);
			}

			twitterItemPicture.setImageResource(R.drawable.twitter_button);


			twitter.addView(twitterItemPicture, rl_Param2tw);

			final TextView twitterItem2_text;

			RelativeLayout.LayoutParams rl_Param1tw;

			if(screenSizeLocal.equals("normal"))
				rl_Param1tw = new RelativeLayout.LayoutParams((int)(225 * scale), LinearLayout.LayoutParams.WRAP_CONTENT);
			else
				rl_Param1tw = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);


			twitterItem2_text = new TextView(getActivity());

			twitterItem2_text.setText("Twitter");


			twitterItem2_text.setBackgroundColor(Color.TRANSPARENT);

			twitterItem2_text.setTypeface(MainActivity.openSans);
			twitterItem2_text.setTextColor(Color.parseColor("#636363"));

			if(screenSizeLocal.equals("normal"))
				twitterItem2_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
			if(screenSizeLocal.equals("large"))
				twitterItem2_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
			if(screenSizeLocal.equals("huge"))
				twitterItem2_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 43);

			rl_Param1tw.addRule(RelativeLayout.CENTER_VERTICAL);
			rl_Param1tw.addRule(RelativeLayout.RIGHT_OF, 500);

			twitter.addView(twitterItem2_text, rl_Param1tw);

			ll.addView(twitter, lp2tw);

			final ImageView v5 = new ImageView(getActivity());

			LinearLayout.LayoutParams lp145 = new LinearLayout.LayoutParams((int) (280 * scale), (int) (1 * scale));

			v5.setImageResource(R.drawable.blog_divider);

			lp145.gravity = Gravity.CENTER_HORIZONTAL;

			ll.addView(v5, lp145);

			RelativeLayout facebook = new RelativeLayout(getActivity());

			LinearLayout.LayoutParams lp2fb;

			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large"))
			{
				lp2fb = new LinearLayout.LayoutParams((int)(width * 0.73f), LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			else
			{
				lp2fb = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			}

			lp2fb.gravity = Gravity.CENTER_HORIZONTAL;


			// Opens the page link, then logs the row's tag. No tag is set on this row here, so the
			// log shows null.
			facebook.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/iglesiaejemplo"));
					startActivity(intent);
					Log.v("Touched Cell", "Tag: " + (Integer) view.getTag());
				}
			});

			// Same gesture logic again; only the click action above differs between rows.
			facebook.setOnTouchListener(new View.OnTouchListener()
			{


				private int initialx=0;
				private int currentx=0;

				private int padding = 0;
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent)
				{
					if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
					{
						padding = 0;

						scrolling = false;
						initialx = (int) motionEvent.getX();
						currentx = (int) motionEvent.getX();

						oldScroll = sv.getScrollY()/sv.getLayoutParams().height;
					}

					if(motionEvent.getAction() == MotionEvent.ACTION_MOVE)
					{
						currentx = (int)motionEvent.getX();

					}

					if(motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
					{
						scrolling = true;
						initialx=0;

					}


					if(motionEvent.getAction() == MotionEvent.ACTION_UP)
					{

						// With scrollY 0 at both down and up, the diff is 0, so only the
						// horizontal test decides.
						scrollPosition = sv.getScrollY()/sv.getLayoutParams().height;

						float diff = (scrollPosition - oldScroll);

						if((scrollPosition - oldScroll) < 0)
						{
							diff = -(scrollPosition - oldScroll);
						}

						if(diff > 20)
						{

							scrolling = true;
						}


						// With a threshold of 240 px, a drag from 500 to 250 (250 px) swipes left,
						// while one from 500 to 300 (200 px) falls through to the click.
						if(((initialx-currentx ) > REL_SWIPE_MIN_DISTANCE) && !scrolling) {

							Intent i = new Intent();

							i.setAction("SWIPED_LEFT");

							getActivity().sendBroadcast(i);

							padding = 0;
							initialx = 0;
							currentx = 0;

							return true;
						} else if ((((-initialx+(currentx ))) > REL_SWIPE_MIN_DISTANCE) && !scrolling)  {

							Intent i = new Intent();

							i.setAction("SWIPED_RIGHT");

							getActivity().sendBroadcast(i);

							padding = 0;
							initialx = 0;
							currentx = 0;

							return true;

						}

						padding = 0;
						initialx = 0;
						currentx = 0;


					}

					int pad1 = padding;

					int pad2 = padding;

					int pad3 = padding;

					return false;
				}

			});



			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large"))
			{
				lp2fb.gravity = Gravity.CENTER_HORIZONTAL;
			}

			if(screenSizeLocal.equals("huge"))
				lp2fb.setMargins((int)(0 * scale), (int)(height * 0.015), 0, (int)(height * 0.015));
			else
				lp2fb.setMargins((int)(0 * scale), (int)(height * 0.015), 0, (int)(height * 0.015));
			facebook.setBackgroundColor(Color.TRANSPARENT);

			ImageView facebookItemPicture = new ImageView(getActivity());

			facebookItemPicture.setId(500);

			RelativeLayout.LayoutParams rl_Param2fb;
			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large"))
			{
				rl_Param2fb = new RelativeLayout.LayoutParams((int)(90 * scale), (int)(90 * scale));
				rl_Param2fb.setMargins((int)(20 * scale), 0, (int)(10 * scale), 0);
			}
			else
			{
				rl_Param2fb = new RelativeLayout.LayoutParams((int)(60 * scale), (int)(60 * scale));
				rl_Param2fb.setMargins(0, 0, (int)(10 * scale), 0);
			}

			facebookItemPicture.setImageResource(R.drawable.facebook_button);


			facebook.addView(facebookItemPicture, rl_Param2fb);

			final TextView facebookItem2_text;

			RelativeLayout.LayoutParams rl_Param1fb;

			if(screenSizeLocal.equals("normal"))
				rl_Param1fb = new RelativeLayout.LayoutParams((int)(225 * scale), LinearLayout.LayoutParams.WRAP_CONTENT);
			else
				rl_Param1fb = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);


			facebookItem2_text = new TextView(getActivity());

			facebookItem2_text.setText("Facebook");


			facebookItem2_text.setBackgroundColor(Color.TRANSPARENT);

			facebookItem2_text.setTypeface(MainActivity.openSans);
			facebookItem2_text.setTextColor(Color.parseColor("#636363"));

			if(screenSizeLocal.equals("normal"))
				facebookItem2_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
			if(screenSizeLocal.equals("large"))
				facebookItem2_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
			if(screenSizeLocal.equals("huge"))
				facebookItem2_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 43);

			rl_Param1fb.addRule(RelativeLayout.CENTER_VERTICAL);
			rl_Param1fb.addRule(RelativeLayout.RIGHT_OF, 500);

			facebook.addView(facebookItem2_text, rl_Param1fb);

			ll.addView(facebook, lp2fb);


			final ImageView v6 = new ImageView(getActivity());

			LinearLayout.LayoutParams lp146 = new LinearLayout.LayoutParams((int) (280 * scale), (int) (1 * scale));

			v6.setImageResource(R.drawable.blog_divider);

			lp146.gravity = Gravity.CENTER_HORIZONTAL;

			ll.addView(v6, lp146);

			RelativeLayout instagram = new RelativeLayout(getActivity());

			LinearLayout.LayoutParams lp2ig;

			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large"))
			{
				lp2ig = new LinearLayout.LayoutParams((int)(width * 0.73f), LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			else
			{
				lp2ig = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			}

			lp2ig.gravity = Gravity.CENTER_HORIZONTAL;


			// Opens the profile link and logs the row's tag, which prints null because no tag is
			// set on this row here.
			instagram.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/iglesiaejemplo"));
					startActivity(intent);
					Log.v("Touched Cell", "Tag: " + (Integer) view.getTag());
				}
			});

			// As with the other rows, the view itself returns true for ACTION_DOWN through its
			// clickable handling, which keeps the rest of the gesture coming to this listener.
			instagram.setOnTouchListener(new View.OnTouchListener()
			{


				private int initialx=0;
				private int currentx=0;

				private int padding = 0;
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent)
				{
					if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
					{
						padding = 0;

						scrolling = false;
						initialx = (int) motionEvent.getX();
						currentx = (int) motionEvent.getX();

						oldScroll = sv.getScrollY()/sv.getLayoutParams().height;
					}

					if(motionEvent.getAction() == MotionEvent.ACTION_MOVE)
					{
						currentx = (int)motionEvent.getX();

					}

					if(motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
					{
						scrolling = true;
						initialx=0;

					}


					if(motionEvent.getAction() == MotionEvent.ACTION_UP)
					{

						// The ACTION_UP sample must follow the ACTION_DOWN one from the same
						// gesture; otherwise the diff compares two unrelated gestures.
						scrollPosition = sv.getScrollY()/sv.getLayoutParams().height;

						float diff = (scrollPosition - oldScroll);

						if((scrollPosition - oldScroll) < 0)
						{
							diff = -(scrollPosition - oldScroll);
						}

						if(diff > 20)
						{

							scrolling = true;
						}


						// A swipe resets the points and returns early, skipping the shared reset
						// further down.
						if(((initialx-currentx ) > REL_SWIPE_MIN_DISTANCE) && !scrolling) {

							Intent i = new Intent();

							i.setAction("SWIPED_LEFT");

							getActivity().sendBroadcast(i);

							padding = 0;
							initialx = 0;
							currentx = 0;

							return true;
						} else if ((((-initialx+(currentx ))) > REL_SWIPE_MIN_DISTANCE) && !scrolling)  {

							Intent i = new Intent();

							i.setAction("SWIPED_RIGHT");

							getActivity().sendBroadcast(i);

							padding = 0;
							initialx = 0;
							currentx = 0;

							return true;

						}

						padding = 0;
						initialx = 0;
						currentx = 0;


					}

					int pad1 = padding;

					int pad2 = padding;

					int pad3 = padding;

					return false;
				}

			});



			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large"))
			{
				lp2ig.gravity = Gravity.CENTER_HORIZONTAL;
			}

			if(screenSizeLocal.equals("huge"))
				lp2ig.setMargins((int)(0 * scale), (int)(height * 0.015), 0, (int)(height * 0.015));
			else
				lp2ig.setMargins((int)(0 * scale), (int)(height * 0.015), 0, (int)(height * 0.015));
			instagram.setBackgroundColor(Color.TRANSPARENT);

			ImageView instagramItemPicture = new ImageView(getActivity());

			instagramItemPicture.setId(500);

			RelativeLayout.LayoutParams rl_Param2ig;
			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large"))
			{
				rl_Param2ig = new RelativeLayout.LayoutParams((int)(90 * scale), (int)(90 * scale));
				rl_Param2ig.setMargins((int)(20 * scale), 0, (int)(10 * scale), 0);
			}
			else
			{
				rl_Param2ig = new RelativeLayout.LayoutParams((int)(60 * scale), (int)(60 * scale));
				rl_Param2ig.setMargins(0, 0, (int)(10 * scale), 0);
			}

			instagramItemPicture.setImageResource(R.drawable.instagram_info_button);


			instagram.addView(instagramItemPicture, rl_Param2ig);

			final TextView instagramItem2_text;

			RelativeLayout.LayoutParams rl_Param1ig;

			if(screenSizeLocal.equals("normal"))
				rl_Param1ig = new RelativeLayout.LayoutParams((int)(225 * scale), LinearLayout.LayoutParams.WRAP_CONTENT);
			else
				rl_Param1ig = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);


			instagramItem2_text = new TextView(getActivity());

			instagramItem2_text.setText("Instagram");


			instagramItem2_text.setBackgroundColor(Color.TRANSPARENT);

			instagramItem2_text.setTypeface(MainActivity.openSans);
			instagramItem2_text.setTextColor(Color.parseColor("#636363"));

			if(screenSizeLocal.equals("normal"))
				instagramItem2_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
			if(screenSizeLocal.equals("large"))
				instagramItem2_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
			if(screenSizeLocal.equals("huge"))
				instagramItem2_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 43);

			rl_Param1ig.addRule(RelativeLayout.CENTER_VERTICAL);
			rl_Param1ig.addRule(RelativeLayout.RIGHT_OF, 500);

			instagram.addView(instagramItem2_text, rl_Param1ig);

			ll.addView(instagram, lp2ig);


			final ImageView v7 = new ImageView(getActivity());

			LinearLayout.LayoutParams lp147 = new LinearLayout.LayoutParams((int) (280 * scale), (int) (1 * scale));

			v7.setImageResource(R.drawable.blog_divider);

			lp147.gravity = Gravity.CENTER_HORIZONTAL;

			ll.addView(v7, lp147);




			RelativeLayout website = new RelativeLayout(getActivity());

			LinearLayout.LayoutParams lp2web;

			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large"))
			{
				lp2web = new LinearLayout.LayoutParams((int)(width * 0.73f), LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			else
			{
				lp2web = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			}

			lp2web.gravity = Gravity.CENTER_HORIZONTAL;


			// Opens the website link with a plain view intent; the system picks the handler.
			website.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.iglesia-ejemplo.example"));
					startActivity(intent);
				}
			});

			// Same gesture rules; a release within the threshold falls through to the click above.
			website.setOnTouchListener(new View.OnTouchListener()
			{


				private int initialx=0;
				private int currentx=0;

				private int padding = 0;
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent)
				{
					if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
					{
						padding = 0;

						scrolling = false;
						initialx = (int) motionEvent.getX();
						currentx = (int) motionEvent.getX();

						oldScroll = sv.getScrollY()/sv.getLayoutParams().height;
					}

					if(motionEvent.getAction() == MotionEvent.ACTION_MOVE)
					{
						currentx = (int)motionEvent.getX();

					}

					if(motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
					{
						scrolling = true;
						initialx=0;

					}


					if(motionEvent.getAction() == MotionEvent.ACTION_UP)
					{

						// The column's listener reads this value if the next gesture lands outside
						// every row.
						scrollPosition = sv.getScrollY()/sv.getLayoutParams().height;

						float diff = (scrollPosition - oldScroll);

						if((scrollPosition - oldScroll) < 0)
						{
							diff = -(scrollPosition - oldScroll);
						}

						if(diff > 20)
						{

							scrolling = true;
						}


						// The flag must still be false at this point; a cancel or a scroll of more
						// than 20 earlier in the gesture blocks both directions.
						if(((initialx-currentx ) > REL_SWIPE_MIN_DISTANCE) && !scrolling) {

							Intent i = new Intent();

							i.setAction("SWIPED_LEFT");

							getActivity().sendBroadcast(i);

							padding = 0;
							initialx = 0;
							currentx = 0;

							return true;
						} else if ((((-initialx+(currentx ))) > REL_SWIPE_MIN_DISTANCE) && !scrolling)  {

							Intent i = new Intent();

							i.setAction("SWIPED_RIGHT");

							getActivity().sendBroadcast(i);

							padding = 0;
							initialx = 0;
							currentx = 0;

							return true;

						}

						padding = 0;
						initialx = 0;
						currentx = 0;


					}

					int pad1 = padding;

					int pad2 = padding;

					int pad3 = padding;

					return false;
				}

			});



			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large"))
			{
				lp2web.gravity = Gravity.CENTER_HORIZONTAL;
			}

			if(screenSizeLocal.equals("huge"))
				lp2web.setMargins((int)(0 * scale), (int)(height * 0.015), 0, (int)(height * 0.015));
			else
				lp2web.setMargins((int)(0 * scale), (int)(height * 0.015), 0, (int)(height * 0.015));
			website.setBackgroundColor(Color.TRANSPARENT);

			ImageView websiteItemPicture = new ImageView(getActivity());

			websiteItemPicture.setId(500);

			RelativeLayout.LayoutParams rl_Param2web;
			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large"))
			{
				rl_Param2web = new RelativeLayout.LayoutParams((int)(90 * scale), (int)(90 * scale));
				rl_Param2web.setMargins((int)(20 * scale), 0, (int)(10 * scale), 0);
			}
			else
			{
				rl_Param2web = new RelativeLayout.LayoutParams((int)(60 * scale), (int)(60 * scale));
				rl_Param2web.setMargins(0, 0, (int)(10 * scale), 0);
			}

			websiteItemPicture.setImageResource(R.drawable.website_button);


			website.addView(websiteItemPicture, rl_Param2web);

			final TextView websiteItem2_text;

			RelativeLayout.LayoutParams rl_Param1web;

			if(screenSizeLocal.equals("normal"))
				rl_Param1web = new RelativeLayout.LayoutParams((int)(225 * scale), LinearLayout.LayoutParams.WRAP_CONTENT);
			else
				rl_Param1web = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);


			websiteItem2_text = new TextView(getActivity());

			websiteItem2_text.setText("Sitio Web");


			websiteItem2_text.setBackgroundColor(Color.TRANSPARENT);

			websiteItem2_text.setTypeface(MainActivity.openSans);
			websiteItem2_text.setTextColor(Color.parseColor("#636363"));

			if(screenSizeLocal.equals("normal"))
				websiteItem2_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
			if(screenSizeLocal.equals("large"))
				websiteItem2_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
			if(screenSizeLocal.equals("huge"))
				websiteItem2_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 43);

			rl_Param1web.addRule(RelativeLayout.CENTER_VERTICAL);
			rl_Param1web.addRule(RelativeLayout.RIGHT_OF, 500);

			website.addView(websiteItem2_text, rl_Param1web);

			ll.addView(website, lp2web);


			final ImageView v71 = new ImageView(getActivity());

			LinearLayout.LayoutParams lp1471 = new LinearLayout.LayoutParams((int) (280 * scale), (int) (1 * scale));

			v71.setImageResource(R.drawable.blog_divider);

			lp1471.gravity = Gravity.CENTER_HORIZONTAL;

			ll.addView(v71, lp1471);


			RelativeLayout directmail = new RelativeLayout(getActivity());

			LinearLayout.LayoutParams lp2mail;

			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large"))
			{
				lp2mail = new LinearLayout.LayoutParams((int)(width * 0.73f), LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			else
			{
				lp2mail = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			}

			lp2mail.gravity = Gravity.CENTER_HORIZONTAL;


			// ACTION_SENDTO with a mailto URI limits handlers to email apps and fills in the
			// recipient. The subject goes in as an extra, and createChooser shows the picker each
			// time, even when the user has set a default.
			directmail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent mailer = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
							"mailto","contacto@iglesia-ejemplo.example", null));
					mailer.putExtra(Intent.EXTRA_SUBJECT, "Pregunta para Iglesia Ejemplo");
					startActivity(Intent.createChooser(mailer, "Send email with..."));
				}

			});


			// Same gesture rules as the other rows.
			directmail.setOnTouchListener(new View.OnTouchListener()
			{


				private int initialx=0;
				private int currentx=0;

				private int padding = 0;
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent)
				{
					if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
					{
						padding = 0;

						scrolling = false;
						initialx = (int) motionEvent.getX();
						currentx = (int) motionEvent.getX();

						oldScroll = sv.getScrollY()/sv.getLayoutParams().height;
					}

					if(motionEvent.getAction() == MotionEvent.ACTION_MOVE)
					{
						currentx = (int)motionEvent.getX();

					}

					if(motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
					{
						scrolling = true;
						initialx=0;

					}


					if(motionEvent.getAction() == MotionEvent.ACTION_UP)
					{

						// Sampled from the shared ScrollView, as in every row, so a scroll started
						// on any row counts.
						scrollPosition = sv.getScrollY()/sv.getLayoutParams().height;

						float diff = (scrollPosition - oldScroll);

						if((scrollPosition - oldScroll) < 0)
						{
							diff = -(scrollPosition - oldScroll);
						}

						if(diff > 20)
						{

							scrolling = true;
						}


						// When both swipe tests fail, the points are reset below and false lets
						// the release open the email chooser.
						if(((initialx-currentx ) > REL_SWIPE_MIN_DISTANCE) && !scrolling) {

							Intent i = new Intent();

							i.setAction("SWIPED_LEFT");

							getActivity().sendBroadcast(i);

							padding = 0;
							initialx = 0;
							currentx = 0;

							return true;
						} else if ((((-initialx+(currentx ))) > REL_SWIPE_MIN_DISTANCE) && !scrolling)  {

							Intent i = new Intent();

							i.setAction("SWIPED_RIGHT");

							getActivity().sendBroadcast(i);

							padding = 0;
							initialx = 0;
							currentx = 0;

							return true;

						}

						padding = 0;
						initialx = 0;
						currentx = 0;


					}

					int pad1 = padding;

					int pad2 = padding;

					int pad3 = padding;

					return false;
				}

			});



			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large"))
			{
				lp2mail.gravity = Gravity.CENTER_HORIZONTAL;
			}

			if(screenSizeLocal.equals("huge"))
				lp2mail.setMargins((int)(0 * scale), (int)(height * 0.015), 0, (int)(height * 0.015));
			else
				lp2mail.setMargins((int)(0 * scale), (int)(height * 0.015), 0, (int)(height * 0.015));
			directmail.setBackgroundColor(Color.TRANSPARENT);

			ImageView mailItemPicture = new ImageView(getActivity());

			mailItemPicture.setId(500);

			RelativeLayout.LayoutParams rl_Param2mail;
			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large"))
			{
				rl_Param2mail = new RelativeLayout.LayoutParams((int)(90 * scale), (int)(90 * scale));
				rl_Param2mail.setMargins((int)(20 * scale), 0, (int)(10 * scale), 0);
			}
			else
			{
				rl_Param2mail = new RelativeLayout.LayoutParams((int)(60 * scale), (int)(60 * scale));
				rl_Param2mail.setMargins(0, 0, (int)(10 * scale), 0);
			}

			mailItemPicture.setImageResource(R.drawable.email_button);


			directmail.addView(mailItemPicture, rl_Param2mail);

			final TextView mailItem2_text;

			RelativeLayout.LayoutParams rl_Param1mail;

			if(screenSizeLocal.equals("normal"))
				rl_Param1mail = new RelativeLayout.LayoutParams((int)(225 * scale), LinearLayout.LayoutParams.WRAP_CONTENT);
			else
				rl_Param1mail = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);


			mailItem2_text = new TextView(getActivity());

			mailItem2_text.setText("Email");


			mailItem2_text.setBackgroundColor(Color.TRANSPARENT);

			mailItem2_text.setTypeface(MainActivity.openSans);
			mailItem2_text.setTextColor(Color.parseColor("#636363"));

			if(screenSizeLocal.equals("normal"))
				mailItem2_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
			if(screenSizeLocal.equals("large"))
				mailItem2_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
			if(screenSizeLocal.equals("huge"))
				mailItem2_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 43);

			rl_Param1mail.addRule(RelativeLayout.CENTER_VERTICAL);
			rl_Param1mail.addRule(RelativeLayout.RIGHT_OF, 500);

			directmail.addView(mailItem2_text, rl_Param1mail);

			ll.addView(directmail, lp2mail);


			final ImageView v81 = new ImageView(getActivity());

			LinearLayout.LayoutParams lp1481 = new LinearLayout.LayoutParams((int) (280 * scale), (int) (1 * scale));

			v81.setImageResource(R.drawable.blog_divider);

			lp1481.gravity = Gravity.CENTER_HORIZONTAL;

			ll.addView(v81, lp1481);

			RelativeLayout callNow = new RelativeLayout(getActivity());

			LinearLayout.LayoutParams lp2call;

			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large"))
			{
				lp2call = new LinearLayout.LayoutParams((int)(width * 0.73f), LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			else
			{
				lp2call = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			}

			lp2call.gravity = Gravity.CENTER_HORIZONTAL;


			// ACTION_DIAL opens the dialer with the number filled in but does not place the call,
			// so no call permission is needed.
			callNow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:555-010-0199"));
					startActivity(intent);
				}
			});

			// Same gesture rules as the other rows; a swipe is broadcast in place of opening the
			// dialer.
			callNow.setOnTouchListener(new View.OnTouchListener()
			{


				private int initialx=0;
				private int currentx=0;

				private int padding = 0;
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent)
				{
					if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
					{
						padding = 0;

						scrolling = false;
						initialx = (int) motionEvent.getX();
						currentx = (int) motionEvent.getX();

						oldScroll = sv.getScrollY()/sv.getLayoutParams().height;
					}

					if(motionEvent.getAction() == MotionEvent.ACTION_MOVE)
					{
						currentx = (int)motionEvent.getX();

					}

					if(motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
					{
						scrolling = true;
						initialx=0;

					}


					if(motionEvent.getAction() == MotionEvent.ACTION_UP)
					{

						// The measure is taken at release and compared with the one from
						// ACTION_DOWN of this gesture.
						scrollPosition = sv.getScrollY()/sv.getLayoutParams().height;

						float diff = (scrollPosition - oldScroll);

						if((scrollPosition - oldScroll) < 0)
						{
							diff = -(scrollPosition - oldScroll);
						}

						if(diff > 20)
						{

							scrolling = true;
						}


						// The threshold is the density-scaled 120 dp set in onActivityCreated, so
						// the same physical drag counts as a swipe on every screen density.
						if(((initialx-currentx ) > REL_SWIPE_MIN_DISTANCE) && !scrolling) {

							Intent i = new Intent();

							i.setAction("SWIPED_LEFT");

							getActivity().sendBroadcast(i);

							padding = 0;
							initialx = 0;
							currentx = 0;

							return true;
						} else if ((((-initialx+(currentx ))) > REL_SWIPE_MIN_DISTANCE) && !scrolling)  {

							Intent i = new Intent();

							i.setAction("SWIPED_RIGHT");

							getActivity().sendBroadcast(i);

							padding = 0;
							initialx = 0;
							currentx = 0;

							return true;

						}

						padding = 0;
						initialx = 0;
						currentx = 0;


					}

					int pad1 = padding;

					int pad2 = padding;

					int pad3 = padding;

					// A false return lets the view's click handling run, which opens the dialer on
					// a plain tap.
					return false;
				}

			});



			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large"))
			{
				lp2call.gravity = Gravity.CENTER_HORIZONTAL;
			}

			if(screenSizeLocal.equals("huge"))
				lp2call.setMargins((int)(0 * scale), (int)(height * 0.015), 0, (int)(height * 0.015));
			else
				lp2call.setMargins((int)(0 * scale), (int)(height * 0.015), 0, (int)(height * 0.015));
			callNow.setBackgroundColor(Color.TRANSPARENT);

			ImageView callItemPicture = new ImageView(getActivity());

			callItemPicture.setId(500);

			RelativeLayout.LayoutParams rl_Param2call;
			if(screenSizeLocal.equals("huge") || screenSizeLocal.equals("large"))
			{
				rl_Param2call = new RelativeLayout.LayoutParams((int)(90 * scale), (int)(90 * scale));
				rl_Param2call.setMargins((int)(20 * scale), 0, (int)(10 * scale), 0);
			}
			else
			{
				rl_Param2call = new RelativeLayout.LayoutParams((int)(60 * scale), (int)(60 * scale));
				rl_Param2call.setMargins(0, 0, (int)(10 * scale), 0);
			}

			callItemPicture.setImageResource(R.drawable.call_button);


			callNow.addView(callItemPicture, rl_Param2call);

			final TextView callItem2_text;

			RelativeLayout.LayoutParams rl_Param1call;

			if(screenSizeLocal.equals("normal"))
				rl_Param1call = new RelativeLayout.LayoutParams((int)(225 * scale), LinearLayout.LayoutParams.WRAP_CONTENT);
			else
				rl_Param1call = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);


			callItem2_text = new TextView(getActivity());

			callItem2_text.setText("Llámenos");


			callItem2_text.setBackgroundColor(Color.TRANSPARENT);

			callItem2_text.setTypeface(MainActivity.openSans);
			callItem2_text.setTextColor(Color.parseColor("#636363"));

			if(screenSizeLocal.equals("normal"))
				callItem2_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
			if(screenSizeLocal.equals("large"))
				callItem2_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
			if(screenSizeLocal.equals("huge"))
				callItem2_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 43);

			rl_Param1call.addRule(RelativeLayout.CENTER_VERTICAL);
			rl_Param1call.addRule(RelativeLayout.RIGHT_OF, 500);

			callNow.addView(callItem2_text, rl_Param1call);


			ll.addView(callNow, lp2call);

			// On devices MainActivity reports as having no phone, the call row is removed from the
			// layout entirely; GONE takes up no space.
			if(!MainActivity.hasPhone)
			{
				callNow.setVisibility(View.GONE);
			}

			// Adding the ScrollView is the last step, so the page appears fully built at once. The
			// layout pass this causes does not rerun the build, because the listener was removed
			// at the start.
			video_new.addView(sv);

		}
	};

	/**
	 * Holds the bucket chosen by the layout listener; the value here is only what it holds before
	 * that listener runs.
	 */
	String screenSizeLocal = "Unknown";

	ImageView backRotater;
	ImageView frontRotater;

	/**
	 * Set by the layout listener; each row's touch listener reads its scroll offset and layout
	 * params, so it must exist before any row is touched.
	 */
	ScrollView sv;
	/**
	 * Asks the package manager for the package's info. A NameNotFoundException means it is not
	 * installed, so the method returns true only when the lookup succeeds.
	 */
	private boolean isAppInstalled(String uri) {
		PackageManager pm = getActivity().getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}
		catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	@Override
    public void onResume()
    {
        // Clears hidingFragment so the fragment counts as shown again. It sets waitingForRotation
        // only when both flags are still false, so repeated resumes set it once.
        super.onResume();

        hidingFragment = false;

	    if(!rotaterCreated && !waitingForRotation)
	    {
	    	waitingForRotation = true;
	    }

    }

    @Override
    public void onPause()
    {
    	// Marks the fragment as hidden and records that it has been paused; onResume clears only
    	// hidingFragment.
    	super.onPause();

    	hidingFragment = true;

    	fromPause = true;
    }

    @Override
    public void onStart()
    {
    	super.onStart();
    }

    /**
     * Makes a bitmap background tile in both directions instead of stretching. A null background
     * or a background of any other Drawable type is left unchanged.
     */
    public static void fixBackgroundRepeat(View view) {
        Drawable bg = view.getBackground();
        if (bg != null) {
            if (bg instanceof BitmapDrawable) {
                BitmapDrawable bmp = (BitmapDrawable) bg;
                bmp.mutate(); // make sure that we aren't sharing state anymore
                // REPEAT on both axes repeats the bitmap across the view's full bounds, starting
                // from the top-left corner.
                bmp.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
        }
    }
}
