/*
 * Downloads the sticker images for the links that HashtagService collected and writes each decoded
 * bitmap back into HashtagService's static lists. onStartCommand queues one DownloadImageTask per
 * link. Each task calls DownloadImage on a background thread, which fetches the bytes with a timed
 * HttpClient and decodes them. On success it stores the bitmap and a "YES" flag in every slot
 * whose link matches, then broadcasts GOT_STICKER_IMAGE with that slot's index. Failed downloads
 * are queued again, and one retry counter is shared by all links.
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
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HashtagImageService extends Service {

    public static Context context;

    /**
     * The counter belongs to the service instance and is shared by every link, so the limit of 20
     * caps total failures rather than failures per link.
     */
    int overallRetryCounter = 0; //retry counter for links that fail to download

    public HashtagImageService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Reads HashtagService.links, so HashtagService must fill it before this runs. If links
            // is still null, the exception is caught and START_STICKY is returned, as on success.
            for (int r = 0; r< HashtagService.links.size(); r++){
                // executeOnExecutor exists only from HONEYCOMB. From that version on, plain
                // execute runs tasks one after another, so the thread pool executor lets the
                // downloads run side by side.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new DownloadImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, HashtagService.links.get(r).toString());
                } else {
                    new DownloadImageTask().execute(HashtagService.links.get(r).toString());
                }
            }

        }
        catch (Exception t){
            return START_STICKY;
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only used through startService.
        return null;
    }

    /**
     * Opens a GET that follows redirects and returns the body stream only for status 200,
     * otherwise null. A URL whose connection is not HTTP fails before connecting, and any failure
     * while connecting is rethrown as IOException("Error connection").
     */
    private InputStream OpenHttpConnection(String urlString)
            throws IOException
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

    /**
     * Each string parameter is downloaded in turn. The "Done" result and the progress type go
     * unread, since both callbacks are empty.
     */
    private class DownloadImageTask extends AsyncTask<String,Bitmap,String> {

        @Override
        protected String doInBackground(String... link) {
            for (int b = 0; b<link.length;b++) {
                DownloadImage(link[b]);
            }

            return "Done";
        }

        @Override
        protected void onPostExecute(String result) {
        }

        @Override
        protected void onProgressUpdate(Bitmap... values) {
        }
    }

    /**
     * The returned array holds the link twice; doInBackground ignores it.
     */
    private Object[] DownloadImage(String imgUrllink){

        Bitmap bitmap = null;
        HttpClient httpclient = null;
        try {
            HttpGet httpRequest = new HttpGet(imgUrllink);
            // connection timeout 3 s, read timeout 5 s
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
            HttpConnectionParams.setSoTimeout(httpParameters, 5000);
            httpclient = new DefaultHttpClient(httpParameters);
            HttpEntity entity = httpclient.execute(httpRequest).getEntity();
            // BufferedHttpEntity reads the whole response body into memory when the entity is not
            // already repeatable, so the decoder gets a complete stream.
            BufferedHttpEntity b_entity = new BufferedHttpEntity(entity);
            InputStream input = b_entity.getContent();
            // decodeStream returns null when the bytes are not an image; the slot then keeps its
            // placeholder.
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
        }catch (IOException e) {
            // network failure: queue the same link again, until the retry limit
            Log.d("NetworkingActivity", e.getLocalizedMessage()+"Fail Here and retry");
            // Worked case: the 19th failure leaves the counter at 19, which is below 20, so the
            // link is queued again. The 20th failure makes it 20 and nothing more is queued, so at
            // most 19 re-downloads happen for the life of this service instance.
            overallRetryCounter++;
            if (overallRetryCounter < 20) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new DownloadImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imgUrllink);
                } else {
                    new DownloadImageTask().execute(imgUrllink);
                }
            }
            // Returning here skips the slot loop below, so a failed link keeps its placeholder
            // bitmap and its "NO" flag.
            return new Object[]{imgUrllink,imgUrllink};
        }  catch (Exception e) {
        } finally {
            if (httpclient != null) {
                // A new client is built on every call, so its connection manager is shut down here
                // whether the download succeeded or failed.
                httpclient.getConnectionManager().shutdown();
            }
        }
        // This is also reached after a non-IO exception, with bitmap still null; then no slot is
        // changed. Every index holding an equal link is updated, so duplicate links each get the
        // bitmap and their own broadcast.
        for (int k = 0; k<HashtagService.links.size();k++){

            if (bitmap != null && HashtagService.links.get(k).equals(imgUrllink)){

                // Index k is valid in bitmaps and loadedSticker because HashtagService appends one
                // element to all of its lists for each entry.
                HashtagService.bitmaps.set(k,bitmap);
                HashtagService.loadedSticker.set(k, "YES");

                Intent i = new Intent();
                i.putExtra("index",k);
                i.setAction("GOT_STICKER_IMAGE");
                // Receivers get the index so they can refresh just that one sticker.
                getBaseContext().sendBroadcast(i);

            }

        }
        if (bitmap != null){
            Log.d("Good Bitmap In Array?","YES");
        }
        return new Object[]{imgUrllink,imgUrllink};
    }

    /**
     * Returns null instead of throwing when opening or reading fails, and does not check the HTTP
     * status.
     */
    public InputStream getInputStream(URL url) {

        try {

            return url.openConnection().getInputStream();

        } catch (IOException e) {

            return null;

        }

    }
}
