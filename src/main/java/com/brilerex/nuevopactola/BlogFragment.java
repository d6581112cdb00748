/*
 * Builds and rebuilds a scrollable list of blog posts from the static lists held by BlogService: a
 * banner image on top, then one white row per title showing that title and its date above a thin
 * divider. onActivityCreated builds the list once and swallows any exception, refreshVideos
 * replaces it later, and blankVideos empties the current list and shows the spinner. Tapping a row
 * opens the matching entry of BlogService.links through an ACTION_VIEW intent, while horizontal
 * drags on rows or on the list container broadcast SWIPED_LEFT or SWIPED_RIGHT. All touch
 * listeners share the static scrolling flag and the oldScroll and scrollPosition fields, so a
 * scroll seen during a gesture suppresses the swipe for that gesture.
 */
package com.brilerex.nuevopactola;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BlogFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnTouchListener {

	View view;
	/**
	 * Running counter used while building rows; each row gets the current value as its tag, so a
	 * row's tag equals its index in BlogService.titles, dates and links.
	 */
	int sermonTag;
	/**
	 * The ScrollView currently holding the list. The touch listeners read this field when an event
	 * arrives, not when they were created, and blankVideos needs it already set by a build.
	 */
	ScrollView scrollView;
	Handler handler = new Handler();
	public View.OnTouchListener gestureListener;
	/**
	 * Static, so it is shared by every instance of this fragment; onActivityCreated replaces it
	 * with a new empty list, and changeImages reads it by index.
	 */
	public static List<ImageView> imageViews;
	ProgressBar loadingSpinner;
	/**
	 * Static flag shared by every touch listener here: cleared on each ACTION_DOWN, set on
	 * ACTION_CANCEL or when the scroll offset moved more than 20 between down and up, and while it
	 * is true no swipe is broadcast.
	 */
	public static boolean scrolling;
	/**
	 * Scroll measure taken at ACTION_UP and compared with oldScroll from the matching ACTION_DOWN.
	 */
	float scrollPosition = 0;
	float oldScroll = 0;


	Button backToSermonsButton;
	/**
	 * Swipe thresholds in physical pixels, computed from dp values in onActivityCreated and
	 * refreshVideos; REL_SWIPE_MIN_DISTANCE is the sideways distance a finger must travel for the
	 * swipe checks.
	 */
	int REL_SWIPE_MIN_DISTANCE;
	int REL_SWIPE_MAX_OFF_PATH;
	int REL_SWIPE_THRESHOLD_VELOCITY;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated without attaching, since the fragment manager adds the returned view to
		// container; the list itself is built later in onActivityCreated because it finds its
		// container through the activity.
		view = inflater.inflate(R.layout.vimeo_fragment, container, false);

		return view;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Landscape hides the activity's views with ids 1501 and 4000, portrait shows them again;
		// any other orientation value changes nothing.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			try{
				// Each view gets its own try, so a missing one (findViewById returns null and the
				// call throws) is only logged and does not stop the other from being handled.
				ImageView shadow = (ImageView) this.getActivity().findViewById(1501);
				shadow.setVisibility(View.GONE);
			} catch(Exception ex){
				Log.v("Couldn't hide shadow", "No shadow hidden");
			}
			try{
				ImageView banner = (ImageView) this.getActivity().findViewById(4000);
				banner.setVisibility(View.GONE);
			} catch(Exception ex){
				Log.v("Couldn't use banner", "No Banner");
			}
		} else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			try{
				ImageView shadow =  (ImageView) this.getActivity().findViewById(1501);
				shadow.setVisibility(View.VISIBLE);
			} catch(Exception ex){
				Log.v("Couldn't unhide shadow", "No shadow unhidden");
			}
			try{
				ImageView banner = (ImageView) this.getActivity().findViewById(4000);
				banner.setVisibility(View.VISIBLE);
			} catch(Exception ex){
				Log.v("Couldn't use banner", "No Banner");
			}
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
				
		getActivity();
		
		
		// The spinner is hidden only once BlogService reports gotAllBlog; otherwise it stays as
		// the layout has it. Any failure here, such as the view being absent, is ignored.
		try{
			if(BlogService.gotAllBlog == true){
				loadingSpinner = (ProgressBar) this.getActivity().findViewById(R.id.vimeoSpinner);
				loadingSpinner.setVisibility(View.INVISIBLE);
			}
		} catch(Exception ex){}
		
		// The whole build sits in one try whose catch is empty. inLayout.addView runs last, so an
		// exception anywhere in the build, for example dates shorter than titles, leaves no list
		// attached. With no titles nothing is built and the container stays as inflated.
		try{
			if(BlogService.titles.size()>0){
				//Get Metrics
				DisplayMetrics dm = this.getResources().getDisplayMetrics();
				// Converts dp to pixels with rounding: dp * densityDpi / 160, plus 0.5 before the
				// int cast truncates. At densityDpi 213, 120 dp gives 159.75 + 0.5 = 160.25,
				// stored as 160; at 320 it gives 240.5, stored as 240.
				REL_SWIPE_MIN_DISTANCE = (int)(120.0f * dm.densityDpi / 160.0f + 0.5);
				REL_SWIPE_MAX_OFF_PATH = (int)(250.0f * dm.densityDpi / 160.0f + 0.5);
				REL_SWIPE_THRESHOLD_VELOCITY = (int)(200.0f * dm.densityDpi / 160.0f + 0.5);
				// Reset to an empty list on every build; changeImages indexes into it.
				imageViews = new ArrayList<ImageView>();
	
				//The Relative Layout that will act as the container for the entire fragment
				RelativeLayout inLayout = (RelativeLayout) getActivity().findViewById(R.id.addToScrollActualVideo);
				
				//Scrollview for layout
				scrollView = new ScrollView(getActivity());
				RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				scrollView.setLayoutParams(scrollParams);
				scrollView.setBackgroundColor(Color.TRANSPARENT);
				scrollView.setVerticalFadingEdgeEnabled(false);
				
				//Linear Layout for within Scroll View
				final LinearLayout linearLayout = new LinearLayout(getActivity());
				RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				linearLayout.setLayoutParams(linearParams);
				linearLayout.setBackgroundColor(Color.TRANSPARENT);
				linearLayout.setOrientation(LinearLayout.VERTICAL);
				// Catches touches that reach the list container itself rather than a row, for
				// example on the banner, which is not clickable. It always returns true, so once
				// it takes ACTION_DOWN it receives the rest of that gesture.
				linearLayout.setOnTouchListener(new View.OnTouchListener() {
					
					private int padding = 0;
					private int initialx = 0;
					private int currentx = 0;
				
					@Override
					public boolean onTouch(View v, MotionEvent event) {

						// Each gesture starts fresh: the shared scrolling flag is cleared and the
						// start x is recorded for the swipe test at ACTION_UP.
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							padding = 0;
							scrolling = false;
							initialx = (int) event.getX();
							currentx = (int) event.getX();
							// The ScrollView's layout height is MATCH_PARENT, which is -1, so this
							// integer division yields the negated scroll offset in pixels; a
							// scrollY of 100 makes oldScroll -100.
							oldScroll = scrollView.getScrollY()/scrollView.getLayoutParams().height;
						}
						if(event.getAction() == MotionEvent.ACTION_MOVE){
							currentx = (int) event.getX();
						}
						// ScrollView sends ACTION_CANCEL to a child when it takes over the gesture
						// to scroll, so the gesture is marked as a scroll and no swipe is
						// reported; the flag stays set until the next ACTION_DOWN.
						if(event.getAction() == MotionEvent.ACTION_CANCEL){
							scrolling = true;
							initialx = 0;
						}

						if (event.getAction() == MotionEvent.ACTION_UP) {

							//Check if scrolled
							scrollPosition = scrollView.getScrollY()/scrollView.getLayoutParams().height;

							if(scrolling == true){
								Log.v("Scroll Check", "Was Scrolling");
							}
							// A scroll counts when the offset changed by more than 20 pixels in
							// either direction. If scrollY went from 100 at down to 130 at up, the
							// values are -100 and -130, the difference is -30, its negation 30
							// exceeds 20, and scrolling is set.
							if((scrollPosition-oldScroll)<0){
								if(-(scrollPosition-oldScroll) > 20){
									scrolling = true;
								}
							} else{
								if((scrollPosition-oldScroll) > 20){
									scrolling = true;
								}
							}
							
							if(initialx==0){
								Log.v("Returned", "Falsed");
							}
							
							//Check for Right to Left motion (swipe left)
							if ((initialx - currentx) > REL_SWIPE_MIN_DISTANCE && scrolling == false) {

								// Reached when the finger ended more than REL_SWIPE_MIN_DISTANCE
								// to the left of where it went down and no scroll was seen: with a
								// 240 px threshold, a down at x 400 and an up at x 150 give 250
								// and broadcast SWIPED_LEFT. The right swipe below mirrors this
								// test with the difference reversed.
								Intent intent = new Intent();
								intent.setAction("SWIPED_LEFT");
								getActivity().sendBroadcast(intent);

								padding = 0;
								initialx = 0;
								currentx = 0;
								return true;
							}

							//Check for Left to Right motion (swipe right)
							else if ((-initialx + currentx) > REL_SWIPE_MIN_DISTANCE && scrolling == false) {
								
									Log.v("Swiped Right", "Media Swiped Right");						
									
								
									Intent intent = new Intent();
									intent.setAction("SWIPED_RIGHT");						
									getActivity().sendBroadcast(intent);
								

								padding = 0;
								initialx = 0;
								currentx = 0;
								return true;
							}
							
							if(scrolling == true){
								Log.v("Flipped Scrolling", "Flipped");
							}
							padding = 0;
							initialx = 0;
							currentx = 0;					
						}
						// Returning true for every action keeps this listener receiving the whole
						// gesture, including the ACTION_MOVE events that update currentx.
						return true;
					}
				});
				
				scrollView.addView(linearLayout);
					
				// Screen size in pixels: Display.getSize exists from API 13 (HONEYCOMB_MR2), older
				// devices use getWidth and getHeight. Both orientation branches assign the same
				// way.
				Point size = new Point();
				WindowManager w = getActivity().getWindowManager();
				  int width = 0;
				  int height = 0;

				  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				     w.getDefaultDisplay().getSize(size);
				     if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				        width = size.x;
				        height = size.y;
				     } else{
				        height = size.y;
				        width = size.x;
				     }
				  }else{
				        Display d = w.getDefaultDisplay();
				     if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				        width = d.getWidth();
				        height = d.getHeight();
				     } else{
				        height = d.getHeight();
				        width = d.getWidth();
				     }
				  }
				
				// Density factor used to turn each dp size below into pixels, truncated by the int
				// casts; at scale 3, 80 dp is 240 px.
				final float scale = getActivity().getResources().getDisplayMetrics().density;
				
				if(BlogService.titles.size()>0){
					//Banner
					ImageView episodeInfo = new ImageView(getActivity());
					// The banner is 5 dp wider than MainActivity.Measuredwidth and as tall as
					// Measuredwidth * 450 / 1536 plus 1 dp, in integer math. With Measuredwidth
					// 1080 and scale 3 that is 1095 by 316 + 3 = 319 pixels; the negative side
					// margins push it past the left and right edges.
					LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams((MainActivity.Measuredwidth+(int)(5*scale)), (MainActivity.Measuredwidth*450/1536)+(int)(1*scale));
					layout.setMargins(-4, 0, -1, 0);
					episodeInfo.setImageResource(R.drawable.blog_banner);
					episodeInfo.setScaleType(ImageView.ScaleType.FIT_XY);
					episodeInfo.setAdjustViewBounds(true);
					linearLayout.addView(episodeInfo, layout);
				}
							
				// Restarted at zero so row tags match list indexes for this build.
				sermonTag = 0;
				
				//Create the Sermon Layout
				for(int a = 0; a<BlogService.titles.size(); a++){	
					// Rows are 80 dp tall on phones and 120 dp on tablets, as decided by
					// MainActivity.isTablet.
					RelativeLayout episodeRelative = new RelativeLayout(getActivity());
					if(!MainActivity.isTablet){
						RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT, (int)(80*scale));
						episodeRelative.setLayoutParams(relParams);
					} else{
						RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT, (int)(120*scale));
						episodeRelative.setLayoutParams(relParams);
						
						
					}
					episodeRelative.setBackgroundColor(Color.WHITE);
					// The tag is the row's index; onClick reads it back to pick the link, so rows
					// must be added in list order.
					episodeRelative.setTag(sermonTag);
							
					//TextView to hold the sermon title
					TextView sermonTitle = new TextView(getActivity().getBaseContext());
					// Every row's title uses id 400. RelativeLayout resolves BELOW rules only
					// among its own children, so the date in each row finds the title of that same
					// row.
					sermonTitle.setId(400);
					RelativeLayout.LayoutParams titleParams;
					if(!MainActivity.isTablet){
						titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(40*scale));
					} else{
						titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(60*scale));
					}
							
					sermonTitle.setTextColor(Color.BLACK);
					
					if(!MainActivity.isTablet){
						sermonTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
					} else{
						sermonTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
						sermonTitle.setPadding((int)(10*scale), 0, (int)(10*scale), 0);
					}
					// Titles longer than the row width are cut to one line ending in an ellipsis
					// instead of growing the fixed-height row.
					sermonTitle.setSingleLine(true);
					sermonTitle.setEllipsize(TextUtils.TruncateAt.END);
					Log.v("Setting Title", "Title is: " + BlogService.titles.get(a).toString());
					sermonTitle.setText(BlogService.titles.get(a).toString());
					sermonTitle.setTypeface(MainActivity.openSans);
					sermonTitle.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
					if(!MainActivity.isTablet){
						titleParams.setMargins((int)(20*scale), (int)(8*scale), (int)(20*scale), 0);
					} else{
						titleParams.setMargins((int)(20*scale), (int)(8*scale), (int)(20*scale), 0);
					}
					episodeRelative.addView(sermonTitle, titleParams);							
							
					//TextView to hold the sermon date
					TextView sermonDate = new TextView(getActivity().getBaseContext());
					RelativeLayout.LayoutParams dateParams;
					if(!MainActivity.isTablet){
						dateParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(40*scale));
					} else{
						dateParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(60*scale));
					}
							
					sermonDate.setTextColor(Color.GRAY);
					if(!MainActivity.isTablet){
					    sermonDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
					} else{
						sermonDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
						sermonDate.setPadding((int)(10*scale), 0, (int)(10*scale), 0);
					}
					// BlogService.dates must have at least as many entries as titles; a shorter
					// list throws here and the catch around the build drops the whole list.
					sermonDate.setText(BlogService.dates.get(a).toString());
					sermonDate.setTypeface(MainActivity.openSans);
					sermonDate.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
					if(MainActivity.isTablet){
						// The negative top margin of 15 dp pulls the date up into the lower part
						// of the 40 or 60 dp title box so the two lines sit close together; both
						// branches use the same values.
						dateParams.setMargins((int)(20*scale), (int)(-15*scale), 0, 0);	
					} else{
						dateParams.setMargins((int)(20*scale), (int)(-15*scale), 0, 0);
					}
					dateParams.addRule(RelativeLayout.BELOW, 400);
					episodeRelative.addView(sermonDate, dateParams);
							
					View divider = new View(getActivity().getBaseContext());
					RelativeLayout.LayoutParams dividerParams;
					if(!MainActivity.isTablet){
						dividerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
					} else{
						dividerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
					}
					divider.setBackgroundColor(Color.parseColor("#999999"));
					// A one-pixel line pinned to the bottom of the row separates it from the next
					// row.
					dividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					episodeRelative.addView(divider, dividerParams);
							
					episodeRelative.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {									
							// Reads the row's index from its tag and opens BlogService.links at
							// that index with ACTION_VIEW; links must be as long as titles or the
							// tap throws out of this listener.
							Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(BlogService.links.get(((Integer)v.getTag()).intValue()).toString() ));
							startActivity(myIntent);	
							Log.v("Touched Cell", "Tag: " + (Integer) v.getTag());
						}
						
					});

							
					// Same swipe detection as the container listener, but for touches that start
					// on a row.
					episodeRelative.setOnTouchListener(new View.OnTouchListener() {
								
						private int padding = 0;
						private int initialx = 0;
						private int currentx = 0;
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
									
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								padding = 0;
								scrolling = false;
								initialx = (int) event.getX();
								currentx = (int) event.getX();
								oldScroll = scrollView.getScrollY()/scrollView.getLayoutParams().height;
							}

							if(event.getAction() == MotionEvent.ACTION_MOVE){
								currentx = (int) event.getX();
							}
							
							if(event.getAction() == MotionEvent.ACTION_CANCEL){
								scrolling = true;
								initialx = 0;
							}
							
							if (event.getAction() == MotionEvent.ACTION_UP) {
								//Check if scrolled
								scrollPosition = scrollView.getScrollY()/scrollView.getLayoutParams().height;

								if((scrollPosition-oldScroll)<0){
									if(-(scrollPosition-oldScroll) > 20){
										scrolling = true;
									}
								} else{
									if((scrollPosition-oldScroll) > 20){
										scrolling = true;
									}
								}
								
								//Check for Right to Left motion (swipe left)
								if ((initialx - currentx) > REL_SWIPE_MIN_DISTANCE && scrolling == false) {

									// Returning true here consumes the ACTION_UP, so the row's
									// click listener does not fire and a swipe never opens the
									// link.
									Intent intent = new Intent();
									intent.setAction("SWIPED_LEFT");
									getActivity().sendBroadcast(intent);

									padding = 0;
									initialx = 0;
									currentx = 0;
									return true;
								}

								//Check for Left to Right motion (swipe right)
								else if ((-initialx + currentx) > REL_SWIPE_MIN_DISTANCE && scrolling == false) {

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
									
							// Returning false for other events, ACTION_DOWN included, lets the
							// row's own touch handling run, which is what turns a plain tap into
							// the onClick above.
							return false;
						}
					});
							

					//Add the row to the list layout
					linearLayout.addView(episodeRelative);

					sermonTag += 1;
				}
			
				inLayout.addView(scrollView);
			}
		} catch(Exception ex){
		}
	}

	public void backIntercepted(){

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	public void blankVideos(){	
		// Removes the list from the current ScrollView but keeps that empty ScrollView in the
		// container, then shows the spinner; scrollView must already be set by a build.
		// refreshVideos later removes the empty ScrollView.
		scrollView.removeAllViews();
		loadingSpinner = (ProgressBar) getActivity().findViewById(R.id.vimeoSpinner);
		loadingSpinner.setVisibility(View.VISIBLE);
	}
	
	/**
	 * This rebuilds the list from BlogService without a try/catch, so any failure here reaches the
	 * caller. Each call replaces the container's ScrollView with a new one.
	 */
	public void refreshVideos(){
		// With no titles the current list, if any, is left in place and only the spinner is shown.
		if(BlogService.titles.size()<1){
			loadingSpinner = (ProgressBar) getActivity().findViewById(R.id.vimeoSpinner);
			loadingSpinner.setVisibility(View.VISIBLE);
		} else{
			loadingSpinner = (ProgressBar) getActivity().findViewById(R.id.vimeoSpinner);
			loadingSpinner.setVisibility(View.INVISIBLE);
			//Get Metrics
			DisplayMetrics dm = this.getResources().getDisplayMetrics();
			REL_SWIPE_MIN_DISTANCE = (int)(120.0f * dm.densityDpi / 160.0f + 0.5);
			REL_SWIPE_MAX_OFF_PATH = (int)(250.0f * dm.densityDpi / 160.0f + 0.5);
			REL_SWIPE_THRESHOLD_VELOCITY = (int)(200.0f * dm.densityDpi / 160.0f + 0.5);
			
			//The Relative Layout that will act as the container for the entire fragment
			RelativeLayout inLayout = (RelativeLayout) getActivity().findViewById(R.id.addToScrollActualVideo);
					
			//Scrollview for layout
			inLayout.removeView(scrollView);
			// The old ScrollView was removed just above, before anything is built, so an exception
			// later in this method leaves the container empty. Reassigning the field also makes
			// blankVideos act on the new list.
			scrollView = new ScrollView(getActivity());
			RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			scrollView.setLayoutParams(scrollParams);
			scrollView.setBackgroundColor(Color.TRANSPARENT);
			scrollView.setVerticalFadingEdgeEnabled(false);
					
			//Linear Layout for within Scroll View
			final LinearLayout linearLayout = new LinearLayout(getActivity());
			RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			linearLayout.setLayoutParams(linearParams);
			linearLayout.setBackgroundColor(Color.TRANSPARENT);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			// Same container touch handling as in onActivityCreated, with the same 20-pixel scroll
			// rule and swipe distance.
			linearLayout.setOnTouchListener(new View.OnTouchListener() {
						
				private int padding = 0;
				private int initialx = 0;
				private int currentx = 0;
						
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						padding = 0;
						scrolling = false;
						initialx = (int) event.getX();
						currentx = (int) event.getX();
						oldScroll = scrollView.getScrollY()/scrollView.getLayoutParams().height;
					}
					if(event.getAction() == MotionEvent.ACTION_MOVE){
						currentx = (int) event.getX();
					}
					if(event.getAction() == MotionEvent.ACTION_CANCEL){
						scrolling = true;
						initialx = 0;
					}

					if (event.getAction() == MotionEvent.ACTION_UP) {

						//Check if scrolled
						scrollPosition = scrollView.getScrollY()/scrollView.getLayoutParams().height;

						if(scrolling == true){
							Log.v("Scroll Check", "Was Scrolling");
						}
						if((scrollPosition-oldScroll)<0){
							if(-(scrollPosition-oldScroll) > 20){
								scrolling = true;
							}
						} else{
							if((scrollPosition-oldScroll) > 20){
								scrolling = true;
							}
						}
								
						if(initialx==0){
							Log.v("Returned", "Falsed");
						}
								
						//Check for Right to Left motion (swipe left)
						if ((initialx - currentx) > REL_SWIPE_MIN_DISTANCE && scrolling == false) {
							
							Intent intent = new Intent();
							intent.setAction("SWIPED_LEFT");
							getActivity().sendBroadcast(intent);

							padding = 0;
							initialx = 0;
							currentx = 0;
							return true;
						}

						//Check for Left to Right motion (swipe right)
						else if ((-initialx + currentx) > REL_SWIPE_MIN_DISTANCE && scrolling == false) {
										
							Log.v("Swiped Right", "Media Swiped Right");						
											
									
							Intent intent = new Intent();
							intent.setAction("SWIPED_RIGHT");						
							getActivity().sendBroadcast(intent);
								

							padding = 0;
							initialx = 0;
							currentx = 0;
							return true;
						}
								
						if(scrolling == true){
							Log.v("Flipped Scrolling", "Flipped");
						}
						padding = 0;
						initialx = 0;
						currentx = 0;	
					}
					return true;
				}
			});
					
			scrollView.addView(linearLayout);
					
			Point size = new Point();
			WindowManager w = getActivity().getWindowManager();
			int width = 0;
			int height = 0;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			   w.getDefaultDisplay().getSize(size);
			   if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				   width = size.x;
				   height = size.y;
			   } else{
				   height = size.y;
				   width = size.x;
			   }
			}else{
				 Display d = w.getDefaultDisplay();
			   if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				  width = d.getWidth();
				  height = d.getHeight();
			   } else{
				  height = d.getHeight();
				  width = d.getWidth();
			   }
			}
					
			final float scale = getActivity().getResources().getDisplayMetrics().density;
					
			if(BlogService.titles.size()>0){
				//Banner
				ImageView episodeInfo = new ImageView(getActivity());
				// Same banner size as in onActivityCreated, but with equal -3 px side margins and
				// CENTER_CROP, which fills the box by cropping the drawable instead of stretching
				// it.
				LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams((MainActivity.Measuredwidth+(int)(5*scale)), (MainActivity.Measuredwidth*450/1536)+(int)(1*scale));
				layout.setMargins(-3, 0, -3, 0);
				episodeInfo.setImageResource(R.drawable.blog_banner);
				episodeInfo.setScaleType(ImageView.ScaleType.CENTER_CROP);
				episodeInfo.setAdjustViewBounds(true);
				linearLayout.addView(episodeInfo, layout);
			}
						
			// Restarted so this build's row tags again run from zero.
			sermonTag = 0;
					
			//Create the Sermon Layout
			for(int a = 0; a<BlogService.titles.size(); a++){	
				RelativeLayout episodeRelative = new RelativeLayout(getActivity());
				if(!MainActivity.isTablet){
					RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, (int)(80*scale));
					episodeRelative.setLayoutParams(relParams);
				} else{
					RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, (int)(120*scale));
					episodeRelative.setLayoutParams(relParams);
							
							
				}
				episodeRelative.setBackgroundColor(Color.WHITE);
				episodeRelative.setTag(sermonTag);
						
				//TextView to hold the sermon title
				TextView sermonTitle = new TextView(getActivity().getBaseContext());
				sermonTitle.setId(400);
				RelativeLayout.LayoutParams titleParams;
				if(!MainActivity.isTablet){
					titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(40*scale));
				} else{
					titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(60*scale));
				}
						
				sermonTitle.setTextColor(Color.BLACK);
						
				if(!MainActivity.isTablet){
					sermonTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				} else{
					sermonTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
					sermonTitle.setPadding((int)(10*scale), 0, (int)(10*scale), 0);
				}
				sermonTitle.setSingleLine(true);
				sermonTitle.setEllipsize(TextUtils.TruncateAt.END);
				sermonTitle.setText(BlogService.titles.get(a).toString());
				sermonTitle.setTypeface(MainActivity.openSans);
				sermonTitle.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				if(!MainActivity.isTablet){
					// The right title margin is 10 dp here, where the first build uses 20 dp.
					titleParams.setMargins((int)(20*scale), (int)(8*scale), (int)(10*scale), 0);
				} else{
					titleParams.setMargins((int)(20*scale), (int)(8*scale), (int)(10*scale), 0);
				}
				episodeRelative.addView(sermonTitle, titleParams);							
						
				//TextView to hold the sermon date
				TextView sermonDate = new TextView(getActivity().getBaseContext());
				RelativeLayout.LayoutParams dateParams;
				if(!MainActivity.isTablet){
					dateParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(40*scale));
				} else{
					dateParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(60*scale));
				}
						
				sermonDate.setTextColor(Color.GRAY);
				if(!MainActivity.isTablet){
				    sermonDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				} else{
					sermonDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
					sermonDate.setPadding((int)(10*scale), 0, (int)(10*scale), 0);
				}
				sermonDate.setText(BlogService.dates.get(a).toString());
				sermonDate.setTypeface(MainActivity.openSans);
				sermonDate.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				if(MainActivity.isTablet){
					dateParams.setMargins((int)(20*scale), (int)(-15*scale), 0, 0);							
				} else{
					dateParams.setMargins((int)(20*scale), (int)(-15*scale), 0, 0);
				}
				dateParams.addRule(RelativeLayout.BELOW, 400);
				episodeRelative.addView(sermonDate, dateParams);

				// The divider is light gray and built with the activity as its context; it sits
				// one pixel high at the row bottom.
				View divider = new View(getActivity());
				
				RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, 1);
				
				dividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				
				divider.setBackgroundColor(Color.LTGRAY);
				episodeRelative.addView(divider, dividerParams);
						
				episodeRelative.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {									
							// Same lookup as in the first build: the tag indexes into
							// BlogService.links.
							Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(BlogService.links.get(((Integer)v.getTag()).intValue()).toString()));
							startActivity(myIntent);
							Log.v("Touched Cell", "Tag: " + (Integer) v.getTag());
					}
							
				});

						
				// Same swipe rules as the row listener in onActivityCreated.
				episodeRelative.setOnTouchListener(new View.OnTouchListener() {
								
					private int padding = 0;
					private int initialx = 0;
					private int currentx = 0;
								
					@Override
					public boolean onTouch(View v, MotionEvent event) {

						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							padding = 0;
							scrolling = false;
							initialx = (int) event.getX();
							currentx = (int) event.getX();
							oldScroll = scrollView.getScrollY()/scrollView.getLayoutParams().height;
						}

						if(event.getAction() == MotionEvent.ACTION_MOVE){
							currentx = (int) event.getX();
						}
								
						if(event.getAction() == MotionEvent.ACTION_CANCEL){
							scrolling = true;
							initialx = 0;
						}
								
						if (event.getAction() == MotionEvent.ACTION_UP) {
							//Check if scrolled
							scrollPosition = scrollView.getScrollY()/scrollView.getLayoutParams().height;

							if((scrollPosition-oldScroll)<0){
								if(-(scrollPosition-oldScroll) > 20){
									scrolling = true;
								}
							} else{
								if((scrollPosition-oldScroll) > 20){
									scrolling = true;
								}
							}
										
							//Check for Right to Left motion (swipe left)
							if ((initialx - currentx) > REL_SWIPE_MIN_DISTANCE && scrolling == false) {

								Intent intent = new Intent();
								intent.setAction("SWIPED_LEFT");
								getActivity().sendBroadcast(intent);

								padding = 0;
								initialx = 0;
								currentx = 0;
								return true;
							}

							//Check for Left to Right motion (swipe right)
							else if ((-initialx + currentx) > REL_SWIPE_MIN_DISTANCE && scrolling == false) {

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
									
						// Returning false outside a detected swipe keeps taps reaching the click
						// listener.
						return false;
					}
				});
						

				//Add the row to the list layout
				linearLayout.addView(episodeRelative);

				sermonTag += 1;
			}
			
			// Added last, only after every row was built.
			inLayout.addView(scrollView);
		}
	}
	
	public void changeImages(){
		// Walks indexes up to the size of MainActivity.seriesBitmapArray, so imageViews and
		// BlogService.images must both have at least that many entries or get throws.
		for(int a = 0; a<MainActivity.seriesBitmapArray.size(); a++){
			ImageView view = imageViews.get(a);
			// Only entries whose toString is longer than six characters are cast to Bitmap and
			// shown; shorter ones leave that ImageView unchanged.
			if(BlogService.images.get(a).toString().length()>6){
				view.setImageBitmap((Bitmap)BlogService.images.get(a));
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false, so any view this is registered on keeps its normal touch handling.
		return false;
	}
}
