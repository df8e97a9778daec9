/*
 * Robolectric tests of NewsMessageDao against the app's on-device database. Player news rows are
 * saved and read back by type for the current gang, and wall messages are saved, measured by their
 * highest id and deleted one at a time. Both tests depend on the static GameState fields that
 * setUp fills first.
 */
package com.melviren.roleplayinggame.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.melviren.roleplayinggame.model.Hero;
import com.melviren.roleplayinggame.model.Profile;
import com.melviren.roleplayinggame.model.Record;
import com.melviren.roleplayinggame.utils.GameState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsMessageDaoTest {

	private Context context;

	@Before
	public void setUp() {
		// The database file is named after the game's package id.
		GameState.pendingMessage = "com.zenlenix.streetracing.lite5pp";
		// Gang id 42 matches the receiver of both helper messages and of all news rows but one,
		// the row for receiver 99.
		GameState.selectedProperty = new Hero();
		GameState.selectedProperty.setGangId(42);
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * Builds a news row from its id, type and receiver, with the receiver stored as the level. The
	 * other fields carry text tagged with the id so reads can be checked.
	 */
	private static Profile news(long id, int type, int receiver) {
		Profile p = new Profile();
		p.setNewsId(id);
		p.setType(type);
		p.setLevel(receiver);
		p.setUsername("event " + id);
		p.setEmail("result " + id);
		p.setAvatar("2026-01-0" + id);
		p.setCreatedAt(7);
		p.setBio("Rival");
		return p;
	}

	private static Record message(long id, String text) {
		Record r = new Record();
		r.setMsgId(id);
		r.setReceiverId(42);
		r.setSenderId(9);
		r.setSenderName("Sender");
		r.setDateSent("2026-01-01");
		r.setMessage(text);
		r.setType(2);
		return r;
	}

	@Test
	public void keepsThePlayersNewsByType() {
		// Five rows for receiver 42: type 1 with ids 3, 6 and 0, and type 3 with id 5. A sixth,
		// type 1 with id 7, is for receiver 99.
		assertTrue(NewsMessageDao.saveNews(Arrays.asList(
				news(3, 1, 42), news(5, 3, 42), news(6, 1, 42), news(0, 1, 42), news(7, 1, 99)), context));

		// A query for type 0 must return just the two type-1 rows for receiver 42 with a non-zero
		// id, highest id first: 6, then 3.
		List<Profile> general = NewsMessageDao.getNews(context, 0);
		assertEquals(2, general.size());
		assertEquals(6, general.get(0).getNewsId());
		assertEquals(3, general.get(1).getNewsId());
		assertEquals("event 3", general.get(1).getUsername());
		assertEquals("Rival", general.get(1).getBio());

		// Type 3 returns only its own row, id 5.
		List<Profile> fights = NewsMessageDao.getNews(context, 3);
		assertEquals(1, fights.size());
		assertEquals(5, fights.get(0).getNewsId());
		// The maximum is 6, not 7, so the receiver-99 row does not count here.
		assertEquals(6, NewsMessageDao.getMaxColumnValue(context, "news_new", "newsId"));
	}

	@Test
	public void storesAndDeletesWallMessages() {
		// Both messages have receiver 42 and type 2; the highest msgId afterwards must be 12.
		assertTrue(NewsMessageDao.saveMessages(Arrays.asList(message(11, "Hi"), message(12, "Bye")), context));
		assertEquals(12, NewsMessageDao.getMaxColumnValue(context, "message_new", "msgId"));

		// Deleting by table and id removes only message 12, leaving message 11 with all its fields
		// intact.
		NewsMessageDao.deleteRecord(context, "message_new", 12);

		List<Record> wall = NewsMessageDao.getMessages(context);
		assertEquals(1, wall.size());
		assertEquals(11, wall.get(0).getMsgId());
		assertEquals("Hi", wall.get(0).getMessage());
		assertEquals("Sender", wall.get(0).getSenderName());
		assertEquals(2, wall.get(0).getType());
	}
}
