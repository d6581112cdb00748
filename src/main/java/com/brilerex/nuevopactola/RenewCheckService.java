/*
 * Checks a remote renewal status once per start. onStartCommand runs DoBackgroundTask on a fixed
 * URL, and doInBackground stores the first line of the response in renewalString. Back on the main
 * thread, onPostExecute broadcasts RENEWAL_FAILED only when that line equals one specific string.
 * Any network or read failure leaves renewalString at its previous value, which starts as "blank".
 */
package com.brilerex.nuevopactola;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class RenewCheckService extends Service {
	
	String renewalString = "blank";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
  	{
	   	Log.v("Starting Renew Check", "Checking for renewal status");

	    //check the renewal status
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new DoBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://renewals.example/info/renew_check.php?renewal_key=com.brilerex.NuevoPactoLA");
	        } else
	        {
				new DoBackgroundTask().execute("http://renewals.example/info/renew_check.php?renewal_key=com.brilerex.NuevoPactoLA");
	        }
	    
	    return START_STICKY;
    }
	
	public class DoBackgroundTask extends AsyncTask<String, Void, String>
	{

		@Override
		protected String doInBackground(String... params) {
			try {
				URL url = new URL(params[0]);
				BufferedReader in = new BufferedReader(
				new InputStreamReader(url.openStream()));
				
				String line;
				line = in.readLine();
				// readLine returns null for an empty response, so toString throws and the catch
				// leaves renewalString unchanged.
				renewalString = line.toString();
				Log.v("Renew Check Result", "1: " + renewalString);
				
				Log.v("Renew Check Result", "2");
				
				in.close();

				}
				
			catch (Exception e1) {
				e1.printStackTrace();
			}

			return "Filler";
		}

		@Override
		protected void onPostExecute(String result) {
			
			// Any other response, including a failed fetch, sends nothing.
			if (renewalString.equals("RENEWAL_CODE_PLACEHOLDER"))
			{
				Intent intent = new Intent();
           	    intent.setAction("RENEWAL_FAILED");
           	    getBaseContext().sendBroadcast(intent);
			}
			
		}

	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
}
