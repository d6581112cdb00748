/*
 * Fetches upcoming events from a calendar web feed and turns each one into a string map in the
 * shared static list calendarArray. onStartCommand resets gotCalendar and clears the list, then
 * starts DoBackgroundTask to download the JSON off the main thread. Its onPostExecute hands the
 * text to DoBackgroundParsing, which runs parseJSONFeed on another background thread and then sets
 * gotCalendar and broadcasts the CALENDAR_RETRIEVED action. The list fills one event at a time
 * while parsing runs, so readers should wait for that broadcast or for the flag.
 */
package com.brilerex.nuevopactola;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.text.Html;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.WordUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class CalendarService extends Service {

	/**
	 * Shared with the rest of the app; cleared on every start and appended to from the parsing
	 * thread, one map per event that parsed.
	 */
	public static List<HashMap<String, String>> calendarArray = new ArrayList<HashMap<String, String>>();
	public static JSONArray jsonArrayCalendar;
	/**
	 * False from the moment a load starts until DoBackgroundParsing.onPostExecute runs on the main
	 * thread after parsing ends.
	 */
	public static boolean gotCalendar = false;
	public CalendarService() {

	}

	/**
	 * Each start discards the previous results and fetches again; START_STICKY asks the system to
	 * recreate the service if it is killed while started.
	 */
	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		gotCalendar = false;
		Log.v("Start Calendar Service", "Starting Calnedar");
		calendarArray.clear();


		Date d = new Date(); // This object contains the current date value
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		// "yyyy-MM-dd HH:mm:ss" in UTC with the space swapped gives an RFC 3339 time, for example
		// 2024-03-05T18:30:00, which the query labels with the UTC offset "-00:00".
		String mydate = formatter.format(d).replace(" ", "T");
		
		Log.v("Date String to Use", "Date in Calendar " + mydate);
		

		// On Honeycomb and later, plain execute runs tasks one at a time on a serial executor, so
		// the thread pool is named to let the fetch run alongside other AsyncTasks. The query asks
		// for events from now onward, sorted by start time, with recurring events expanded into
		// single instances, and at most 25 of them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			new DoBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://www.googleapis.com/calendar/v3/calendars/church.calendar%40example.com/events?key=YOUR_API_KEY&timeMin=" + mydate + "-00:00&sortOrder=ascending&orderBy=starttime&singleEvents=true&maxResults=25");
		}
		else{
			new DoBackgroundTask().execute("https://www.googleapis.com/calendar/v3/calendars/church.calendar%40example.com/events?key=YOUR_API_KEY&timeMin=" + mydate + "-00:00&sortOrder=ascending&orderBy=starttime&singleEvents=true&maxResults=25");
		}

		return START_STICKY;
	}

	public void onDestroy() {
		super.onDestroy();      
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}


	/**
	 * Returns the whole response body, or an empty string when the status is not 200 or the
	 * request throws. An empty string makes the JSONObject constructor in parseJSONFeed throw, so
	 * the list stays empty.
	 */
	public String readJSONFeed(String URL) {
		StringBuilder stringBuilder = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(URL);
		try {
			HttpResponse response = client.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				InputStream inputStream = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream));
				String line;
				// readLine drops the line breaks, which JSON does not need.
				while ((line = reader.readLine()) != null) {
					stringBuilder.append(line);

				}
				reader.close();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Runs on both the success and failure paths, so the client's connections are released
		// either way.
		client.getConnectionManager().shutdown();
		return stringBuilder.toString();
	}

	/**
	 * Each event becomes a map with month, day, DayOfWeek, Time, start, end, endForCal, title,
	 * details and location keys, plus "event email", "event url" and RSVP where found. An event
	 * that fails to parse is left out, and the events after it are still read.
	 */
	public String parseJSONFeed(String response) {

		Log.v("Counting Calendar", "Are we even trying Calendar???");

		try {
			JSONObject jsonObject = new JSONObject(response);

			// A response without an "items" array throws here and is caught by the outer catch, so
			// no events are added.
			for (int i = 0; i < jsonObject.getJSONArray("items").length(); i++) {
				try {

				Log.v("Details", "Title: Finished Calendar Loop STARTING");

				HashMap<String, String> map = new HashMap<String, String>();
				String dateStringToUse = "";
				   
					// Timed events carry "dateTime" and all-day events carry "date"; the check
					// looks for the key name in the object's JSON text.
					if(!jsonObject.getJSONArray("items").getJSONObject(i).getJSONObject("start").toString().contains("dateTime")) {
						// All-day event: only a date is given
						dateStringToUse = jsonObject.getJSONArray("items")
								.getJSONObject(i).getJSONObject("start").get("date")
								.toString();
						
					}else{
						dateStringToUse = jsonObject.getJSONArray("items")
								.getJSONObject(i).getJSONObject("start").get("dateTime")
								.toString();
					}
					
					Log.v("Details", "Title: Finished Calendar Loop STARTING 2 AND-- " + dateStringToUse);
				
					if(jsonObject.getJSONArray("items").getJSONObject(i).getJSONObject("start").toString().contains("dateTime")){
					
					
					// Swapping T for a space and dropping Z fits the "yyyy-MM-dd HH:mm:ss"
					// pattern. For 2024-03-05T18:30:00-05:00 the text becomes "2024-03-05
					// 18:30:00-05:00", and parse reads only the leading date and time, so the
					// offset is ignored and the time is read in the device's zone.
					String[] divideString = dateStringToUse.split("/");
					String dateString = divideString[0].replace("T", " ").replace("Z", "");
					Log.v("Details", "Title: Finished Calendar Loop STARTING 2.1 && Date String: " + dateString);
					DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
					Locale spanish = new Locale("es","ES");  
					// Splitting the formatted text on "-" yields month, day, weekday and time, in
					// that order, as long as no part contains a hyphen. For example, the day is
					// "5" and the time is "6:30" followed by the Spanish AM/PM marker.
					DateFormat targetFormat = new SimpleDateFormat("MMM-d-EEE-h:mm a",spanish);  
					Date date = originalFormat.parse(dateString);
					String[] dateArray = targetFormat.format(date).split("-");
					Log.v("Day 'n Month", "Title: Finished Calendar Loop STARTING 2.1 == " + "Month: " + dateArray[0] + " Day: "+ dateArray[1]);
					// A month abbreviation longer than three characters is cut to its first three
					// before its first letter is capitalized.
					if(dateArray[0].length()>3){
						map.put("month",WordUtils.capitalize(dateArray[0].substring(0, 3)));
					}else{
						map.put("month",WordUtils.capitalize(dateArray[0]));
					}
					map.put("day", dateArray[1]);
					map.put("DayOfWeek",dateArray[2]);
					// The AM/PM marker comes out as "p. m."/"a. m." in Spanish or "PM"/"AM" in
					// English; both become "pm"/"am".
					map.put("Time",dateArray[3].replace("p. m.", "pm").replace("a. m.", "am").replace("PM", "pm").replace("AM", "am"));
					SimpleDateFormat sdfChanged = new SimpleDateFormat("EEE, MMM dd, yyyy HH:mm");
					
					// Parses the raw start again, without the split or Z removal, relying on parse
					// ignoring trailing text.
					String dateStringToShow = sdfChanged.format(originalFormat.parse(jsonObject.getJSONArray("items")
							.getJSONObject(i).getJSONObject("start").get("dateTime")
							.toString().replace("T", " ")));
					
					map.put("start", dateStringToShow.replace("p. m.", "pm").replace("a. m.", "am").replace("PM", "pm").replace("AM", "am"));
					// Only the end's time of day is kept here, for example "8:00 pm".
					String endDateString = jsonObject.getJSONArray("items")
							.getJSONObject(i).getJSONObject("end").get("dateTime")
							.toString().split("/")[0].replace("T", " ");
					
					SimpleDateFormat sdfEnd = new SimpleDateFormat("h:mm a");
					String endDateToShow = sdfEnd.format(originalFormat.parse(endDateString));
					map.put("end", endDateToShow.replace("p. m.", "pm").replace("a. m.", "am").replace("PM", "pm").replace("AM", "am"));
					
					
					// Full end date and time, in the same pattern as "start".
					String endDateStringForCal = jsonObject.getJSONArray("items")
							.getJSONObject(i).getJSONObject("end").get("dateTime")
							.toString();
					
					SimpleDateFormat sdfEndforCal = new SimpleDateFormat("EEE, MMM dd, yyyy HH:mm");
					Date endDateFoCalString = originalFormat.parse(endDateStringForCal.replace("T", " "));
					
					map.put("endForCal", sdfEndforCal.format(endDateFoCalString).replace("p. m.", "pm").replace("a. m.", "am").replace("PM", "pm").replace("AM", "am"));
					
					
				}else{
					Log.v("Details", "Title: Finished Calendar Loop STARTING 2.2");
					// All-day dates have no time, so the parsed Date is midnight and "Time" holds
					// the midnight time.
					DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");  
					Locale spanish = new Locale("es","ES");  
					DateFormat targetFormat = new SimpleDateFormat("MMM-d-EEE-h:mm a",spanish);  
					Date date = originalFormat.parse(dateStringToUse);
					String[] dateArray = targetFormat.format(date).split("-");
					if(dateArray[0].length()>3){
						map.put("month",WordUtils.capitalize(dateArray[0].substring(0, 3)));
					}else{
						map.put("month",WordUtils.capitalize(dateArray[0]));
					}
					map.put("day", dateArray[1]);
					map.put("DayOfWeek",dateArray[2]);
					map.put("Time", dateArray[3].replace("p. m.", "pm").replace("a. m.", "am").replace("PM", "pm").replace("AM", "am"));
					
					SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM dd, yyyy");
					
					String dateToShow = sdf.format(originalFormat.parse(jsonObject.getJSONArray("items")
							.getJSONObject(i).getJSONObject("start").get("date")
							.toString().replace("T", " ")));
					

					map.put("start", dateToShow.replace("p. m.", "pm").replace("a. m.", "am").replace("PM", "pm").replace("AM", "am"));
					
					
					// The end date is formatted as a time of day, so in an English locale "end"
					// and "endForCal" both read "12:00 am".
					String endDateString = jsonObject.getJSONArray("items")
							.getJSONObject(i).getJSONObject("end").get("date")
							.toString();
					
					SimpleDateFormat sdfEnd = new SimpleDateFormat("h:mm a");
					String endDateToShow = sdfEnd.format(originalFormat.parse(endDateString));

					map.put("end", endDateToShow.replace("p. m.", "pm").replace("a. m.", "am").replace("PM", "pm").replace("AM", "am"));
					map.put("endForCal", endDateToShow.replace("p. m.", "pm").replace("a. m.", "am").replace("PM", "pm").replace("AM", "am"));
				}
				
				

				Log.v("Details", "Title: Finished Calendar Loop STARTING 3");
				// An event without "summary" throws here and is skipped by the inner catch.
				map.put(
						"title",
						jsonObject.getJSONArray("items").getJSONObject(i)
						.get("summary").toString());
				String description = "";
			    if(jsonObject.getJSONArray("items").getJSONObject(i).has("description")) {
			    	 description = jsonObject.getJSONArray("items").getJSONObject(i).get("description").toString();
			    }

				try{
			    // Gives an empty description a Spanish placeholder text, so "details" is never
			    // empty.
			    if(description.length() < 1 || description == null){
					description = "No hay detalles adicionales para este evento.";
				}
				}catch(Exception E){
						description = "No hay detalles adicionales para este evento.";
				}
				String emailDetails = description;
				String urlDetails = description;
				
				//Email Pattern
				   Pattern emailPattern = Pattern.compile("([A-Za-z0-9_\\-\\.\\+])+\\@([A-Za-z0-9_\\-\\.])+\\.([A-Za-z]+)"); 
				   // Each match overwrites the previous one, so the last e-mail address in the
				   // description is kept.
				   Matcher Em = emailPattern.matcher(emailDetails);
				   while (Em.find()) {
				       Log.v("Got Event URL","Got Event Email: " +Em.group(0));
				       String eventURL = Em.group(0);
				       map.put("event email", eventURL);
				   }
				   
				   
				   
				   
				   //Web Pattern
				   Pattern urlPattern = Pattern.compile("(?i)\\b((?:[a-z][\\w-]+:(?:/{1,3}|[a-z0-9%])|www\\d{0,3}[.]|[a-z0-9.\\-]+[.][a-z]{2,4}/)(?:[^\\s()<>]+|\\(([^\\s()<>]+|(\\([^\\s()<>]+\\)))*\\))+(?:\\(([^\\s()<>]+|(\\([^\\s()<>]+\\)))*\\)|[^\\s`!()\\[\\]{};:'\".,<>?\u00c7\u00c8\u00d2\u00d3\u00d4\u00d5]))");
				   Matcher Mur = urlPattern.matcher(urlDetails);
				   // The last match that is not a mailto link wins; group 1 is the whole URL
				   // without surrounding text.
				   while (Mur.find()) {
				       Log.v("Got Event URL","Got Event URL: " +Mur.group(1));
				       String eventURL = Mur.group(1);
				       if(!eventURL.contains("mailto:")){
				       map.put("event url", eventURL);
				       }
				   }
				   
				   
				   // RSVP becomes YES when any listed English or Spanish keyword appears. If "RSVP
				   // HERE" occurs, only the text before its first occurrence is kept as details.
				   map.put("RSVP", "NO");
				   if((description.contains("RSVP HERE"))||(description.contains("RSVP"))||(description.contains("Register Here"))||(description.contains("REGISTER HERE"))||(description.contains("Register"))||(description.contains("REGISTER"))||(description.contains("register"))||(description.contains("Registro"))||(description.contains("REGISTRO"))||(description.contains("registro"))||(description.contains("Registrar"))||(description.contains("REGISTRAR"))||(description.contains("registrar"))||(description.contains("Registrarse"))||(description.contains("REGISTRARSE"))||(description.contains("registrarse"))){
					   map.put("RSVP", "YES");
					   String[] detailsArray = description.split("RSVP HERE");
					   if(detailsArray.length > 1){
					   description = detailsArray[0];
					   }
				   }
				   
				   // Text with exactly one " - " keeps its first half; text with two or more
				   // separators is left whole.
				   if(description.contains(" - ")){
				        String txtText = description;
				        String[] detailsArray = txtText.split(" - ");
				        if(detailsArray.length== 2){
				        description = detailsArray[0];
				        }          
				    }
				   // Html.fromHtml turns tags and entities into plain text.
				   map.put("details", Html.fromHtml(description).toString());
				   map.put("location", "N/A");
				   // The list rebuilt after a load offers one extra action: the link, else the e-mail.
				   if(map.containsKey("event email")){
				   map.put("extra", map.get("event email"));
				   map.put("extraName", "Email");
				   }
				   if(map.containsKey("event url")){
				   map.put("extra", map.get("event url"));
				   // A link in an RSVP event is labelled "RSVP"; any other link is labelled "Sitio
				   // Web".
				   map.put("extraName", map.get("RSVP").equals("YES") ? "RSVP" : "Sitio Web");
				   }

				calendarArray.add(map);

				Log.v("Details", "Title: Finished Calendar Loop");
				} catch (Exception e) {
					// An event that fails to parse is skipped; the next one is read.
				}
			}

		} catch (Exception e) {

			// Reached when the top-level JSON is unreadable, leaving the list with whatever was
			// added so far.
			Log.v("Hit an exception", "Calendar Exception");
		}
		return "unused string";
	}



	/**
	 * Parses on a background thread, then signals completion from the main thread in
	 * onPostExecute.
	 */
	private class DoBackgroundParsing extends AsyncTask<String, Void, String> {


		@Override
		protected String doInBackground(String... urls) {
			return parseJSONFeed(urls[0]);

		}

		protected void onPostExecute(String result) {
			try {
				
				// Set before the broadcast so receivers that check the flag see it as true.
				gotCalendar = true;
				Log.v("Finished Calendar", "Finished Calendar");
				Intent intent = new Intent();
                intent.setAction("CALENDAR_RETRIEVED");    
                // Any receiver registered for the CALENDAR_RETRIEVED action is notified; the
                // intent carries no data, as the results are in calendarArray.
                getBaseContext().sendBroadcast(intent);

			} catch (Exception e) {
				

			}

		}
	}

	/**
	 * Downloads the feed in the background and passes the body to the parsing task.
	 */
	private class DoBackgroundTask extends AsyncTask<String, Void, String> {


		@SuppressLint("NewApi")
		@Override
		protected String doInBackground(String... urls) {
			return readJSONFeed(urls[0]);

		}

		protected void onPostExecute(String result) {
			try {
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					new DoBackgroundParsing().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, result);
				}
				else{
					new DoBackgroundParsing().execute(result);
				}

			} catch (Exception e) {
				e.printStackTrace();

			}
			
			// Called right after parsing has been scheduled; the parsing task runs on its own and
			// still broadcasts when done.
			stopSelf();


		}
	}

}
