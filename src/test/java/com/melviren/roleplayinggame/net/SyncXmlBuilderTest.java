/*
 * Tests of SyncXmlBuilder.buildSyncXml, which reads GameState.serverConfig and the selected
 * property. A running progress is sent in full once and then without its deltas; a progress that
 * is not running, or a missing one, yields just the envelope or an empty string.
 */
package com.melviren.roleplayinggame.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melviren.roleplayinggame.model.Hero;
import com.melviren.roleplayinggame.model.PlayerProgress;
import com.melviren.roleplayinggame.model.TrainingEntry;
import com.melviren.roleplayinggame.utils.GameState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;

@RunWith(RobolectricTestRunner.class)
public class SyncXmlBuilderTest {

	private PlayerProgress progress;

	/**
	 * Each test starts with gang 4711, no selected stats and a fresh PlayerProgress installed as
	 * GameState.serverConfig.
	 */
	@Before
	public void setUp() {
		GameState.selectedProperty = new Hero();
		GameState.selectedProperty.setGangId(4711);
		GameState.selectedStats = null;
		progress = new PlayerProgress();
		GameState.serverConfig = progress;
	}

	/**
	 * buildSyncXml returns URL-encoded text; decoding it lets the assertions compare plain XML.
	 */
	private static String decoded(boolean periodic) throws Exception {
		return URLDecoder.decode(SyncXmlBuilder.buildSyncXml(periodic), "UTF-8");
	}

	@Test
	public void sendsTheProgressOnceAndResetsItsDeltas() throws Exception {
		// Running must be true for any fields to be written: the second test shows that otherwise
		// only the envelope is sent.
		progress.setRunning(true);
		progress.setCash(150);
		progress.setEnergy(7);
		progress.setJobCashDelta(25);
		TrainingEntry weapon = new TrainingEntry();
		weapon.setTimestamp(12);
		weapon.setTrainingId(3);
		progress.addTrainingEntry(weapon);

		String xml = decoded(false);

		// The first sync opens with the gang id and then a syncId equal to the progress's session
		// id.
		assertTrue(xml, xml.startsWith("<GangWars><SyncStats><gangId>4711</gangId><syncId>" + progress.getSessionId() + "</syncId>"));
		assertTrue(xml, xml.contains("<cashInHand>150.0</cashInHand><jobCashDelta>25.0</jobCashDelta>"));
		assertTrue(xml, xml.contains("<currentEnergy>7</currentEnergy>"));
		// The entry's timestamp 12 is sent as Id and its trainingId 3 as count; consumed and
		// perviousCount are 0.
		assertTrue(xml, xml.contains("<weapons><weapon><Id>12</Id><count>3</count><consumed>0</consumed><perviousCount>0</perviousCount></weapon></weapons>"));
		assertTrue(xml, xml.endsWith("</SyncStats></GangWars>"));

		// The deltas and entries were sent: the next sync leaves them out, the cash in hand stays.
		String next = decoded(true);
		// This periodic build also leaves out gangId.
		assertFalse(next, next.contains("jobCashDelta") || next.contains("<weapons>") || next.contains("gangId"));
		assertTrue(next, next.contains("<cashInHand>150.0</cashInHand>"));
	}

	@Test
	public void sendsOnlyTheEnvelopeWhenNothingRuns() throws Exception {
		// With running left false, cash of 150 still yields only the empty envelope.
		progress.setCash(150);
		assertEquals("<GangWars><SyncStats></SyncStats></GangWars>", decoded(false));
		GameState.serverConfig = null;
		// A null serverConfig yields an empty string, compared as is without decoding.
		assertEquals("", SyncXmlBuilder.buildSyncXml(false));
	}
}
