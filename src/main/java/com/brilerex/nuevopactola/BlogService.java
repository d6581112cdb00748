package com.brilerex.nuevopactola;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.WordUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Started service that reads the church site's RSS feed into the static lists below, which
 * BlogFragment reads by index once "BLOG_RETRIEVED" is broadcast. Entry i of titles, dates, links
 * and images belongs to the same post.
 */
public class BlogService extends Service {

	public static List titles = new ArrayList();
	public static List dates = new ArrayList();
	public static List links = new ArrayList();
	/**
	 * "none" for every post until a Bitmap replaces it.
	 */
	public static List images = new ArrayList();
	public static boolean gotAllBlog;

	@Override
	public IBinder onBind(Intent intentArg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("Starting Service", "Starting Blog Service");
		// The thread pool lets this feed load alongside the other services' tasks instead of
		// waiting behind them on AsyncTask's default serial executor.
		new DoBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://www.iglesia-ejemplo.example/feed/");
		return START_STICKY;
	}

	private class DoBackgroundTask extends AsyncTask<String, Void, String> {

		// Filled off the main thread and handed to the static lists only when complete
		List newTitles = new ArrayList();
		List newDates = new ArrayList();
		List newLinks = new ArrayList();
		List newImages = new ArrayList();

		@Override
		protected String doInBackground(String... params) {
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(false);
				XmlPullParser xpp = factory.newPullParser();
				xpp.setInput(new URL(params[0]).openConnection().getInputStream(), "UTF-8");
				boolean foundItem = false;
				for (int eventType = xpp.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next()) {
					if (eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("item")) {
						foundItem = true;
						// Every item start appends to all four lists, so their indexes stay
						// aligned even when a post has no title, link or date.
						newTitles.add("");
						newDates.add("N/A");
						newLinks.add("");
						newImages.add("none");
					} else if (eventType == XmlPullParser.START_TAG && foundItem) {
						// Fields only fill the newest post; foundItem keeps the channel's own
						// title and link out, which before the first item would index -1.
						int last = newTitles.size() - 1;
						if (xpp.getName().equalsIgnoreCase("title")) {
							newTitles.set(last, xpp.nextText());
						} else if (xpp.getName().equalsIgnoreCase("link")) {
							newLinks.set(last, xpp.nextText().trim());
						} else if (xpp.getName().equalsIgnoreCase("pubDate")) {
							// Same format as PodcastService's dates: MMMM dd yyyy, in Spanish
							SimpleDateFormat df1 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ZZZZ", Locale.ENGLISH);
							SimpleDateFormat df2 = new SimpleDateFormat("MMMM dd yyyy", new Locale("es", "ES"));
							// For example "Thu, 10 Dec 2026 18:00:00 +0000" formats as "diciembre
							// 10 2026", then capitalizes to "Diciembre 10 2026".
							newDates.set(last, WordUtils.capitalize(df2.format(df1.parse(xpp.nextText()))));
						}
					} else if (eventType == XmlPullParser.END_TAG && xpp.getName().equalsIgnoreCase("item")) {
						foundItem = false;
					}
				}
			} catch (Exception e) {
				// A failed fetch or an unparseable date ends the loop; the posts read so far are
				// still published, possibly none.
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread; swapping whole lists means readers never see a half-filled
			// one. gotAllBlog is set even after a failure.
			titles = newTitles;
			dates = newDates;
			links = newLinks;
			images = newImages;
			gotAllBlog = true;

			Intent intent = new Intent();
			intent.setAction("BLOG_RETRIEVED");
			getBaseContext().sendBroadcast(intent);
			stopSelf();
		}
	}
}
