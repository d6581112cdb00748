/*
 * Downloads and parses the sermon podcast RSS feed into public static parallel lists that other
 * classes read, so a given index in titles, links, lengths, dates, series, speaker, vimeoLink and
 * bibleLink describes the same feed item. onStartCommand launches DoBackgroundTask, which clears
 * the lists and pull-parses each item. At the end of each item it pads any list that missed a
 * value, adds each new series to MainActivity.seriesBitmapArray with a placeholder bitmap, and
 * starts a DownloadImageTask for the series image. A failed feed connection restarts the task up
 * to five times. When parsing ends, the service broadcasts RSS_RETRIEVED and stops; each
 * downloaded image replaces its placeholders and broadcasts GOT_NEW_RSS_IMAGE.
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.WordUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PodcastService extends Service {
	
	//Data containers for Sermon Podcast Information
	public static List titles = null;
	/**
	 * These lists and titles above are filled in parallel, and the padding at the end of each item
	 * keeps them the same length, so one position means the same sermon in all of them.
	 */
	public static List links = null;
	public static List descriptions = null;
	public static List lengths = null;
	public static List dates = null;
	public static List series = null;
	public static List seriesImage = null;
	public static List speaker = null;
	public static List vimeoLink = null;
	public static List bibleLink = null;
	/**
	 * Distinct series names in the order they were first seen; the maxSeries limit is checked
	 * against its size.
	 */
	public static List listOfSeries = null;
	/**
	 * Cleared at the start of each feed run; this class does nothing else with this map or the one
	 * below.
	 */
	public static HashMap<String,Object> currentSeriesInfoToPass = new HashMap<String,Object>(); //place to store Series info
	public static HashMap<String,Object> secondSeriesInfoToPass = new HashMap<String,Object>(); //place to store Series info

	//Status indicators for checking on Sermon Info
	public static boolean gotAllSermonInfo; //True if all Sermon Podcast information is available
	
	/**
	 * Decoded again from the app resources at the start of every run and stored as the second
	 * element of each new series entry until a download replaces it.
	 */
	public static Bitmap placeholder; //Placeholder bitmap for series pics which haven't been downloaded yet
	
	//Date formats for converting the RSS feed dates
	DateFormat df1;
	/**
	 * df1 parses the feed's English pubDate text and df2 formats it in Spanish; both are recreated
	 * for every pubDate tag.
	 */
	DateFormat df2;
	
	/**
	 * Incremented once per newly added series and decremented once per successful image download.
	 */
	int podcastPicCountdown = 0; //Used to check when we finish retrieving podcast feed pictures
	
	public static Context context;
	
	String seriesNameHere = "Stand Alone Sermons";
	String seriesImageHere = "StandAlone.jpg";
	String sermonNotes = "N/A";
	String sermonVideo = "N/A";
	String sermonDescription = "N/A";
	
	/**
	 * Checked at each item start tag: once listOfSeries holds 100 names, parsing stops at the next
	 * item.
	 */
	int maxSeries = 99; //maximum number of sermon series to take in
	
	boolean createdStandAlone = false;
	
	//Used for this portion of the service
	int feedRetrievalCount = 0; //How many times have we retried with a failed sermon feed retrieval
	/**
	 * feedRetrievalCount above lives on the service, so it is shared by the chain of retry tasks,
	 * each of which is a new DoBackgroundTask; this counter is raised in DownloadImage when a
	 * downloaded bitmap cannot be used.
	 */
	int overallRetryCounter = 0; //retry counter for whether photos didn't download
	
	//Values of the RSS item currently being parsed
	String imageString = "";
	/**
	 * Together with imageString, these hold the current item's values: reset when an item starts,
	 * filled by its child tags and read when the item ends.
	 */
	String seriesTitleString = "";
	String vimeoString = "";
	String youversionString = "";
	
	@Override
	public IBinder onBind(Intent intentArg0) {
		// A null binder means clients cannot bind, so the service is used only as a started
		// service.
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
  	{
	   	Log.d("Starting Service", "Starting Podcast Servie");

	    // Both counters are reset on each start, so every new request gets the full set of
	    // retries.
	    overallRetryCounter = 0; //reset image re-try counter
	    feedRetrievalCount = 0; //reset failed retrieval counter
	    
	    //get Sermons
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    	
	    	// On HONEYCOMB and later, execute() queues tasks on one serial executor, so the thread
	    	// pool lets the feed task run alongside the image download tasks.
	    	new DoBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://podcasts.example/feeds/sermons.xml");
	    } else
	    {
	    	new DoBackgroundTask().execute("https://podcasts.example/feeds/sermons.xml");
	    }
        // START_STICKY asks the system to recreate the service after it is killed and call
        // onStartCommand again.
        return START_STICKY;
    }
	
	/**
	 * Returns the body stream only for an HTTP 200 response and null for any other status; a
	 * non-HTTP URL, or any failure while connecting, surfaces as an IOException.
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
	
	/**
	 * Returns null instead of throwing when the connection or its stream cannot be opened.
	 */
	public InputStream getInputStream(URL url) {
		  try {
		    return url.openConnection().getInputStream();
		  } catch (IOException e) {
		    return null;
		  }
	}
	
	//background task for getting podcast feed
	private class DoBackgroundTask extends AsyncTask<String, Void, String>  		
	{

		/**
		 * Runs off the main thread. It returns null only after handing off to a retry task; every
		 * other path returns a non-null string, so onPostExecute broadcasts.
		 */
		@Override
		protected String doInBackground(String... params) 
		{
			
			//Initialize all the lists/values we're going to match into the feed
			titles = new ArrayList();
			links = new ArrayList();
			descriptions = new ArrayList();
			lengths = new ArrayList();
			dates = new ArrayList();
			series = new ArrayList();
			seriesImage = new ArrayList();
			speaker = new ArrayList();
			vimeoLink = new ArrayList();
			bibleLink = new ArrayList();
			listOfSeries = new ArrayList();
			// Stays false until onPostExecute of a finished run, so readers can tell that a run is
			// still in progress.
			gotAllSermonInfo = false;
	
			placeholder = BitmapFactory.decodeResource(getResources(), R.drawable.nuevo_placeholder);
			
			currentSeriesInfoToPass.clear();
			secondSeriesInfoToPass.clear();
			
			// Cleared together with listOfSeries because an entry is added here each time a name
			// first enters that list.
			MainActivity.seriesBitmapArray.clear();
	         try
	         {
	                
	             //External url we're covering
	             URL feedUrl = new URL(params[0]);
	             
	             XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	             // With namespaces off, prefixed tags are reported by their full written names,
	             // which is why item tags are matched as itunes:subtitle, itunes:duration and so
	             // on.
	             factory.setNamespaceAware(false);
	             XmlPullParser xpp = factory.newPullParser();
	
	             HttpURLConnection feedConnection = null;
	             try
	             {
	                   feedConnection = (HttpURLConnection) feedUrl.openConnection();
	                    // A stalled connect fails into the IOException retry below; a read timeout
	                    // during parsing lands in the outer IOException catch instead and is not
	                    // retried.
	                    feedConnection.setConnectTimeout(5000);
	                    feedConnection.setReadTimeout(5000);
	                    feedConnection.setRequestMethod("GET");
	                    feedConnection.connect();
	                    
	                    // setInput sits inside this try, so failing to get the response stream
	                    // also counts as a failed retrieval.
	                    xpp.setInput(feedConnection.getInputStream(), "UTF-8");
	             }
	             
	             catch (IOException e1)
	             {
	                          Log.v("Failed", "Failed to get Podcast Feed");
	                          
	                          // Failures one to five each start a new task and the sixth gives up,
	                          // making six attempts in all.
	                          feedRetrievalCount++;
	                          
	                          //let's retry it 5 times
	                          if (feedRetrievalCount < 6)
	                          {
	                                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	                                	 
	                                	 new DoBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://podcasts.example/feeds/sermons.xml");
	                                 	} else
	                                 	{
	                                 		new DoBackgroundTask().execute("https://podcasts.example/feeds/sermons.xml");
	                                 	}
	                                 // The retry task broadcasts and stops the service when it ends.
	                                 return null;
	                          }
	                          else
	                          {
	                                 Log.v("Failed Retrieval Altogether", "We timed out 5 times for feed retrieval and gave up!");
	                                 // Giving up still returns a non-null result, so onPostExecute
	                                 // broadcasts and stops the service with this flag set.
	                                 MainActivity.failedToGetPodcasts = true;
	                          }
	                          
	                          return "nothing";
	             }
	             
	             int eventType = xpp.getEventType();
	             // Restricts matching to tags inside an item, so the channel's own title,
	             // description and image tags are ignored.
	             boolean foundItem = false;
	             
	             //loop through retrieving and matching to above series, descriptions, etc.
	             while (eventType != XmlPullParser.END_DOCUMENT) {
	
	                   
	                   String tagName = null;
	
	                   switch (eventType) {
	                   
                          case XmlPullParser.START_TAG:
                                 tagName = xpp.getName();
                                 
                                 if (tagName.equalsIgnoreCase("item"))
                                 {
                                       foundItem = true;
                                       
                                       seriesTitleString = ""; //reset series title
                                       imageString = ""; //reset image info
                                       // The video and Bible links default to N/A and are
                                       // overwritten only when the description contains matching
                                       // URLs.
                                       vimeoString = "N/A";
                                       youversionString = "N/A";
                                       
                                       //stop once the maximum number of series has been exceeded
                                       if (listOfSeries.size() > maxSeries){ return "nothing"; }
                                 }
                                 else if (tagName.equalsIgnoreCase("title") && foundItem)
                                 {
                                       // nextText reads the element's text and leaves the parser
                                       // on its end tag; a " (Audio)" suffix is dropped from each
                                       // title.
                                       titles.add(xpp.nextText().replace(" (Audio)", ""));
                                 }
                                 else if (tagName.equalsIgnoreCase("description") && foundItem)
                                 {
                                       // The description text itself is not stored; it is only
                                       // scanned for links, and descriptions receives N/A at the
                                       // item end.
                                       String containerString = xpp.nextText();
                                       
                                       //find the video and bible links within the description
                                       final String URL_REGEX = "(?i)\\b((?:[a-z][\\w-]+:(?:/{1,3}|[a-z0-9%])|www\\d{0,3}[.]|[a-z0-9.\\-]+[.][a-z]{2,4}/)(?:[^\\s()<>]+|\\(([^\\s()<>]+|(\\([^\\s()<>]+\\)))*\\))+(?:\\(([^\\s()<>]+|(\\([^\\s()<>]+\\)))*\\)|[^\\s`!()\\[\\]{};:'\".,<>?\u00c7\u00c8\u00d2\u00d3\u00d4\u00d5]))";
											// The pattern is compiled for every description; group
											// 1 of each match is the whole URL.
											Pattern p = Pattern.compile(URL_REGEX);
											Matcher m = p.matcher(containerString);
											// When several links of one kind appear, the last
											// match wins: two video URLs leave vimeoString holding
											// the second one.
											while(m.find()) {
												
												String eventURL = m.group(1); //spit out URL
												Log.v("Got Event URL", "Got Vimeo Video for Sermon: " + eventURL);
												
												if (eventURL.contains("youtube") || eventURL.contains("vimeo"))
												{
													vimeoString = eventURL;
												}
												
												if (eventURL.contains("bible.com"))
												{
													youversionString = eventURL;
												}
												
											}
                                       
                                 }
                                 else if (tagName.equalsIgnoreCase("itunes:subtitle") && foundItem)
                                 {
                                       // The subtitle is taken as the item's series name.
                                       seriesTitleString = xpp.nextText();
                                       
                                       if (seriesTitleString.contains("vimeo") || seriesTitleString.contains("youtube") || seriesTitleString.contains("bible.com"))
                                       {
                                    	   seriesTitleString = "Stand Alone"; //account for entries that have just a vimeo link in the title and nothing else
                                       }
                                 }
                                 else if (tagName.equalsIgnoreCase("itunes:duration") && foundItem)
                                 {
                                       // One entry per duration tag; an item without one is padded
                                       // with N/A at its end.
                                       lengths.add(xpp.nextText());
                                 }
                                 else if (tagName.equalsIgnoreCase("itunes:author") && foundItem)
                                 {
                                       speaker.add(xpp.nextText());
                                 }
                                 else if (tagName.equalsIgnoreCase("pubDate") && foundItem)
                                 {
                                       
                                       try //retrieve date 
                                        {
                                              //Save and process date into correct format (MMMM dd yyyy, Spanish)
                                              df1 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ZZZZ", Locale.ENGLISH);
                                              Locale myLocale = new Locale("es", "ES");
                                              df2 = new SimpleDateFormat("MMMM dd yyyy", myLocale);
                                              // The English day and month names are parsed, then
                                              // reformatted as full Spanish month, day and year;
                                              // capitalize uppercases the first letter of each
                                              // word, because Spanish month names come out
                                              // lowercase. If parsing fails nothing is added, and
                                              // the item end pads dates with N/A.
                                              dates.add(WordUtils.capitalize(df2.format(df1.parse(xpp.nextText())))); //Alter string to process format set above
                                        } 
                                        catch (Exception e)
                                        {
                                               e.printStackTrace();
                                        }
                                 }
                                 else if (tagName.equalsIgnoreCase("itunes:image") && foundItem)
                                 {
                                       // The image URL comes from the href attribute, not from
                                       // element text.
                                       imageString = xpp.getAttributeValue(null, "href");
                                 }
                                 else if(tagName.equalsIgnoreCase("enclosure") && foundItem)
                                 {
                                        // The enclosure's url attribute becomes the item's link.
                                        links.add(xpp.getAttributeValue(null, "url"));
                                 }
                                 
	                          break;
	                   
	                   case XmlPullParser.END_TAG:
	                          tagName = xpp.getName();
	                          if (tagName.equalsIgnoreCase("item"))
	                          {
	                        	  
	                        	      // At each item end, the collected values become one row
	                        	      // across all the lists.
	                        	      String seriesName, imageSeries;
	                        	  
		                          //Check for series title exists; otherwise use stand alone series
		                              if (seriesTitleString.length() > 0)
		                              {
		                            	  seriesName = seriesTitleString;
		                              }
		                              else
		                              { seriesName = "Stand Alone"; }
		                              
		                              //"Uncategorized" changes to "Stand Alone" instead
		                              if (seriesTitleString.equals("Uncategorized") || seriesTitleString.equals("UNCATEGORIZED") || seriesTitleString.equals("uncategorized"))
		                              {
		                            	  seriesName = "Stand Alone";
		                              }
		                              
		                            //Check for Series Image exists; otherwise use "none"
		                              if (imageString.length() > 0)
		                              {
		                            	  imageSeries = imageString;
		                              }
		                              else
		                              { imageSeries = "none"; }
		                              
		                              
		                              // Both strings hold either a scraped URL or the N/A default
		                              // set at the item start.
		                              if (vimeoString.length() > 0)
		                              {
		                            	  vimeoLink.add(vimeoString);
		                              }
		                              else
		                              {
		                            	  vimeoLink.add("N/A");
		                              }
		                              
		                              if (youversionString.length() > 0)
		                              {
		                            	  bibleLink.add(youversionString);
		                              }
		                              else
		                              {
		                            	  bibleLink.add("N/A");
		                              }
		                              
		                              
		                              // series gains exactly one entry per item, so its size
		                              // counts the items seen and drives the title padding below.
		                              series.add(seriesName);
		                              
		                              boolean founSeries = false; //keep track if we've already added the series to the list or not
		                              // Linear scan of the distinct names seen so far; founSeries
		                              // stays true once any entry matches.
		                              for (int q = 0; q < listOfSeries.size(); q++)
		                              {
		                                     if (listOfSeries.get(q).equals(seriesName))
		                                     {
		                                           founSeries = true;
		                                     }
		                              }
		                              if (founSeries == false) //So that we add only one series to the overview listview
		                              {
		                            	  	 Log.v("And we'll add new series", "Series: " + seriesName + " and Image: " + imageSeries);
		                                     listOfSeries.add(seriesName);
		                                     
		                                     // The entry layout is {image URL or "none", bitmap,
		                                     // series name}; DownloadImage finds entries by the
		                                     // URL in slot 0 and swaps the bitmap in slot 1.
		                                     Object[] seriesObjectToAdd = {imageSeries, placeholder, seriesName};
		                                     MainActivity.seriesBitmapArray.add(seriesObjectToAdd); //add placeholder image for series in list
		                                     podcastPicCountdown++; //add to countdown to correspond with the bitmaps that still need to be retrieved
		                                     
		                                     //Retrieve image of series
		                                     if (!imageSeries.equals("none")) //get image from podcast feed, which might not be there or could be incorrect
		                                     {
		                                  	   // Each new series with an image gets its own
		                                  	   // download task, so downloads run while parsing
		                                  	   // continues.
		                                  	   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		                                  			new DownloadImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageSeries);
		                                  		} else
		                                  		{
		                                  			new DownloadImageTask().execute(imageSeries);
		                                  		}
		                                     }
		                              }
		                            //Check for those values that might not have been retrieved and add them
		        					if (titles.size() < series.size())
		        					{
		        						// Each check adds at most one value per list per item,
		        						// which realigns a list that missed one value for this
		        						// item. For example, an item without itunes:duration
		        						// leaves lengths one shorter than titles, and N/A is added
		        						// here.
		        						titles.add("N/A");
		        					}
		        					if (descriptions.size() < titles.size())
		        					{
		        						descriptions.add("N/A");
		        					}
		        					if (lengths.size() < titles.size())
		        					{
		        						lengths.add("N/A");
		        					}
		        					if (dates.size() < titles.size())
		        					{
		        						dates.add("N/A");
		        					}
		        					if (links.size() < titles.size())
		        					{
		        						// A missing enclosure is replaced by a fixed fallback URL,
		        						// and a missing author below by a fixed speaker name.
		        						links.add("http://www.google.com");
		        					}
		        					if (series.size() < titles.size())
		        					{
		        						series.add("Stand Alone");
		        					}
		        					if (speaker.size() < titles.size())
		        					{
		        						speaker.add("Grace Fellowship");
		        					}
		        					if (vimeoLink.size() < titles.size())
		        					{
		        						vimeoLink.add("N/A");
		        					}
		        					if (bibleLink.size() < titles.size())
		        					{
		        						bibleLink.add("N/A");
		        					}
		                              
		                              foundItem = false; //no longer searching for RSS Item details
		                       }
	                          break;
	                          
	                          
	                   default:
	                          break;
	                   
	                   }
	                   
	                   // The nextText calls above already moved the parser to their end tags, so
	                   // next() continues after them.
	                   eventType = xpp.next();
	             }
	             // Reached only when the loop hits END_DOCUMENT.
	             feedConnection.disconnect();
	        }
	        catch (MalformedURLException e)
	        {
	                // Parse and network errors end the loop early; any items completed before the
	                // error are kept.
	                e.printStackTrace();
	        }
	        catch (XmlPullParserException e)
	        {
	                e.printStackTrace();
	        }
	        catch (IOException e)
	        {
	                e.printStackTrace();
	        }
	        
			//sometimes, the podcast feed doesn't respond well or this service doesn't get everything it should from the RSS feed
			//this needs to be checked for so we're not printing an empty info page
			if (titles.size() < 1)
			{
				// Success is judged only by whether any title was collected, so a feed that breaks
				// partway with some items still counts as retrieved.
				MainActivity.failedToGetPodcasts = true;
			}
			else
			{
				MainActivity.failedToGetPodcasts = false;
			}
			
			// Returning the titles string keeps the result non-null, which is how onPostExecute
			// tells a finished run from a handed-off retry.
			return titles.toString();
			
	                
		}
		
		@Override
		protected void onPostExecute(String res) {
			// Runs on the main thread once doInBackground returns.
			if (res == null) {
				return;
			}

	            	   //broadcast new sermon availability
		           	try
		         	{
		           		// Set on every finished run, including failures, so receivers of
		           		// RSS_RETRIEVED can check MainActivity.failedToGetPodcasts to tell the
		           		// cases apart.
		           		gotAllSermonInfo = true;
		           		
		          	 	Intent intent = new Intent();
		          	    intent.setAction("RSS_RETRIEVED");
		          	    getBaseContext().sendBroadcast(intent);
		        	 	Log.v("Series Count", "Series: " + series.size());
		            	        
		         	}
		         	catch (Exception p)
		         	{
		           		p.printStackTrace();
		         	}
	                   
	        
			
			// stopSelf does not cancel image tasks that have already started, and they can still
			// update seriesBitmapArray afterwards.
			stopSelf();
		}
		
	}
	
	//Downloads series images in the background
	private class DownloadImageTask extends AsyncTask<String, Bitmap, String>
	{	
		
		@Override
		protected String doInBackground(String... params) {
			
			// Each given URL is downloaded in turn on this task's thread; the feed parser passes
			// one URL per task.
			for (int i = 0; i < params.length; i++)
			{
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
	
	/**
	 * Runs on the calling task's background thread. getContent's result is cast to InputStream;
	 * any exception, including a failed cast, is only logged and leaves toAdd null.
	 */
	private Object[] DownloadImage(String URL) {        
		        
			Bitmap toAdd = null;
		     try {
		    InputStream in = (InputStream) new URL(URL).getContent();
		    // decodeStream returns null for data it cannot decode.
		    toAdd = BitmapFactory.decodeStream(in);
		    in.close();
		    Log.v("Got Here 2", "Got Here 2");
		     }
		     catch (Exception e) { 
		    Log.v("Other Exception type for photos", "Catch?: " + URL);
		     }
		     
		     //a null bitmap fails here and ends the retrieval
		     try
		     {
		     Log.v("Adding Bitmap", "Adding Bitmap of length: " + toAdd.toString().length() + " for URL: " + URL);
		     }
		     catch (Exception e)
		     {
		    Log.d("Bitmap Issue", e.getLocalizedMessage() + "ADDING  YIKES!!!! Going to try " + URL + " again!");
		    overallRetryCounter++;
		    
		    return new Object[] {URL, URL};
		     }
		     
		     //overwrite the placeholder bitmap of every series using this image
		     for (int z = 0; z < MainActivity.seriesBitmapArray.size(); z++)
		     {
		    	 // Every entry with a matching URL is updated, so series that share one image URL
		    	 // all receive the bitmap; the series name in slot 2 is kept.
		    	 if (MainActivity.seriesBitmapArray.get(z)[0].equals(URL))
		    	 {
		    		 //alter the object at that current spot
		    		 Object[] tempObjectArrayToAdd = {URL, toAdd, MainActivity.seriesBitmapArray.get(z)[2]};
		    		 
		    		 MainActivity.seriesBitmapArray.set(z, tempObjectArrayToAdd);
		    	 }
		     }
		     
		     Log.v("Got to end of retrieval", "For url: " + URL);
		     
		     // Decremented only after a bitmap has been placed.
		     podcastPicCountdown--; //one less picture is needed
		     
		    Intent intent = new Intent();
		    intent.setAction("GOT_NEW_RSS_IMAGE");
		    // Sent once per successful image, so listeners can refresh the series pictures.
		    getBaseContext().sendBroadcast(intent);

		     return new Object[] {URL, URL};
		}
	
}
