/*
 * Sends a player's score to a web service and opens a share page. postScore posts form fields
 * through PostRequest and returns the response, or returns null and sets failed on any exception.
 * openShareLink builds a query URL on the Handler's thread and starts an ACTION_VIEW activity for
 * it; it does nothing when code or handler is null.
 */
package com.alleto.pearl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import java.util.HashMap;

import app.engine.core.net.PostRequest;

public class RemoteRequest {

	protected boolean failed = false;
	
	
	public String postScore(String name, long random, long timestamp, int points, String version, int ver, int level)
	{
		try
		{
			HashMap<String, String> hm = new HashMap<String, String>();
            hm.put("key" , "YOUR_API_KEY");
            // Numeric values become strings by concatenation with an empty string.
            hm.put("random", "" + random);
            hm.put("timestamp", "" + timestamp);
            hm.put("punkty", "" + points);
            hm.put("version", version);
  	      	hm.put("shop", MarketLinks.storeName());
  	      	hm.put("ver", "" + ver);
  	      	hm.put("level", "" + level);
  	      	hm.put("name", name);

            PostRequest ra = new PostRequest("http://games.example/games/pearl/pearl.php", hm);
            String response = ra.execute();
			return response;
		}
		catch (Exception ex)
		{
			failed = true;
		}
		
		return null;
	}
	
	public void openShareLink(final String name, final long random, final long timestamp, final String version, final String code, final int type, Handler handler, final Context context)
	{
		if (code == null ) return;
		
		if (handler != null)
		{
			handler.post(new Runnable () {
				@Override
				public void run()
				{
					try
					{
						Intent intent = new Intent(Intent.ACTION_VIEW);

                        // This flag lets startActivity work from a Context that is not an
                        // Activity.
                        intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);

                        String target = "http://games.example/games/pearl/pearl.php?kod=" + code;
                        target += "&random=" + random;
                        target += "&timestamp=" + timestamp;
                        target += "&version=" + version;
                        // Only name is URL-encoded; the other values are appended as they are.
                        target += "&name=" + Uri.encode(name);
                        target += "&shop=" + MarketLinks.storeName();
                        target += "&typ=" + type;
                        // The fb parameter is on or off depending on MarketLinks.marketEnabled.
                        if (MarketLinks.marketEnabled)
                        {
                        	target += "&fb=on";
                        }
                        else
                        {
                        	target += "&fb=off";
                        }
						Uri u = Uri.parse(target);
						
						intent.setData(u);
						context.startActivity(intent);
					}
					catch (Exception ex)
					{
						// This runs on the handler's thread after openShareLink has returned, so a
						// caller sees failed only later.
						failed = true;
						System.out.println(ex);
					}
				}
			});
		}
	}
}
