/*
 * Runs one blocking progress sync: the pending state built by SyncXmlBuilder goes out through
 * RequestClient, and ResponseParser parses the reply. A success reply is copied into
 * GameState.selectedProperty and GameState.selectedStats. The method is synchronized on the class,
 * so two sync calls never run at once. GameState.isRefreshing is cleared at the start and set
 * again only when no response text came back.
 */
package com.melviren.roleplayinggame.net;

import android.util.Log;

import com.melviren.roleplayinggame.errors.GameException;
import com.melviren.roleplayinggame.model.ProgressSummary;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.StorePackages;

import java.util.HashMap;

public class SyncManager {
	
	private static String lastMessage = "";
	private static boolean synced = false;

	/**
	 * Returns true only when the parsed reply's name is "success". Low memory, an empty or failed
	 * request, a null or failed parse, or any other name all return false. Only GameException is
	 * caught around parsing, so other runtime exceptions reach the caller.
	 */
	public static synchronized boolean sync(String url, String imeiNumber) {

		boolean returnResult = true;
		ProgressSummary progressSummary = null;
		HashMap<String, String> parameters;
		String response = "";
		GameState.isRefreshing = false;
		if(GameState.isLowMemory)
				return false;
		
		progressSummary = new ProgressSummary();
		parameters = new HashMap<String, String>();
		parameters.put("syncRequestXML", SyncXmlBuilder.buildSyncXml(false));
		parameters.put("imeiNumber", imeiNumber);		
		
		try {			
			// url fills the method argument of the two-argument postRequest. The request therefore
			// goes to GameState.cachedLoginToken, with url as the page-name suffix.
			response = RequestClient.postRequest(url, parameters);			
		} catch (GameException e) {			
			e.printStackTrace();
		}
		
		if (!response.equals("")) {
			try {
				 				 
				GameState.isRefreshing = false;
				progressSummary = ResponseParser.parseSyncResponse(response);
				Log.d("SYNC RESPONCE",""+progressSummary ); 
				if (progressSummary != null) {
					// lastMessage keeps the summary's name on success and its label otherwise; it
					// stays untouched when no response arrives.
					lastMessage = progressSummary.getName();

					if (lastMessage.equals("success")) {

						GameState.selectedProperty.setScore(progressSummary.getScore());
						GameState.selectedProperty.setTrainingCount(progressSummary.getTrainingCount());
						GameState.selectedProperty.setJobCount(progressSummary.getJobCount());
						GameState.selectedProperty.setLevel(progressSummary.getLevel());
						GameState.selectedProperty.setEnergy(progressSummary.getEnergyLeft());
						GameState.selectedProperty.setCashDelta(progressSummary.getCashDelta());
						GameState.selectedProperty.setExpDelta(progressSummary.getExpDelta());
						GameState.selectedProperty.setRank(progressSummary.getRank());
						GameState.selectedProperty.setLastUpdate(progressSummary.getLastUpdate());
						GameState.selectedProperty.setSkillPoints(progressSummary.getSkillPoints());
						
						if(GameState.pendingMessage.equals(StorePackages.nationsAtWarPackage))	{
							GameState.selectedProperty.setStreak(progressSummary.getStreak());
							GameState.selectedProperty.setWins(progressSummary.getWins());
							GameState.selectedProperty.setLosses(progressSummary.getLosses());
						}else if(GameState.pendingMessage.equals(StorePackages.fantasyWarriorPackage)){
							GameState.selectedProperty.setStreak(progressSummary.getStreak());
							GameState.selectedProperty.setWins(progressSummary.getWins());
							GameState.selectedProperty.setLosses(progressSummary.getLosses());
						}
						try {
							GameState.selectedStats = progressSummary.getAttributes() ;
						} catch (Exception e) {
							 
						} 						
						synced = true;
					} else {
						lastMessage = progressSummary.getLabel();
						returnResult = false;
					}
				} else {
					returnResult = false;
				}
			} catch (GameException e) {
				returnResult = false;
			}
		} else {
			GameState.isRefreshing = true;
			returnResult = false;
		}
		 

		return returnResult;
	}
}
