/*
 * Manages the in-app notification preferences screen. A main switch mirrors whether the system
 * allows this app's notifications, and fades a container of topic choices in or out. Four topic
 * switches restore their state from shared preferences, then subscribe to or unsubscribe from a
 * Firebase messaging topic and save "YES" or "NO" when toggled. Every view is found through the
 * hosting activity, so the fragment's layout must already be attached when onActivityCreated runs.
 * toggleNotifications re-syncs the main switch with the system and uses a shared flag so its own
 * switch change does not open system settings; followNotificationURL turns
 * MainActivity.notificationLinkString into a broadcast or an external link chooser.
 */
package com.brilerex.nuevopactola;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationManagerCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.firebase.messaging.FirebaseMessaging;

public class NotificationsFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnTouchListener {

    View view;
    Handler handler = new Handler();
    float scrollPosition = 0f;
    float oldScroll = 0f;
    /**
     * Set true only just before toggleNotifications makes the main switch change state; the switch
     * listener sees it, clears it and skips opening system settings for that one change.
     */
    boolean fromNotificationsToggling;

    Button backToSermonsButton;
    TextView newNotificationCount;
    public static boolean scrolling;
    int sermonTag;

    public NotificationsFragment() {
        // Required empty public constructor
    }


    /**
     * Inflates the layout without attaching it, because the fragment manager adds the returned
     * root to the container itself; the root is kept in the view field.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.notifications_fragment, container, false);

        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE)
        {
        }
        else if(newConfig.orientation== Configuration.ORIENTATION_PORTRAIT)
        {
        }
    }

    /**
     * Sets up every switch once the activity exists. The main switch and the four topic switches
     * are each given their restored state first and only then receive listeners, so restoring
     * state neither opens settings nor changes Firebase subscriptions.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Activity created, now we can use all getActivity and others
        getActivity();
        // All lookups go through the activity, so they find views only while this fragment's
        // layout is part of the activity's view hierarchy.
        final Switch mainSwitch = (Switch) getActivity().findViewById(R.id.mainSwitch);
        //if system notifications are enabled, make sure the switch is on and the choices are shown
        if (NotificationManagerCompat.from(getActivity()).areNotificationsEnabled()) {
            // The fade runs only when the switch is about to flip, so an already-matching state
            // shows no animation.
            if (!mainSwitch.isChecked()) {
                final LinearLayout displayLayout = (LinearLayout) getActivity().findViewById(R.id.buttonChoicesContainer);
                // interpolatedTime moves from 0 to 1 over the duration, so the container's alpha
                // rises from transparent to opaque over 400 ms.
                Animation a = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        displayLayout.setAlpha(interpolatedTime);
                    }
                };
                a.setDuration(400);
                displayLayout.startAnimation(a);
            }
            // No listener is attached yet at this point, so this change never launches the
            // settings screen.
            mainSwitch.setChecked(true);
            //if system notifications are disabled, and the switch still looks enabled, turn the switch off
        } else {
            if (mainSwitch.isChecked()) {
                final LinearLayout displayLayout = (LinearLayout) getActivity().findViewById(R.id.buttonChoicesContainer);
                Animation a = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        displayLayout.setAlpha(1 - interpolatedTime);
                    }
                };
                a.setDuration(400);
                displayLayout.startAnimation(a);
            }
            mainSwitch.setChecked(false);
        }

        // Sets the end alpha straight away so the container is correct even when no fade was
        // started; a started fade then drives alpha from its first frame onward.
        LinearLayout displayLayout = (LinearLayout) getActivity().findViewById(R.id.buttonChoicesContainer);
        if (!mainSwitch.isChecked()) {
            displayLayout.setAlpha(0);
        } else {
            displayLayout.setAlpha(1);
        }
        //for system notification settings opening on slider change
        mainSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Fires on every checked-state change, whether it came from the user or from
            // setChecked in toggleNotifications. Apart from a flagged change, it sends the user to
            // system notification settings, since the app cannot change that permission itself,
            // then fades the choices to match the new state.
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {


                //for system notification settings opening on slider change
                if (!fromNotificationsToggling) {
                    // API 21 and above open the app's notification page using the package and uid
                    // extras; API 19 opens the app details page via a "package:" URI. On API 20 or
                    // below 19 neither branch matches and only the fade runs.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                        intent.putExtra("app_package", getActivity().getPackageName());
                        intent.putExtra("app_uid", getActivity().getApplicationInfo().uid);
                        startActivity(intent);
                    } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                        startActivity(intent);
                    }
                } else {
                    // Consumes the flag so the next user toggle opens settings again.
                    fromNotificationsToggling = false;
                }


                // Checked fades the choices from 0 to 1 alpha; unchecked fades them from 1 to 0,
                // both over 400 ms.
                if (isChecked) {
                    final LinearLayout displayLayout = (LinearLayout) getActivity().findViewById(R.id.buttonChoicesContainer);
                    Animation a = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            displayLayout.setAlpha(interpolatedTime);
                        }
                    };
                    a.setDuration(400);
                    displayLayout.startAnimation(a);
                } else {
                    final LinearLayout displayLayout = (LinearLayout) getActivity().findViewById(R.id.buttonChoicesContainer);
                    Animation a = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            displayLayout.setAlpha(1 - interpolatedTime);
                        }
                    };
                    a.setDuration(400);
                    displayLayout.startAnimation(a);
                }
            }
        });

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Converts fixed distances to pixels for this screen's density, rounding by adding 0.5
        // before truncation. At 480 dpi: 120 × 480 / 160 = 360, 250 × 3 = 750 and 200 × 3 = 600;
        // at 240 dpi they are 180, 375 and 300.
        REL_SWIPE_MIN_DISTANCE = (int)(120.0f * dm.densityDpi / 160.0f + 0.5);
        REL_SWIPE_MAX_OFF_PATH = (int)(250.0f * dm.densityDpi / 160.0f + 0.5);
        REL_SWIPE_THRESHOLD_VELOCITY = (int)(200.0f * dm.densityDpi / 160.0f + 0.5);


        //analytics
        FlurryAgent.logEvent("Viewed_Notifications_In_App");

        // The listeners below write to this same preferences file, which is what restores each
        // topic switch the next time the screen opens.
        final SharedPreferences prefs = getActivity().getSharedPreferences("mosaicCincyPrefs", Context.MODE_PRIVATE);
        Switch youthSwitch = (Switch) getActivity().findViewById(R.id.communitySwitch);
        // A missing key reads as "", which is not "YES", so topics the user never touched start
        // unchecked.
        if (prefs.getString("youthNotifications","").equals("YES")){
            youthSwitch.setChecked(true);
        } else {
            youthSwitch.setChecked(false);
        }
        // Attached after restoring the checked state, so loading the screen sends no subscribe or
        // unsubscribe call.
        youthSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton b, boolean isChecked) {
                if (isChecked) {
                    // Subscription and saved flag are changed together so the stored "YES"/"NO"
                    // matches the topic the device is subscribed to; commit writes synchronously
                    // before returning.
                    FirebaseMessaging.getInstance().subscribeToTopic("Jovenes");
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("mosaicCincyPrefs", Context.MODE_PRIVATE).edit();
                    editor.putString("youthNotifications", "YES");
                    editor.commit();
                } else {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("Jovenes");
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("mosaicCincyPrefs", Context.MODE_PRIVATE).edit();
                    editor.putString("youthNotifications", "NO");
                    editor.commit();
                }
            }
        });

        // Same restore-then-listen pattern as the switch above, using the "kidsNotifications" key
        // and the "Ninos" topic.
        Switch kidsSwitch = (Switch) getActivity().findViewById(R.id.kidsSwitch);
        if (prefs.getString("kidsNotifications","").equals("YES")){
            kidsSwitch.setChecked(true);
        } else {
            kidsSwitch.setChecked(false);
        }
        kidsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton b, boolean isChecked) {
                if (isChecked) {
                    FirebaseMessaging.getInstance().subscribeToTopic("Ninos");
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("mosaicCincyPrefs", Context.MODE_PRIVATE).edit();
                    editor.putString("kidsNotifications", "YES");
                    editor.commit();
                } else {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("Ninos");
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("mosaicCincyPrefs", Context.MODE_PRIVATE).edit();
                    editor.putString("kidsNotifications", "NO");
                    editor.commit();
                }
            }
        });

        // Same pattern with the "womenNotifications" key and the "Damas" topic.
        Switch womenSwitch = (Switch) getActivity().findViewById(R.id.womenSwitch);
        if (prefs.getString("womenNotifications","").equals("YES")){
            womenSwitch.setChecked(true);
        } else {
            womenSwitch.setChecked(false);
        }
        womenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton b, boolean isChecked) {
                if (isChecked) {
                    FirebaseMessaging.getInstance().subscribeToTopic("Damas");
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("mosaicCincyPrefs", Context.MODE_PRIVATE).edit();
                    editor.putString("womenNotifications", "YES");
                    editor.commit();
                } else {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("Damas");
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("mosaicCincyPrefs", Context.MODE_PRIVATE).edit();
                    editor.putString("womenNotifications", "NO");
                    editor.commit();
                }
            }
        });

        // Same pattern with the "menNotifications" key and the "Varones" topic.
        Switch menSwitch = (Switch) getActivity().findViewById(R.id.menSwitch);
        if (prefs.getString("menNotifications","").equals("YES")){
            menSwitch.setChecked(true);
        } else {
            menSwitch.setChecked(false);
        }
        menSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton b, boolean isChecked) {
                if (isChecked) {
                    FirebaseMessaging.getInstance().subscribeToTopic("Varones");
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("mosaicCincyPrefs", Context.MODE_PRIVATE).edit();
                    editor.putString("menNotifications", "YES");
                    editor.commit();
                } else {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("Varones");
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("mosaicCincyPrefs", Context.MODE_PRIVATE).edit();
                    editor.putString("menNotifications", "NO");
                    editor.commit();
                }
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    int REL_SWIPE_MIN_DISTANCE;
    int REL_SWIPE_MAX_OFF_PATH;
    int REL_SWIPE_THRESHOLD_VELOCITY;
    ScrollView sv;
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning false leaves the touch unconsumed, so the touched view still handles it
        // normally.
        return false;
    }

    public View.OnTouchListener gestureListener;


    /**
     * Re-aligns the main switch with the current system permission and fades the choices. The flag
     * is set only when setChecked will really change the state, because a CompoundButton calls its
     * listener only on a change; if the state already matches, the flag stays false and nothing
     * opens.
     */
    public void toggleNotifications() {

        Log.v("Should", "Should Toggle This");

        Switch mainSwitch = (Switch) getActivity().findViewById(R.id.mainSwitch);
        //if system notifications are enabled, make sure the switch is on and the choices are shown
        if (NotificationManagerCompat.from(getActivity()).areNotificationsEnabled()) {
            if (!mainSwitch.isChecked()) {
                // Must be set before setChecked below, since that call synchronously runs the
                // listener, which reads and clears the flag.
                fromNotificationsToggling = true;
                final LinearLayout displayLayout = (LinearLayout) getActivity().findViewById(R.id.buttonChoicesContainer);
                Animation a = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        displayLayout.setAlpha(interpolatedTime);
                    }
                };
                a.setDuration(400);
                displayLayout.startAnimation(a);

            }
            // Triggers the main switch listener only if the switch was unchecked; the listener
            // then clears the flag and runs its own fade as well.
            mainSwitch.setChecked(true);
            //if system notifications are disabled, and the switch still looks enabled, turn the switch off
        } else {
            if (mainSwitch.isChecked()) {
                fromNotificationsToggling = true;
                final LinearLayout displayLayout = (LinearLayout) getActivity().findViewById(R.id.buttonChoicesContainer);
                Animation a = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        displayLayout.setAlpha(1 - interpolatedTime);
                    }
                };
                a.setDuration(400);
                displayLayout.startAnimation(a);
            }
            mainSwitch.setChecked(false);
        }

    }

    public void reloadNotifications(){

    }



    /**
     * Hands back handling to the activity's backToSeriesButton by simulating a click, so whatever
     * that button's click listener does also runs here.
     */
    public void backIntercepted() {

        Button backToSeriesButton = (Button) getActivity().findViewById(R.id.backToSeriesButton);
        backToSeriesButton.performClick();
    }

    /**
     * Routes the stored notification link: five recognised keywords each send a broadcast action
     * for the app to handle, and any other value is treated as a URI opened through a chooser.
     */
    public void followNotificationURL() {

        Log.v("Notification", "Notification Link String: " + MainActivity.notificationLinkString);

        // Each keyword matches in exactly three spellings (capitalised, all upper case, all lower
        // case); a mixed form such as "mEdia" falls through to the link chooser.
        if(MainActivity.notificationLinkString.equals("Media")||MainActivity.notificationLinkString.equals("MEDIA")||MainActivity.notificationLinkString.equals("media")){
            Intent intent = new Intent();
            intent.setAction("OPEN_MEDIA_FROM_NOTIFICATION");
            getActivity().sendBroadcast(intent);
        } else if(MainActivity.notificationLinkString.equals("Notes")||MainActivity.notificationLinkString.equals("NOTES")||MainActivity.notificationLinkString.equals("notes")){
            Intent intent = new Intent();
            intent.setAction("OPEN_NOTES_FROM_NOTIFICATION");
            getActivity().sendBroadcast(intent);
        }
        else if(MainActivity.notificationLinkString.equals("Calendar")||MainActivity.notificationLinkString.equals("CALENDAR")||MainActivity.notificationLinkString.equals("calendar")){
            Intent intent = new Intent();
            intent.setAction("OPEN_CALENDAR_FROM_NOTIFICATION");
            getActivity().sendBroadcast(intent);
        }
        else if(MainActivity.notificationLinkString.equals("Daily")||MainActivity.notificationLinkString.equals("DAILY")||MainActivity.notificationLinkString.equals("daily")){
            Intent intent = new Intent();
            intent.setAction("OPEN_DAILY_FROM_NOTIFICATION");
            getActivity().sendBroadcast(intent);
        }
        else if(MainActivity.notificationLinkString.equals("Info")||MainActivity.notificationLinkString.equals("INFO")||MainActivity.notificationLinkString.equals("info")){
            Intent intent = new Intent();
            intent.setAction("OPEN_DAILY_FROM_NOTIFICATION");
            getActivity().sendBroadcast(intent);
        }
        else {
            //open the link with an intent chooser
            Intent generalIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.notificationLinkString));
            // The chooser lets the user pick which installed app opens the link, for example a
            // browser for an http URL.
            startActivity(Intent.createChooser(generalIntent, "Open Notification Link With..."));
        }
    }

}
