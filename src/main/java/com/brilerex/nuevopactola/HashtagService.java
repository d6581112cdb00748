/*
 * Fetches an XML feed, parses its entries with an XmlPullParser, and fills five static parallel
 * lists before starting HashtagImageService to download the images. onStartCommand runs
 * DoBackgroundTask. Its doInBackground replaces the lists with new empty ones and appends one
 * element to each list per entry, so index k means the same entry in names, links, hashtags,
 * bitmaps and loadedSticker. Each bitmap starts as the placeholder drawable and each flag as "NO";
 * HashtagImageService later replaces both. onPostExecute then starts the image service and stops
 * this one.
 */
package com.brilerex.nuevopactola;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HashtagService extends Service {

    String currentSection;
    public static Context context;
    /**
     * Decoded once per task run; the same Bitmap object is added to the slot of every entry.
     */
    Bitmap placeholder;
    /**
     * These hold the fields of the entry being parsed. They are reset to "empty" when each entry
     * starts, so a column missing from an entry is stored as "empty".
     */
    String nameString = "";
    String hashtagString = "";
    String linkString = "";
    /**
     * Raw List types, so elements come out as Object; HashtagImageService compares links with
     * equals against the downloaded URL string.
     */
    public static List hashtags;
    public static List links;
    public static List names;
    public static List bitmaps;
    public static List loadedSticker;
    public HashtagService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("Starting Service","Starting HASHTAG Image LC/MV Servie");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new DoBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://spreadsheets.google.com/feeds/list/1uthGSNCcPZi47PTg-Io4GAisjG4wBXf2rrPb3OAMUxM/default/public/full");
        } else {
            new DoBackgroundTask().execute("https://spreadsheets.google.com/feeds/list/1uthGSNCcPZi47PTg-Io4GAisjG4wBXf2rrPb3OAMUxM/default/public/full");
        }
        // With START_STICKY the system may restart the service after killing it, which runs the
        // fetch again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Same helper as in HashtagImageService: it returns the stream only for status 200, otherwise
     * null, and rethrows connect failures as IOException.
     */
    private InputStream OpenHttpConnection(String urlString) throws IOException
    {
        InputStream in = null;
        int response = -1;
        URL url = new URL(urlString);
        URLConnection conn = url.openConnection();

        if (!(conn instanceof HttpURLConnection))
            throw new IOException("Not an HTTP connection");
        try{
            HttpURLConnection httpConn = (HttpURLConnection) conn;
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setRequestMethod("GET");
            httpConn.connect();
            response = httpConn.getResponseCode();
            if (response == HttpURLConnection.HTTP_OK) {
                in = httpConn.getInputStream();
            }
        }
        catch (Exception ex)
        {
            Log.d("Networking", ex.getLocalizedMessage());
            throw new IOException("Error connection");
        }
        return in;
    }

    private class DoBackgroundTask extends AsyncTask<String,Void,String> {

        @Override
        protected String doInBackground(String... CallUrl) {
            // The lists are replaced before parsing, so each run starts from empty. Entries are
            // then appended from this background thread.
            names = new ArrayList<String>();
            links = new ArrayList<String>();
            hashtags = new ArrayList<String>();
            bitmaps = new ArrayList<Bitmap>();
            loadedSticker = new ArrayList<String>();
            // Needs the service's resources, which is why the placeholder is decoded here and not
            // in a static initializer.
            placeholder = BitmapFactory.decodeResource(getResources(), R.drawable.placeholder_sticker);

            currentSection = "";
            try {
                URL url;
                url = new URL(CallUrl[0]);
                XmlPullParserFactory factory = null;
                factory = XmlPullParserFactory.newInstance();
                // With namespaces off, getName returns the prefixed name as written, which is why
                // the checks below match the whole string "gsx:name" and the like.
                factory.setNamespaceAware(false);
                XmlPullParser xpp = null;
                xpp = factory.newPullParser();
                // There is no status check here. A failing HTTP response throws IOException from
                // getInputStream, which is caught below, and the lists stay empty.
                xpp.setInput(url.openConnection().getInputStream(), "UTF-8");
                int eventType = xpp.getEventType();
                boolean insideItem = false;

                while (eventType != XmlPullParser.END_DOCUMENT)
                {
                    if (eventType == XmlPullParser.START_TAG)
                    {
                        if (xpp.getName().equalsIgnoreCase("entry"))
                        {
                            // insideItem keeps tags with the same names outside an entry from
                            // overwriting the current fields.
                            insideItem = true;
                            nameString = "empty";
                            linkString = "empty";
                            hashtagString = "empty";
                        }
                        else if (xpp.getName().equalsIgnoreCase("gsx:name"))
                        {
                            if (insideItem)
                                nameString = xpp.nextText();
                        }
                        else if (xpp.getName().equalsIgnoreCase("gsx:hashtag"))
                        {
                            if (insideItem)
                                hashtagString = xpp.nextText();
                        }
                        else if (xpp.getName().equalsIgnoreCase("gsx:link"))
                        {
                            if (insideItem)
                                linkString = xpp.nextText();
                        }
                    }
                    else if (eventType==XmlPullParser.END_TAG && xpp.getName().equalsIgnoreCase("entry"))
                    {
                        // All five lists grow by exactly one element here, which keeps their
                        // indexes aligned.
                        insideItem=false;
                        names.add(nameString);
                        links.add(linkString);
                        hashtags.add(hashtagString);
                        bitmaps.add(placeholder);
                        loadedSticker.add("NO");
                    }
                    eventType = xpp.next();
                }
            }
            catch (MalformedURLException e) {
                // On any of these errors, the entries parsed so far are kept, and onPostExecute
                // still starts the image service with them.
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returns the last parsed name; onPostExecute does not use it.
            return nameString;
        }

        @Override
        protected void onPostExecute(String result) {
            try{
                Log.v("Album Count", "Number of Hashtag names: " + names.size());

            }catch (Exception e){
                e.printStackTrace();
            }
            // The links are filled now, so HashtagImageService downloads their images.
            startService(new Intent(HashtagService.this, HashtagImageService.class));
            // The lists are static, so they outlive this service for HashtagImageService and for
            // any readers.
            stopSelf();
        }
    }
}
