/*
 * Serializes the pending player state held in GameState.serverConfig into a <GangWars><SyncStats>
 * XML string and URL-encodes it as UTF-8 so it can travel as a form parameter. Most numeric fields
 * are emitted only when non-zero. The periodic flag swaps which fields are included: full syncs
 * add gangId, healthDelta, current energy and stamina, while periodic ones add a negative
 * energyDelta. Building the XML calls serverConfig.reset() part-way through, so a call changes
 * state rather than only reading it.
 */
package com.melviren.roleplayinggame.net;

import com.melviren.roleplayinggame.model.JobEvent;
import com.melviren.roleplayinggame.model.JobsSummary;
import com.melviren.roleplayinggame.model.PlayerAttributes;
import com.melviren.roleplayinggame.model.TrainingEntry;
import com.melviren.roleplayinggame.model.TrainingSummary;
import com.melviren.roleplayinggame.utils.GameState;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class SyncXmlBuilder {

	/**
	 * Returns "" when serverConfig is null. When serverConfig is not running, it returns the
	 * encoded empty wrapper %3CGangWars%3E%3CSyncStats%3E%3C%2FSyncStats%3E%3C%2FGangWars%3E.
	 */
	public static String buildSyncXml(boolean periodic) {

		StringBuffer sb = new StringBuffer();
		String s = "";
		sb.append("<GangWars><SyncStats>");

		if (GameState.serverConfig != null) {

			if (GameState.serverConfig.isRunning()) {

				UUID syncId = GameState.serverConfig.getSessionId();
				int hoursConsumed = 0;
				List<TrainingEntry> weapons = null;
				List<JobEvent> properties = null;
				HashMap<String, PlayerAttributes> playerAttributes = null;
				double cashInHand = GameState.serverConfig.getCash();
				double jobCashDelta = GameState.serverConfig.getJobCashDelta();
				double propertyCashDelta = GameState.serverConfig.getPropertyCashDelta();
				double weaponCashDelta = GameState.serverConfig.getWeaponCashDelta();
				int numberOfJobs = GameState.serverConfig.getJobCount();
				int energyLeft = GameState.serverConfig.getEnergy();
				int energyDelta = GameState.serverConfig.getEnergyDelta();
				int healthDelta = GameState.serverConfig.getHealthDelta();
				// Several tags carry values from differently named getters: currentHealth takes
				// getTrainingsDone(), currentStamina getExp(), isFactoryCollect
				// getJobsCompleted(), FactoryWeaponcount getLastJobId(), FactorPropertyId
				// getNextSync() and FactoryWeaponid getLastSync().
				int healthLeft = GameState.serverConfig.getTrainingsDone();
				int staminaLeft = GameState.serverConfig.getExp();
				long experiencePoints = (long) GameState.serverConfig.getExperience();
				double income = GameState.serverConfig.getIncome();
				double upkeep = GameState.serverConfig.getUpkeep();
				int factoryCollect = GameState.serverConfig.getJobsCompleted();
				int factoryWeaponCount = GameState.serverConfig.getLastJobId();
				
				long factoryPropertyId = 0;
				long factoryWeaponId = 0;
				factoryPropertyId = GameState.serverConfig.getNextSync();
				factoryWeaponId = GameState.serverConfig.getLastSync();
				
				hoursConsumed = GameState.serverConfig.getHoursConsumed();
				weapons = GameState.serverConfig.getTrainingEntries();
				properties = GameState.serverConfig.getJobEvents();
				// reset() runs after the values above are read and before the summaries, special
				// cash, like status and training flag below are read, so moving it changes which
				// values are sent.
				GameState.serverConfig.reset();
				JobsSummary jobsSummary = GameState.serverConfig.getJobsSummary();
				TrainingSummary trainingSummary = GameState.serverConfig.getTrainingSummary();
				playerAttributes = GameState.selectedStats;
				
				double SpecialCash = GameState.serverConfig.getSpecialCash();
				int NumberOfSpecialJobs = GameState.serverConfig.getNumberOfSpecialJobs();
				
				int facbooklikestatus = GameState.serverConfig.getFacebookLikeStatus();
				
				boolean isMercTraingComplete = GameState.serverConfig.isMercTrainingComplete();
				
				// Only the full sync identifies the gang; it reads GameState.selectedProperty,
				// which must be non-null here.
				if (!periodic) {

					sb.append("<gangId>" + GameState.selectedProperty.getGangId() + "</gangId>");
				}

				sb.append("<syncId>" + syncId + "</syncId>");

				// Doubles print in Java's default form, so a cash of 150 is sent as
				// <cashInHand>150.0</cashInHand>, and a zero value is omitted.
				if (cashInHand != 0) {
					sb.append("<cashInHand>" + cashInHand + "</cashInHand>");
				}

				if (jobCashDelta != 0) {
					sb.append("<jobCashDelta>" + jobCashDelta + "</jobCashDelta>");
				}
				
				if (propertyCashDelta != 0) {
					sb.append("<propertyCashDelta>" + propertyCashDelta + "</propertyCashDelta>");
				}
				
				if (weaponCashDelta != 0) {
					sb.append("<weaponCashDelta>" + weaponCashDelta + "</weaponCashDelta>");
				}

				if (numberOfJobs != 0) {
					sb.append("<numberOfJobs>" + numberOfJobs + "</numberOfJobs>");
				}

				if (periodic) {

					if (energyDelta < 0) {
						sb.append("<energyDelta>" + energyDelta + "</energyDelta>");
					}
					
				} else {

					if (healthDelta != 0) {
						sb.append("<healthDelta>" + healthDelta + "</healthDelta>");
					}
				}

				if (!periodic) {

					// Zero is sent as a valid current value, so only negative energy or stamina is
					// left out.
					if (energyLeft >= 0) {

						sb.append("<currentEnergy>" + energyLeft + "</currentEnergy>");
					}
				}

				if (healthLeft != 0) {

					sb.append("<currentHealth>" + healthLeft + "</currentHealth>");
				}

				if (!periodic) {

					if (staminaLeft >= 0) {
						sb.append("<currentStamina>" + staminaLeft + "</currentStamina>");
					}
				}
				
				if(factoryCollect != 0)
				{
					sb.append("<isFactoryCollect>"+factoryCollect+"</isFactoryCollect>");
				}
				if(factoryWeaponCount != 0)
				{
					sb.append("<FactoryWeaponcount>"+factoryWeaponCount+"</FactoryWeaponcount>");
				}
				if(factoryPropertyId != 0)
				{
					sb.append("<FactorPropertyId>"+factoryPropertyId+"</FactorPropertyId>");
				}
								
				if(factoryWeaponId != 0)
				{
					sb.append("<FactoryWeaponid>"+factoryWeaponId+"</FactoryWeaponid>");
				}
				
				// The like tag is sent only for the status value 7; any other value omits it.
				if(facbooklikestatus == 7)
				{
					sb.append("<facbooklikestatus>true</facbooklikestatus>");
				}
				
				if(isMercTraingComplete)
				{
					sb.append("<isMercTrainingComplete>"+1+"</isMercTrainingComplete>");
				}

				if (experiencePoints != 0) {
					sb.append("<experiencePoints>" + experiencePoints + "</experiencePoints>");
				}

				// Income and upkeep are sent even when zero and omitted only when negative.
				if (income >= 0) {
					sb.append("<income>" + income + "</income>");
				}

				if (upkeep >= 0) {
					sb.append("<upkeep>" + upkeep + "</upkeep>");
				}

				if (hoursConsumed != 0) {
					sb.append("<hoursConsumed>" + hoursConsumed + "</hoursConsumed>");
				}
				if (weapons != null) {

					if (weapons.size() != 0) {
						
						sb.append("<weapons>");
						for (int i = 0; i < weapons.size(); i++) {

							TrainingEntry trainingEntry = weapons.get(i);

							sb.append("<weapon>");
							// Each weapon's Id comes from getTimestamp() and its count from
							// getTrainingId(). If getProgress() throws, the consumed tag is
							// skipped for that weapon while the rest of the weapon is still
							// written.
							sb.append("<Id>" + weapons.get(i).getTimestamp() + "</Id>");
							sb.append("<count>" + trainingEntry.getTrainingId() + "</count>");
							try {
								sb.append("<consumed>" + trainingEntry.getProgress()+ "</consumed>");	
							} catch (Exception e) {
								
							}
							sb.append("<perviousCount>" + trainingEntry.getEnergy()+ "</perviousCount>");
							sb.append("</weapon>");
						}
						sb.append("</weapons>");
					}
				}
				if (properties != null) {

					if (properties.size() != 0) {
						sb.append("<properties>");
						for (int i = 0; i < properties.size(); i++) {

							JobEvent propertyEntry = properties.get(i);

							sb.append("<property>");
							// Each property writes its timestamp as Id, job id as count, cash
							// delta as propertyPrice and experience as previousCount.
							sb.append("<Id>" + propertyEntry.getTimestamp() + "</Id>");
							sb.append("<count>" + propertyEntry.getJobId() + "</count>");
							sb.append("<propertyPrice>" + propertyEntry.getCashDelta() + "</propertyPrice>");
							sb.append("<previousCount>" + propertyEntry.getExperience() + "</previousCount>");
							sb.append("</property>");
						}
						sb.append("</properties>");
					}
				}
				
				if(playerAttributes != null)
				{
					try {	
						
						sb.append("<Packs>");
						
						// Packs follow HashMap iteration order, with dexterity as id, strength as
						// count and intelligence as type.
						for(PlayerAttributes pa : playerAttributes.values())
						{
							sb.append("<Pack>");
							sb.append("<id>" +pa.getDexterity()+"</id>");
							sb.append("<count>" + pa.getStrength() +"</count>");
							sb.append("<type>" + pa.getIntelligence() +"</type>");
							sb.append("</Pack>");
						}
											
						sb.append("</Packs>");					
					
					} catch (Exception e) {
						
					}
				}
				
				// SpecialCash and NumberOfSpecialJobs are always sent, even when zero.
				sb.append("<SpecialCash>" + SpecialCash + "</SpecialCash>");
				sb.append("<NumberOfSpecialJobs>" + NumberOfSpecialJobs + "</NumberOfSpecialJobs>");
				
				
				// Each summary appends its own toXml() output inside SyncStats, after every other
				// field.
				if(jobsSummary != null)
				{
					sb.append(jobsSummary.toXml());
				}
				if(trainingSummary != null)
				{
					sb.append(trainingSummary.toXml());
				}

			}
			sb.append("</SyncStats></GangWars>");

			s = sb.toString();
			
			try {
				// If the encoding call throws, the exception is swallowed and the raw XML is
				// returned instead.
				s = URLEncoder.encode(s, "UTF-8");
			} catch (UnsupportedEncodingException ex) {
			}
		}

		return s;
	}
}
