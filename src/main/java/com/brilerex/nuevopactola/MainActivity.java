/*
 * Sets up shared display and font values, registers one receiver for fifteen actions, shows a
 * first screen and starts six services. Navigation broadcasts and back presses all end in show(),
 * which swaps in a new fragment instance and commits it at once. Data broadcasts are passed on
 * only when the shown fragment has the matching type, and are dropped otherwise. The static fields
 * live for the whole process, so each onCreate overwrites the display and font ones, while the
 * series, sermon and notification fields are shared with the screens and services.
 */
package com.brilerex.nuevopactola;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hosts one screen at a time in its container, in the swipe order Home, Calendar, Media, Blog,
 * Info, Notifications, and passes the screens' and services' broadcasts on to the screen shown.
 * The static values below are read by the screens and services.
 */
public class MainActivity extends FragmentActivity {

	/**
	 * Display width in pixels, taken from Display.getSize in onCreate.
	 */
	public static int Measuredwidth;
	/**
	 * True for both LARGE and XLARGE layouts, because the masked size bits are compared with >=.
	 */
	public static boolean isTablet;
	public static boolean hasPhone;
	public static boolean gotAddress;
	public static double latitude;
	public static double longitude;
	public static Typeface openSans;
	public static Typeface lightFontName;

	/**
	 * One entry per series: [image URL or "none", bitmap, series name].
	 */
	public static List<Object[]> seriesBitmapArray = new ArrayList<Object[]>();
	public static String chosenSeries;
	public static int chosenSeriesInt;
	public static Bitmap currentSeriesBitmap;
	public static Bitmap currentSeriesCorneredBitmap;
	public static Bitmap currentSermon;
	public static boolean inDownloaded;
	public static boolean failedToGetPodcasts;
	public static HashMap downloadSeriesBitmapArray = new HashMap();
	public static ArrayList downloadSeriesKeys = new ArrayList();
	/**
	 * The "link" extra of the intent that launched the activity, or null when there was none.
	 */
	public static String notificationLinkString;

	/**
	 * Indices into SCREENS. SWIPED_LEFT adds one and SWIPED_RIGHT subtracts one, so this order is
	 * the swipe order.
	 */
	static final int HOME = 0, CALENDAR = 1, MEDIA = 2, BLOG = 3, INFO = 4, NOTIFICATIONS = 5;
	static final Class[] SCREENS = {HomeFragment.class, CalendarFragment.class, MediaFragment.class, BlogFragment.class,
			InfoFragment.class, NotificationsFragment.class};

