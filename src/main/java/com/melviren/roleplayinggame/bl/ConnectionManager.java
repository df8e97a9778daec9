/*
 * Sends form-encoded HTTPS POST requests to the game server and returns the response body as one
 * string. The sendRequest overloads only pick the target URL, the main server, the shoutout server
 * or a caller-given address, and pass through to callServerAction. That method builds the
 * connection with getSecureConnection, writes the body produced by parseParameters and reads every
 * response line. Each server call increments a shared counter in Methods and decrements it in the
 * finally block, and every failure reaches the caller as a GWException carrying the original
 * message. callAction is a separate path that reads a plain URL with no request body or custom
 * headers.
 */
package com.melviren.roleplayinggame.bl;

import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;
import com.melviren.roleplayinggame.utils.Methods;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

public class ConnectionManager {

    public static String sendRequest(String actionName, HashMap<String, String> params) throws GWException {
        return callServerAction(CoreConstants.SERVER_URL, actionName, params);
    }

    /**
     * Shoutout_server must not be null, since it is unboxed in the test; true targets
     * URL_SHOUTOUT, false the main SERVER_URL.
     */
    public static String sendRequest(String actionName, HashMap<String, String> params, Boolean Shoutout_server) throws GWException {
        if (Shoutout_server)
            return callServerAction(CoreConstants.URL_SHOUTOUT, actionName, params);
        else
            return callServerAction(CoreConstants.SERVER_URL, actionName, params);
    }

    public static String sendRequest(String URL, String actionName, HashMap<String, String> params) throws GWException {
        return callServerAction(URL, actionName, params);
    }

    // get response from the server
    private static String callServerAction(String urlName, String actionName, HashMap<String, String> params) throws GWException {
        HttpsURLConnection conn = null;
        BufferedReader in = null;
        // Lines are joined with no separator because readLine strips line breaks, so a two-line
        // reply "a" and "b" returns "ab".
        String str = "";

        // increment server call counter
        Methods.incServerCallCounter();
        BufferedWriter out = null;
        try {
            URL url = new URL(urlName);
            // create connection object
            conn = getSecureConnection(url);
            // The body is written only after the connection is set up with doOutput true; it is
            // sent as UTF-8 to match the URL-encoding done in parseParameters.
            conn.connect();

            // Post send HTTP request
            out = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
            // The action name gets CoreConstants.ACTION_PREFIX before it becomes the PageName
            // field.
            String params_str = parseParameters(CoreConstants.ACTION_PREFIX + actionName, params);
            out.write(params_str);
            out.flush();

            // read response
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = "";
            while ((line = in.readLine()) != null) {
                str += line;
            }
        } catch (MalformedURLException urlException) {
            throw new GWException(urlException.getMessage());
        } catch (UnknownHostException hostException) {
            throw new GWException(hostException.getMessage());
        } catch (SocketException sockException) {
            throw new GWException(sockException.getMessage());
        } catch (IOException ioException) {
            throw new GWException(ioException.getMessage());
        } catch (Exception e) {
            // This broad catch also turns non-IO failures into GWException, such as a
            // ClassCastException from getSecureConnection when the URL is not https.
            throw new GWException(e.getMessage());
        } finally {
            try {
                // The decrement comes before the closes, so a failing close cannot skip it.
                // Streams that were never created are not closed.
                Methods.decServerCallCounter();
                if (out != null)
                    out.close();
                if (in != null)
                    in.close();
                if (conn != null)
                    conn.disconnect();
            } catch (Exception e) {
            }
        }
        return str;
    }

    private static HttpsURLConnection getSecureConnection(URL url) throws Exception {
        try {
            // The cast needs an https URL; every request carries the verification key and device
            // identifier headers, with an 8-second connect and a 30-second read limit.
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.addRequestProperty("VerificationKey", CoreConstants.VERIFICATION_KEY);
            conn.addRequestProperty("uniqueIMSI", CoreConstants.DEVICE_IDENTIFIER);
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(30000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            return conn;
        } catch (Exception e) {
            throw e;
        }
    }

    private static String parseParameters(String actionName, HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuffer qString = new StringBuffer("");
        // Parameter order follows the HashMap's key order, which is not insertion order.
        String[] names = params.keySet().toArray(new String[]{});
        if (!actionName.equals(""))
            qString.append("PageName=" + actionName + "&");
        for (int i = 0; i < names.length; i++) {
            // encode parameter value
            String value_encoded = URLEncoder.encode(params.get(names[i]), "UTF-8");
            qString.append(names[i] + "=" + value_encoded);
            // The separator goes only between parameters, so an empty map with a non-empty action
            // ends in a trailing "&", as in "PageName=Login&".
            if (i < names.length - 1)
                qString.append("&");
        }
        return qString.toString();
    }

    public static String callAction(String url) throws GWException {
        String str = "";
        BufferedReader in = null;
        try {
            URL urlObj = new URL(url);
            // Unlike callServerAction, this uses whatever connection the URL scheme gives, sets
            // only a 10-second connect timeout and no read timeout, and does not touch the
            // server-call counter.
            URLConnection con = urlObj.openConnection();
            con.setConnectTimeout(10000);
            in = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                str += inputLine;
            }

        } catch (MalformedURLException exception) {
            throw new GWException(exception.getMessage());
        } catch (IOException ioException) {
            // Only MalformedURLException and IOException are wrapped; other runtime exceptions
            // reach the caller unchanged.
            throw new GWException(ioException.getMessage());
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
            }
        }
        return str;
    }

}
