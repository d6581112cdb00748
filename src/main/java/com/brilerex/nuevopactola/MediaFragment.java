/*
 * Builds a scrollable list of series rows from MainActivity.seriesBitmapArray, where each entry's
 * index 1 holds a Bitmap and index 2 the series name. Tapping a row broadcasts CHOSE_SERIES, and a
 * horizontal swipe that is not a scroll broadcasts SWIPED_LEFT or SWIPED_RIGHT. showSeries then
 * swaps the list for a series view holding a sermon list and a player, and binds the player
 * controls. Choosing a sermon runs confirmToSwitch, which resets the one MediaPlayer, loads the
 * link at that index in PodcastService.links and prepares it asynchronously. onPrepared then
 * clears the preparing flag that play, pause and the seek handlers check. A self-reposting
 * runnable refreshes the times, progress bar and slider every second, and skips a refresh while
 * flags such as preparing, buffering or fastForwardPressed are set.
 */
package com.brilerex.nuevopactola;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.WordUtils;

public class MediaFragment extends Fragment implements AdapterView.OnItemClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, View.OnTouchListener, MediaPlayer.OnBufferingUpdateListener {

    /**
     * Scratch buffer reused by getTimeString, which empties it at the start of each call, so only
     * the returned String stays valid after the next call.
     */
    StringBuffer buf;

    TextView currentTime;
    TextView endTime;
    /**
     * While true, onEverySecond leaves the time labels, progress bar and slider untouched.
     */
    boolean movingSlider;
    ProgressBar timeline;
    /**
     * Running row index used as each row's tag, so the click handler can read the tag back as an
     * index into MainActivity.seriesBitmapArray.
     */
    int seriesTag;
    ScrollView sv;

    /**
     * The slider's layout params. confirmToSwitch takes them from the slider and onCompletion
     * takes them again; the timer and the seek runnables then change only the left margin and
     * re-apply the params to move the slider.
     */
    RelativeLayout.LayoutParams rlParams;
    ImageView slider;

    /**
     * Copies of the text last written into currentTime and endTime, refreshed wherever those
     * labels change.
     */
    String playTime;
    String lengthTime;
    int timelineWidth;
    ImageView playButton;
    ImageView rewindButton;
    ImageView fastForwardButton;
    ImageView pauseButton;
    ImageView playPauseButton;
    TextView title;

    /**
     * True after playPressed starts playback, false after a pause, a track switch or a reload.
     * onCompletion reloads the track only while this is true.
     */
    boolean playingNow = false;

    VideoView videoView;
    MediaController mediaController;
    Handler handler = new Handler();
    public View.OnTouchListener gestureListener;
    MediaPlayer mediaPlayer;

    /**
     * True from prepareAsync until onPrepared. During that time playPressed and pausePressed
     * return early, the seek buttons ignore presses and onEverySecond skips its refresh.
     */
    boolean preparing;
    /**
     * Lets showSeries post onEverySecond only once. Every run reposts itself, so a second post
     * would start a second loop and double the refresh rate.
     */
    boolean timerCreated;
    int progressInt = 0;
    /**
     * Index into the PodcastService lists of the sermon now loaded, which onCompletion uses to
     * reload the same track.
     */
    int trackPosition = 0;
    int positionToSwitchTo = 0;
    int locationMovingTo = 0;

    View view;
    /**
     * Jump in milliseconds for each fast-forward or rewind step. Both runnables share it and raise
     * it the longer a button is held.
     */
    int searchSpeed = 1000;
    /**
     * Counts the steps of the current hold. The touch listeners in showSeries set it back to 0 on
     * each press, so every press starts at the smallest step.
     */
    int fastForwardIterations = 0;
    int rewindIterations = 0;
    /**
     * Set by playPressed and by onBufferingUpdate whenever the played share is ahead of the
     * buffered share. It pauses the per-second refresh until buffering catches up.
     */
    boolean buffering;
    /**
     * Set by playPressed so that the next onEverySecond tick skips its refresh. A tick that finds
     * it set, with buffering false, clears it again.
     */
    boolean movedSlider;
    boolean wasPlaying;
    boolean fastForwardPressed;
    boolean rewindPressed;
    /**
     * Set only by hideFragment. After that, onEverySecond keeps reposting itself but stops
     * updating the display, and no method in this class sets it back to false.
     */
    boolean fragmentHidden;


    /**
     * Swipe thresholds in pixels, scaled from a 160-dpi baseline in onActivityCreated and
     * refreshPlayer. The touch listeners compare the horizontal travel against
     * REL_SWIPE_MIN_DISTANCE.
     */
    int REL_SWIPE_MIN_DISTANCE;
    int REL_SWIPE_MAX_OFF_PATH;
    int REL_SWIPE_THRESHOLD_VELOCITY;

    /**
     * Shared by every row and container touch listener. ACTION_DOWN clears it. ACTION_CANCEL sets
     * it, because a parent ScrollView that takes over a vertical drag sends the child a cancel. A
     * scroll change of more than 20 px at ACTION_UP also sets it. While it is true, no swipe is
     * broadcast.
     */
    public static boolean scrolling;

    /**
     * The ScrollView's layout height is MATCH_PARENT, the constant -1, so dividing by it only
     * negates the scroll offset. For example, a scrollY of 100 at touch-down and 130 at touch-up
     * stores -100 and -130, a 30 px difference.
     */
    float scrollPosition = 0;
    float oldScroll = 0;


    ProgressBar preppingPodcastSpinner;


    /**
     * One ImageView per series, in the same order as MainActivity.seriesBitmapArray. changeImages
     * relies on that index match to swap in new bitmaps.
     */
    public static List<ImageView> imageViews;
    /**
     * Added to mainLayout in onActivityCreated. It stays visible until the series data exists, and
     * blankList and refreshPlayer show it again.
     */
    ProgressBar loadingSpinner;

