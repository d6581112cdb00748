/*
 * Builds the home screen in code: a banner and five tiles laid out in a RelativeLayout grid inside
 * a ScrollView, which is added to a container in the host activity. Tile taps send broadcasts
 * (HOME_TO_CONNECT, HOME_TO_CALENDAR, HOME_TO_MEDIA), open a mail chooser, or open a web page. A
 * touch listener on the scroll content compares where a gesture started and ended horizontally. It
 * broadcasts SWIPED_LEFT or SWIPED_RIGHT when the finger travels more than REL_SWIPE_MIN_DISTANCE
 * and the gesture does not count as scrolling. All tile sizes come from MainActivity.Measuredwidth
 * and the screen density.
 */
package com.brilerex.nuevopactola;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public class HomeFragment extends Fragment
        implements AdapterView.OnItemClickListener,MediaPlayer.OnCompletionListener,View.OnTouchListener {
    /**
     * Static, so every instance shares it. It is cleared on ACTION_DOWN and set on ACTION_CANCEL
     * or when the scroll offset changed by more than 20 during the gesture.
     */
    public static boolean scrolling;
    View view;
    ScrollView sv;
    int REL_SWIPE_MIN_DISTANCE;
    int REL_SWIPE_MAX_OFF_PATH;
    int REL_SWIPE_THRESHOLD_VELOCITY;
    public View.OnTouchListener gestureListener;
    public HomeFragment() {
    }
    /**
     * Set on ACTION_DOWN and ACTION_UP from the scroll offset; their difference decides whether
     * the gesture was a scroll.
     */
    float scrollPosition = 0;
    float oldScroll = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.home_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Activity mActivity = getActivity();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts density-independent distances to pixels; the +0.5 rounds before the int cast
        // truncates. Example at densityDpi 320: 120 * 320 / 160 + 0.5 = 240.5, giving 240 px.
        REL_SWIPE_MIN_DISTANCE = (int)(120.0f * metrics.densityDpi / 160.0f + 0.5);
        REL_SWIPE_MAX_OFF_PATH = (int)(250.0f * metrics.densityDpi / 160.0f + 0.5);
        REL_SWIPE_THRESHOLD_VELOCITY = (int)(200.0f * metrics.densityDpi / 160.0f + 0.5);

        // The container must already be in the activity's layout when this runs, or the addView at
        // the end fails.
        RelativeLayout front = (RelativeLayout) getActivity().findViewById(R.id.addToScrollActualMedia);
        sv = new ScrollView(getActivity());
        RelativeLayout.LayoutParams backOpt = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        sv.setLayoutParams(backOpt);
        sv.setBackgroundColor(Color.TRANSPARENT);
        sv.setVerticalFadingEdgeEnabled(false);

        RelativeLayout content = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams optContent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        content.setLayoutParams(optContent);
        content.setBackgroundColor(Color.TRANSPARENT);
        // Swipes are read on the content rather than on the ScrollView, so vertical scrolling
        // stays with the ScrollView.
        content.setOnTouchListener(new View.OnTouchListener() {

            private int padding = 0;
            private int initialx =0;
            private int currentx = 0;

            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    padding = 0;
                    scrolling = false;
                    initialx = (int) event.getX();
                    currentx = (int) event.getX();
                    // The ScrollView's layout height is MATCH_PARENT, which is -1, so the integer
                    // division yields the scroll offset negated, in pixels. For example, scrollY
                    // 300 stores -300.
                    oldScroll = (sv.getScrollY() / sv.getLayoutParams().height);
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    currentx = (int) event.getX();
                }

                // A ScrollView that takes over the gesture to scroll sends ACTION_CANCEL to the
                // child, which marks the gesture as a scroll.
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    scrolling = true;
                    initialx = 0;
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollPosition = (sv.getScrollY() / sv.getLayoutParams().height);

                    if (scrolling){Log.v("Scroll Check","Was Scrolling");}
                    // Both values are negated offsets, so after the absolute value, checkFloat is
                    // the vertical scroll distance in pixels. Anything over 20 px counts as
                    // scrolling.
                    float checkFloat = scrollPosition - oldScroll;

                    if (checkFloat < 0){checkFloat = -checkFloat;}

                    if (checkFloat > 20){
                        scrolling = true;
                    }

                    if (initialx == 0){Log.v("Returned","Falsed");}
                    // Worked case: down at x=500 and up at x=200 gives 300 > 240 (at densityDpi
                    // 320), so SWIPED_LEFT is broadcast. The mirror case, down at 200 and up at
                    // 500, takes the right-swipe branch.
                    if (initialx-currentx > REL_SWIPE_MIN_DISTANCE && !scrolling){
                        Intent toLeft = new Intent();
                        toLeft.setAction("SWIPED_LEFT");
                        getActivity().sendBroadcast(toLeft);

                        padding = 0;
                        initialx = 0;
                        currentx = 0;

                        return true;
                    }   else if (-initialx+currentx > REL_SWIPE_MIN_DISTANCE && !scrolling){
                        Log.v("Swiped Right","Media Swiped Right");
                        Intent toRight = new Intent();
                        toRight.setAction("SWIPED_RIGHT");
                        getActivity().sendBroadcast(toRight);

                        padding = 0;
                        initialx = 0;
                        currentx = 0;
                        return true;
                    }   if (scrolling){Log.v("Flipped Scrolling","Flipped");}

                    // The tracking fields are cleared after every ACTION_UP so the next gesture
                    // starts fresh.
                    padding = 0;
                    initialx = 0;
                    currentx = 0;
                }

                // Returning true for every event keeps the content receiving the rest of the
                // gesture after ACTION_DOWN.
                return true;
            }
        });
        sv.addView(content);

        Point point = new Point();
        int width;
        int height;
        WindowManager windowManager = mActivity.getWindowManager();

        // Display.getSize exists only from HONEYCOMB_MR2; older versions read getWidth and
        // getHeight directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            windowManager.getDefaultDisplay().getSize(point);
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                width = point.x;
                height = point.y;
            } else {
                height = point.y;
                width = point.x;
            }
        } else {
            Display d = windowManager.getDefaultDisplay();
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                width = d.getWidth();
                height = d.getHeight();
            } else {
                height = d.getHeight();
                width = d.getWidth();
            }
        }

        // Density turns dp into pixels below: bufferForbottom is 1 dp and topPadding is 2 dp.
        float scale = getActivity().getResources().getDisplayMetrics().density;

        ImageView topTile = new ImageView(getActivity());
        // Ids 200–205 are referenced by the addRule calls below.
        topTile.setId(200);
        // The banner keeps a 1200:561 ratio. For example, a width of 1080 gives 1080 * 561 / 1200
        // = 504 px high after integer division.
        RelativeLayout.LayoutParams optTopTile = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,MainActivity.Measuredwidth*561/1200);
        topTile.setImageResource(R.drawable.hometop_tile);
        topTile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction("HOME_TO_CONNECT");
                getActivity().sendBroadcast(intent);
            }
        });
        topTile.setAdjustViewBounds(true);
        topTile.setScaleType(ImageView.ScaleType.FIT_XY);
        content.addView(topTile,optTopTile);

        RelativeLayout events = new RelativeLayout(getActivity());
        events.setId(201);
        int bufferForbottom = (int)(1 * scale);
        // Each tile is half the width minus 1 dp, which leaves room for the gap between columns.
        // At width 1080 and density 3: 540 - 3 = 537 px square.
        RelativeLayout.LayoutParams optTileEvents = new RelativeLayout.LayoutParams(MainActivity.Measuredwidth/2-bufferForbottom,MainActivity.Measuredwidth/2-bufferForbottom);
        int topPadding = (int)(2 * scale);
        optTileEvents.setMargins(0,topPadding,0,0);
        // Left column, first row, under the banner.
        optTileEvents.addRule(RelativeLayout.BELOW,200);
        events.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction("HOME_TO_CALENDAR");
                getActivity().sendBroadcast(intent);
            }
        });
        RelativeLayout.LayoutParams optTileEventsSq = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        ImageView tileEvents = new ImageView(getActivity());
        tileEvents.setImageResource(R.drawable.eventos_tile);
        tileEvents.setAdjustViewBounds(true);
        tileEvents.setScaleType(ImageView.ScaleType.FIT_XY);
        events.addView(tileEvents,optTileEventsSq);
        content.addView(events,optTileEvents);

        RelativeLayout contact = new RelativeLayout(getActivity());
        contact.setId(202);
        RelativeLayout.LayoutParams optTileContact = new RelativeLayout.LayoutParams(MainActivity.Measuredwidth/2-bufferForbottom,MainActivity.Measuredwidth/2-bufferForbottom);
        optTileContact.setMargins(0,topPadding,0,0);
        // Left column, second row. It sends the same action as the banner.
        optTileContact.addRule(RelativeLayout.BELOW,201);
        contact.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction("HOME_TO_CONNECT");
                getActivity().sendBroadcast(intent);
            }
        });
        RelativeLayout.LayoutParams optTileContactSq = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        ImageView tileContact = new ImageView(getActivity());
        tileContact.setImageResource(R.drawable.contacto_tile);
        tileContact.setAdjustViewBounds(true);
        tileContact.setScaleType(ImageView.ScaleType.FIT_XY);
        contact.addView(tileContact,optTileContactSq);
        content.addView(contact,optTileContact);

        RelativeLayout media = new RelativeLayout(getActivity());
        media.setId(203);
        // spans two tile rows plus the gap between them
        RelativeLayout.LayoutParams optTileMedia = new RelativeLayout.LayoutParams(MainActivity.Measuredwidth/2-bufferForbottom,MainActivity.Measuredwidth/2-bufferForbottom+topPadding+MainActivity.Measuredwidth/2-bufferForbottom);
        optTileMedia.setMargins(0,topPadding,0,0);
        optTileMedia.addRule(RelativeLayout.BELOW,200);
        // Right column beside the events tile. Its height spans the rows of the events and contact
        // tiles.
        optTileMedia.addRule(RelativeLayout.RIGHT_OF,201);
        // This replaces the margins set just above and adds a left gap. At density 3 the height is
        // 537 + 6 + 537 = 1080 px.
        optTileMedia.setMargins(topPadding,topPadding,0,0);
        media.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction("HOME_TO_MEDIA");
                getActivity().sendBroadcast(intent);
            }
        });

        RelativeLayout.LayoutParams optTileMediaSq = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        ImageView tileMedia = new ImageView(getActivity());
        tileMedia.setImageResource(R.drawable.media_tile);
        tileMedia.setAdjustViewBounds(true);
        tileMedia.setScaleType(ImageView.ScaleType.FIT_XY);
        media.addView(tileMedia,optTileMediaSq);
        content.addView(media,optTileMedia);

        RelativeLayout prayer = new RelativeLayout(getActivity());
        prayer.setId(204);
        RelativeLayout.LayoutParams optTilePrayer = new RelativeLayout.LayoutParams(MainActivity.Measuredwidth/2-bufferForbottom,MainActivity.Measuredwidth/2-bufferForbottom);
        optTilePrayer.setMargins(0,topPadding,0,0);
        // Left column, third row, below the contact tile.
        optTilePrayer.addRule(RelativeLayout.BELOW,202);
        prayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Through a chooser, which opens even where no app handles mailto.
                Intent intent = new Intent( Intent.ACTION_SENDTO, Uri.fromParts("mailto","contact@ministry.example",null));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Pregunta para el ministerio");
                // The subject line is prefilled, and the chooser title is the text shown above the
                // list of apps.
                startActivity(Intent.createChooser(intent, "Send email with..."));
            }
        });
        RelativeLayout.LayoutParams optTilePrayerSq = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        ImageView tilePrayer = new ImageView(getActivity());
        tilePrayer.setImageResource(R.drawable.prayer_tile);
        tilePrayer.setAdjustViewBounds(true);
        tilePrayer.setScaleType(ImageView.ScaleType.FIT_XY);
        prayer.addView(tilePrayer,optTilePrayerSq);
        content.addView(prayer,optTilePrayer);

        RelativeLayout donations = new RelativeLayout(getActivity());
        donations.setId(205);
        RelativeLayout.LayoutParams optTileDonations = new RelativeLayout.LayoutParams(MainActivity.Measuredwidth/2-bufferForbottom,MainActivity.Measuredwidth/2-bufferForbottom);
        optTileDonations.setMargins(topPadding,topPadding,0,0);
        // Third row, right of the prayer tile, so it sits under the tall media tile.
        optTileDonations.addRule(RelativeLayout.BELOW,202);
        optTileDonations.addRule(RelativeLayout.RIGHT_OF,204);
        donations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the mail tile, this starts ACTION_VIEW directly, without a chooser.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.paypal.me/exampleministry"));startActivity(i);
            }
        });
        RelativeLayout.LayoutParams optTileDonationsSq = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        ImageView tileDonations = new ImageView(getActivity());
        tileDonations.setImageResource(R.drawable.donations_tile);
        tileDonations.setAdjustViewBounds(true);
        tileDonations.setScaleType(ImageView.ScaleType.FIT_XY);
        donations.addView(tileDonations,optTileDonationsSq);
        content.addView(donations,optTileDonations);

        // The whole scroll view is attached to the activity's container, not to this fragment's
        // inflated view.
        front.addView(sv);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    /**
     * The fragment-level callback consumes nothing; swipe handling lives in the listener on
     * content.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
    }
}