	/**
	 * Index and fragment of the screen on show; show() is the only method that writes either.
	 */
	int screen;
	Fragment shown;

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// An action that matches no branch, or whose guard fails, is ignored.
			if (action.equals("HOME_TO_CALENDAR") || action.equals("OPEN_CALENDAR_FROM_NOTIFICATION")) {
				show(CALENDAR);
			} else if (action.equals("HOME_TO_MEDIA") || action.equals("OPEN_MEDIA_FROM_NOTIFICATION")) {
				show(MEDIA);
			} else if (action.equals("HOME_TO_CONNECT") || action.equals("OPEN_NOTES_FROM_NOTIFICATION") || action.equals("OPEN_DAILY_FROM_NOTIFICATION")) {
				show(INFO);
			} else if (action.equals("SWIPED_LEFT") && screen < NOTIFICATIONS) {
				show(screen + 1);
			} else if (action.equals("SWIPED_RIGHT") && screen > HOME) {
				show(screen - 1);
			} else if (action.equals("CALENDAR_RETRIEVED") && shown instanceof CalendarFragment) {
				((CalendarFragment) shown).blankCalendar();
				((CalendarFragment) shown).refreshCalendar();
			} else if (action.equals("RSS_RETRIEVED") && shown instanceof MediaFragment && !seriesOpen()) {
				// RSS_RETRIEVED is skipped while seriesOpen() is true. When it does apply, the old
				// list is blanked only if sv is set, and refreshPlayer then runs in either case.
				if (((MediaFragment) shown).sv != null) {
					((MediaFragment) shown).blankList();
				}
				((MediaFragment) shown).refreshPlayer();
			} else if (action.equals("GOT_NEW_RSS_IMAGE") && shown instanceof MediaFragment
					&& MediaFragment.imageViews.size() == seriesBitmapArray.size()) {
				((MediaFragment) shown).changeImages();
			} else if (action.equals("CHOSE_SERIES") && shown instanceof MediaFragment) {
				((MediaFragment) shown).showSeries();
			} else if (action.equals("BLOG_RETRIEVED") && shown instanceof BlogFragment) {
				// Same pattern for the blog: old rows are cleared only once scrollView is set, and
				// refreshVideos then rebuilds them.
				if (((BlogFragment) shown).scrollView != null) {
					((BlogFragment) shown).blankVideos();
				}
				((BlogFragment) shown).refreshVideos();
			} else if (action.equals("RENEWAL_FAILED")) {
				// The dialog cannot be cancelled, so the close button is the only way out, and it
				// finishes the activity.
				new AlertDialog.Builder(MainActivity.this)
						.setTitle(R.string.renewal_title)
						.setMessage(R.string.renewal_message)
						.setCancelable(false)
						.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						})
						.show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Point size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);
		Measuredwidth = size.x;
		isTablet = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		hasPhone = getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
		openSans = Typeface.create("sans-serif", Typeface.NORMAL);
		lightFontName = Typeface.create("sans-serif-light", Typeface.NORMAL);

		IntentFilter filter = new IntentFilter();
		// Every action tested in onReceive must be added here, or it never reaches the receiver.
		for (String action : new String[] {"HOME_TO_CALENDAR", "HOME_TO_MEDIA", "HOME_TO_CONNECT", "SWIPED_LEFT", "SWIPED_RIGHT",
				"CALENDAR_RETRIEVED", "RSS_RETRIEVED", "GOT_NEW_RSS_IMAGE", "CHOSE_SERIES", "BLOG_RETRIEVED", "RENEWAL_FAILED",
				"OPEN_MEDIA_FROM_NOTIFICATION", "OPEN_CALENDAR_FROM_NOTIFICATION", "OPEN_NOTES_FROM_NOTIFICATION", "OPEN_DAILY_FROM_NOTIFICATION"}) {
			filter.addAction(action);
		}
		// From API 33 the receiver is registered as not exported, so broadcasts sent by other apps
		// are not delivered to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}

		// A launching intent with a "link" extra opens Notifications and hands it the link. show()
		// has already run its transaction, so shown is the attached NotificationsFragment when
		// followNotificationURL is called.
		notificationLinkString = getIntent().getStringExtra("link");
		if (notificationLinkString != null) {
			show(NOTIFICATIONS);
			((NotificationsFragment) shown).followNotificationURL();
		} else {
			show(HOME);
		}

		// All six services are started on every onCreate, after the first screen is shown.
		for (Class service : new Class[] {PodcastService.class, CalendarService.class, BlogService.class,
				SermonBannerService.class, HashtagService.class, RenewCheckService.class}) {
			startService(new Intent(this, service));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On resume, only the Notifications screen gets any work.
		if (shown instanceof NotificationsFragment) {
			((NotificationsFragment) shown).toggleNotifications();
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back is tried in this order: close an open series, let Notifications handle it, go Home
		// from any other screen, and leave the activity only from Home.
		if (shown instanceof MediaFragment && seriesOpen()) {
			((MediaFragment) shown).backIntercepted();
		} else if (shown instanceof NotificationsFragment) {
			((NotificationsFragment) shown).backIntercepted();
		} else if (screen != HOME) {
			show(HOME);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * The view is looked up in the whole activity, so this is false when no series view exists at
	 * all, not only when it is hidden.
	 */
	boolean seriesOpen() {
		View seriesView = findViewById(R.id.seriesView);
		return seriesView != null && seriesView.getVisibility() == View.VISIBLE;
	}

	/**
	 * Replaces the shown screen with a new one; the screens look their views up in the whole
	 * activity, so only one is attached at a time.
	 */
	void show(int index) {
		// The Media screen's player is released whenever show() runs while Media is shown,
		// including a call to show(MEDIA).
		if (shown instanceof MediaFragment) {
			((MediaFragment) shown).destroyMediaPlayer();
		}
		screen = index;
		// A new fragment is made on every call, so nothing held in a fragment's fields survives
		// leaving a screen and coming back.
		shown = Fragment.instantiate(this, SCREENS[index].getName());
		getSupportFragmentManager().beginTransaction().replace(R.id.container, shown).commit();
		// Running the transaction now lets callers use shown, and views found through the
		// activity, as soon as show() returns.
		getSupportFragmentManager().executePendingTransactions();
	}

	/**
	 * The notifications layout's back button.
	 */
	public void showHome(View button) {
		// The View argument is not used; every call returns to Home.
		show(HOME);
	}
}