    /**
     * Returns the inflated layout without attaching it to container, since the fragment manager
     * attaches the returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        view = inflater.inflate(R.layout.media_fragment, container, false);
        return view;
    }

    /**
     * Hides the banner with id 4000 in landscape and shows it in portrait. When no view has that
     * id, findViewById yields null, and the catch absorbs the resulting exception so the
     * orientation change carries on.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            try {
                ImageView iV = (ImageView) getActivity().findViewById(4000);
                iV.setVisibility(View.GONE);
            } catch (Exception e) {
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            try {
                ImageView iV = (ImageView) getActivity().findViewById(4000);
                iV.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Adds the loading spinner, computes the swipe thresholds and, once
     * PodcastService.gotAllSermonInfo is true, builds the series list. Until then only the spinner
     * shows, and refreshPlayer builds the list later.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // refreshPlayer returns at once while this is set, so it is cleared here to let later
        // refreshes rebuild the list.
        MainActivity.inDownloaded = false;

        RelativeLayout layout = (RelativeLayout) getActivity().findViewById(R.id.mainLayout);
        Context contextThemeWrapper = null;
        // Picks a Holo dialog theme on API 11 and later and a plain light theme below it, so the
        // spinner built from this wrapper takes that theme's look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            contextThemeWrapper = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        } else {
            contextThemeWrapper = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Light_NoTitleBar);
        }
        loadingSpinner = new ProgressBar(contextThemeWrapper);
        RelativeLayout.LayoutParams paramsSpinner = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsSpinner.addRule(RelativeLayout.CENTER_IN_PARENT);

        layout.addView(loadingSpinner, paramsSpinner);

        imageViews = new ArrayList<ImageView>();

        Context c = getActivity();
        Resources resources = getResources();
        // Thresholds are the baseline value × densityDpi / 160, rounded by adding 0.5 before the
        // cast. At 320 dpi, 120 × 320 / 160 + 0.5 = 240.5, which truncates to a 240 px swipe
        // distance.
        final float scale = resources.getDisplayMetrics().densityDpi;

        REL_SWIPE_MIN_DISTANCE = (int) (120.0f * scale / 160.0f + 0.5);
        REL_SWIPE_MAX_OFF_PATH = (int) (250.0f * scale / 160.0f + 0.5);
        REL_SWIPE_THRESHOLD_VELOCITY = (int) (200.0f * scale / 160.0f + 0.5);


        if (PodcastService.gotAllSermonInfo) {
            // The download message is hidden only when there is at least one series row to show in
            // its place.
            if (MainActivity.seriesBitmapArray.size() > 0) {
                try {
                    ImageView mediaBanner = (ImageView) getActivity().findViewById(R.id.mediaDownloadMessage);
                    mediaBanner.setVisibility(View.GONE);
                } catch (Exception e) {
                }
            }
            loadingSpinner.setVisibility(View.INVISIBLE);

            // The ScrollView and its column are built in code, and the ScrollView is added to this
            // holder only after every row is in place.
            RelativeLayout scrollHolder = (RelativeLayout) getActivity().findViewById(R.id.addToScrollActualMedia);

            sv = new ScrollView(getActivity());
            RelativeLayout.LayoutParams svParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            sv.setLayoutParams(svParams);
            sv.setBackgroundColor(Color.TRANSPARENT);
            sv.setVerticalFadingEdgeEnabled(false);


            LinearLayout mainSVLayout = new LinearLayout(getActivity());
            RelativeLayout.LayoutParams flayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mainSVLayout.setLayoutParams(flayParams);
            mainSVLayout.setBackgroundColor(Color.TRANSPARENT);
            mainSVLayout.setOrientation(LinearLayout.VERTICAL);
            // Watches swipes that land on the column itself rather than on a row. Returning true
            // for every event keeps this listener receiving MOVE and UP for the gesture after
            // DOWN.
            mainSVLayout.setOnTouchListener(new View.OnTouchListener() {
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

                        // Captures the scroll offset at touch-down, so that touch-up can tell
                        // whether the list moved during the gesture.
                        oldScroll = sv.getScrollY() / sv.getLayoutParams().height;
                    }

                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        currentx = (int) event.getX();
                    }

                    // A cancel means a parent such as the ScrollView has taken the gesture, so it
                    // counts as scrolling and the start x is dropped.
                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        scrolling = true;
                        initialx = 0;
                    }

                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        scrollPosition = sv.getScrollY() / sv.getLayoutParams().height;
                        if (scrolling) {
                            Log.v("Scroll Check", "Was Scrolling");
                        }
                        float absScroll;
                        if (scrollPosition - oldScroll < 0) {
                            absScroll = -(scrollPosition - oldScroll);
                        } else {
                            absScroll = scrollPosition - oldScroll;
                        }
                        // The offsets are negated pixels, so a change of more than 20 px between
                        // down and up marks the gesture as a scroll rather than a swipe.
                        if (absScroll > 20) {
                            scrolling = true;
                        }
                        if (initialx == 0) {
                            Log.v("Returned", "Falsed");
                        }
                        // A left swipe means x fell by more than the threshold. For example, at
                        // 320 dpi, down at x=400 and up at x=100 gives 300 > 240, so SWIPED_LEFT
                        // is broadcast. The else branch uses the reverse difference for
                        // SWIPED_RIGHT.
                        if (initialx - currentx > REL_SWIPE_MIN_DISTANCE && !scrolling) {
                            Intent i = new Intent();
                            i.setAction("SWIPED_LEFT");
                            getActivity().sendBroadcast(i);
                            padding = 0;
                            initialx = 0;
                            currentx = 0;
                            return true;
                        } else if (-initialx + currentx > REL_SWIPE_MIN_DISTANCE && !scrolling) {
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
                        // Whether or not a swipe fired, the per-gesture state is reset so the next
                        // ACTION_DOWN starts clean.
                        padding = 0;
                        initialx = 0;
                        currentx = 0;

                    }

                    return true;

                }
            });

            sv.addView(mainSVLayout);

            // The banner is added only when there are series. It gets id 4000, which
            // onConfigurationChanged uses to find it and toggle its visibility.
            if (MainActivity.seriesBitmapArray.size() > 0) {
                ImageView iV = new ImageView(getActivity());
                LinearLayout.LayoutParams headerParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The negative side margins push the banner 3 px past each edge of the column.
                headerParams1.setMargins(-3, 0, -3, 0);
                iV.setId(4000);
                iV.setImageResource(R.drawable.media_banner);
                iV.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iV.setAdjustViewBounds(true);
                mainSVLayout.addView(iV, headerParams1);

            }

            Context context = getActivity();
            float scaleFactor = context.getResources().getDisplayMetrics().density;

            seriesTag = 0;
            // Each entry in seriesBitmapArray becomes one white row: a thumbnail, the series name
            // to its right and a 1 px grey divider along the bottom, all tagged with the entry's
            // index.
            for (int i = 0; i < MainActivity.seriesBitmapArray.size(); i++) {
                RelativeLayout.LayoutParams seriesHeaderParams = null;
                RelativeLayout seriesHeader = new RelativeLayout(getActivity());
                // Rows are 120 dp tall on tablets and 70 dp on phones. The thumbnail below uses
                // the same height, at 231 dp or 135 dp wide, so it fills the row's height.
                if (MainActivity.isTablet) {
                    seriesHeaderParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (120.0f * scaleFactor));
                } else {
                    seriesHeaderParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (70.0f * scaleFactor));
                }
                seriesHeader.setBackgroundColor(Color.WHITE);
                seriesHeader.setTag(seriesTag);
                ImageView iV = new ImageView(getActivity());
                // The title text is placed RIGHT_OF id 400. Each row is its own RelativeLayout, so
                // the id is resolved within that row even though every row reuses it.
                iV.setId(400);

                RelativeLayout.LayoutParams linParams=null;
                if(MainActivity.isTablet)
                {
                    linParams = new RelativeLayout.LayoutParams((int)(scaleFactor*231.0f), (int)(scaleFactor*120.0f));
                }
                else {
                    linParams = new RelativeLayout.LayoutParams((int)(scaleFactor*135.0f), (int)(scaleFactor*70.0f));
                }
                linParams.setMargins(-4,0,0,0);
                // Index 1 of the entry holds the series bitmap; index 2 holds the name used below.
                iV.setImageBitmap((Bitmap) MainActivity.seriesBitmapArray.get(i)[1]);
                iV.setAdjustViewBounds(true);
                iV.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Added in loop order, so imageViews.get(i) is the thumbnail for seriesBitmapArray
                // entry i.
                imageViews.add(iV);
                seriesHeader.addView(iV, linParams);

                TextView headerText = new TextView(getActivity().getBaseContext());
                headerText.setTextColor(Color.BLACK);
                headerText.setSingleLine(true);
                headerText.setEllipsize(TextUtils.TruncateAt.END);
                RelativeLayout.LayoutParams headerParams1;
                if (!MainActivity.isTablet) {

                    headerParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (scaleFactor * 60.0f));
                    headerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                } else {
                    headerParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (scaleFactor * 60.0f));
                    headerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                }
                // Upper-casing first and then calling capitalizeFully leaves each word with only
                // its first letter capital. For example, "the GOOD life " becomes "THE GOOD LIFE",
                // is trimmed, and ends up as "The Good Life".
                headerText.setText(WordUtils.capitalizeFully((MainActivity.seriesBitmapArray.get(i)[2].toString().toUpperCase()).trim()));
                headerText.setTypeface(MainActivity.openSans);
                headerText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                headerText.setPadding((int) (10.0f * scaleFactor), 0, (int) (10.0f * scaleFactor), 0);
                headerParams1.addRule(RelativeLayout.RIGHT_OF, 400);
                headerParams1.addRule(RelativeLayout.CENTER_VERTICAL);
                seriesHeader.addView(headerText, headerParams1);


                View divider = new View(getActivity());
                RelativeLayout.LayoutParams divParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
                divParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                divider.setBackgroundColor(Color.LTGRAY);
                seriesHeader.addView(divider, divParams);

                // Reads the row's tag back as its index and logs the sermons whose series equals
                // that name. It stores the choice and the two derived bitmaps in MainActivity
                // before broadcasting CHOSE_SERIES, so a receiver can read them straight away.
                seriesHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.v("Touched Cell", "Name: " + MainActivity.seriesBitmapArray.get((int) v.getTag())[2]);
                        for (int i = 0; i < PodcastService.series.size(); i++) {
                            if (PodcastService.series.get(i).equals(MainActivity.seriesBitmapArray.get((int) v.getTag())[2])) {
                                Log.v("Podcast in Series", PodcastService.titles.get(i) + " is in " + MainActivity.seriesBitmapArray.get((int) v.getTag())[2] + " with Video: " + PodcastService.vimeoLink.get(i));
                            }
                        }
                        MainActivity.chosenSeries = (String) MainActivity.seriesBitmapArray.get((int) v.getTag())[2];
                        MainActivity.chosenSeriesInt = (int) v.getTag();
                        // Stores a banner-scaled copy, which showSeries places at the top of the
                        // series view, and a rounded-corner copy of the same bitmap.
                        MainActivity.currentSeriesBitmap = scaleBitmap((Bitmap) MainActivity.seriesBitmapArray.get(MainActivity.chosenSeriesInt)[1]);
                        MainActivity.currentSeriesCorneredBitmap = getRoundedCornerBitmap((Bitmap) MainActivity.seriesBitmapArray.get(MainActivity.chosenSeriesInt)[1]);
                        Intent i = new Intent();
                        i.setAction("CHOSE_SERIES");
                        getActivity().sendBroadcast(i);
                    }
                });

                // Swipe detection on a row, the same as on the column. Returning false lets the
                // row's own touch handling run, and because the click listener makes the row
                // clickable, that handling consumes DOWN. So taps still reach onClick, and this
                // listener keeps getting MOVE and UP.
                seriesHeader.setOnTouchListener(new View.OnTouchListener() {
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

                            Log.v("Touched Down", "Touched Down in media cell: " + currentx + " " + initialx);

                            oldScroll = sv.getScrollY() / sv.getLayoutParams().height;
                        }

                        if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            currentx = (int) event.getX();
                        }

                        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            scrolling = true;
                            initialx = 0;
                        }

                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            Log.v("Touched Up", "Touched Down in media: " + currentx + " " + initialx);

                            scrollPosition = sv.getScrollY() / sv.getLayoutParams().height;
                            float absScroll;
                            if (scrollPosition - oldScroll < 0) {
                                absScroll = -(scrollPosition - oldScroll);
                            } else {
                                absScroll = scrollPosition - oldScroll;
                            }
                            if (absScroll > 20) {
                                scrolling = true;
                            }
                            // For example, a finger moving from x=500 to x=150 on a 320-dpi screen
                            // travels 350 px, past the 240 px threshold, so SWIPED_LEFT is
                            // broadcast and returning true ends handling for that event.
                            if (initialx - currentx > REL_SWIPE_MIN_DISTANCE && !scrolling) {
                                Intent i = new Intent();
                                i.setAction("SWIPED_LEFT");
                                getActivity().sendBroadcast(i);
                                padding = 0;
                                initialx = 0;
                                currentx = 0;
                                return true;
                            } else if (-initialx + currentx > REL_SWIPE_MIN_DISTANCE && !scrolling) {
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

                        return false;
                    }
                });

                // Rows are stacked in array order under the banner, so their on-screen order
                // matches the tag and imageViews indexes.
                mainSVLayout.addView(seriesHeader, seriesHeaderParams);
                seriesTag++;
            }

            scrollHolder.addView(sv);
        }
    }


    /**
     * Loads sermon podcastTagNumber into the player. It requires showSeries to have run first,
     * because it uses the views bound there. An existing player is stopped and reset, since
     * MediaPlayer accepts a new data source only after a reset. The labels, progress bar and
     * slider are cleared, and the track is prepared asynchronously with onPrepared as the
     * callback. Any exception is printed, and the adapter still marks the new position as
     * selected.
     */
    public void confirmToSwitch(int podcastTagNumber, MediaArrayAdapter mediaArrayAdapter) {

        try {


            preppingPodcastSpinner.setVisibility(View.VISIBLE);
            playPauseButton.setVisibility(View.INVISIBLE);
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                playPauseButton.setImageResource(R.drawable.play_button);
                mediaPlayer.stop();
                mediaPlayer.reset();
                playingNow = false;
            }

            // Kept so that onCompletion can reload the same track.
            trackPosition = podcastTagNumber;

            currentTime.setText("00:00:00");
            endTime.setText("--:--:--");

            playTime = "00:00:00";
            lengthTime = "--:--:--";
            pauseButton.setImageResource(R.drawable.android_icon);
            playButton.setImageResource(R.drawable.android_icon);
            timeline.setProgress(0);

            // Re-reads the slider's params so that the timer and seek runnables, which change
            // rlParams in place, work on the slider's current params.
            rlParams = (RelativeLayout.LayoutParams) slider.getLayoutParams();
            rlParams.leftMargin = 0;
            slider.setLayoutParams(rlParams);

            title.setText(PodcastService.titles.get(podcastTagNumber).toString());
            mediaPlayer.setDataSource(PodcastService.links.get(podcastTagNumber).toString());
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            // Set before prepareAsync so that play, pause and seeks are ignored until onPrepared
            // clears it.
            preparing = true;
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnCompletionListener(this);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }


