/*
 * Saves MainActivity's downloaded-series data so it can be stored between runs. Each start
 * snapshots the static downloadSeriesBitmapArray map and downloadSeriesKeys list, serializes both
 * to JSON with Gson on a background thread, and writes them to the "mosaicCincyPrefs" preferences
 * under keys of the same names. The service then stops itself.
 */
package com.brilerex.nuevopactola;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadSermonService extends Service {

	public DownloadSermonService() {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			// The "NOTHING" argument is never read by doInBackground.
			new DoBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "NOTHING");
		}
		else{
			new DoBackgroundTask().execute("NOTHING");
		}

		return START_STICKY;
	}

	public void onDestroy() {
		super.onDestroy();      
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}


	private class DoBackgroundTask extends AsyncTask<String, Void, String> {

		// Copied when the task is made on the main thread, where MainActivity changes the downloads,
		// so the background thread serializes collections that nothing changes meanwhile.
		HashMap downloadSeriesBitmapArray = new HashMap(MainActivity.downloadSeriesBitmapArray);
		ArrayList downloadSeriesKeys = new ArrayList(MainActivity.downloadSeriesKeys);

		@SuppressLint("CommitPrefEdits")
		@Override
		protected String doInBackground( String... url)
		{

			// Complex map key serialization writes maps whose keys are not strings as arrays of
			// key-value pairs instead of key.toString(); pretty printing only adds whitespace.
			Gson gson = new GsonBuilder().enableComplexMapKeySerialization().setPrettyPrinting().create();
			String jsonBits = gson.toJson(downloadSeriesBitmapArray, HashMap.class);
			String jsonKeys = gson.toJson(downloadSeriesKeys, ArrayList.class);

			Log.v("Step One", "GSON 3: " + jsonBits.length());

			SharedPreferences prefs = getBaseContext().getSharedPreferences(
		            "mosaicCincyPrefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();


			
			editor.putString("downloadSeriesBitmapArray", jsonBits);
			editor.putString("downloadSeriesKeys", jsonKeys);
			// commit writes synchronously, which is acceptable here because this runs off the main
			// thread; its result is not checked.
			editor.commit();
			
			return "nope";
		}

		protected void onPostExecute(String gotSomething)
		{
			try
			{
				
				// Logs the live map in MainActivity, which may differ from the snapshot that was
				// saved.
				Log.v("Saved","Number of saved downloads: " + MainActivity.downloadSeriesBitmapArray.size());

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			stopSelf();
		}

	}

}
