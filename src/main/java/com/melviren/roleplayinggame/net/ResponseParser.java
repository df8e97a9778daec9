package com.melviren.roleplayinggame.net;

import android.util.Xml;

import com.melviren.roleplayinggame.errors.GameException;
import com.melviren.roleplayinggame.model.ActivityRecord;
import com.melviren.roleplayinggame.model.Army;
import com.melviren.roleplayinggame.model.BankOffer;
import com.melviren.roleplayinggame.model.Category;
import com.melviren.roleplayinggame.model.DevelopmentLevel;
import com.melviren.roleplayinggame.model.Feature;
import com.melviren.roleplayinggame.model.FightState;
import com.melviren.roleplayinggame.model.GangGroup;
import com.melviren.roleplayinggame.model.GangGroupListItem;
import com.melviren.roleplayinggame.model.GangWar;
import com.melviren.roleplayinggame.model.Hero;
import com.melviren.roleplayinggame.model.Inventory;
import com.melviren.roleplayinggame.model.Investment;
import com.melviren.roleplayinggame.model.Item2;
import com.melviren.roleplayinggame.model.Item3;
import com.melviren.roleplayinggame.model.Message;
import com.melviren.roleplayinggame.model.Offer;
import com.melviren.roleplayinggame.model.PlayerAttributes;
import com.melviren.roleplayinggame.model.Plot;
import com.melviren.roleplayinggame.model.Profile;
import com.melviren.roleplayinggame.model.ProgressSummary;
import com.melviren.roleplayinggame.model.Quest;
import com.melviren.roleplayinggame.model.Record;
import com.melviren.roleplayinggame.model.ReportData;
import com.melviren.roleplayinggame.model.WatchlistEntry;
import com.melviren.roleplayinggame.utils.GameState;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the game server's replies.
 * <p>
 * Reply format (the same for every page): replies mirror requests. A reply is one {@code <Data>}
 * document; RequestClient has already undone the XOR with GameState.countryCode, so the text given
 * here is plain XML.
 * <ul>
 * <li>Scalars are child elements of {@code <Data>}:
 * {@code <Data><status>success</status><message>Done</message><level>4</level></Data>}.</li>
 * <li>A list is repeated child elements, one per item (optionally inside a wrapper element), whose
 * children are named after the model's fields:
 * {@code <Packs><Pack><dexterity>13</dexterity><strength>2</strength></Pack>...</Packs>}.</li>
 * <li>{@code status} is "success" or "failure" (or another word such as "upgrade"); {@code message}
 * is the text shown to the player.</li>
 * </ul>
 * Text is XML-escaped by the server and unescaped here. Every parse method throws GameException
 * when the reply is not well-formed XML or has no {@code <Data>} root.
 * <p>
 * Shared reading helpers (use them from the parse methods below): {@link #readScalars},
 * {@link #readList}, {@link #toInt}, {@link #toLong}, {@link #toDouble}, {@link #toBoolean}.
 * Each area adds its parse methods under a comment line {@code // ---- <area> ----}.
 */
public class ResponseParser {

	/** Opens the reply and moves to its {@code <Data>} root. */
	private static XmlPullParser openData(String xml) throws GameException {
		if (xml == null) {
			throw new GameException("empty reply");
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			int type = parser.next();
			while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
				type = parser.next();
			}
			if (type != XmlPullParser.START_TAG || !"Data".equals(parser.getName())) {
				throw new GameException("reply has no Data element");
			}
			return parser;
		} catch (XmlPullParserException e) {
			throw new GameException(e.getMessage());
		} catch (IOException e) {
			throw new GameException(e.getMessage());
		}
	}

	/**
	 * Reads the element the parser stands on. Returns its text when it holds only text; when it
	 * holds child elements, puts each child's text into {@code children} (when not null) and
	 * returns null. Leaves the parser on the element's end tag.
	 */
	private static String readElement(XmlPullParser parser, Map<String, String> children)
			throws XmlPullParserException, IOException {
		int depth = parser.getDepth();
		StringBuilder text = new StringBuilder();
		boolean hasChildren = false;
		int type;
		while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
			if (type == XmlPullParser.END_TAG && parser.getDepth() == depth) {
				break;
			}
			if (type == XmlPullParser.START_TAG) {
				hasChildren = true;
				String name = parser.getName();
				String value = readElement(parser, null);
				if (children != null && value != null) {
					children.put(name, value);
				}
			} else if (type == XmlPullParser.TEXT && parser.getDepth() == depth) {
				text.append(parser.getText());
			}
		}
		if (type == XmlPullParser.END_DOCUMENT) {
			throw new XmlPullParserException("unexpected end of reply");
		}
		return hasChildren ? null : text.toString();
	}

	/**
	 * The scalars of a reply: each child element of {@code <Data>} that holds only text, name to
	 * text (trimmed). List elements are skipped.
	 */
	static Map<String, String> readScalars(String xml) throws GameException {
		XmlPullParser parser = openData(xml);
		Map<String, String> values = new LinkedHashMap<String, String>();
		try {
			int type;
			while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.END_TAG && parser.getDepth() == 1) {
					break;
				}
				if (type == XmlPullParser.START_TAG) {
					String name = parser.getName();
					String value = readElement(parser, null);
					if (value != null) {
						values.put(name, value.trim());
					}
				}
			}
			if (type == XmlPullParser.END_DOCUMENT) {
				throw new GameException("unexpected end of reply");
			}
		} catch (XmlPullParserException e) {
			throw new GameException(e.getMessage());
		} catch (IOException e) {
			throw new GameException(e.getMessage());
		}
		return values;
	}

	/**
	 * The items of a list: every element named {@code itemName} anywhere in the reply, in order,
	 * each as a map from its child elements' names to their text (trimmed).
	 */
	static List<Map<String, String>> readList(String xml, String itemName) throws GameException {
		XmlPullParser parser = openData(xml);
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		try {
			int type;
			while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_TAG && itemName.equals(parser.getName())) {
					Map<String, String> item = new LinkedHashMap<String, String>();
					readElement(parser, item);
					for (Map.Entry<String, String> e : item.entrySet()) {
						e.setValue(e.getValue().trim());
					}
					items.add(item);
				}
			}
		} catch (XmlPullParserException e) {
			throw new GameException(e.getMessage());
		} catch (IOException e) {
			throw new GameException(e.getMessage());
		}
		return items;
	}

	/** The value as an int; {@code def} when missing or not a number (decimals are cut). */
	static int toInt(String value, int def) {
		if (value == null) {
			return def;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			try {
				return (int) Double.parseDouble(value.trim());
			} catch (NumberFormatException e2) {
				return def;
			}
		}
	}

	/** The value as a long; {@code def} when missing or not a number. */
	static long toLong(String value, long def) {
		if (value == null) {
			return def;
		}
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			try {
				return (long) Double.parseDouble(value.trim());
			} catch (NumberFormatException e2) {
				return def;
			}
		}
	}

	/** The value as a double; {@code def} when missing or not a number. */
	static double toDouble(String value, double def) {
		if (value == null) {
			return def;
		}
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** True for "true" or "1" (any case); {@code def} when missing. */
	static boolean toBoolean(String value, boolean def) {
		if (value == null) {
			return def;
		}
		return "true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim());
	}

	/** The value or "" when missing. */
	static String text(Map<String, String> values, String name) {
		String value = values.get(name);
		return value == null ? "" : value;
	}

	// ---- core ----

	/**
	 * gw_syncRequest.aspx: {@code status} → name, {@code message} → label, the scalars named after
	 * ProgressSummary's fields, and the packs ({@code <Pack>} items with strength, dexterity,
	 * intelligence; keyed by dexterity, the pack id) → attributes; respectPoints → the player's.
	 * The event rewards it brings ({@code <Reward>} items, offer shape) → GameState.weaponList,
	 * which RewardUtils claims.
	 */
	public static ProgressSummary parseSyncResponse(String xml) throws GameException {
		Map<String, String> values = readScalars(xml);
		ProgressSummary summary = new ProgressSummary();
		summary.setName(text(values, "status"));
		summary.setLabel(text(values, "message"));
		summary.setScore(toDouble(values.get("score"), 0));
		summary.setTrainingCount(toInt(values.get("trainingCount"), 0));
		summary.setJobCount(toInt(values.get("jobCount"), 0));
		summary.setLevel(toInt(values.get("level"), 0));
		summary.setEnergyLeft(toInt(values.get("energyLeft"), 0));
		summary.setCashDelta(toDouble(values.get("cashDelta"), 0));
		summary.setExpDelta(toDouble(values.get("expDelta"), 0));
		summary.setRank(toInt(values.get("rank"), 0));
		summary.setLastUpdate(toLong(values.get("lastUpdate"), 0));
		summary.setStreak(toInt(values.get("streak"), 0));
		summary.setWins(toInt(values.get("wins"), 0));
		summary.setLosses(toInt(values.get("losses"), 0));
		summary.setSkillPoints(toInt(values.get("skillPoints"), 0));
		applyRespectPoints(values);
		List<Map<String, String>> packs = readList(xml, "Pack");
		if (!packs.isEmpty()) {
			HashMap<String, PlayerAttributes> attributes = new HashMap<String, PlayerAttributes>();
			for (Map<String, String> pack : packs) {
				PlayerAttributes pa = new PlayerAttributes();
				pa.setStrength(toInt(pack.get("strength"), 0));
				pa.setDexterity(toInt(pack.get("dexterity"), 0));
				pa.setIntelligence(toInt(pack.get("intelligence"), 0));
				attributes.put(String.valueOf(pa.getDexterity()), pa);
			}
			summary.setAttributes(attributes);
		}
		List<Feature> rewards = new ArrayList<Feature>();
		for (Map<String, String> m : readList(xml, "Reward")) {
			rewards.add(toFeature(m));
		}
		if (!rewards.isEmpty()) {
			GameState.weaponList = rewards;
		}
		return summary;
	}

	// ---- news ----

	/**
	 * getNewsUpdates.aspx: the {@code <News>} items, newest first, each with newsId, event, result,
	 * eventDate, receiverId, initiatorId, initiatorName, type → Profile (the news item), in reply
	 * order.
	 */
	public static List<Profile> parseNewsUpdates(String xml) throws GameException {
		List<Profile> news = new ArrayList<Profile>();
		for (Map<String, String> item : readList(xml, "News")) {
			Profile p = new Profile();
			p.setNewsId(toLong(item.get("newsId"), 0));
			p.setUsername(text(item, "event"));
			p.setEmail(text(item, "result"));
			p.setAvatar(text(item, "eventDate"));
			p.setLevel(toInt(item.get("receiverId"), 0));
			p.setCreatedAt(toLong(item.get("initiatorId"), 0));
			p.setBio(text(item, "initiatorName"));
			p.setType(toInt(item.get("type"), 0));
			news.add(p);
		}
		return news;
	}

	/**
	 * getMessages.aspx: the {@code <Message>} items, newest first, each with msgId, receiverId,
	 * senderId, senderName, dateSent, message, type → Record (the wall message); the scalar
	 * {@code hasMoreMessages} → GameState.notificationsOn (the wall's "more" button).
	 */
	public static List<Record> parseMessages(String xml) throws GameException {
		GameState.notificationsOn = toBoolean(readScalars(xml).get("hasMoreMessages"), false);
		List<Record> messages = new ArrayList<Record>();
		for (Map<String, String> item : readList(xml, "Message")) {
			Record r = new Record();
			r.setMsgId(toLong(item.get("msgId"), 0));
			r.setReceiverId(toLong(item.get("receiverId"), 0));
			r.setSenderId(toLong(item.get("senderId"), 0));
			r.setSenderName(text(item, "senderName"));
			r.setDateSent(text(item, "dateSent"));
			r.setMessage(text(item, "message"));
			r.setType(toInt(item.get("type"), 0));
			messages.add(r);
		}
		return messages;
	}

	/**
	 * The outcome of an action (addToWatchListByGangId.aspx): "success" when {@code status} is
	 * success, else the server's {@code message}.
	 */
	public static String parseActionResult(String xml) throws GameException {
		Map<String, String> values = readScalars(xml);
		return "success".equals(values.get("status")) ? "success" : text(values, "message");
	}

	/**
	 * The outcome of a post, as parseActionResult: sendMessage.aspx (kind 0) and
	 * sendArmyShoutOut.aspx (kind 1) answer alike.
	 */
	public static String parseResponse(String xml, byte kind) throws GameException {
		return parseActionResult(xml);
	}

	/** getBountyAmount.aspx: {@code bountyAmount} → the bounty for putting the player on the hit list. */
	public static double parseBountyAmount(String xml) throws GameException {
		return toDouble(readScalars(xml).get("bountyAmount"), 0);
	}

	// ---- gangs ----
	// Gang groups, wars, watch list, invitations, recruiting and armies. Shapes of the items:
	// a gang (model/Hero) is an element with gangId, name, level, role ("0" member, "1" boss,
	// "2" wingman), gender (1/2), fighter (1 = one of the group's fighters), experience,
	// maxExperience, totalExperience, jobCount, wins, losses, kills, deaths, bountyKills, gangSize,
	// suiciderCount, friendCode and, in the watch list, cash (the hit-list bounty MyGang offers); a
	// gang group (GangGroup) has id, name, code, message, memberCount, winCount, lossCount, warsWon,
	// reputation, maxReputation, armySize, renameInfo; a group or war message has title (sender),
	// description (text), iconPath (time), rarity (gender) and, in wars, author; a war (GangWar) has
	// the GangWar fields; an army (Army) has id, name, secretCode.
	// Where a reply names the player's group state it is in myGangGroupId, myGangGroupName, myRole
	// and warStatus, copied onto GameState.selectedProperty.

	private static Hero gangHero(Map<String, String> m) {
		Hero h = new Hero();
		long id = toLong(m.get("gangId"), 0);
		h.setGangId(id);
		h.setSeed(id);
		h.setName(text(m, "name"));
		h.setPortraitPath(text(m, "name"));
		h.setLevel(toInt(m.get("level"), 0));
		h.setRole(text(m, "role"));
		h.setGender(toInt(m.get("gender"), 0));
		h.setSilenced(toBoolean(m.get("fighter"), false));
		h.setExperience(toInt(m.get("experience"), 0));
		h.setMaxExperience(toInt(m.get("maxExperience"), 0));
		h.setTotalExperience(toLong(m.get("totalExperience"), 0));
		h.setJobCount(toInt(m.get("jobCount"), 0));
		h.setWins(toInt(m.get("wins"), 0));
		h.setLosses(toInt(m.get("losses"), 0));
		h.setKills(toInt(m.get("kills"), 0));
		h.setDeaths(toInt(m.get("deaths"), 0));
		h.setBountyKills(toInt(m.get("bountyKills"), 0));
		h.setGangSize(toInt(m.get("gangSize"), 0));
		h.setSuiciderCount(toInt(m.get("suiciderCount"), 0));
		h.setFriendCode(text(m, "friendCode"));
		h.setCash(toDouble(m.get("cash"), 0));
		return h;
	}

	private static List<Hero> gangHeroes(String xml, String itemName) throws GameException {
		List<Hero> heroes = new ArrayList<Hero>();
		for (Map<String, String> m : readList(xml, itemName)) {
			heroes.add(gangHero(m));
		}
		return heroes;
	}

	private static GangGroup gangGroup(Map<String, String> m) {
		GangGroup g = new GangGroup();
		g.setId(toDouble(m.get("id"), 0));
		g.setName(text(m, "name"));
		g.setCode(text(m, "code"));
		g.setMessage(text(m, "message"));
		g.setMemberCount(toInt(m.get("memberCount"), 0));
		g.setWinCount(toInt(m.get("winCount"), 0));
		g.setLossCount(toInt(m.get("lossCount"), 0));
		g.setWarsWon(toInt(m.get("warsWon"), 0));
		g.setReputation(toInt(m.get("reputation"), 0));
		g.setMaxReputation(toInt(m.get("maxReputation"), 0));
		g.setArmySize(toInt(m.get("armySize"), 0));
		g.setRenameInfo(toInt(m.get("renameInfo"), 0));
		return g;
	}

	private static List<GangGroup> gangGroups(String xml, String itemName) throws GameException {
		List<GangGroup> groups = new ArrayList<GangGroup>();
		for (Map<String, String> m : readList(xml, itemName)) {
			groups.add(gangGroup(m));
		}
		return groups;
	}

	private static List<Item3> gangMessages(String xml, String itemName) throws GameException {
		List<Item3> messages = new ArrayList<Item3>();
		for (Map<String, String> m : readList(xml, itemName)) {
			Item3 msg = new Item3();
			msg.setTitle(text(m, "title"));
			msg.setDescription(text(m, "description"));
			msg.setIconPath(text(m, "iconPath"));
			msg.setRarity(toInt(m.get("rarity"), 0));
			messages.add(msg);
		}
		return messages;
	}

	private static List<GangGroupListItem> warItems(String xml, String itemName) throws GameException {
		List<GangGroupListItem> items = new ArrayList<GangGroupListItem>();
		for (Map<String, String> m : readList(xml, itemName)) {
			GangGroupListItem item = new GangGroupListItem();
			item.setTitle(text(m, "title"));
			item.setMessage(text(m, "description"));
			item.setAuthor(text(m, "author"));
			item.setTimeAgo(text(m, "iconPath"));
			item.setRarity(toInt(m.get("rarity"), 0));
			items.add(item);
		}
		return items;
	}

	private static GangWar gangWar(Map<String, String> m) {
		GangWar w = new GangWar();
		w.setNeighborhoodName(text(m, "neighborhoodName"));
		w.setGang1Name(text(m, "gang1Name"));
		w.setGang2Name(text(m, "gang2Name"));
		w.setStatus(text(m, "status"));
		w.setWinnerName(text(m, "winnerName"));
		w.setDuration(text(m, "duration"));
		w.setTimePassed(text(m, "timePassed"));
		w.setResultMessage(text(m, "resultMessage"));
		w.setMyGangName(text(m, "myGangName"));
		w.setOpponentGangName(text(m, "opponentGangName"));
		w.setMyGangLooted(toLong(m.get("myGangLooted"), 0));
		w.setMyGangWins(toInt(m.get("myGangWins"), 0));
		w.setMyGangKills(toInt(m.get("myGangKills"), 0));
		w.setOpponentLooted(toLong(m.get("opponentLooted"), 0));
		w.setOpponentWins(toInt(m.get("opponentWins"), 0));
		w.setOpponentKills(toInt(m.get("opponentKills"), 0));
		return w;
	}

	/** {status, message}; status "" when the reply has none. */
	private static String[] statusPair(Map<String, String> values) {
		return new String[] { text(values, "status"), text(values, "message") };
	}

	/** Copies the player's group state (myGangGroupId, myGangGroupName, myRole, warStatus) when the reply has it. */
	private static void playerGroupState(Map<String, String> values) {
		Hero player = GameState.selectedProperty;
		if (player == null) {
			return;
		}
		if (player.getSeed() == 0) {
			player.setSeed(player.getGangId());   // the gang screens compare gangs by seed
		}
		if (values.containsKey("myGangGroupId")) {
			player.setGangGroupId(toLong(values.get("myGangGroupId"), 0));
			player.setGangGroupName(text(values, "myGangGroupName"));
			player.setRole(text(values, "myRole"));
		}
		if (values.containsKey("warStatus")) {
			player.setWarStatus(text(values, "warStatus"));
		}
	}

	/** "success" when {@code status} is success, else the server's {@code message}. */
	private static String successOrMessage(Map<String, String> values) {
		return "success".equals(values.get("status")) ? "success" : text(values, "message");
	}

	/**
	 * getGangGroups.aspx → the four tabs: {@code <NewGroup>}, {@code <RandomGroup>},
	 * {@code <WarsWonGroup>}, {@code <RespectedGroup>} items (gang groups) as Inventory's weapons,
	 * armors, potions and accessories; {@code createCost} (RP to create a group) as its gold; the
	 * player's group state. Null unless status is success.
	 */
	public static Inventory parseGangGroups(String xml, int mode) throws GameException {
		Map<String, String> values = readScalars(xml);
		if (!"success".equals(values.get("status"))) {
			return null;
		}
		playerGroupState(values);
		Inventory inventory = new Inventory();
		inventory.setWeapons(gangGroups(xml, "NewGroup"));
		inventory.setArmors(gangGroups(xml, "RandomGroup"));
		inventory.setPotions(gangGroups(xml, "WarsWonGroup"));
		inventory.setAccessories(gangGroups(xml, "RespectedGroup"));
		inventory.setGold(toInt(values.get("createCost"), 0));
		return inventory;
	}

	/** createganggroup.aspx → {status, message}; the player's new group state. */
	public static String[] parseCreateGangGroup(String xml, int mode) throws GameException {
		Map<String, String> values = readScalars(xml);
		playerGroupState(values);
		return statusPair(values);
	}

	/**
	 * getGangGroup.aspx → {status, message}. On success GameState.rank becomes the group: its
	 * scalars, {@code <Member>} and {@code <Fighter>} gangs, {@code <WallMessage>} and
	 * {@code <ChatMessage>} messages and {@code <War>} history; the player's group state.
	 */
	public static String[] parseGangGroup(String xml, int filterType) throws GameException {
		Map<String, String> values = readScalars(xml);
		String[] result = statusPair(values);
		if ("success".equals(result[0])) {
			playerGroupState(values);
			GangGroup group = gangGroup(values);
			group.setMembers(gangHeroes(xml, "Member"));
			group.setFighters(gangHeroes(xml, "Fighter"));
			group.setWallMessages(gangMessages(xml, "WallMessage"));
			group.setChatMessages(gangMessages(xml, "ChatMessage"));
			List<GangWar> wars = new ArrayList<GangWar>();
			for (Map<String, String> m : readList(xml, "War")) {
				wars.add(gangWar(m));
			}
			group.setWars(wars);
			group.setJoinRequests(new ArrayList<Hero>());
			group.setWarInvitations(new ArrayList<GangGroup>());
			GameState.rank = group;
		}
		return result;
	}

	/**
	 * getGanggroupsWarInvitationList.aspx → {status, message}; on success GameState.rank's join
	 * requests ({@code <JoinRequest>} gangs) and war invitations ({@code <WarInvitation>} groups).
	 */
	public static String[] parseInvitations(String xml, int mode) throws GameException {
		Map<String, String> values = readScalars(xml);
		String[] result = statusPair(values);
		if ("success".equals(result[0]) && GameState.rank != null) {
			GameState.rank.setJoinRequests(gangHeroes(xml, "JoinRequest"));
			GameState.rank.setWarInvitations(gangGroups(xml, "WarInvitation"));
		}
		return result;
	}

	/**
	 * RefereshMessageGanggroup.aspx → {status, message}; on success the {@code <WallMessage>}
	 * (type 0) or {@code <ChatMessage>} (type 1) items replace that list of GameState.rank.
	 */
	public static String[] parseGangGroupMessages(String xml) throws GameException {
		Map<String, String> values = readScalars(xml);
		String[] result = statusPair(values);
		if ("success".equals(result[0]) && GameState.rank != null) {
			if (toInt(values.get("type"), 0) == 0) {
				GameState.rank.setWallMessages(gangMessages(xml, "WallMessage"));
			} else {
				GameState.rank.setChatMessages(gangMessages(xml, "ChatMessage"));
			}
		}
		return result;
	}

	/** The group actions (send, join, leave, roles, kick, fighters, requests, war request) → {status, message}; the player's group state. */
	public static String[] parseStatus(String xml) throws GameException {
		Map<String, String> values = readScalars(xml);
		playerGroupState(values);
		return statusPair(values);
	}

	/** acceptWarRequest.aspx → {status, message}; the player's war status. */
	public static String[] parseWarResponse(String xml, int mode) throws GameException {
		return parseStatus(xml);
	}

	/**
	 * getWar.aspx → {status, message}. On success GameState.fightState is the war: id, state (1 waiting,
	 * 2 running), primaryTimeLeft (seconds to the start), secondaryTimeLeft (seconds to the end),
	 * fightStatus, reputation, rounds, score, healthA, lootA/B, winsA/B, killsA/B, myGangName,
	 * opponentGangName, {@code <MyMember>}/{@code <OpponentMember>} gangs, {@code <Event>},
	 * {@code <WallPost>}, {@code <ChatPost>} items. A finished war (a {@code <Result>} war element)
	 * is GameState.selectedWeapon, else that is null.
	 */
	public static String[] parseWar(String xml, int level) throws GameException {
		Map<String, String> values = readScalars(xml);
		String[] result = statusPair(values);
		if (!"success".equals(result[0])) {
			return result;
		}
		playerGroupState(values);
		FightState war = new FightState();
		war.setId(toLong(values.get("id"), 0));
		war.setState(toInt(values.get("state"), 0));
		war.setPrimaryTimeLeft(toLong(values.get("primaryTimeLeft"), 0));
		war.setSecondaryTimeLeft(toLong(values.get("secondaryTimeLeft"), 0));
		war.setStatus(text(values, "fightStatus"));
		war.setReputation(toInt(values.get("reputation"), 0));
		war.setRounds(toInt(values.get("rounds"), 0));
		war.setScore(toInt(values.get("score"), 0));
		war.setHealthA(toInt(values.get("healthA"), 0));
		war.setLootA(toLong(values.get("lootA"), 0));
		war.setLootB(toLong(values.get("lootB"), 0));
		war.setWinsA(toInt(values.get("winsA"), 0));
		war.setWinsB(toInt(values.get("winsB"), 0));
		war.setKillsA(toInt(values.get("killsA"), 0));
		war.setKillsB(toInt(values.get("killsB"), 0));
		GangGroup mine = new GangGroup();
		mine.setName(text(values, "myGangName"));
		mine.setMembers(gangHeroes(xml, "MyMember"));
		war.setMyGang(mine);
		GangGroup theirs = new GangGroup();
		theirs.setName(text(values, "opponentGangName"));
		theirs.setMembers(gangHeroes(xml, "OpponentMember"));
		war.setOpponentGang(theirs);
		war.setEvents(warItems(xml, "Event"));
		war.setWallPosts(warItems(xml, "WallPost"));
		war.setChatMessages(warItems(xml, "ChatPost"));
		GameState.fightState = war;
		List<Map<String, String>> results = readList(xml, "Result");
		GameState.selectedWeapon = results.isEmpty() ? null : gangWar(results.get(0));
		return result;
	}

	/** SendMessageGanggroup.aspx from the war screen → {status, message}. */
	public static String[] parseSendMessage(String xml) throws GameException {
		return statusPair(readScalars(xml));
	}

	/**
	 * getWatchList.aspx → the page's {@code <Member>} gangs; {@code more} → GameState.soundsOn; the player's
	 * suiciderCount (suicide bombers) → GameState.pendingOffset; the power-up panel.
	 */
	public static List<Hero> parseWatchList(String xml) throws GameException {
		Map<String, String> values = readScalars(xml);
		GameState.soundsOn = toBoolean(values.get("more"), false);
		GameState.pendingOffset = toInt(values.get("suiciderCount"), 0);
		jobsPowerups(xml, values);
		return gangHeroes(xml, "Member");
	}

	/** addToWatchList.aspx → "success" or the message; the added {@code <Member>} joins GameState.superPowers. */
	public static String parseAddResult(String xml) throws GameException {
		Map<String, String> values = readScalars(xml);
		String result = successOrMessage(values);
		if ("success".equals(result)) {
			if (GameState.superPowers == null) {
				GameState.superPowers = new ArrayList<Hero>();
			}
			GameState.superPowers.addAll(gangHeroes(xml, "Member"));
		}
		return result;
	}

	/** deleteWatchListMember.aspx → "success" or the message. */
	public static String parseRemoveResult(String xml) throws GameException {
		return successOrMessage(readScalars(xml));
	}

	/**
	 * getGangDetails.aspx → the {@code <Gang>} (a gang), or null; its {@code <Item>} weapons → the
	 * gang's items and its {@code <Property>} plots → the gang's spells, which GangInfoDialog shows.
	 */
	public static Hero parseGangDetails(String xml) throws GameException {
		List<Hero> gangs = gangHeroes(xml, "Gang");
		if (gangs.isEmpty()) {
			return null;
		}
		Hero gang = gangs.get(0);
		List<Item2> items = new ArrayList<Item2>();
		for (Map<String, String> m : readList(xml, "Item")) {
			items.add(toItem(m));
		}
		gang.setItems(items);
		gang.setSpells(plots(xml));
		return gang;
	}

	/** getInvitations.aspx → the {@code <Invitation>} items (id, sender) as messages. */
	public static List<Message> parseInvitations(String xml) throws GameException {
		List<Message> invitations = new ArrayList<Message>();
		for (Map<String, String> m : readList(xml, "Invitation")) {
			Message msg = new Message();
			msg.setId(toLong(m.get("id"), 0));
			msg.setSender(text(m, "sender"));
			invitations.add(msg);
		}
		return invitations;
	}

	/** acceptInvitations.aspx / rejectInvitationById.aspx / rejectInvitations.aspx → "success" or the message; gangSize → the player's. */
	public static String parseActionResult(String xml, boolean accept) throws GameException {
		Map<String, String> values = readScalars(xml);
		if (values.containsKey("gangSize") && GameState.selectedProperty != null) {
			GameState.selectedProperty.setGangSize(toInt(values.get("gangSize"), 0));
		}
		return successOrMessage(values);
	}

	/** inviteUserByEmail.aspx / inviteMemberByFriendCode.aspx → "success" or the message. */
	public static String parseInviteResponse(String xml, boolean email) throws GameException {
		return successOrMessage(readScalars(xml));
	}

	/** getsocialmediafriends.aspx → "success" or the message; the {@code <Friend>} ids → GameState.facebookFriends. */
	public static String parseSocialFriends(String xml) throws GameException {
		List<String> friends = new ArrayList<String>();
		for (Map<String, String> m : readList(xml, "Friend")) {
			friends.add(text(m, "id"));
		}
		GameState.facebookFriends = friends;
		return successOrMessage(readScalars(xml));
	}

	/** getArmies.aspx → the {@code <Army>} items. */
	public static List<Army> parseArmies(String xml) throws GameException {
		List<Army> armies = new ArrayList<Army>();
		for (Map<String, String> m : readList(xml, "Army")) {
			Army army = new Army();
			army.setId(toLong(m.get("id"), 0));
			army.setName(text(m, "name"));
			army.setSecretCode(text(m, "secretCode"));
			armies.add(army);
		}
		return armies;
	}

	/** joinArmy.aspx → "success" or the message. */
	public static String parseJoinArmyResponse(String xml) throws GameException {
		return successOrMessage(readScalars(xml));
	}

	/**
	 * getArmyShoutOut.aspx → the {@code <ShoutOut>} items as offers: time → buyerName, title →
	 * region, text → sellerName, senderId → timestamp; {@code more} → GameState.isTutorialDone
	 * (the list's "more" button). Null unless status is success.
	 */
	public static List<Offer> parseArmyShoutOuts(String xml, boolean userRequest) throws GameException {
		Map<String, String> values = readScalars(xml);
		if (!"success".equals(values.get("status"))) {
			return null;
		}
		GameState.isTutorialDone = toBoolean(values.get("more"), false);
		List<Offer> shoutOuts = new ArrayList<Offer>();
		for (Map<String, String> m : readList(xml, "ShoutOut")) {
			Offer offer = new Offer();
			offer.setBuyerName(text(m, "time"));
			offer.setRegion(text(m, "title"));
			offer.setSellerName(text(m, "text"));
			offer.setTimestamp(toLong(m.get("senderId"), 0));
			shoutOuts.add(offer);
		}
		return shoutOuts;
	}

	/** leaveArmy.aspx → "success" or the message. */
	public static String parseLeaveArmy(String xml) throws GameException {
		return successOrMessage(readScalars(xml));
	}

	/** createArmy.aspx → "success" or the message; on success the new {@code <Army>} is the player's. */
	public static String parseResultMessage(String xml) throws GameException {
		String result = successOrMessage(readScalars(xml));
		List<Army> armies = parseArmies(xml);
		if ("success".equals(result) && !armies.isEmpty() && GameState.selectedProperty != null) {
			GameState.selectedProperty.setArmy(armies.get(0));
		}
		return result;
	}

	// ---- start ----

	/**
	 * The player in a login or registration reply: the {@code <Player>} element, its children named
	 * after Hero's fields. Null when the reply has none.
	 */
	private static Hero startPlayer(String xml) throws GameException {
		List<Map<String, String>> players = readList(xml, "Player");
		if (players.isEmpty()) {
			return null;
		}
		Map<String, String> m = players.get(0);
		Hero hero = new Hero();
		hero.setGangId(toLong(m.get("gangId"), 0));
		hero.setName(text(m, "name"));
		hero.setLevel(toInt(m.get("level"), 1));
		hero.setExperience(toInt(m.get("experience"), 0));
		hero.setMaxExperience(toInt(m.get("maxExperience"), 0));
		hero.setTotalExperience(toLong(m.get("totalExperience"), 0));
		hero.setCash(toDouble(m.get("cash"), 0));
		hero.setBank(toDouble(m.get("bank"), 0));
		hero.setEnergy(toInt(m.get("energy"), 0));
		hero.setMaxEnergy(toInt(m.get("maxEnergy"), 0));
		hero.setHealth(toInt(m.get("health"), 0));
		hero.setMaxHealth(toInt(m.get("maxHealth"), 0));
		hero.setStamina(toInt(m.get("stamina"), 0));
		hero.setMaxStamina(toInt(m.get("maxStamina"), 0));
		hero.setEnergyRefillTime(toInt(m.get("energyRefillTime"), 0));
		hero.setHealthRefillTime(toInt(m.get("healthRefillTime"), 0));
		hero.setStaminaRefillTime(toInt(m.get("staminaRefillTime"), 0));
		hero.setGangSize(toInt(m.get("gangSize"), 1));
		hero.setRespectPoints(toInt(m.get("respectPoints"), 0));
		hero.setSkillPoints(toInt(m.get("skillPoints"), 0));
		hero.setAttack(toInt(m.get("attack"), 0));
		hero.setDefense(toInt(m.get("defense"), 0));
		hero.setFriendCode(text(m, "friendCode"));
		hero.setUpkeep(toDouble(m.get("upkeep"), 0));
		hero.setIncome(toDouble(m.get("income"), 0));
		hero.setGender(toInt(m.get("gender"), 0));
		hero.setProfileType(toInt(m.get("profileType"), 0));
		hero.setTutorialFriendCode(text(m, "tutorialFriendCode"));
		hero.setWins(toInt(m.get("wins"), 0));
		hero.setLosses(toInt(m.get("losses"), 0));
		hero.setJobCount(toInt(m.get("jobCount"), 0));
		hero.setTutorialWeaponDone(toBoolean(m.get("tutorialWeaponDone"), false));
		hero.setNewPlayer(toBoolean(m.get("newPlayer"), false));
		hero.setStatusUpdate(toBoolean(m.get("statusUpdate"), false));
		hero.setAccount(toBoolean(m.get("account"), false));
		hero.setInGang(toBoolean(m.get("inGang"), false));
		return hero;
	}

	/**
	 * login.aspx and registerUser.aspx: {status, message}. Also sets, from the same reply,
	 * GameState.selectedProperty (the {@code <Player>}), GameState.gameSettings (scalars
	 * updateUrl, updateAvailable, latestVersion, updateMessage, clearSession) and GameState.myWall
	 * (scalar hackingNumber and the {@code <BlockedApp>} items' packageName), GameState.selectedBMOffer
	 * (the {@code <TimeOffer>}: the timed in-app offer, lastUpdate = seconds left),
	 * GameState.isPremium and GameState.fightResult (the {@code <DailyGift>}: day 1-5, giftType,
	 * gold = the amount won), the player's group state (myGangGroupId, myGangGroupName, myRole,
	 * warStatus) and GameState.timeZone (scalar timeZone: the terms CreateArmy shows), each when present;
	 * and GameState.jobList, the player's unclaimed leaderboard rewards (see applyRewards).
	 */
	private static String[] parseAccountReply(String xml) throws GameException {
		Map<String, String> values = readScalars(xml);
		Hero player = startPlayer(xml);
		if (player != null) {
			GameState.selectedProperty = player;
			playerGroupState(values);
		}
		if (values.containsKey("timeZone")) {
			GameState.timeZone = text(values, "timeZone");
		}
		if (values.containsKey("updateAvailable") || values.containsKey("latestVersion")) {
			com.melviren.roleplayinggame.model.ApplicationInfo settings =
					new com.melviren.roleplayinggame.model.ApplicationInfo();
			settings.setDeviceId(text(values, "updateUrl"));
			settings.setUpdateAvailable(toBoolean(values.get("updateAvailable"), false));
			settings.setLatestVersion(toLong(values.get("latestVersion"), 0));
			settings.setUpdateMessage(text(values, "updateMessage"));
			settings.setClearSession(toBoolean(values.get("clearSession"), false));
			GameState.gameSettings = settings;
		}
		if (values.containsKey("hackingNumber")) {
			com.melviren.roleplayinggame.model.BlockedApps blocked =
					new com.melviren.roleplayinggame.model.BlockedApps();
			blocked.setSessionId(text(values, "hackingNumber"));
			List<String> packages = new ArrayList<String>();
			for (Map<String, String> app : readList(xml, "BlockedApp")) {
				packages.add(text(app, "packageName"));
			}
			blocked.setPackageNames(packages);
			GameState.myWall = blocked;
		}
		List<Map<String, String>> offers = readList(xml, "TimeOffer");
		if (!offers.isEmpty()) {
			Map<String, String> o = offers.get(0);
			com.melviren.roleplayinggame.model.Investment offer =
					new com.melviren.roleplayinggame.model.Investment();
			offer.setCurrency(text(o, "currency"));
			offer.setSector(text(o, "sector"));
			offer.setSymbol(text(o, "symbol"));
			offer.setStartTime(toLong(o.get("startTime"), 0));
			offer.setEndTime(toLong(o.get("endTime"), 0));
			offer.setProfit(toLong(o.get("profit"), 0));
			offer.setQuantity((float) toDouble(o.get("quantity"), 0));
			offer.setPrice((float) toDouble(o.get("price"), 0));
			offer.setLastUpdate(toLong(o.get("lastUpdate"), 0));
			GameState.selectedBMOffer = offer;
		}
		applyInAppPacks(xml);
		if (values.containsKey("isPremium")) {
			GameState.isPremium = toBoolean(values.get("isPremium"), false);
		}
		List<Map<String, String>> gifts = readList(xml, "DailyGift");
		if (!gifts.isEmpty()) {
			Map<String, String> g = gifts.get(0);
			com.melviren.roleplayinggame.model.Reward gift = new com.melviren.roleplayinggame.model.Reward();
			gift.setDay(toInt(g.get("day"), 1));
			gift.setGiftType(toInt(g.get("giftType"), 0));
			gift.setGold(toInt(g.get("gold"), 0));
			gift.setExperience(toInt(g.get("experience"), 0));
			gift.setTitle(text(g, "title"));
			GameState.fightResult = gift;
		}
		applyDailySpin(xml);
		applyDailyOffer(xml);
		applyRewards(xml);
		return new String[] { text(values, "status"), text(values, "message") };
	}

	/** login.aspx: see parseAccountReply. */
	public static String[] parseLoginResponse(String xml) throws GameException {
		return parseAccountReply(xml);
	}

	/** registerUser.aspx for the guest account made at first launch: see parseAccountReply. */
	public static String[] parseRegisterResponse(String xml) throws GameException {
		return parseAccountReply(xml);
	}

	/** registerUser.aspx from the Registration form: see parseAccountReply. */
	public static String[] parse(String xml) throws GameException {
		return parseAccountReply(xml);
	}

	/** forgetPassword.aspx: "success", or the server's message. */
	public static String parseForgetPasswordResponse(String xml) throws GameException {
		Map<String, String> values = readScalars(xml);
		String status = text(values, "status");
		return "success".equalsIgnoreCase(status) ? "success" : text(values, "message");
	}

	/** loadOptNotice.aspx: {optNotice ("true"/"false"), password, email}. */
	public static String[] parseFields(String xml) throws GameException {
		Map<String, String> values = readScalars(xml);
		return new String[] { text(values, "optNotice"), text(values, "password"),
				text(values, "email") };
	}

	// ---- shop ----
	// Weapons, properties, factories, bank, the RP shop, in-app packs and the offers wall. A reply
	// that carries the scalar respectPoints (the player's new total) sets it on the player.
	// Shapes of the items:
	// a weapon (model/Item2) is an element with id, name, category (0 weapons, 1 armor,
	// 2 vehicles, 3 and 4 special, 5 animals, 10 consumable attackers, 11 consumable defencers,
	// 12 black market, 16 mercenaries), price, upkeep, attack, defense, quantity (owned),
	// maxQuantity, active, requiredLevel, rpPrice, imageId, imageUrl, marketItem, marketPackage,
	// description, state (factory: 0 idle, 1 producing, 2 ready);
	// a property (model/Plot) is a <Property> with serial, name, level, rent (price of a level),
	// value, price (income of a level), acquiredAt (parent serial, 0 none), development
	// (0 undeveloped, 1 developed, 2 factory), income (factory type), available (1 = on sale),
	// builtOn, imageUrl;
	// an offer (model/Feature) has id, name, description, cost (RP), price, quantity, discount,
	// discountText, imageUrl, type, rewardType, categoryId, offerGroup, offerType, discountPercent,
	// remainingTime (seconds) and, when it gives an item, itemId, itemName, itemCategory,
	// itemAttack, itemDefense, itemQuantity, itemImageId, itemImageUrl, itemDescription, itemKey (a
	// pack's key in the pack counts: 15 energy, 14 health, 13 stamina). Offer group 5: an offer
	// whose bundle items are credited one by one (daily spin gifts, bundle offers).

	/** "" when the reply's status is success, else its message ("failure" when it has none). */
	private static String errorText(Map<String, String> values) {
		if ("success".equals(values.get("status"))) {
			return "";
		}
		String message = text(values, "message");
		return message.equals("") ? "failure" : message;
	}

	/** Sets the player's respect points when the reply carries respectPoints. */
	private static void applyRespectPoints(Map<String, String> values) {
		if (values.containsKey("respectPoints") && GameState.selectedProperty != null) {
			GameState.selectedProperty.setRespectPoints(toInt(values.get("respectPoints"), 0));
		}
	}

	private static Item2 toItem(Map<String, String> m) {
		Item2 item = new Item2();
		item.setId(toLong(m.get("id"), 0));
		item.setName(text(m, "name"));
		item.setCategory(toInt(m.get("category"), 0));
		item.setPrice(toDouble(m.get("price"), 0));
		item.setUpkeep(toDouble(m.get("upkeep"), 0));
		item.setAttack(toInt(m.get("attack"), 0));
		item.setDefense(toInt(m.get("defense"), 0));
		item.setQuantity(toInt(m.get("quantity"), 0));
		item.setMaxQuantity(toInt(m.get("maxQuantity"), 0));
		item.setActive(toBoolean(m.get("active"), true));
		item.setRequiredLevel(toInt(m.get("requiredLevel"), 0));
		item.setRpPrice(toInt(m.get("rpPrice"), 0));
		item.setImageId(toLong(m.get("imageId"), 0));
		item.setImageUrl(text(m, "imageUrl"));
		item.setMarketItem(toBoolean(m.get("marketItem"), false));
		item.setMarketPackage(text(m, "marketPackage"));
		item.setDescription(text(m, "description"));
		item.setState(toInt(m.get("state"), 0));
		return item;
	}

	private static Feature toFeature(Map<String, String> m) {
		Feature f = new Feature();
		f.setId(toLong(m.get("id"), 0));
		f.setName(text(m, "name"));
		f.setDescription(text(m, "description"));
		f.setCost(toInt(m.get("cost"), 0));
		f.setPrice(toInt(m.get("price"), 0));
		f.setQuantity(toInt(m.get("quantity"), 0));
		f.setDiscount(toBoolean(m.get("discount"), false));
		f.setDiscountText(text(m, "discountText"));
		f.setImageUrl(text(m, "imageUrl"));
		f.setDrawableName(text(m, "imageUrl"));
		f.setType(toInt(m.get("type"), 0));
		f.setRewardType(toInt(m.get("rewardType"), 0));
		f.setCategoryId(toInt(m.get("categoryId"), 0));
		f.setOfferGroup(toInt(m.get("offerGroup"), 0));
		f.setOfferType(toInt(m.get("offerType"), 0));
		f.setDiscountPercent(toInt(m.get("discountPercent"), 0));
		f.setRemainingTime(toLong(m.get("remainingTime"), 0));
		if (m.containsKey("itemId")) {
			Item2 item = new Item2();
			item.setId(toLong(m.get("itemId"), 0));
			item.setKey(toLong(m.get("itemKey"), 0));
			item.setName(text(m, "itemName"));
			item.setCategory(toInt(m.get("itemCategory"), 0));
			item.setAttack(toInt(m.get("itemAttack"), 0));
			item.setDefense(toInt(m.get("itemDefense"), 0));
			item.setQuantity(toInt(m.get("itemQuantity"), 0));
			item.setImageId(toLong(m.get("itemImageId"), 0));
			item.setImageUrl(text(m, "itemImageUrl"));
			item.setDescription(text(m, "itemDescription"));
			f.setItem(item);
		}
		return f;
	}

	/**
	 * The RP packs of the Buy RP screen, when the reply (login, registration) has
	 * {@code <InAppPack>} items → GameState.godfatherOffers: currency (store product id, "-100" a
	 * free video), startTime (RP, 0 free), sector (heading), symbol (text), quantity (price).
	 */
	static void applyInAppPacks(String xml) throws GameException {
		List<Map<String, String>> items = readList(xml, "InAppPack");
		if (items.isEmpty()) {
			return;
		}
		List<Investment> packs = new ArrayList<Investment>();
		for (Map<String, String> m : items) {
			Investment pack = new Investment();
			pack.setCurrency(text(m, "currency"));
			pack.setStartTime(toLong(m.get("startTime"), 0));
			pack.setSector(text(m, "sector"));
			pack.setSymbol(text(m, "symbol"));
			pack.setQuantity((float) toDouble(m.get("quantity"), 0));
			packs.add(pack);
		}
		GameState.godfatherOffers = packs;
	}

	/**
	 * getWeaponsList.aspx: the {@code <Item>} weapons → GameState.fightersByGang, one list per
	 * category key (weapons, armor, vehicles, special, animals, consumableAttackers,
	 * consumableDefencers, BlackMarketWeapons, mecrenaries; every key present). "" on success,
	 * else the message.
	 */
	public static String parseWeaponsList(String xml) throws GameException {
		String result = errorText(readScalars(xml));
		if (!result.equals("")) {
			return result;
		}
		String[] keys = { "weapons", "armor", "vehicles", "special", "special", "animals",
				"consumableAttackers", "consumableDefencers", "BlackMarketWeapons", "mecrenaries" };
		int[] categories = { 0, 1, 2, 3, 4, 5, 10, 11, 12, 16 };
		HashMap<String, List<Item2>> byKey = new HashMap<String, List<Item2>>();
		for (String key : keys) {
			byKey.put(key, new ArrayList<Item2>());
		}
		List<Item2> arsenal = new ArrayList<Item2>();
		for (Map<String, String> m : readList(xml, "Item")) {
			Item2 item = toItem(m);
			arsenal.add(item);
			for (int i = 0; i < categories.length; i++) {
				if (categories[i] == item.getCategory()) {
					byKey.get(keys[i]).add(item);
				}
			}
		}
		GameState.fightersByGang = byKey;
		if (GameState.selectedProperty != null) {
			GameState.selectedProperty.setArsenal(arsenal);   // Fight, Hitlist and DashBoard load the list when it is empty
		}
		return "";
	}

	/**
	 * getPropertyInfo.aspx: the {@code <Property>} plots → GameState.blockedUsers; the current
	 * {@code <Event>}, when there is one, → GameState.events (applyEvents). The player's own
	 * reply (myStats=1) also carries income, upkeep and factories (1 = owns a factory lot), set on
	 * the player. "success" on success, else the message.
	 */
	public static String parsePropertyInfo(String xml) throws GameException {
		Map<String, String> values = readScalars(xml);
		String result = errorText(values);
		if (!result.equals("")) {
			return result;
		}
		GameState.blockedUsers = plots(xml);
		applyEvents(xml);
		if (values.containsKey("factories") && GameState.selectedProperty != null) {
			GameState.selectedProperty.setIncome(toDouble(values.get("income"), 0));
			GameState.selectedProperty.setUpkeep(toDouble(values.get("upkeep"), 0));
			GameState.selectedProperty.setFactories(toBoolean(values.get("factories"), false));
		}
		return "success";
	}

	/** The {@code <Property>} plots of a reply. */
	private static List<Plot> plots(String xml) throws GameException {
		List<Plot> plots = new ArrayList<Plot>();
		for (Map<String, String> m : readList(xml, "Property")) {
			Plot plot = new Plot();
			plot.setSerial(toLong(m.get("serial"), 0));
			plot.setName(text(m, "name"));
			plot.setLevel(toInt(m.get("level"), 0));
			plot.setRent(toDouble(m.get("rent"), 0));
			plot.setValue(toDouble(m.get("value"), 0));
			plot.setPrice(toDouble(m.get("price"), 0));
			plot.setAcquiredAt(toLong(m.get("acquiredAt"), 0));
			plot.setDevelopment(DevelopmentLevel.values()[Math.max(0, Math.min(2, toInt(m.get("development"), 0)))]);
			plot.setIncome(toInt(m.get("income"), 0));
			plot.setMortgaged(toBoolean(m.get("available"), false));
			plot.setOwner(text(m, "builtOn"));
			plot.setZone(text(m, "imageUrl"));
			plots.add(plot);
		}
		return plots;
	}

	/**
	 * getFactoryWepons.aspx: level → GameState.serverMessage (the factory level), weaponCount →
	 * staminaMax (how many one order makes), timeLeft → energyMax (seconds until the order is
	 * ready, -1 none), productionTime → productionTime (text); the {@code <Weapon>} products
	 * (id, name, attack, defense, imageId, state) → rivalList; the {@code <Level>} table (count,
	 * respectPoints) → watchlist. "" on success, else the message.
	 */
	public static String parseFactoryWeapons(String xml) throws GameException {
		Map<String, String> values = readScalars(xml);
		String result = errorText(values);
		if (!result.equals("")) {
			return result;
		}
		GameState.serverMessage = text(values, "level");
		GameState.staminaMax = toInt(values.get("weaponCount"), 0);
		GameState.energyMax = toInt(values.get("timeLeft"), -1);
		GameState.productionTime = text(values, "productionTime");
		List<Item2> products = new ArrayList<Item2>();
		for (Map<String, String> m : readList(xml, "Weapon")) {
			products.add(toItem(m));
		}
		GameState.rivalList = products;
		List<WatchlistEntry> levels = new ArrayList<WatchlistEntry>();
		for (Map<String, String> m : readList(xml, "Level")) {
			WatchlistEntry level = new WatchlistEntry();
			level.setCount(toInt(m.get("count"), 0));
			level.setRespectPoints(toInt(m.get("respectPoints"), 0));
			levels.add(level);
		}
		GameState.watchlist = levels;
		return "";
	}

	/**
	 * producerfactoryWeapon.aspx: timeLeft → GameState.energyMax (seconds until the order is
	 * ready). "" on success, else the message.
	 */
	public static String parseProduceWeapon(String xml) throws GameException {
		Map<String, String> values = readScalars(xml);
		String result = errorText(values);
		if (result.equals("")) {
			GameState.energyMax = toInt(values.get("timeLeft"), -1);
		}
		return result;
	}

	/**
	 * updateFactoryWeaponCount.aspx: weaponCount → GameState.staminaMax (the new count), level →
	 * GameState.serverMessage, respectPoints → the player. "" on success, else the message.
	 */
	public static String parseUpdateWeaponCount(String xml) throws GameException {
		Map<String, String> values = readScalars(xml);
		String result = errorText(values);
		if (result.equals("")) {
			GameState.staminaMax = toInt(values.get("weaponCount"), GameState.staminaMax);
			GameState.serverMessage = text(values, "level");
			applyRespectPoints(values);
		}
		return result;
	}

	/**
	 * getUpgradeFactoryTools.aspx: the {@code <Tool>} parts (id, name, bought, count,
	 * respectCost, cost) → GameState.storageItems. "" on success, else the message.
	 */
	public static String parseUpgradeTools(String xml) throws GameException {
		String result = errorText(readScalars(xml));
		if (!result.equals("")) {
			return result;
		}
		List<BankOffer> tools = new ArrayList<BankOffer>();
		for (Map<String, String> m : readList(xml, "Tool")) {
			BankOffer tool = new BankOffer();
			tool.setId(toInt(m.get("id"), 0));
			tool.setName(text(m, "name"));
			tool.setBought(toInt(m.get("bought"), 0));
			tool.setCount(toInt(m.get("count"), 0));
			tool.setRespectCost(toInt(m.get("respectCost"), 0));
			tool.setCost(toInt(m.get("cost"), 0));
			tools.add(tool);
		}
		GameState.storageItems = tools;
		return "";
	}

	/**
	 * BuyWeaponsFactorytools.aspx: respectPoints → the player, level → GameState.serverMessage.
	 * "success" on success, else the message.
	 */
	public static String parseBuyTools(String xml) throws GameException {
		Map<String, String> values = readScalars(xml);
		String result = errorText(values);
		if (!result.equals("")) {
			return result;
		}
		applyRespectPoints(values);
		if (values.containsKey("level")) {
			GameState.serverMessage = text(values, "level");
		}
		return "success";
	}

	/**
	 * getBankInfo.aspx: [status] and, on success, [bank balance]; the balance is also set on the
	 * player. A failure gives [message].
	 */
	public static List<String> parseBankInfoResponse(String xml) throws GameException {
		Map<String, String> values = readScalars(xml);
		List<String> result = new ArrayList<String>();
		String error = errorText(values);
		if (!error.equals("")) {
			result.add(error);
			return result;
		}
		result.add("success");
		if (values.containsKey("bank")) {
			result.add(text(values, "bank"));
			if (GameState.selectedProperty != null) {
				GameState.selectedProperty.setBank(toDouble(values.get("bank"), 0));
			}
		}
		return result;
	}

	/**
	 * depositCash.aspx (kind 1) and withdrawCash.aspx (kind 2): ["success", cash, bank], the
	 * player's new cash on hand and balance; a failure gives [message].
	 */
	public static List<String> parseTransactionResponse(String xml, byte kind) throws GameException {
		Map<String, String> values = readScalars(xml);
		List<String> result = new ArrayList<String>();
		String error = errorText(values);
		if (!error.equals("")) {
			result.add(error);
			return result;
		}
		result.add("success");
		result.add(String.valueOf(toDouble(values.get("cash"), 0)));
		result.add(String.valueOf(toDouble(values.get("bank"), 0)));
		return result;
	}

	/**
	 * getgfPage.aspx: the {@code <Category>} items (id, name, discount, discountText) in reply
	 * order, each with the {@code <Offer>} items whose categoryId is its id; offers with
	 * featured=1 → GameState.selectedWeaponOffers (the gallery); respectPoints → the player.
	 */
	public static LinkedHashMap<Integer, Category> parseGodfatherPage(String xml) throws GameException {
		Map<String, String> values = readScalars(xml);
		String error = errorText(values);
		if (!error.equals("")) {
			throw new GameException(error);
		}
		applyRespectPoints(values);
		LinkedHashMap<Integer, Category> categories = new LinkedHashMap<Integer, Category>();
		for (Map<String, String> m : readList(xml, "Category")) {
			Category category = new Category();
			category.setId(toInt(m.get("id"), 0));
			category.setName(text(m, "name"));
			category.setDiscount(toBoolean(m.get("discount"), false));
			category.setDiscountText(text(m, "discountText"));
			category.setLevels(new ArrayList<Feature>());
			categories.put(category.getId(), category);
		}
		List<Feature> featured = new ArrayList<Feature>();
		for (Map<String, String> m : readList(xml, "Offer")) {
			Feature offer = toFeature(m);
			Category category = categories.get(toInt(m.get("categoryId"), 0));
			if (category != null) {
				category.getLevels().add(offer);
			}
			if (toBoolean(m.get("featured"), false)) {
				featured.add(offer);
			}
		}
		GameState.selectedWeaponOffers = featured;
		return categories;
	}

	/**
	 * A bundle offer (getFirstTimePurchasedBundleOffer.aspx, getPreferBundleOffer.aspx): the
	 * category (scalars id, name) with its {@code <Offer>} items, the first of which holds the
	 * {@code <BundleItem>} items (offer shape). Null when the reply has no offer.
	 */
	public static Category parseBundleOffer(String xml) throws GameException {
		Map<String, String> values = readScalars(xml);
		List<Map<String, String>> offers = readList(xml, "Offer");
		if (!errorText(values).equals("") || offers.isEmpty()) {
			return null;
		}
		Category bundle = new Category();
		bundle.setId(toInt(values.get("id"), 0));
		bundle.setName(text(values, "name"));
		List<Feature> levels = new ArrayList<Feature>();
		for (Map<String, String> m : offers) {
			levels.add(toFeature(m));
		}
		List<Feature> bundleItems = new ArrayList<Feature>();
		for (Map<String, String> m : readList(xml, "BundleItem")) {
			bundleItems.add(toFeature(m));
		}
		levels.get(0).setBundleItems(bundleItems);
		bundle.setLevels(levels);
		return bundle;
	}

	/**
	 * updateRespectPoints.aspx (a watched video): the server's message on success, with
	 * respectPoints → the player; "" on failure.
	 */
	public static String parseRespectUpdate(String xml) throws GameException {
		Map<String, String> values = readScalars(xml);
		if (!errorText(values).equals("")) {
			return "";
		}
		applyRespectPoints(values);
		return text(values, "message");
	}

	/**
	 * offers.aspx: the {@code <Offer>} partner offers, each with name → author, url → category
	 * (the link opened), image → status (the picture URL).
	 */
	public static List<ReportData> parseOffers(String xml) throws GameException {
		List<ReportData> offers = new ArrayList<ReportData>();
		for (Map<String, String> m : readList(xml, "Offer")) {
			ReportData offer = new ReportData();
			offer.setAuthor(text(m, "name"));
			offer.setCategory(text(m, "url"));
			offer.setStatus(text(m, "image"));
			offers.add(offer);
		}
		return offers;
	}

	/**
	 * godfatherPage.aspx (the older RP shop): the {@code <Offer>} items (key, id, name, cost, type,
	 * message, value; the "weapon" offer also itemId, itemName, itemAttack, itemDefense,
	 * itemImageUrl) by key (weapon, cash, gangsters, energy, health, stamina, camouflage,
	 * changeGangName, changeFriendCode, powerBoost...), the offers other than the weapon also →
	 * GameState.hitlist; the {@code <Promotion>} items (offerId, itemId, name, cost, attack,
	 * defense, type, description, quantity, ownedQuantity, imageUrl) by group → doctorOffers
	 * ("promotion"), storageList ("consumable") and loanOffers ("blackMarket").
	 */
	public static HashMap<String, Quest> parseGodfatherOffers(String xml) throws GameException {
		HashMap<String, Quest> offers = new HashMap<String, Quest>();
		if (!errorText(readScalars(xml)).equals("")) {
			return offers;
		}
		List<Quest> listed = new ArrayList<Quest>();
		for (Map<String, String> m : readList(xml, "Offer")) {
			Quest offer = new Quest();
			offer.setId(toLong(m.get("id"), 0));
			offer.setName(text(m, "name"));
			offer.setCost(toInt(m.get("cost"), 0));
			offer.setPoints(toInt(m.get("cost"), 0));
			offer.setType(toInt(m.get("type"), 0));
			offer.setMessage(text(m, "message"));
			offer.setValue(toLong(m.get("value"), 0));
			if (m.containsKey("itemId")) {
				Item2 weapon = new Item2();
				weapon.setId(toLong(m.get("itemId"), 0));
				weapon.setName(text(m, "itemName"));
				weapon.setAttack(toInt(m.get("itemAttack"), 0));
				weapon.setDefense(toInt(m.get("itemDefense"), 0));
				weapon.setImageUrl(text(m, "itemImageUrl"));
				weapon.setCategory(3);
				offer.setRewardItem(weapon);
			}
			offers.put(text(m, "key"), offer);
			if (!"weapon".equals(text(m, "key"))) {
				listed.add(offer);
			}
		}
		GameState.hitlist = listed;
		List<ActivityRecord> promotions = new ArrayList<ActivityRecord>();
		List<ActivityRecord> consumables = new ArrayList<ActivityRecord>();
		List<ActivityRecord> blackMarket = new ArrayList<ActivityRecord>();
		for (Map<String, String> m : readList(xml, "Promotion")) {
			ActivityRecord item = new ActivityRecord();
			item.setOfferId(toInt(m.get("offerId"), 0));
			item.setStartTime(toLong(m.get("itemId"), 0));
			item.setTitle(text(m, "name"));
			item.setTarget(toInt(m.get("cost"), 0));
			item.setEnergy(toInt(m.get("attack"), 0));
			item.setBonus(toInt(m.get("defense"), 0));
			item.setPenalty(toInt(m.get("type"), 0));
			item.setNote(text(m, "description"));
			item.setAmount(toInt(m.get("quantity"), 0));
			item.setOwnedQuantity(toInt(m.get("ownedQuantity"), 0));
			item.setKind(text(m, "imageUrl"));
			String group = text(m, "group");
			(group.equals("consumable") ? consumables : group.equals("blackMarket") ? blackMarket : promotions).add(item);
		}
		GameState.doctorOffers = promotions;
		GameState.storageList = consumables;
		GameState.loanOffers = blackMarket;
		return offers;
	}

	/**
	 * availGodfatherOffer.aspx (kind 0) and availPromotionalItems.aspx (kind 1): "success", else
	 * the message. The screen takes the RP off the player itself.
	 */
	public static String parseAvailOffer(String xml, int kind) throws GameException {
		String error = errorText(readScalars(xml));
		return error.equals("") ? "success" : error;
	}

	/** changeName.aspx: "success", else the message. */
	public static String parseChangeName(String xml) throws GameException {
		return parseAvailOffer(xml, 0);
	}

	/** changeFriendcode.aspx: "success", else the message. */
	public static String parseChangeFriendCode(String xml) throws GameException {
		return parseAvailOffer(xml, 0);
	}

	// ---- jobs ----
	// Jobs, fights, hit list, doctor, shout-outs, leaderboard, training and gifts. A job is a
	// {@code <Job>} (id, name, level, energy, members, experience, cash, progress, mastery,
	// finished); the items a job needs are {@code <JobItem>} (jobId plus the item's fields, count =
	// needed, quantity = owned) and its drop item a {@code <DropItem>} (jobId, id, name, count =
	// drop chance in %, imageUrl). A gang in a list (fighter, rival, leaderboard row) is a
	// {@code <Gang>} (gangId, name, level, gangSize, bounty, hitCount, expireTime, rank, wins,
	// jobCount, bountyKills, bank, reputation, cash). After an action the reply carries the
	// player's new cash, health, stamina, wins, losses (and bank) as scalars, copied onto the player.

	/** The scalars as a map (what the fight and doctor screens read by key); "" for none. */
	private static HashMap<String, String> jobsScalars(String xml) throws GameException {
		HashMap<String, String> result = new HashMap<String, String>(readScalars(xml));
		if (!result.containsKey("result")) {
			result.put("result", text(result, "message"));
		}
		return result;
	}

	/** Copies cash, health, stamina, bank, bountyStatus, wins and losses of an action reply onto the player. */
	private static void jobsPlayerState(Map<String, String> values) {
		Hero p = GameState.selectedProperty;
		if (p == null) {
			return;
		}
		if (values.containsKey("cash")) p.setCash(toDouble(values.get("cash"), p.getCash()));
		if (values.containsKey("health")) p.setHealth(toInt(values.get("health"), p.getHealth()));
		if (values.containsKey("stamina")) p.setStamina(toInt(values.get("stamina"), p.getStamina()));
		if (values.containsKey("energy")) p.setEnergy(toInt(values.get("energy"), p.getEnergy()));
		if (values.containsKey("bank")) p.setBank(toDouble(values.get("bank"), p.getBank()));
		if (values.containsKey("bountyStatus")) p.setBountyStatus(toInt(values.get("bountyStatus"), p.getBountyStatus()));
		if (values.containsKey("wins")) p.setWins(toInt(values.get("wins"), p.getWins()));
		if (values.containsKey("losses")) p.setLosses(toInt(values.get("losses"), p.getLosses()));
	}

	/**
	 * The player's power-up panel: the {@code <Powerup>} items' names, selectedPowerup and
	 * powerupEnabled, when the reply has them.
	 */
	private static void jobsPowerups(String xml, Map<String, String> values) throws GameException {
		Hero p = GameState.selectedProperty;
		List<Map<String, String>> items = readList(xml, "Powerup");
		if (p == null || items.isEmpty()) {
			return;
		}
		List<String> names = new ArrayList<String>();
		for (Map<String, String> m : items) {
			names.add(text(m, "name"));
		}
		p.setPowerupItems(names);
		p.setSelectedPowerup(text(values, "selectedPowerup"));
		p.setPowerupEnabled(toBoolean(values.get("powerupEnabled"), false));
	}

	/** The {@code <Gang>} items as heroes; the reply's message (when not success) → the player's error message. */
	private static List<Hero> jobsGangs(String xml) throws GameException {
		Map<String, String> values = readScalars(xml);
		jobsPowerups(xml, values);
		if (GameState.selectedProperty != null && !"success".equals(values.get("status"))) {
			GameState.selectedProperty.setErrorMessage(text(values, "message"));
		}
		List<Hero> gangs = new ArrayList<Hero>();
		for (Map<String, String> m : readList(xml, "Gang")) {
			Hero h = new Hero();
			long id = toLong(m.get("gangId"), 0);
			h.setGangId(id);
			h.setSeed(id);
			h.setName(text(m, "name"));
			h.setPortraitPath(text(m, "name"));
			h.setLevel(toInt(m.get("level"), 0));
			h.setGangSize(toInt(m.get("gangSize"), 0));
			h.setWeight(toDouble(m.get("bounty"), toDouble(m.get("bank"), 0)));
			h.setHitCount(toInt(m.get("hitCount"), 0));
			h.setExpireTime(text(m, "expireTime"));
			h.setRank(toInt(m.get("rank"), 0));
			h.setWins(toInt(m.get("wins"), 0));
			h.setJobCount(toInt(m.get("jobCount"), 0));
			h.setBountyKills(toInt(m.get("bountyKills"), 0));
			h.setReputation(toInt(m.get("reputation"), 0));
			h.setCash(toDouble(m.get("cash"), 0));
			gangs.add(h);
		}
		return gangs;
	}

	private static Item2 jobsItem(Map<String, String> m) {
		Item2 item = toItem(m);
		item.setCount(toInt(m.get("count"), 0));
		item.setTypeId(toInt(m.get("typeId"), 0));
		item.setRestricted(toBoolean(m.get("restricted"), false));
		item.setSource(toInt(m.get("source"), 0));
		return item;
	}

	/**
	 * getJobs.aspx → "success" or the message. On success GameState.messageList holds the jobs,
	 * and every item a job needs is in the player's item list with the owned quantity.
	 */
	public static String parseJobs(String xml) throws GameException {
		Map<String, String> values = readScalars(xml);
		if (!"success".equals(values.get("status"))) {
			return text(values, "message");
		}
		List<com.melviren.roleplayinggame.model.Encounter> jobs =
				new ArrayList<com.melviren.roleplayinggame.model.Encounter>();
		Map<Long, com.melviren.roleplayinggame.model.Encounter> byId =
				new HashMap<Long, com.melviren.roleplayinggame.model.Encounter>();
		for (Map<String, String> m : readList(xml, "Job")) {
			com.melviren.roleplayinggame.model.Encounter job = new com.melviren.roleplayinggame.model.Encounter();
			job.setId(toLong(m.get("id"), 0));
			job.setText(text(m, "name"));
			job.setLevel(toInt(m.get("level"), 0));
			job.setTurn(toInt(m.get("energy"), 0));
			job.setRound(toInt(m.get("members"), 0));
			job.setSkillCount(toInt(m.get("experience"), 0));
			job.setChance(toDouble(m.get("cash"), 0));
			job.setParticipantCount(toInt(m.get("progress"), 0));
			job.setFinishedCount(toInt(m.get("mastery"), 0));
			job.setFinished(toBoolean(m.get("finished"), false));
			job.setEnemies(new ArrayList<Item2>());
			jobs.add(job);
			byId.put(job.getId(), job);
		}
		Hero player = GameState.selectedProperty;
		List<Item2> owned = player == null ? null : player.getItems();
		if (player != null && owned == null) {
			owned = new ArrayList<Item2>();
			player.setItems(owned);
		}
		for (Map<String, String> m : readList(xml, "JobItem")) {
			com.melviren.roleplayinggame.model.Encounter job = byId.get(toLong(m.get("jobId"), 0));
			if (job == null) {
				continue;
			}
			Item2 item = jobsItem(m);
			job.getEnemies().add(item);
			if (owned != null) {
				Item2 mine = null;
				for (Item2 o : owned) {
					if (o.getId() == item.getId()) {
						mine = o;
					}
				}
				if (mine == null) {
					mine = jobsItem(m);
					owned.add(mine);
				}
				mine.setQuantity(item.getQuantity());
			}
		}
		for (Map<String, String> m : readList(xml, "DropItem")) {
			com.melviren.roleplayinggame.model.Encounter job = byId.get(toLong(m.get("jobId"), 0));
			if (job != null) {
				job.setLeader(jobsItem(m));
			}
		}
		GameState.messageList = jobs;
		return "success";
	}

	/** getFights.aspx → the fighters ({@code <Gang>}); a failure's message → the player's error message. */
	public static List<Hero> parseFights(String xml) throws GameException {
		return jobsGangs(xml);
	}

	/** getRivals.aspx → the rivals ({@code <Gang>} with hitCount, expireTime), as parseFights. */
	public static List<Hero> parseRivals(String xml) throws GameException {
		return jobsGangs(xml);
	}

	/**
	 * doFights.aspx and fightBack.aspx → the reply's scalars (status, result "won"/"lost",
	 * targetStatus, level, experienceGained, myExperience, maxExperience, skillPoints, deathCount,
	 * killCount, damageToUser, damageToTarget, cashGained, powerup*); the player's new cash,
	 * health and stamina are applied.
	 */
	public static HashMap<String, String> parseFight(String xml, boolean applyToPlayer) throws GameException {
		HashMap<String, String> result = jobsScalars(xml);
		if (applyToPlayer && "success".equals(result.get("status"))) {
			jobsPlayerState(result);
		}
		// A {@code <Mercenary>} offer (fields of toFeature) → GameState.propertyInView, which FightActions and
		// Hitlist offer in ItemPurchaseDialog after the result; mercenaryCounts ("1,5,10") → its count choices.
		List<Map<String, String>> mercenaries = readList(xml, "Mercenary");
		GameState.propertyInView = mercenaries.isEmpty() ? null : toFeature(mercenaries.get(0));
		if (!mercenaries.isEmpty()) {
			GameState.blockedUserNames = new ArrayList<String>(java.util.Arrays.asList(text(result, "mercenaryCounts").split(",")));
		}
		return result;
	}

	/** punchOnFace.aspx → the scalars, as parseFight. */
	public static HashMap<String, String> parsePunch(String xml) throws GameException {
		return parseFight(xml, true);
	}

	/** suicideAttack.aspx → the scalars, as parseFight. */
	public static HashMap<String, String> parseSuicideAttack(String xml) throws GameException {
		return parseFight(xml, true);
	}

	/** addToHitlist.aspx → status and result (the player's new cash), or the message as result. */
	public static HashMap<String, String> parseAddToHitlist(String xml) throws GameException {
		return parseFight(xml, true);
	}

	/** attackToHitlist.aspx → the scalars as parseFight, plus bountyStatus. */
	public static HashMap<String, String> parseResponse(String xml, boolean applyToPlayer) throws GameException {
		return parseFight(xml, true);
	}

	/**
	 * getHitlist.aspx → the {@code <Bounty>} items (targetName → label, payerName → location,
	 * amount → duration, date in ms → calendar, targetId → startTime), null unless success. The
	 * player's bountyStatus is taken from the reply.
	 */
	public static List<com.melviren.roleplayinggame.model.Schedule> parseHitlist(String xml, boolean refreshTapped)
			throws GameException {
		Map<String, String> values = readScalars(xml);
		if (!"success".equals(values.get("status"))) {
			return null;
		}
		jobsPlayerState(values);
		jobsPowerups(xml, values);
		List<com.melviren.roleplayinggame.model.Schedule> list =
				new ArrayList<com.melviren.roleplayinggame.model.Schedule>();
		for (Map<String, String> m : readList(xml, "Bounty")) {
			com.melviren.roleplayinggame.model.Schedule s = new com.melviren.roleplayinggame.model.Schedule();
			s.setLabel(text(m, "targetName"));
			s.setLocation(text(m, "payerName"));
			s.setDuration(toDouble(m.get("amount"), 0));
			java.util.Calendar date = java.util.Calendar.getInstance();
			date.setTimeInMillis(toLong(m.get("date"), System.currentTimeMillis()));
			s.setCalendar(date);
			s.setStartTime(toLong(m.get("targetId"), 0));
			list.add(s);
		}
		return list;
	}

	/** getHospitalInfo.aspx → status, reason (the message) and healingAmount (the price). */
	public static HashMap<String, String> parseHospitalInfo(String xml) throws GameException {
		HashMap<String, String> result = jobsScalars(xml);
		result.put("reason", text(result, "message"));
		if (!result.containsKey("healingAmount")) {
			result.put("healingAmount", "0");
		}
		return result;
	}

	/** healCharacter.aspx → status, reason and bankBanlance (the new bank balance); the player's health. */
	public static HashMap<String, String> parseHealResult(String xml) throws GameException {
		HashMap<String, String> result = jobsScalars(xml);
		result.put("reason", text(result, "message"));
		result.put("bankBanlance", text(result, "bank"));
		if ("success".equals(result.get("status"))) {
			jobsPlayerState(result);
		}
		return result;
	}

	/**
	 * getShoutOutMessages.aspx → the {@code <ShoutOut>} items as offers: senderId → timestamp,
	 * senderName → region, text → sellerName, time → buyerName, url → category, screen →
	 * description; {@code more} → GameState.isTutorialDone (the list's "more" button). Null unless
	 * success.
	 */
	public static List<Offer> parseShoutOutMessages(String xml, boolean more) throws GameException {
		Map<String, String> values = readScalars(xml);
		if (!"success".equals(values.get("status"))) {
			return null;
		}
		GameState.isTutorialDone = toBoolean(values.get("more"), false);
		List<Offer> shoutOuts = new ArrayList<Offer>();
		for (Map<String, String> m : readList(xml, "ShoutOut")) {
			Offer offer = new Offer();
			offer.setTimestamp(toLong(m.get("senderId"), 0));
			offer.setRegion(text(m, "senderName"));
			offer.setSellerName(text(m, "text"));
			offer.setBuyerName(text(m, "time"));
			offer.setCategory(text(m, "url"));
			offer.setDescription(text(m, "screen"));
			shoutOuts.add(offer);
		}
		return shoutOuts;
	}

	/**
	 * LeadersBoard.aspx → the board's rows ({@code <Gang>} with rank and the category's value; the
	 * bankers' value is the bank balance). The period's {@code <Reward>} items (rank, reward) go to
	 * GameUtils.putRecords under period and category, where the rewards dialog reads them.
	 */
	public static List<Hero> parseLeaderboard(String xml, com.melviren.roleplayinggame.utils.Enums.Period period,
			com.melviren.roleplayinggame.utils.Enums.Leaders category) throws GameException {
		List<Hero> rows = jobsGangs(xml);
		List<Map<String, String>> gangs = readList(xml, "Gang");
		for (int i = 0; i < rows.size() && category == com.melviren.roleplayinggame.utils.Enums.Leaders.BankBalance; i++) {
			rows.get(i).setWeight(toDouble(gangs.get(i).get("bank"), 0));
		}
		List<com.melviren.roleplayinggame.model.Address> rewards = new ArrayList<com.melviren.roleplayinggame.model.Address>();
		for (Map<String, String> m : readList(xml, "Reward")) {
			com.melviren.roleplayinggame.model.Address reward = new com.melviren.roleplayinggame.model.Address();
			reward.setStreet(text(m, "rank"));
			reward.setCity(text(m, "reward"));
			rewards.add(reward);
		}
		if (!rewards.isEmpty()) {
			com.melviren.roleplayinggame.utils.GameUtils.putRecords(rewards, period.toString(), category.toString());
		}
		return rows;
	}

	/**
	 * getTrainings.aspx → "success" or the message; on success GameState.skillDefinitions holds
	 * the {@code <Training>} items (name, title, description, tag, level, experience, baseRate,
	 * baseValue, unitSize).
	 */
	public static String parseResponse(String xml) throws GameException {
		Map<String, String> values = readScalars(xml);
		if (!"success".equals(values.get("status"))) {
			return text(values, "message");
		}
		List<com.melviren.roleplayinggame.model.SkillDefinition> skills =
				new ArrayList<com.melviren.roleplayinggame.model.SkillDefinition>();
		for (Map<String, String> m : readList(xml, "Training")) {
			com.melviren.roleplayinggame.model.SkillDefinition s = new com.melviren.roleplayinggame.model.SkillDefinition();
			s.setName(text(m, "name"));
			s.setTitle(text(m, "title"));
			s.setDescription(text(m, "description"));
			s.setTag(text(m, "tag"));
			s.setLevel(toInt(m.get("level"), 0));
			s.setExperience(toInt(m.get("experience"), 0));
			s.setBaseRate(toInt(m.get("baseRate"), 0));
			s.setBaseValue(toInt(m.get("baseValue"), 0));
			s.setUnitSize(toInt(m.get("unitSize"), 1));
			skills.add(s);
		}
		GameState.skillDefinitions = skills;
		return "success";
	}

	/** sendGift.aspx → "success" or the message (TransferRespectPoints lowers the player's points itself). */
	public static String parseGiftResult(String xml) throws GameException {
		Map<String, String> values = readScalars(xml);
		return "success".equals(values.get("status")) ? "success" : text(values, "message");
	}

	/** sendFreeGifts.aspx → "success" or the message. */
	public static String parseSendGiftResponse(String xml) throws GameException {
		return parseActionResult(xml);
	}

	// ---- dashboard ----
	// An event (model/Event) is an <Event> element with id, title, description, imageUrl, type,
	// status (1 = over), remaining (seconds left) and reward; in getglobaeventsinfo.aspx also the
	// global goal (currentCount, requiredCount, rewardPoints, userQualified, goalAchieved, and the
	// <Contributor> items: name, gender, contribution) and the player's goal (points, and the
	// <Milestone> items: requiredPoints, imageUrl). A reward (model/Address) is a <Reward> with
	// description and rpAmount.

	private static com.melviren.roleplayinggame.model.Event toEvent(Map<String, String> m) {
		com.melviren.roleplayinggame.model.Event event = new com.melviren.roleplayinggame.model.Event();
		event.setId(toLong(m.get("id"), 0));
		event.setTitle(text(m, "title"));
		event.setDescription(text(m, "description"));
		event.setImageUrl(text(m, "imageUrl"));
		event.setType(toInt(m.get("type"), 0));
		event.setStatus(toInt(m.get("status"), 0));
		event.setRemaining(toInt(m.get("remaining"), 0));
		event.setReward(toInt(m.get("reward"), 0));
		return event;
	}

	/**
	 * The daily spin a log-in reply carries at the first log-in of a day: the {@code <SpinWheel>}
	 * items (id, name, requiredPoints; wheel 0 is the free one) in reply order, each with the
	 * {@code <SpinGift>} items (offer shape) whose wheelId is its id → GameState.categories; a
	 * gift's bundle items are the {@code <SpinGiftItem>} items (offer shape) whose giftId is its id.
	 */
	static void applyDailySpin(String xml) throws GameException {
		List<Map<String, String>> wheels = readList(xml, "SpinWheel");
		if (wheels.isEmpty()) {
			return;
		}
		List<Map<String, String>> gifts = readList(xml, "SpinGift");
		List<Map<String, String>> giftItems = readList(xml, "SpinGiftItem");
		List<Category> spin = new ArrayList<Category>();
		for (Map<String, String> w : wheels) {
			Category wheel = new Category();
			wheel.setId(toInt(w.get("id"), 0));
			wheel.setName(text(w, "name"));
			wheel.setRequiredPoints(toInt(w.get("requiredPoints"), 0));
			wheel.setFeatures(new ArrayList<Feature>());
			for (Map<String, String> g : gifts) {
				if (toInt(g.get("wheelId"), -1) == wheel.getId()) {
					Feature gift = toFeature(g);
					List<Feature> items = new ArrayList<Feature>();
					for (Map<String, String> item : giftItems) {
						if (toLong(item.get("giftId"), -1) == gift.getId()) {
							items.add(toFeature(item));
						}
					}
					gift.setBundleItems(items);
					wheel.getFeatures().add(gift);
				}
			}
			spin.add(wheel);
		}
		GameState.categories = spin;
	}

	/**
	 * The daily in-app offer a log-in reply carries at the first log-in of a day: the
	 * {@code <PromoOffer>} items (points, oldPrice, newPrice, description, discount, offerMessage =
	 * the store product id) → GameState.promoList, and the scalars isAdmin and isOnline that
	 * DashBoard checks before it shows the offer.
	 */
	static void applyDailyOffer(String xml) throws GameException {
		List<Map<String, String>> items = readList(xml, "PromoOffer");
		if (items.isEmpty()) {
			return;
		}
		Map<String, String> values = readScalars(xml);
		List<com.melviren.roleplayinggame.model.PromoOffer> offers = new ArrayList<com.melviren.roleplayinggame.model.PromoOffer>();
		for (Map<String, String> m : items) {
			com.melviren.roleplayinggame.model.PromoOffer offer = new com.melviren.roleplayinggame.model.PromoOffer();
			offer.setPoints(toInt(m.get("points"), 0));
			offer.setOldPrice(text(m, "oldPrice"));
			offer.setNewPrice(text(m, "newPrice"));
			offer.setDescription(text(m, "description"));
			offer.setDiscount(toInt(m.get("discount"), 0));
			offer.setOfferMessage(text(m, "offerMessage"));
			offers.add(offer);
		}
		GameState.promoList = offers;
		GameState.isAdmin = toBoolean(values.get("isAdmin"), false);
		GameState.isOnline = toBoolean(values.get("isOnline"), false);
	}

	/** The reply's {@code <Event>} items → GameState.events, when the reply has any. */
	static void applyEvents(String xml) throws GameException {
		List<Map<String, String>> items = readList(xml, "Event");
		if (items.isEmpty()) {
			return;
		}
		List<com.melviren.roleplayinggame.model.Event> events = new ArrayList<com.melviren.roleplayinggame.model.Event>();
		for (Map<String, String> m : items) {
			events.add(toEvent(m));
		}
		GameState.events = events;
	}

	/**
	 * getglobaeventsinfo.aspx: the current event, with its global goal (party) and the player's
	 * goal (district), → GameState.events (one item). Returns the status; a reply without an event
	 * leaves GameState.events as it was.
	 */
	public static String parseGlobalEvents(String xml) throws GameException {
		Map<String, String> values = readScalars(xml);
		List<Map<String, String>> items = readList(xml, "Event");
		if (items.isEmpty()) {
			return text(values, "status");
		}
		Map<String, String> m = items.get(0);
		com.melviren.roleplayinggame.model.Event event = toEvent(m);
		if (m.containsKey("requiredCount")) {
			com.melviren.roleplayinggame.model.Party global = new com.melviren.roleplayinggame.model.Party();
			global.setCurrentCount(toInt(m.get("currentCount"), 0));
			global.setRequiredCount(toInt(m.get("requiredCount"), 0));
			global.setRewardPoints(toInt(m.get("rewardPoints"), 0));
			global.setActive(toBoolean(m.get("userQualified"), false));
			global.setReady(toBoolean(m.get("goalAchieved"), false));
			List<Hero> contributors = new ArrayList<Hero>();
			for (Map<String, String> c : readList(xml, "Contributor")) {
				Hero hero = new Hero();
				hero.setPortraitPath(text(c, "name"));
				hero.setGender(toInt(c.get("gender"), 0));
				hero.setRank(toInt(c.get("contribution"), 0));
				contributors.add(hero);
			}
			global.setMembers(contributors);
			global.setSize(contributors.size());
			event.setParty(global);
		}
		List<Map<String, String>> milestones = readList(xml, "Milestone");
		if (m.containsKey("points") || !milestones.isEmpty()) {
			com.melviren.roleplayinggame.model.District personal = new com.melviren.roleplayinggame.model.District();
			personal.setPopulation(toInt(m.get("points"), 0));
			List<com.melviren.roleplayinggame.model.Ranking> steps = new ArrayList<com.melviren.roleplayinggame.model.Ranking>();
			for (Map<String, String> ms : milestones) {
				com.melviren.roleplayinggame.model.Ranking step = new com.melviren.roleplayinggame.model.Ranking();
				step.setPoints(toInt(ms.get("requiredPoints"), 0));
				List<Feature> rewards = new ArrayList<Feature>();
				rewards.add(toFeature(ms));
				step.setEntries(rewards);
				steps.add(step);
			}
			personal.setEntries(steps);
			event.setDistrict(personal);
		}
		List<com.melviren.roleplayinggame.model.Event> events = new ArrayList<com.melviren.roleplayinggame.model.Event>();
		events.add(event);
		GameState.events = events;
		return text(values, "status");
	}

	/** firsttimepurchasebundle.aspx: the bundle, shaped as in parseBundleOffer; null when none. */
	public static Category parseFirstTimeBundle(String xml) throws GameException {
		return parseBundleOffer(xml);
	}

	/**
	 * claimLeaderBordReward.aspx: 1 when claimed (the {@code <Reward>} items → GameState.jobList,
	 * respectPoints → the player), 0 when there was nothing to claim (status "none"), else -1.
	 */
	public static int parseClaimResult(String xml) throws GameException {
		Map<String, String> values = readScalars(xml);
		String status = text(values, "status");
		if ("none".equalsIgnoreCase(status)) {
			return 0;
		}
		if (!"success".equalsIgnoreCase(status)) {
			return -1;
		}
		applyRewards(xml);
		applyRespectPoints(values);
		return 1;
	}

	/** The reply's {@code <Reward>} items (leaderboard rewards: description, rpAmount) → GameState.jobList. */
	static void applyRewards(String xml) throws GameException {
		List<com.melviren.roleplayinggame.model.Address> rewards = new ArrayList<com.melviren.roleplayinggame.model.Address>();
		for (Map<String, String> m : readList(xml, "Reward")) {
			com.melviren.roleplayinggame.model.Address reward = new com.melviren.roleplayinggame.model.Address();
			reward.setDescription(text(m, "description"));
			reward.setRpAmount(toInt(m.get("rpAmount"), 0));
			rewards.add(reward);
		}
		GameState.jobList = rewards;
	}

	/**
	 * inapppurchase.aspx: 1 when the purchase is recorded (respectPoints → the player), 0 when it
	 * was recorded before (status "recorded"), else -1.
	 */
	public static int parsePurchaseResult(String xml) throws GameException {
		Map<String, String> values = readScalars(xml);
		String status = text(values, "status");
		if ("success".equalsIgnoreCase(status)) {
			applyRespectPoints(values);
			return 1;
		}
		return "recorded".equalsIgnoreCase(status) ? 0 : -1;
	}

	/**
	 * availgfoffer.aspx: "success" (respectPoints → the player, the RP the offer cost already
	 * taken; cash, when the offer gave some, → the player; after a stat reallocation also
	 * skillPoints, maxEnergy, maxHealth, maxStamina, attack and defense, which StatReallocateDialog
	 * shows), else the server's message ("" when it has none). itemAvail: the offer came with an
	 * item; nothing more is read for it.
	 */
	public static String parseOfferResponse(String xml, boolean itemAvail) throws GameException {
		Map<String, String> values = readScalars(xml);
		if (!"success".equalsIgnoreCase(text(values, "status"))) {
			return text(values, "message");
		}
		applyRespectPoints(values);
		jobsPlayerState(values);
		Hero p = GameState.selectedProperty;
		if (p != null && values.containsKey("skillPoints")) {
			p.setSkillPoints(toInt(values.get("skillPoints"), 0));
			p.setMaxEnergy(toInt(values.get("maxEnergy"), p.getMaxEnergy()));
			p.setMaxHealth(toInt(values.get("maxHealth"), p.getMaxHealth()));
			p.setMaxStamina(toInt(values.get("maxStamina"), p.getMaxStamina()));
			p.setAttack(toInt(values.get("attack"), p.getAttack()));
			p.setDefense(toInt(values.get("defense"), p.getDefense()));
		}
		return "success";
	}
}
