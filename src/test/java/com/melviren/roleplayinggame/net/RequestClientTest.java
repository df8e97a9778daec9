/*
 * Round-trip test of a request through RequestClient and its reply through ResponseParser, run
 * against the stub GameServer. GameState.countryCode and GameState.cachedLoginToken are set before
 * the call and reset afterwards.
 */
package com.melviren.roleplayinggame.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.melviren.roleplayinggame.model.ProgressSummary;
import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.lite5pp.GameTestSupport;
import com.zenlenix.stub.GameServer;
import com.zenlenix.stub.Reply;
import com.zenlenix.stub.Request;
import com.zenlenix.stub.Row;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A request through RequestClient to the game-server stand-in and its reply back through ResponseParser. */
@RunWith(RobolectricTestRunner.class)
public class RequestClientTest {

	/**
	 * These static fields are shared with every other test, so they are reset to empty, which
	 * means requests go unscrambled.
	 */
	@After
	public void restore() {
		GameState.countryCode = "";
		GameState.cachedLoginToken = "";
	}

	@Test
	public void scrambledRequestAndReplyRoundTrip() throws Exception {
		// The reply's text holds an ampersand and a newline so the test checks that both survive
		// the trip back. The level is the request's level plus one, and the pack list is filtered
		// by the requested name.
		GameServer server = GameTestSupport.server();
		// A page of this test only: it answers with what the request asked for and what the state holds.
		server.page("rcRoundTrip.aspx", (req, world) -> Reply.success("Hi " + req.get("name") + " & co\nbye")
				.put("level", req.getInt("level", 0) + 1)
				.list("Packs", "Pack", world.findAll("rc.packs", "owner", req.get("name"))));
		// This is the only pack row, owned by "ann", so the reply lists exactly one Pack.
		server.world().list("rc.packs").add(new Row("owner", "ann", "strength", 7, "dexterity", 3, "intelligence", 2));

		GameState.countryCode = "US"; // mask 'U' ^ 'S'
		// The stub's controller URL is what RequestClient posts to for this test.
		GameState.cachedLoginToken = GameTestSupport.controllerUrl();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("name", "ann");
		params.put("level", "4");
		String reply = RequestClient.postRequest("rcRoundTrip.aspx", params);
		// The raw reply goes through the same parser as a real sync reply.
		ProgressSummary summary = ResponseParser.parseSyncResponse(reply);

		Request received = server.last("rcRoundTrip.aspx");
		assertEquals("rcRoundTrip.aspx", received.page);
		assertEquals("ann", received.get("name"));
		// A non-zero mask shows that the request went out scrambled, because countryCode is not
		// empty.
		assertNotEquals(0, received.mask);
		assertEquals("success", summary.getName());
		assertEquals("Hi ann & co\nbye", summary.getLabel());
		// Level 4 was sent and the page adds 1, giving 5.
		assertEquals(5, summary.getLevel());
		// Packs are keyed by their dexterity as a string: the one pack has dexterity 3, so its key
		// is "3" and its strength is 7.
		assertEquals(7, summary.getAttributes().get("3").getStrength());
	}
}
