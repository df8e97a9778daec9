package com.zenlenix.streetracing.lite5pp;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.melviren.roleplayinggame.utils.GameState;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public final class HttpPoster {

	/**
	 * A random number generator.
	 */
	private static final Random	random	= new Random();

	/**
	 * Posts the device's registration id to the server, so it can be
	 * used to send messages to the device. Retries up to five times with
	 * an exponentially growing pause.
	 * 
	 * @param context
	 *            application's context.
	 * @param regId
	 *            the registration id.
	 */
	public static boolean registerDevice(final Context context, String regId) {
		Log.i("StreetRacing", "registering device (regId = " + regId + ")");
		Map<String, String> params = new HashMap<String, String>();
		params.put("registrationId", regId);
		boolean flag = false;
		if (GameState.selectedProperty != null) {
			params.put("gangId", "" + GameState.selectedProperty.getGangId());

			long backoff = 2000 + random.nextInt(1000);
			for (int i = 1; i <= 5; i++) {
				Log.d("StreetRacing", "Attempt #" + i + " to register");
				try {
					post(context.getString(R.string.server_url) + "client/updateRigistationId.aspx", params);
					GCMRegistrar.setRegisteredOnServer(context, true);

					flag = true;
					break;
				} catch (IOException e) {
					Log.e("StreetRacing", "Failed to register on attempt " + i, e);
					if (i == 5) {
						break;
					}
					try {
						Log.d("StreetRacing", "Sleeping for " + backoff + " ms before retry");
						Thread.sleep(backoff);
					} catch (InterruptedException e1) {
						Log.d("StreetRacing", "Thread interrupted: abort remaining retries!");
						Thread.currentThread().interrupt();
						break;
					}
					// increase backoff exponentially
					backoff *= 2;
				}
			}
		}
		return flag;
	}

	/**
	 * Issue a POST request to the server.
	 * 
	 * @param endpoint
	 *            POST address.
	 * @param params
	 *            request parameters.
	 */
	public static void post(String endpoint, Map<String, String> params) throws IOException {
		URL url;
		try {
			url = new URL(endpoint);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("invalid url: " + endpoint);
		}
		StringBuilder bodyBuilder = new StringBuilder();
		Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
		// constructs the POST body using the parameters
		while (iterator.hasNext()) {
			Map.Entry<String, String> param = iterator.next();
			bodyBuilder.append(param.getKey()).append('=').append(param.getValue());
			if (iterator.hasNext()) {
				bodyBuilder.append('&');
			}
		}
		String body = bodyBuilder.toString();
		Log.v("StreetRacing", "Posting not encrypt '" + body + "' to " + url);
		byte[] bytes = body.getBytes();
		HttpURLConnection conn = null;
		try {

			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setFixedLengthStreamingMode(bytes.length);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			// post the request
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			// handle the response
			int status = conn.getResponseCode();
			if (status != 200) {
				throw new IOException("Post failed with error code " + status);
			}
		} catch (IOException e) {
			Log.i("postException", "postIOException " + e.getMessage());
			throw e;
		} catch (Exception e) {
			Log.i("postException", "postException " + e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

}
