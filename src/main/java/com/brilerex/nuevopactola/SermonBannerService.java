/*
 * Downloads the current sermon banner image, stores it in MainActivity.currentSermon and
 * broadcasts SERMON_RETRIEVED. onStartCommand starts a DownloadImageTask for a fixed image URL.
 * DownloadImage fetches the image with the Apache HTTP client and decodes it. On a network error
 * or an undecodable image, it starts a fresh task for the same URL while the shared retry counter
 * stays below 20.
 */
package com.brilerex.nuevopactola;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class SermonBannerService extends Service {
	
	//Used for this portion of the service
	int overallRetryCounter = 0; //retry counter for whether photos didn't download
	
	@Override
	public IBinder onBind(Intent intentArg0) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
  	{
	   	Log.d("Starting Service", "Starting Sermon Banner Servie");
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        
	        //get latest sermon banner from website
	        new DownloadImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://www.church.example/resources/currentseries.jpg");
	    } else
	    {
	    	//get latest sermon banner from website
	        new DownloadImageTask().execute("http://www.church.example/resources/currentseries.jpg");
	    }
        return START_STICKY;
    }
	
	public InputStream getInputStream(URL url) {
		  try {
		    return url.openConnection().getInputStream();
		  } catch (IOException e) {
		    return null;
		  }
	}
	
	private class DownloadImageTask extends AsyncTask<String, Bitmap, String>
	{	
		
		@Override
		protected String doInBackground(String... params) {
			
			for (int i = 0; i < params.length; i++)
			{
				Log.v("Trying to download", "Image We Are Attempting: " + params[i]);
				DownloadImage(params[i]);
			}
				
			return "";
		}
		
		@Override
		protected void onProgressUpdate(Bitmap... progress) {
			
		}

		protected void onPostExecute(Object[] result) {
		}

	}
	
	private Object[] DownloadImage(String URL) {        
		
		Log.v("NEW URL", "NEWA URLA!: " + URL);
        Bitmap bmp = null;
        InputStream in = null;
        HttpClient httpclient = null;
        try {
            HttpGet httpRequest = null;

            httpRequest = new HttpGet(URL);

            BasicHttpParams httpParameters = new BasicHttpParams();
            // Set the timeout in milliseconds until a connection is established.
            int timeoutConnection = 3000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            // Set the default socket timeout (SO_TIMEOUT) 
            // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 5000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            httpclient = new DefaultHttpClient(httpParameters);

            // BufferedHttpEntity reads the whole body into memory, so decodeStream works on a
            // complete copy of the image.
            HttpEntity entity = httpclient.execute(httpRequest).getEntity();
            BufferedHttpEntity b_entity = new BufferedHttpEntity(entity);
            in = b_entity.getContent();

            bmp = BitmapFactory.decodeStream(in);
            
            in.close();

    } catch (IOException e) {
            Log.d("NetworkingActivity", e.getLocalizedMessage() + " YIKES!!!! Going to try " + URL + " again!");
            overallRetryCounter++;
            
	            if (overallRetryCounter < 20)
	            {
	            	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			        	new DownloadImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, URL);
		           	} else
		           	{
		        		new DownloadImageTask().execute(URL);
		           	}
	            }
        
            return new Object[] {URL, URL};
    }
      catch (Exception e) { 
    	 Log.v("Other Exception type for photos", "Catch?");
    }
      finally {
    	 // The finally block runs on every path, including the early return after an IOException,
    	 // and shuts down the client's connection manager.
    	 if (httpclient != null) {
    		 httpclient.getConnectionManager().shutdown();
    	 }
    }
      
      //a null bitmap fails here and triggers a retry
      try
      {
	      Log.v("Adding Bitmap", "Adding Bitmap of length: " + bmp.toString().length() + " for URL: " + URL);
	      
	      // Published only after the null check above has passed.
	      MainActivity.currentSermon = bmp;
      }
      catch (Exception e)
      {
    	  Log.d("Bitmap Issue", e.getLocalizedMessage() + " YIKES!!!! Going to try " + URL + " again!");
          overallRetryCounter++;
          
	          if (overallRetryCounter < 20)
	          {
	          	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			        	new DownloadImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, URL);
		        	} else
		        	{
		        		new DownloadImageTask().execute(URL);
		        	}
	          }
      
          return new Object[] {URL, URL};
      }
     
     Log.v("Got to end of retrieval", "For url: " + URL);
     
    Intent intent = new Intent();
    intent.setAction("SERMON_RETRIEVED");
    // Sent only after currentSermon is set, so receivers can read the new banner.
    getBaseContext().sendBroadcast(intent);

     return new Object[] {URL, URL};
	}
	
}
