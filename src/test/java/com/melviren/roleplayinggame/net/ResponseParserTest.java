/*
 * Tests of ResponseParser.parseSyncResponse: a success reply with fields and packs, a failure
 * reply without packs, and malformed replies that must raise GameException.
 */
package com.melviren.roleplayinggame.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.melviren.roleplayinggame.errors.GameException;
import com.melviren.roleplayinggame.model.ProgressSummary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

	@Test
	public void readsASyncReply() throws Exception {
		// The status maps to the name, the message to the label, then the level, the cashDelta and
		// the Packs list.
		ProgressSummary summary = ResponseParser.parseSyncResponse("<Data><status>success</status>"
				+ "<message>Synced &amp; saved</message><level>12</level><cashDelta>-40.5</cashDelta>"
				+ "<Packs><Pack><strength>2</strength><dexterity>14</dexterity><intelligence>1</intelligence></Pack>"
				+ "<Pack><strength>0</strength><dexterity>15</dexterity><intelligence>1</intelligence></Pack></Packs></Data>");

		assertEquals("success", summary.getName());
		// The escaped &amp; comes back as a plain ampersand.
		assertEquals("Synced & saved", summary.getLabel());
		assertEquals(12, summary.getLevel());
		assertEquals(-40.5, summary.getCashDelta(), 0);
		assertEquals(2, summary.getAttributes().size());
		// The two packs are keyed "14" and "15" by dexterity, and the pack with dexterity 14 has
		// strength 2.
		assertEquals(2, summary.getAttributes().get("14").getStrength());
	}

	@Test
	public void aFailureReplyHasNoPacks() throws Exception {
		ProgressSummary summary = ResponseParser.parseSyncResponse(
				"<Data><status>failure</status><message>Records are not synced.</message></Data>");
		assertEquals("failure", summary.getName());
		assertEquals("Records are not synced.", summary.getLabel());
		// Without a Packs element the attributes are null, not an empty collection.
		assertNull(summary.getAttributes());
	}

	@Test
	public void badXmlIsAGameException() {
		// These are an unclosed status tag, plain non-XML text, and an XML document with a
		// different root.
		for (String reply : new String[] { "<Data><status>success</Data>", "Server Error", "<Other/>" }) {
			try {
				ResponseParser.parseSyncResponse(reply);
				// fail throws an AssertionError, not a GameException, so it escapes the catch
				// below and fails the test.
				fail("no GameException for " + reply);
			} catch (GameException expected) {
			}
		}
	}
}