        // Outside the try, so the list highlights the chosen row even when loading it threw.
        mediaArrayAdapter.setSelectedPosition(podcastTagNumber);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Frees the native player. Nulling the field makes the next confirmToSwitch create a new
     * MediaPlayer instead of resetting a released one.
     */
    public void destroyMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Splits milliseconds into whole hours, minutes and seconds, each padded to at least two
     * digits. For example, 3,725,000 ms is 1 h, with 125,000 ms left, which is 2 min and 5,000 ms,
     * giving "01:02:05". A duration of 100 hours or more prints three hour digits.
     */
    private String getTimeString(long millis) {
        if (buf == null) {
            buf = new StringBuffer();
        } else {
            buf.setLength(0);
        }

        int hours = (int) (millis / (1000 * 60 * 60));
        int minutes = (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

        buf
                .append(String.format("%02d", hours))
                .append(":")
                .append(String.format("%02d", minutes))
                .append(":")
                .append(String.format("%02d", seconds));
        return buf.toString();
    }

    /**
     * Runs on the main thread through timeline.postDelayed and reposts itself at the end of every
     * run, whichever branch it took. So once showSeries posts it, it keeps ticking once a second
     * while the flags decide whether a tick refreshes the display.
     */
    private Runnable onEverySecond = new Runnable() {
        @Override
        public void run() {
            timerCreated = true;
            progressInt += 1;

            if (mediaPlayer != null && !preparing && !movingSlider && !buffering && !fragmentHidden && !movedSlider && !fastForwardPressed) {
                // endTime shows the time remaining with a leading minus, and currentTime shows the
                // elapsed time, both in milliseconds from the player.
                endTime.setText("-" + getTimeString((long) (mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition())));
                currentTime.setText(getTimeString((long) mediaPlayer.getCurrentPosition()));
                // timeline's max was set to the duration in onPrepared, so the current position in
                // milliseconds can be used as the progress directly.
                timeline.setProgress(mediaPlayer.getCurrentPosition());

                playTime = currentTime.getText().toString();
                lengthTime = endTime.getText().toString();


                timelineWidth = timeline.getWidth();

                // The top margin is saved and written back, so only the horizontal position of the
                // slider changes.
                float heightLev = rlParams.topMargin;
                int marginWidth = rlParams.leftMargin;


                // Slider centre = playback fraction × timeline width, shifted by half the slider
                // width and by the timeline's left edge. For example, 30000 ms of 120000 ms on a
                // 400 px timeline at left 10, with a 20 px slider, gives 30000*400/120000 = 100,
                // then 100 - 10 + 10 = 100. The multiply comes before the divide, so integer
                // division does not truncate the fraction to 0, and in long, so a long track on a
                // wide timeline does not overflow.
                rlParams.leftMargin = (int) ((long) mediaPlayer.getCurrentPosition() * timelineWidth / mediaPlayer.getDuration()) - (slider.getWidth() / 2) + timeline.getLeft();//width*percent-sliderWidth/2
                rlParams.topMargin = (int) heightLev;

                slider.setLayoutParams(rlParams);
            } else if (movedSlider && !buffering) {
                movedSlider = false;
            }
            timeline.postDelayed(onEverySecond, 1000);
        }
    };


    /**
     * Runs while fast-forward is held, reposting itself every 200 ms. Steps are 1 s for iterations
     * 1–9, 5 s for 10–19, 10 s for 20–29 and 50 s for 30–39. From iteration 40 on, searchSpeed
     * keeps its last value of 50 s. For example, about two seconds into a hold the step has grown
     * to 5 s. onEverySecond skips its refresh while fastForwardPressed is set, so this runnable
     * drives the display during the hold.
     */
    private Runnable fastForwarding = new Runnable() {
        @Override
        public void run() {
            if (fastForwardPressed) {
                int currentPos = mediaPlayer.getCurrentPosition();

                fastForwardIterations++;
                if (fastForwardIterations < 10) {
                    searchSpeed = 1000;
                } else if (fastForwardIterations < 20) {
                    searchSpeed = 5000;
                } else if (fastForwardIterations < 30) {
                    searchSpeed = 10000;
                } else if (fastForwardIterations < 40) {
                    searchSpeed = 50000;
                }

                // A step that would pass the end instead seeks to the duration and does not
                // repost, so the loop ends there even if the button stays held.
                if (currentPos + searchSpeed <= mediaPlayer.getDuration()) {

                    mediaPlayer.seekTo(currentPos + searchSpeed);
                    endTime.setText("-" + getTimeString((long) (mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition())));
                    currentTime.setText(getTimeString((long) mediaPlayer.getCurrentPosition()));
                    timeline.setProgress(mediaPlayer.getCurrentPosition());


                    playTime = currentTime.getText().toString();
                    lengthTime = endTime.getText().toString();

                    timelineWidth = timeline.getWidth();


                    rlParams.leftMargin = (int) ((long) mediaPlayer.getCurrentPosition() * timelineWidth / mediaPlayer.getDuration()) - (slider.getWidth() / 2) + timeline.getLeft();//width*percent-sliderWidth/2

                    slider.setLayoutParams(rlParams);
                    fastForwardButton.postDelayed(fastForwarding, 200);
                } else {
                    //put at end
                    mediaPlayer.seekTo(mediaPlayer.getDuration());

                    endTime.setText("-" + getTimeString((long) (mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition())));
                    currentTime.setText(getTimeString((long) mediaPlayer.getCurrentPosition()));
                    timeline.setProgress(mediaPlayer.getCurrentPosition());


                    playTime = currentTime.getText().toString();
                    lengthTime = endTime.getText().toString();

                    timelineWidth = timeline.getWidth();


                    rlParams.leftMargin = (int) ((long) mediaPlayer.getCurrentPosition() * timelineWidth / mediaPlayer.getDuration()) - (slider.getWidth() / 2) + timeline.getLeft();//width*percent-sliderWidth/2

                    slider.setLayoutParams(rlParams);
                }
            }
        }
    };

    /**
     * The mirror of fastForwarding. It steps backwards with the same tiers and stops reposting
     * once a step would go below 0, seeking to the start instead.
     */
    private Runnable rewinding = new Runnable() {
        @Override
        public void run() {
            if (rewindPressed) {


                int currentPos = mediaPlayer.getCurrentPosition();

                rewindIterations++;
                if (rewindIterations < 10) {
                    searchSpeed = 1000;
                } else if (rewindIterations < 20) {
                    searchSpeed = 5000;
                } else if (rewindIterations < 30) {
                    searchSpeed = 10000;
                } else if (rewindIterations < 40) {
                    searchSpeed = 50000;
                }
                // For example, at 3,000 ms during iteration 12 the step is 5,000 ms, and 3,000 −
                // 5,000 < 0, so the else branch seeks to 0.
                if (currentPos - searchSpeed >= 0) {

                    mediaPlayer.seekTo(currentPos - searchSpeed);
                    endTime.setText("-" + getTimeString((long) (mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition())));
                    currentTime.setText(getTimeString((long) mediaPlayer.getCurrentPosition()));
                    timeline.setProgress(mediaPlayer.getCurrentPosition());


                    playTime = currentTime.getText().toString();
                    lengthTime = endTime.getText().toString();

                    timelineWidth = timeline.getWidth();


                    rlParams.leftMargin = (int) ((long) mediaPlayer.getCurrentPosition() * timelineWidth / mediaPlayer.getDuration()) - (slider.getWidth() / 2) + timeline.getLeft();//width*percent-sliderWidth/2

                    slider.setLayoutParams(rlParams);
                    rewindButton.postDelayed(rewinding, 200);
                } else {
                    //put at beginning
                    mediaPlayer.seekTo(0);

                    endTime.setText("-" + getTimeString((long) (mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition())));
                    currentTime.setText(getTimeString((long) mediaPlayer.getCurrentPosition()));
                    timeline.setProgress(mediaPlayer.getCurrentPosition());


                    playTime = currentTime.getText().toString();
                    lengthTime = endTime.getText().toString();

                    timelineWidth = timeline.getWidth();


                    rlParams.leftMargin = (int) ((long) mediaPlayer.getCurrentPosition() * timelineWidth / mediaPlayer.getDuration()) - (slider.getWidth() / 2) + timeline.getLeft();//width*percent-sliderWidth/2

                    slider.setLayoutParams(rlParams);
                }
            }
        }
    };

    /**
     * The fragment's own touch callback consumes every event it is given and does nothing else.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Starts playback unless a track is still preparing or already playing. It relies on
     * confirmToSwitch having created mediaPlayer. movedSlider and buffering are raised so that the
     * per-second refresh waits until onBufferingUpdate reports enough data.
     */
    public void playPressed() {
        if (preparing) {
            return;
        } else {

            if (!mediaPlayer.isPlaying()) {
                movedSlider = true;
                buffering = true;
                playingNow = true;
                mediaPlayer.start();
                pauseButton.setImageResource(R.drawable.android_icon);
                playButton.setImageResource(R.drawable.play_pressed);
            }
        }
    }

    /**
     * Pauses only a playing, prepared track. Clearing playingNow stops onCompletion from reloading
     * the track.
     */
    public void pausePressed() {
        if (preparing) {
            return;
        } else {
            if (mediaPlayer.isPlaying()) {
                playingNow = false;
                mediaPlayer.pause();
                pauseButton.setImageResource(R.drawable.android_icon);
                playButton.setImageResource(R.drawable.play_unpressed);
            }
        }
    }

    /**
     * Ends the preparing phase and sizes the progress bar to the duration in milliseconds, so
     * progress can be set straight from getCurrentPosition. Playback does not start here; the user
     * presses play.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        preparing = false;
        timeline.setProgress(0);
        timeline.setMax(mediaPlayer.getDuration());
        endTime.setText("-" + getTimeString((long) (mediaPlayer.getDuration())));
        lengthTime = endTime.getText().toString();

        preppingPodcastSpinner.setVisibility(View.INVISIBLE);
    }

    /**
     * When a playing track ends, this clears the display and reloads the same track at
     * trackPosition, so it can be played again from the start. If the track was not marked as
     * playing, nothing is reset.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (playingNow) {

            playPauseButton.setImageResource(R.drawable.play_button);
            playButton.setImageResource(R.drawable.play_unpressed);


            currentTime.setText("00:00:00");
            endTime.setText("-" + getTimeString((long) (mediaPlayer.getDuration())));

            playTime = currentTime.getText().toString();
            lengthTime = endTime.getText().toString();
            timeline.setProgress(0);

            rlParams = (RelativeLayout.LayoutParams) slider.getLayoutParams();
            rlParams.leftMargin = 0;
            slider.setLayoutParams(rlParams);

            try {
                preppingPodcastSpinner.setVisibility(View.VISIBLE);
                playPauseButton.setVisibility(View.INVISIBLE);
                mediaPlayer.stop();
                mediaPlayer.reset();
                playingNow = false;

                // The reload follows the same order as confirmToSwitch: stop, reset, set the
                // source, set preparing, then prepareAsync.
                mediaPlayer.setDataSource(PodcastService.links.get(trackPosition).toString());
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnPreparedListener(this);
                preparing = true;
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnCompletionListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Compares the share already played with the share buffered. For example, 60,000 ms of 120,000
     * ms played is 50%. A buffer of 40% keeps buffering true, while 80% clears it and hides the
     * preparing spinner.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        int playedPercentage = mediaPlayer.getCurrentPosition() * 100 / mediaPlayer.getDuration();

        if (playedPercentage > percent) {
            buffering = true;
        } else {
            buffering = false;
            preppingPodcastSpinner.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only raises the flag, which stops onEverySecond from touching the views.
     */
    public void hideFragment() {
        fragmentHidden = true;
    }

    /**
     * Empties the ScrollView and shows the download message and the spinner again, ready for
     * refreshPlayer to rebuild the list.
     */
    public void blankList() {
        try {
            ImageView mediaBanner = (ImageView) getActivity().findViewById(R.id.mediaDownloadMessage);
            mediaBanner.setVisibility(View.VISIBLE);
        }
        catch(Exception e){}
        sv.removeAllViews();
        loadingSpinner.setVisibility(View.VISIBLE);
    }


     /**
      * Rebuilds the series list from scratch once the data is available. It replaces the old
      * ScrollView and empties imageViews so that the list indexes start at 0 again. It does
      * nothing while MainActivity.inDownloaded is set, and only shows the spinner while the data
      * is not ready.
      */
     public void refreshPlayer() {
        if (MainActivity.inDownloaded) {
            return;
        }
        if (!PodcastService.gotAllSermonInfo) {
            loadingSpinner.setVisibility(View.VISIBLE);
        } else {

            Context c = getActivity();
            Resources resources = getResources();
            final float scale = resources.getDisplayMetrics().densityDpi;

            REL_SWIPE_MIN_DISTANCE = (int) (120.0f * scale / 160.0f + 0.5);
            REL_SWIPE_MAX_OFF_PATH = (int) (250.0f * scale / 160.0f + 0.5);
            REL_SWIPE_THRESHOLD_VELOCITY = (int) (200.0f * scale / 160.0f + 0.5);

            try {
                ImageView mediaBanner = (ImageView) getActivity().findViewById(R.id.mediaDownloadMessage);
                mediaBanner.setVisibility(View.GONE);
            }
            catch(Exception e){}


            // imageViews must already exist, which onActivityCreated ensures. It is emptied so the
            // new thumbnails line up again with seriesBitmapArray indexes from 0.
            imageViews.clear();

            loadingSpinner.setVisibility(View.INVISIBLE);

            RelativeLayout scrollHolder = (RelativeLayout) getActivity().findViewById(R.id.addToScrollActualMedia);

            // The old ScrollView is detached before its replacement is added, so the holder never
            // shows two lists.
            scrollHolder.removeView(sv);
            sv = new ScrollView(getActivity());
            RelativeLayout.LayoutParams svParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            sv.setLayoutParams(svParams);
            sv.setBackgroundColor(Color.TRANSPARENT);
            sv.setVerticalFadingEdgeEnabled(false);


            LinearLayout mainSVLayout = new LinearLayout(getActivity());
            RelativeLayout.LayoutParams flayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mainSVLayout.setLayoutParams(flayParams);
            mainSVLayout.setBackgroundColor(Color.TRANSPARENT);
            mainSVLayout.setOrientation(LinearLayout.VERTICAL);
            // Same swipe detection as the container listener in onActivityCreated, attached to the
            // new column.
            mainSVLayout.setOnTouchListener(new View.OnTouchListener() {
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

                        oldScroll = sv.getScrollY() / sv.getLayoutParams().height;
                    }

                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        currentx = (int) event.getX();
                    }

                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        scrolling = true;
                        initialx = 0;
                    }

                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        scrollPosition = sv.getScrollY() / sv.getLayoutParams().height;
                        if (scrolling) {
                            Log.v("Scroll Check", "Was Scrolling");
                        }
                        float absScroll;
                        if (scrollPosition - oldScroll < 0) {
                            absScroll = -(scrollPosition - oldScroll);
                        } else {
                            absScroll = scrollPosition - oldScroll;
                        }
                        if (absScroll > 20) {
                            scrolling = true;
                        }
                        if (initialx == 0) {
                            Log.v("Returned", "Falsed");
                        }
                        if (initialx - currentx > REL_SWIPE_MIN_DISTANCE && !scrolling) {
                            Intent i = new Intent();
                            i.setAction("SWIPED_LEFT");
                            getActivity().sendBroadcast(i);
                            padding = 0;
                            initialx = 0;
                            currentx = 0;
                            return true;
                        } else if (-initialx + currentx > REL_SWIPE_MIN_DISTANCE && !scrolling) {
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
                        padding = 0;
                        initialx = 0;
                        currentx = 0;

                    }

                    return true;

                }
            });

            sv.addView(mainSVLayout);


            // In this path the banner is always added. Its visibility follows the current
            // orientation at build time, and onConfigurationChanged keeps it in step afterwards
            // through id 4000.
            ImageView iV = new ImageView(getActivity());
            LinearLayout.LayoutParams headerParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            headerParams1.setMargins(-3, 0, -3, 0);
            iV.setId(4000);
            iV.setImageResource(R.drawable.media_banner);
            iV.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iV.setAdjustViewBounds(true);
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                iV.setVisibility(View.VISIBLE);
            } else {
                iV.setVisibility(View.GONE);
            }
            mainSVLayout.addView(iV, headerParams1);

            Context context = getActivity();
            float scaleFactor = context.getResources().getDisplayMetrics().density;

            seriesTag = 0;
            // Rebuilds one row per series in array order, with the same sizes, tags and thumbnail
            // id as in onActivityCreated.
            for (int i = 0; i < MainActivity.seriesBitmapArray.size(); i++) {
                RelativeLayout.LayoutParams seriesHeaderParams = null;
                RelativeLayout seriesHeader = new RelativeLayout(getActivity());
                if (MainActivity.isTablet) {
                    seriesHeaderParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (120.0f * scaleFactor));
                } else {
                    seriesHeaderParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (70.0f * scaleFactor));
                }
                seriesHeader.setBackgroundColor(Color.WHITE);
                seriesHeader.setTag(seriesTag);
                ImageView iV1 = new ImageView(getActivity());
                iV1.setId(400);

                RelativeLayout.LayoutParams linParams=null;
                if(MainActivity.isTablet)
                {
                    linParams = new RelativeLayout.LayoutParams((int)(scaleFactor*231.0f), (int)(scaleFactor*120.0f));
                }
                else {
                    linParams = new RelativeLayout.LayoutParams((int)(scaleFactor*135.0f), (int)(scaleFactor*70.0f));
                }
                linParams.setMargins(-4,0,0,0);
                iV1.setImageBitmap((Bitmap) MainActivity.seriesBitmapArray.get(i)[1]);
                iV1.setAdjustViewBounds(true);
                iV1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageViews.add(iV1);
                seriesHeader.addView(iV1, linParams);

                TextView headerText = new TextView(getActivity().getBaseContext());
                headerText.setTextColor(Color.BLACK);
                headerText.setSingleLine(true);
                headerText.setEllipsize(TextUtils.TruncateAt.END);
                RelativeLayout.LayoutParams headerParams2;
                if (!MainActivity.isTablet) {

                    headerParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (scaleFactor * 60.0f));
                    headerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                } else {
                    headerParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (scaleFactor * 60.0f));
                    headerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                }
                // The name is upper-cased and then fully capitalized, so "GRACE and truth" becomes
                // "Grace And Truth". Unlike onActivityCreated, the text is not trimmed here.
                headerText.setText(WordUtils.capitalizeFully((MainActivity.seriesBitmapArray.get(i)[2].toString().toUpperCase())));
                headerText.setTypeface(MainActivity.openSans);
                headerText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                headerText.setPadding((int) (10.0f * scaleFactor), 0, 0, 0);
                headerParams2.addRule(RelativeLayout.RIGHT_OF, 400);
                headerParams2.addRule(RelativeLayout.CENTER_VERTICAL);
                seriesHeader.addView(headerText, headerParams2);


                View divider = new View(getActivity());
                RelativeLayout.LayoutParams divParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
                divParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                divider.setBackgroundColor(Color.LTGRAY);
                seriesHeader.addView(divider, divParams);

                // Stores the tapped series and its two derived bitmaps in MainActivity before
                // broadcasting CHOSE_SERIES.
                seriesHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.v("Touched Cell", "Name: " + MainActivity.seriesBitmapArray.get((int) v.getTag())[2]);
                            for (int i = 0; i < PodcastService.series.size(); i++) {
                                if (PodcastService.series.get(i).equals(MainActivity.seriesBitmapArray.get((int) v.getTag())[2])) {
                                    Log.v("Podcast in Series", PodcastService.titles.get(i) + " is in " + MainActivity.seriesBitmapArray.get((int) v.getTag())[2]);
                                }
                            }
                            MainActivity.chosenSeries = (String) MainActivity.seriesBitmapArray.get((int) v.getTag())[2];
                            MainActivity.chosenSeriesInt = (int) v.getTag();
                        MainActivity.currentSeriesBitmap = scaleBitmap((Bitmap) MainActivity.seriesBitmapArray.get(MainActivity.chosenSeriesInt)[1]);
                        MainActivity.currentSeriesCorneredBitmap = getRoundedCornerBitmap((Bitmap) MainActivity.seriesBitmapArray.get(MainActivity.chosenSeriesInt)[1]);
                            Intent i = new Intent();
                            i.setAction("CHOSE_SERIES");
                            getActivity().sendBroadcast(i);

                    }
                });


                // Row swipe listener. Returning false lets the clickable row handle the tap itself
                // while this listener still receives the rest of the gesture.
                seriesHeader.setOnTouchListener(new View.OnTouchListener() {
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

                            oldScroll = sv.getScrollY() / sv.getLayoutParams().height;
                        }

                        if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            currentx = (int) event.getX();
                        }

                        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            scrolling = true;
                            initialx = 0;
                        }

                        if (event.getAction() == MotionEvent.ACTION_UP) {

                            scrollPosition = sv.getScrollY() / sv.getLayoutParams().height;
                            float absScroll;
                            if (scrollPosition - oldScroll < 0) {
                                absScroll = -(scrollPosition - oldScroll);
                            } else {
                                absScroll = scrollPosition - oldScroll;
                            }
                            if (absScroll > 20) {
                                scrolling = true;
                            }
                            if (initialx - currentx > REL_SWIPE_MIN_DISTANCE && !scrolling) {
                                Intent i = new Intent();
                                i.setAction("SWIPED_LEFT");
                                getActivity().sendBroadcast(i);
                                padding = 0;
                                initialx = 0;
                                currentx = 0;
                                return true;
                            } else if (-initialx + currentx > REL_SWIPE_MIN_DISTANCE && !scrolling) {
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

                        return false;
                    }
                });

                mainSVLayout.addView(seriesHeader, seriesHeaderParams);
                seriesTag++;
            }

            scrollHolder.addView(sv);
        }
    }


    /**
     * Puts the current bitmaps from seriesBitmapArray into the thumbnails by index. It needs
     * imageViews to hold at least as many entries as the array, which is the case after a build
     * from the same array.
     */
    public void changeImages() {
        for (int i = 0; i < MainActivity.seriesBitmapArray.size(); i++) {
            imageViews.get(i).setImageBitmap((Bitmap) MainActivity.seriesBitmapArray.get(i)[1]);
        }
    }


    /**
     * Makes a BitmapDrawable background tile in both directions. Any other kind of background, or
     * none, is left unchanged.
     */
    public static void fixBackgroundRepeat(View view) {
        Drawable bg = view.getBackground();
        if (bg != null) {
            if (bg instanceof BitmapDrawable) {
                BitmapDrawable bmp = (BitmapDrawable) bg;
                bmp.mutate(); // make sure that we aren't sharing state anymore
                // mutate comes first so the new tile mode applies to this view's copy only, not to
                // other drawables sharing the same state.
                bmp.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
        }
    }

    /**
     * Returns a copy of the bitmap, the same size, with corners rounded to 7 dp. The canvas starts
     * fully transparent and an opaque rounded rectangle is drawn on it. SRC_IN then draws the
     * bitmap only where that rectangle left alpha, so the corners stay transparent. For example,
     * at density 2.0 the radius is 14 px.
     */
    public Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        Context c = getActivity();
        Resources resources = getResources();
        final float scale = resources.getDisplayMetrics().density;
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // Only this color's full alpha matters: under SRC_IN the bitmap's own pixels replace it
        // inside the rounded rectangle.
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = 7*scale;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Clicks the back button, which showSeries wires to hide the series view and show the series
     * list again.
     */
    public void backIntercepted() {
        Button pressedButton = (Button) getActivity().findViewById(R.id.backToSeriesButton);
        pressedButton.performClick();
    }

    /**
     * Shows the chosen series in place of the series list: MainActivity.currentSeriesBitmap on
     * top, the player, and the series' sermons, a tap on one loading it into the player.
     */
    public void showSeries() {
        // Both containers are fetched up front because the back button's listener, created below,
        // needs them to swap them back.
        final View seriesList = getActivity().findViewById(R.id.addToScrollActualMedia);
        final View seriesView = getActivity().findViewById(R.id.seriesView);
        ((ImageView) getActivity().findViewById(R.id.seriesImage)).setImageBitmap(MainActivity.currentSeriesBitmap);

        // The player views are looked up each time this runs. confirmToSwitch, the play and pause
        // handlers and the runnables all rely on these fields, so this must run before any of
        // them.
        title = (TextView) getActivity().findViewById(R.id.title);
        currentTime = (TextView) getActivity().findViewById(R.id.currentTime);
        endTime = (TextView) getActivity().findViewById(R.id.endTime);
        timeline = (ProgressBar) getActivity().findViewById(R.id.timeline);
        slider = (ImageView) getActivity().findViewById(R.id.slider);
        playPauseButton = (ImageView) getActivity().findViewById(R.id.playPauseButton);
        playButton = (ImageView) getActivity().findViewById(R.id.playButton);
        pauseButton = (ImageView) getActivity().findViewById(R.id.pauseButton);
        rewindButton = (ImageView) getActivity().findViewById(R.id.rewindButton);
        fastForwardButton = (ImageView) getActivity().findViewById(R.id.fastForwardButton);
        preppingPodcastSpinner = (ProgressBar) getActivity().findViewById(R.id.preppingPodcastSpinner);

        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                playPressed();
            }
        });
        pauseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pausePressed();
            }
        });
        // Holding rewind or fast-forward seeks in growing steps until released
        rewindButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // A press is ignored when no player exists or a track is still preparing.
                // Otherwise the counter restarts and post runs the first rewind step on the next
                // pass of the main loop.
                if (event.getAction() == MotionEvent.ACTION_DOWN && mediaPlayer != null && !preparing) {
                    rewindIterations = 0;
                    rewindPressed = true;
                    rewindButton.post(rewinding);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Clearing the flag ends the loop, because the runnable only steps and reposts
                    // while the flag is set.
                    rewindPressed = false;
                }
                return true;
            }
        });
        fastForwardButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && mediaPlayer != null && !preparing) {
                    fastForwardIterations = 0;
                    fastForwardPressed = true;
                    fastForwardButton.post(fastForwarding);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    fastForwardPressed = false;
                }
                return true;
            }
        });
        // Starts the once-a-second loop the first time a series is shown. Later calls skip this,
        // because the loop is already reposting itself.
        if (!timerCreated) {
            timerCreated = true;
            timeline.post(onEverySecond);
        }

        // Collects, in list order, the indexes into the PodcastService lists whose series matches
        // MainActivity.chosenSeries. List position p therefore plays sermon sermons.get(p).
        final List<Integer> sermons = new ArrayList<Integer>();
        for (int i = 0; i < PodcastService.series.size(); i++) {
            if (PodcastService.series.get(i).equals(MainActivity.chosenSeries)) {
                sermons.add(i);
            }
        }
        final MediaArrayAdapter adapter = new MediaArrayAdapter(getActivity(), sermons);
        ListView sermonList = (ListView) getActivity().findViewById(R.id.sermonList);
        sermonList.setAdapter(adapter);
        sermonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                confirmToSwitch(sermons.get(position), adapter);
                // Registered after confirmToSwitch, because that call guarantees mediaPlayer
                // exists when no exception is thrown before it is created.
                mediaPlayer.setOnBufferingUpdateListener(MediaFragment.this);
            }
        });

        // Going back only swaps visibility. The player and its loop keep running, and the sermon
        // list stays as built.
        getActivity().findViewById(R.id.backToSeriesButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                seriesView.setVisibility(View.GONE);
                seriesList.setVisibility(View.VISIBLE);
            }
        });
        // The series list is hidden and the series view shown only after every listener above is
        // bound.
        seriesList.setVisibility(View.GONE);
        seriesView.setVisibility(View.VISIBLE);
    }

    /**
     * Scales the bitmap into a box MainActivity.Measuredwidth wide and Measuredwidth × 250 / 768
     * tall, keeping its aspect ratio with the smaller of the two scale factors. For example, a
     * width of 768 gives a 768 × 250 box. A 1536 × 500 bitmap then scales by min(0.5, 0.5) = 0.5
     * to 768 × 250. createBitmap applies the matrix with filtering and returns only the scaled
     * image, without padding to fill the box.
     */
    public Bitmap scaleBitmap(Bitmap b) {
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, (b.getWidth()), (b.getHeight())), new RectF(0, 0, MainActivity.Measuredwidth, MainActivity.Measuredwidth*250/768), Matrix.ScaleToFit.CENTER);
        return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
    }

}
