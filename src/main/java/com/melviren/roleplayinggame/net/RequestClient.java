/*
 * Sends HTTPS POST requests whose bodies are small XML documents XOR-transformed with
 * GameState.countryCode, and returns the reply after the inverse transform. sendRequest gets a
 * prepared connection from createConnection, writes the body built by buildRequestBody, reads
 * every response line and passes the joined text to decrypt. The headers, page-name prefix, key
 * and read timeout all come from static GameState fields, which must be set before a call. Any
 * Exception or Error while connecting, writing or reading reaches the caller as a GameException
 * carrying the original message.
 */
package com.melviren.roleplayinggame.net;

import android.util.Log;

import com.melviren.roleplayinggame.errors.GameException;
import com.melviren.roleplayinggame.utils.GameState;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

public class RequestClient {
	
	/**
	 * Response lines are joined without terminators because readLine strips them, so the lines
	 * "ab" and "cd" reach decrypt as "abcd".
	 */
	private static String sendRequest(String url, String method, HashMap<String, String> parameters) throws GameException {
		
		BufferedReader reader = null;
		BufferedWriter writer = null;
		String result = "";
		HttpsURLConnection connection = null;
		String temp;		

		try {
			
			connection = createConnection(new URL(url));
			connection.connect();
			
			writer = new BufferedWriter(
					new OutputStreamWriter(
							connection.getOutputStream(), "UTF-8"));

			writer.write(buildRequestBody(GameState.pendingTitle+method, parameters));
			writer.flush();
			
			Log.d("after flush","after flush");
			
			reader = new BufferedReader(
					new InputStreamReader(connection.getInputStream())
			);							
			Log.d("after reader","after reader");
			int Connctn=0;
			while ((temp = reader.readLine()) != null) {
				result = result.concat(temp);
				Connctn++;
			} 		 
			
			Log.d("after read while","after read while ="+Connctn );
			result = decrypt(result);
			Log.d("after decreptParameters","after decreptParameters" );
			
		} catch (MalformedURLException mue) {
			throw new GameException(mue.getMessage());
		} catch (UnknownHostException uhe) {
			throw new GameException(uhe.getMessage());
		} catch (SocketException se) {			
			throw new GameException(se.getMessage());
		} catch (IOException ioe) {			
			throw new GameException(ioe.getMessage());
		}catch (Exception e) {			
			throw new GameException(e.getMessage());
		}catch (Error e) {			
			throw new GameException(e.getMessage());
		} finally {
			try {
				if (writer != null) writer.close();
				if (reader != null) reader.close();
				if (connection != null) connection.disconnect();
			} catch (Exception e) {				
			}
		}
		return result;
	}

	public static String postRequest(String url, String method, HashMap<String, String> parameters) throws GameException {	
		return sendRequest(url, method, parameters);
	}
	
	/**
	 * Uses GameState.cachedLoginToken as the URL. A non-HTTPS address fails the cast in
	 * createConnection and surfaces as a GameException.
	 */
	public static String postRequest(String method, HashMap<String, String> parameters) throws GameException {	
		return sendRequest(GameState.cachedLoginToken, method, parameters);
	}

	/**
	 * Builds <Data>, then a <PageName> element unless action is empty, then one element per
	 * parameter in HashMap iteration order, and XOR-encodes the result. For example, action
	 * "Xsync" with {id=5} gives <Data><PageName>Xsync</PageName><id>5</id></Data> before encoding.
	 * A null value is written as the text null.
	 */
	private static String buildRequestBody(String action, HashMap<String, String> params) {

		StringBuffer requestBody = new StringBuffer();
		requestBody.append("<Data>");
		String[] keys = params.keySet().toArray(new String[0]);

		if (!action.equals("")) {
			requestBody.append("<PageName>" + action + "</PageName>");
		}
		for (int i = 0; i < keys.length; i++) {

			requestBody.append("<" + keys[i] + ">" + params.get(keys[i]) + "</" + keys[i] + ">");
		}
		requestBody.append("</Data>");
		
		return encrypt(requestBody.toString());
	}

	/**
	 * XORs each character with every character of GameState.countryCode. XOR undoes itself, so
	 * applying the same key again restores the text, and the length stays unchanged.
	 */
	private static String encrypt(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			for (int j = 0; j < GameState.countryCode.length(); j++) {
				char c1 = GameState.countryCode.charAt(j);
				c ^= c1;
			}			
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * XORs with the key characters from last to first, which gives the same result as encrypt
	 * because the order of XORs does not matter. If the loop throws, the characters decoded so far
	 * are returned.
	 */
	private static String decrypt(String s) {
		String result = "";
		try {
			StringBuilder sb = new StringBuilder(s);
			StringBuilder decryption = new StringBuilder(s.length());
			try {
				
				for (int i = 0; i < s.length(); i++) {
					char c = sb.charAt(i);
					for (int j = GameState.countryCode.length() - 1; j >= 0; j--) {
						char c1 = GameState.countryCode.charAt(j);
						c ^= c1;
					}
					decryption.append(c);				
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			result = decryption.toString();
		}catch (Exception e) {
		}
		return result;
	}

	/**
	 * Prepares the connection but does not open it. Reads wait 90 seconds while
	 * GameState.isShoutOutOpen is set and 30 seconds otherwise. The deviceid header is added only
	 * when playerEmail is non-null.
	 */
	private static HttpsURLConnection createConnection(URL url) throws Exception {
			
			
		try {
			HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();

			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			connection.addRequestProperty("VerificationKey",
					GameState.pendingBody);
			connection.addRequestProperty("uniqueIMSI", GameState.playerName);
			if (GameState.playerEmail != null) {
				connection.addRequestProperty("deviceid", GameState.playerEmail);
			}
			connection.setConnectTimeout(8000);
			if(GameState.isShoutOutOpen)
				connection.setReadTimeout(90000);
			else
				connection.setReadTimeout(30000);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			return connection;
		} catch (Exception e) {
			throw e;
		}catch (Error e) {
			throw e;
		}
	}

}
