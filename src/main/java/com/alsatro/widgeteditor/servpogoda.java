/*
 * Fetches a weather feed in the background each time the service is started, then copies the
 * parsed values into `gp` and asks the widgets to redraw. `onStart` resets the failure flag, loads
 * the settings that `doInBackground` needs and launches the task. The task downloads the feed as
 * text and parses it as XML. It fills today's and three following days' values, decides day or
 * night and picks matching icon codes. `onPostExecute` then stores the hour or the failure marker
 * in `gp.chasob`, broadcasts an update if the fetch worked, and stops the service. The `netteta`
 * flag is the only state passed from the background thread to the result step.
 */
package com.alsatro.widgeteditor;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class servpogoda extends Service {
	/**
	 * Kept for building intents inside the inner task.
	 */
	Context cnt=this;
	SharedPreferences sp;
	String woeid;
	String u;
	Boolean gradus,simvol;
	/**
	 * Set true by any exception while parsing, and read in `onPostExecute` to choose failure
	 * handling.
	 */
	Boolean netteta=false;
	
	
	 public void onDestroy() {
	        super.onDestroy();
	    }
	    @Deprecated
	    public void onStart(Intent intent, int startid) {
	    	super.onStart(intent, startid);
	    	// Cleared on every start so a failure from an earlier run does not carry over.
	    	netteta=false;
			sp=getSharedPreferences("setings",MODE_PRIVATE);
		    // `sp` must be assigned first because `load_all` reads it, and `load_all` must run
		    // before the task because the request uses `woeid` and `u`.
		    load_all();
		    
		    new retrieve_weatherTask().execute();
	    }
		@Override
		public IBinder onBind(Intent intent) {
			// Returning null means clients cannot bind; the service is only started.
			return null;
		}
		protected class retrieve_weatherTask extends AsyncTask<Void, String, String>{
	    	
	    	@Override
	    	protected void onPreExecute() {
	    	}
			@Override
			protected String doInBackground(Void... arg0) {
				String Result="";
				HttpClient httpClient= new DefaultHttpClient();
				HttpContext localContext=new BasicHttpContext();
				// The base URL can be overridden by the "pogoda_url" setting, with the woeid and
				// unit letter appended; with default settings this ends in "?w=824382&u=c".
				HttpGet httpGet=new HttpGet(sp.getString("pogoda_url", "http://weather.yahooapis.com/forecastrss")+"?w="+woeid+"&u="+u);
				HttpResponse response;
				try {
					response=httpClient.execute(httpGet,localContext);
					HttpEntity entity=response.getEntity();
					// If there is no entity, `Result` stays empty.
					if(entity!=null)
		            {
		                InputStream inputStream = entity.getContent();
		                Reader in = new InputStreamReader(inputStream);
		                BufferedReader bufferedreader = new BufferedReader(in);

		                StringBuilder stringBuilder = new StringBuilder();

		                String stringReadLine = null;

		                while ((stringReadLine = bufferedreader.readLine()) != null) {
		                    stringBuilder.append(stringReadLine+"\n");
		                }
		                bufferedreader.close();

		                Result = stringBuilder.toString();
		            }
				
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Shutting down in `finally` releases the client's connections on every path.
					httpClient.getConnectionManager().shutdown();
				}
				
			   try{
		            Document dest = null;
		            
		            
		    		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		    		try {
		    			DocumentBuilder parser = factory.newDocumentBuilder();
		    			
		    			
		    			// The text is turned back into bytes with the platform default charset.
		    			dest = parser.parse(new ByteArrayInputStream(Result.getBytes()));

		    		} catch (ParserConfigurationException e) {
		    			e.printStackTrace();
		    		} catch (SAXException e) {
		    			e.printStackTrace();
		    		} catch (IOException e) {
		    		    e.printStackTrace();
		    		}
		    		
		    		// A missing element gives a null item, so the next call throws and the run
		    		// counts as failed.
		    		Node itemday = dest.getElementsByTagName("yweather:astronomy").item(0);
		    		gp.voshod=itemday.getAttributes().getNamedItem("sunrise").getNodeValue();
		    		gp.zakat=itemday.getAttributes().getNamedItem("sunset").getNodeValue();
			    		// `itemday` now points at the condition element, so the icon code read
			    		// below comes from the current conditions, not from a forecast.
			    		itemday = dest.getElementsByTagName("yweather:condition").item(0);
			    		gp.temp=dest.getElementsByTagName("yweather:condition").item(0).getAttributes().getNamedItem("temp").getNodeValue();
			    		gp.ed=dest.getElementsByTagName("yweather:units").item(0).getAttributes().getNamedItem("temperature").getNodeValue();
			    		// The degree sign is added before the unit, so "15" with both settings on
			    		// becomes "15°C".
			    		if(simvol==true) 
			    		 gp.temp=gp.temp+"°";
			    		if(gradus==true)
			    		 gp.temp=gp.temp+gp.ed;
			    		
			    		
			    		gp.icon_s=itemday.getAttributes().getNamedItem("code").getNodeValue();
			    		
			    		gp.vlazh=dest.getElementsByTagName("yweather:atmosphere").item(0).getAttributes().getNamedItem("humidity").getNodeValue();
			    		gp.vlazh=gp.vlazh+"%";
			    		
			    		gp.veter=dest.getElementsByTagName("yweather:wind").item(0).getAttributes().getNamedItem("speed").getNodeValue();
			    		itemday = dest.getElementsByTagName("yweather:units").item(0);
			    		// The wind value becomes the speed, a space and the units element's speed
			    		// attribute.
			    		gp.veter=gp.veter+" "+itemday.getAttributes().getNamedItem("speed").getNodeValue();
			    		
			    		// Forecast item 0 supplies today's high and low, with the same suffix
			    		// rules as the current temperature.
			    		itemday = dest.getElementsByTagName("yweather:forecast").item(0);
			 		    gp.max_s=itemday.getAttributes().getNamedItem("high").getNodeValue();
			 		   if(simvol==true)
			    		gp.max_s=gp.max_s+"°";
					    if(gradus==true)
					    gp.max_s=gp.max_s+gp.ed;
					    
			 		    gp.min_s=itemday.getAttributes().getNamedItem("low").getNodeValue();
			 		   if(simvol==true)
					    gp.min_s=gp.min_s+"°";
					    if(gradus==true)
			    		gp.min_s=gp.min_s+gp.ed;
					    
					    // The icons of the following days take each day's forecast code
					    itemday = dest.getElementsByTagName("yweather:forecast").item(1);
					    // The feed must hold at least four forecast elements. If it has fewer, the
					    // run fails here, but fields already written above keep their new values.
					    gp.icon_d1=itemday.getAttributes().getNamedItem("code").getNodeValue();
					    gp.max_d1=itemday.getAttributes().getNamedItem("high").getNodeValue();
					    if(simvol==true)
			    		gp.max_d1=gp.max_d1+"°";
					    if(gradus==true)
		 		    	gp.max_d1=gp.max_d1+gp.ed;
					    
					    gp.min_d1=itemday.getAttributes().getNamedItem("low").getNodeValue();
					    if(simvol==true)
					    gp.min_d1=gp.min_d1+"°";
					    if(gradus==true)
			 		    gp.min_d1=gp.min_d1+gp.ed;
			 		    
			 		    itemday = dest.getElementsByTagName("yweather:forecast").item(2);
					    gp.icon_d2=itemday.getAttributes().getNamedItem("code").getNodeValue();
					    gp.max_d2=itemday.getAttributes().getNamedItem("high").getNodeValue();
					    if(simvol==true)
			    		gp.max_d2=gp.max_d2+"°";
					    if(gradus==true)
		 		    	gp.max_d2=gp.max_d2+gp.ed;
					    
					    gp.min_d2=itemday.getAttributes().getNamedItem("low").getNodeValue();
					    if(simvol==true)
					    gp.min_d2=gp.min_d2+"°";
					    if(gradus==true)
			 		    gp.min_d2=gp.min_d2+gp.ed;
			 		    
			 		    itemday = dest.getElementsByTagName("yweather:forecast").item(3);
					    gp.icon_d3=itemday.getAttributes().getNamedItem("code").getNodeValue();
					    gp.max_d3=itemday.getAttributes().getNamedItem("high").getNodeValue();
					    if(simvol==true)
			    		gp.max_d3=gp.max_d3+"°";
					    if(gradus==true)
		 		    	gp.max_d3=gp.max_d3+gp.ed;
					    
					    gp.min_d3=itemday.getAttributes().getNamedItem("low").getNodeValue();
					    if(simvol==true)
					    gp.min_d3=gp.min_d3+"°";
					    if(gradus==true)
			 		    gp.min_d3=gp.min_d3+gp.ed;
					    // Decide whether it is day or night from sunrise, sunset and the current time
					    gp.den=true;
			    		// Assumes a form like "7:05 am": the hour is everything before the colon
			    		// and the minutes are the two characters after it, giving "7" and "05".
			    		int poz=gp.voshod.indexOf(":");
			    		String chasv=gp.voshod.substring(0, poz);
			    		String minv=gp.voshod.substring(poz+1, poz+3);
			    		 poz=gp.zakat.indexOf(":");
				    		String chasz=gp.zakat.substring(0, poz);
				    		String minz=gp.zakat.substring(poz+1, poz+3);
				 
			    		
			     			// `Locale.US` makes the marker "AM" or "PM", which the checks below
			     			// search for.
			     			SimpleDateFormat format = new SimpleDateFormat("h:mm a", Locale.US);
			    			Date date = new Date();  
			    		
			    		    String timen = format.format(date);
			    		   poz=timen.indexOf(":");
			    		    String chasn=timen.substring(0, poz);
				    		String minn=timen.substring(poz+1, poz+3);
				    		// Mapping 12 to 0 makes 12:xx count as the earliest hour of its half
				    		// day. For example, 12:30 PM compares as 0 against a sunset hour of 7
				    		// and stays day.
				    		if(chasn.equals("12")) chasn="0";
			    		   // Afternoon times are compared only with sunset. With sunset at "7:45
			    		   // pm", 8:10 PM gives 8-7>0 and night, while 7:50 PM is the same hour
			    		   // with 50>45, also night.
			    		   if(timen.indexOf("PM")>-1){
			    		    if(Integer.parseInt(chasn)-Integer.parseInt(chasz)>0) gp.den=false;
			    		    if(Integer.parseInt(chasn)==Integer.parseInt(chasz))
			    		    	if(Integer.parseInt(minn)>Integer.parseInt(minz)) gp.den=false;
			    		    	
							}
					    // Morning times are compared only with sunrise. With sunrise at "7:05 am",
					    // 6:59 AM gives 6-7<0 and night, and 12:30 AM becomes hour 0, also night.
					    if(timen.indexOf("AM")>-1){
					    	if(Integer.parseInt(chasn)-Integer.parseInt(chasv)<0) gp.den=false;
			    		    if(Integer.parseInt(chasn)==Integer.parseInt(chasv))
			    		    	if(Integer.parseInt(minn)<Integer.parseInt(minv)) gp.den=false;
			    		    	
							}
					    // All four icons use today's day or night flag, including the forecast
					    // days.
					    gp.icon_s=prov_den(gp.icon_s,gp.den);
					    gp.icon_d1=prov_den(gp.icon_d1,gp.den);
					    gp.icon_d2=prov_den(gp.icon_d2,gp.den);
					    gp.icon_d3=prov_den(gp.icon_d3,gp.den);
					    
			    	 		    
		            } catch(Exception e){
		            	netteta=true;
		            } 
		                
			  
				// The return value is not used; the outcome travels through `netteta` and `gp`.
				return null;
			}

			
			protected void onPostExecute(String result) {
	    		 
				System.out.println("POST EXECUTE");
				// Runs on the main thread after the task. A failure stores -30, and a success
				// stores the hour and broadcasts "update_all_widgets" to `claswidget`.
				if(netteta==true) {gp.chasob=-30;}
				else                    {gp.chasob=Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	    							     Intent upd = new Intent(cnt,claswidget.class);
	    								 upd.setAction("update_all_widgets");
	    								 sendBroadcast(upd);
				                        
	    			                   }
				// The service stops itself after every run, whether or not it succeeded.
				stopService(new Intent(cnt,servpogoda.class));
	    		}
			
		}
		
		   
		
		// Switches an icon code between its day and night variant
		public String prov_den(String i,boolean den){
			// With `den` true, the odd codes 27, 29, 31 and 33 become the next even code; with
			// `den` false, those even codes become the odd one. For example, "34" at night gives
			// "33", and any other code is returned unchanged.
			String icon_=i;
			if(den==true){
			        if(i.equals("27")) icon_ ="28";
			        if(i.equals("29")) icon_ ="30";
				    if(i.equals("31")) icon_ ="32";
				    if(i.equals("33")) icon_ ="34";
			                                   }
					    if(den==false){
							    if(i.equals("28")) icon_="27";
							    if(i.equals("30")) icon_="29";
							    if(i.equals("32")) icon_="31";
							    if(i.equals("34")) icon_="33";
			                            	            }
			return icon_;
		}
	
		public void load_all(){
		    // The woeid defaults to "824382" when none is saved.
		    woeid= sp.getString("woeid", "824382");
		    int ed= sp.getInt("ed", 0);
		    // A stored `ed` of 0 requests "c", and any other value requests "f".
		    if(ed==0) u="c"; else
		    	u="f";
		    // Both suffix settings default to true, so the temperatures get both "°" and the unit
		    // letter.
		    simvol= sp.getBoolean("simvol",true);
		    gradus= sp.getBoolean("gradus",true);
		}
}
