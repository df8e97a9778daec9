/*
 * Sends the device's state to the server as an XML sync request and copies the returned player
 * totals into the shared CoreConstants.GANG_INFO. syncDataToServer builds the request with
 * XMLSyncRequestBuilder, posts it through ConnectionManager and parses the reply with
 * XMLResponseParser. On status "success" it updates the stats; the outcome is kept in the static
 * responseMsg and isSync fields.
 */
package com.melviren.roleplayinggame.bl;

import android.util.Log;

import com.melviren.roleplayinggame.bo.SyncResponseInfo;
import com.melviren.roleplayinggame.exception.GWException;
import com.melviren.roleplayinggame.utils.CoreConstants;

import java.util.HashMap;

public class Sync {

	
	private static String responseMsg="";		//save the last response message string
	/**
	 * Set true after a successful sync and never reset in this class.
	 */
	private static boolean isSync=false;

	/**
	 * Being static synchronized, only one sync runs at a time across all callers.
	 */
	public synchronized static boolean syncDataToServer(String ServerActions,String DEVICE_IDENTIFIER)
	{
		String response ="";
		boolean status=false;

		SyncResponseInfo syncresponse = new SyncResponseInfo();
		HashMap<String, String> params = new HashMap<String,String>();
		String request = XMLSyncRequestBuilder.xmlGenerator(false);
		
		params.put("syncRequestXML", request);
		params.put("imeiNumber", DEVICE_IDENTIFIER);

		try
		{
			// A network failure leaves response empty, so parsing is skipped and the method
			// returns false.
			response = ConnectionManager.sendRequest(ServerActions, params);
		}catch(GWException e)
		{
			e.printStackTrace();
		}
		
		if(!response.equals(""))
		{
			// Parse the response in to SyncResponseInfo object.
			try
			{
				syncresponse = XMLResponseParser.getSyncResponse(response);
				Log.d("SYNC RESPONCE",""+syncresponse);

				if(syncresponse!=null)
				{
					//Get the sync status.
					responseMsg=syncresponse.getStatus();
					// Any other status stores the server's reason in responseMsg and returns false
					// without changing GANG_INFO.
					if(responseMsg.equals("success")) {
						CoreConstants.GANG_INFO.setCashInHand(syncresponse.getCashInHand());
						CoreConstants.GANG_INFO.setFightsLost(syncresponse.getFightsLost());
						CoreConstants.GANG_INFO.setFightsWon(syncresponse.getFightsWon());
						CoreConstants.GANG_INFO.setKillCount(syncresponse.getKillCount());
						CoreConstants.GANG_INFO.setDeathCount(syncresponse.getDeathCount());
						CoreConstants.GANG_INFO.setIncome(syncresponse.getIncome());
						CoreConstants.GANG_INFO.setUpkeep(syncresponse.getUpkeep());
						CoreConstants.GANG_INFO.setSkillPoints(syncresponse.getSkillPoints());
						CoreConstants.GANG_INFO.setExperiencePoints(syncresponse.getExperiencePoints());

						// Energy, health and stamina are copied only for the WORLD_WAR game.
						if(CoreConstants.DB_NAME.equals(CoreConstants.GamesNames.WORLD_WAR))
						{
							CoreConstants.GANG_INFO.setCurrentEnergy(syncresponse.getCurrentEnergy());
							CoreConstants.GANG_INFO.setCurrentHealth(syncresponse.getCurrentHealth());
							CoreConstants.GANG_INFO.setCurrentStamina(syncresponse.getCurrentStamina());
						}
						
						isSync = true;
						status=true;
					}
					else
					{
						responseMsg=syncresponse.getReason();
						status=false;
					}
				}
			}
			catch (GWException e)
			{
			}
		}
		// True only on the success branch; a network failure, empty reply, null parse result,
		// other status or swallowed parse GWException all return false.
		return status;
	}
	
}
