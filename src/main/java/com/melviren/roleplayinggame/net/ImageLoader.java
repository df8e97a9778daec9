/*
 * Downloads an image over HTTP(S) and decodes it into a Drawable, blocking the calling thread. Any
 * exception or out-of-memory error is logged and null is returned. Whatever stream and connection
 * were opened are closed in the finally block.
 */
package com.melviren.roleplayinggame.net;

import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader {

	public static Drawable loadDrawable(String url) {

		HttpURLConnection connection = null;
		InputStream inputStream = null;		
		Drawable drawable = null;
		
		try {

			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoInput(true);
			// Only the connect attempt is limited to 7 seconds; reading uses the connection's
			// default read timeout.
			connection.setConnectTimeout(7000); 
			connection.connect();
			
			inputStream = new BufferedInputStream(connection.getInputStream());
			drawable = Drawable.createFromStream(inputStream, url);

		}  catch (Exception oom) {
			Log.e("ImageLoader()", "OutOfMemoryError "+oom.getMessage());
		} catch (OutOfMemoryError e) {
			Log.e("ImageLoader()", "OutOfMemoryError "+e.getMessage());
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception ignored) {
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		
		return drawable;
	}
}
