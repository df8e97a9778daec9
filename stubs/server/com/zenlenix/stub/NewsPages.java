package com.zenlenix.stub;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Pages of the News area (news, wall, shout-outs, social). How to add a page: see the comment of GameServer.
 * <ul>
 * <li>News ("news.items", fields of the news item: newsId, event, result, eventDate, receiverId, initiatorId,
 * initiatorName, type) is what other players did to a player. Pages of every area record it with
 * {@link #addNews}; the app's type numbers: 2 level up, 3 fight, 4 punch, 6 hit list, 7 wall message,
 * 8 suicide attack, 10 shout-out, 11 transaction, 15 added to a watch list.</li>
 * <li>Wall messages ("news.messages": msgId, receiverId, senderId, senderName, dateSent, message, type):
 * sendMessage.aspx puts a message on the receiver's wall (and a type 7 news item in the receiver's news).</li>
 * <li>The app acknowledges what it has stored (deleteNewsUpdates.aspx, deleteMessages.aspx): the server then
 * drops those items up to that id.</li>
 * </ul>
 */
final class NewsPages {
    private NewsPages() {}

    /** Wall messages per getMessages.aspx reply; the wall's "more" button asks for the next ones. */
    static final int MESSAGES_PER_REPLY = 10;
    /** The player ids on a player's watch list: rows {gangId = owner, memberId}. */
    static final String WATCH_LIST = "gangs.watchlist";

    static void register(GameServer server) {
        server.page("getNewsUpdates.aspx", (req, world) -> {
            Row player = world.player(req);
            if (player == null) return Reply.failure("Unknown gang");
            long after = req.getLong("newsId", 0);
            List<Row> news = new ArrayList<>();
            for (Row n : world.findAll("news.items", "receiverId", player.str("gangId"))) {
                if (n.getLong("newsId") > after) news.add(0, n);   // newest first
            }
            return Reply.success().list(null, "News", news);
        });
        server.page("deleteNewsUpdates.aspx", (req, world) -> {
            Row player = world.player(req);
            if (player == null) return Reply.failure("Unknown gang");
            long upTo = req.getLong("newsId", 0);
            world.list("news.items").removeIf(n -> n.str("receiverId").equals(player.str("gangId"))
                    && (upTo == 0 || n.getLong("newsId") <= upTo));
            return Reply.success();
        });
        server.page("getMessages.aspx", (req, world) -> {
            Row player = world.player(req);
            if (player == null) return Reply.failure("Unknown gang");
            long after = req.getLong("messageId", 0);
            List<Row> waiting = new ArrayList<>();
            for (Row m : world.findAll("news.messages", "receiverId", player.str("gangId"))) {
                if (m.getLong("msgId") > after) waiting.add(m);
            }
            // The oldest ones not yet fetched, newest of them first; the rest come with "more".
            List<Row> batch = new ArrayList<>();
            for (Row m : waiting.subList(0, Math.min(MESSAGES_PER_REPLY, waiting.size()))) batch.add(0, m);
            return Reply.success().put("hasMoreMessages", waiting.size() > batch.size())
                    .list(null, "Message", batch);
        });
        server.page("deleteMessages.aspx", (req, world) -> {
            Row player = world.player(req);
            if (player == null) return Reply.failure("Unknown gang");
            long upTo = req.getLong("messageId", 0);
            world.list("news.messages").removeIf(m -> m.str("receiverId").equals(player.str("gangId"))
                    && (upTo == 0 || m.getLong("msgId") <= upTo));
            return Reply.success();
        });
        server.page("sendMessage.aspx", (req, world) -> {
            Row sender = world.player(req);
            if (sender == null) return Reply.failure("Unknown gang");
            Row receiver = world.player(req.get("targetId"));
            if (receiver == null) return Reply.failure("That player does not exist.");
            // The app URL-encodes the text.
            String text = URLDecoder.decode(req.get("message"), StandardCharsets.UTF_8.name()).trim();
            if (text.isEmpty()) return Reply.failure("Please enter a message.");
            world.list("news.messages").add(new Row("msgId", world.nextId(), "receiverId", receiver.str("gangId"),
                    "senderId", sender.str("gangId"), "senderName", sender.str("name"), "dateSent", now(),
                    "message", text, "type", 1));
            addNews(world, receiver, 7, "Wall", sender.str("name") + " wrote on your wall.", sender);
            return Reply.success("Message sent.");
        });
        server.page("addToWatchListByGangId.aspx", (req, world) -> {
            Row player = world.player(req);
            if (player == null) return Reply.failure("Unknown gang");
            Row member = world.player(req.get("memberId"));
            if (member == null) return Reply.failure("That player does not exist.");
            if (member == player) return Reply.failure("You cannot watch yourself.");
            List<Row> watched = world.findAll(WATCH_LIST, "gangId", player.str("gangId"));
            for (Row w : watched) {
                if (w.str("memberId").equals(member.str("gangId"))) {
                    return Reply.failure(member.str("name") + " is already on your watch list.");
                }
            }
            if (watched.size() >= req.getInt("totalSize", 25)) return Reply.failure("Your watch list is full.");
            world.list(WATCH_LIST).add(new Row("gangId", player.str("gangId"), "memberId", member.str("gangId")));
            addNews(world, member, 15, "Watch list", player.str("name") + " added you to the watch list.", player);
            return Reply.success(member.str("name") + " was added to your watch list.");
        });
        // The bounty the app shows before putting a player on the hit list (News, Fight, ShoutOut).
        server.page("getBountyAmount.aspx", (req, world) -> {
            Row target = world.player(req);   // the app sends the target's id as gangId
            if (target == null) return Reply.failure("That player does not exist.");
            return Reply.success().put("bountyAmount", bountyFor(target));
        });
    }

    /** The bounty for putting target on the hit list: 1000 per level (addToHitlist.aspx should charge the same). */
    static int bountyFor(Row target) {
        return 1000 * Math.max(1, target.getInt("level"));
    }

    /**
     * Records a news item for receiver: what initiator (a player, or null) did. Other areas call it from their
     * pages, e.g. a fight: {@code NewsPages.addNews(world, rival, 3, "Fight", name + " attacked you and won.", player)}.
     */
    static Row addNews(World world, Row receiver, int type, String event, String result, Row initiator) {
        Row news = new Row("newsId", world.nextId(), "event", event, "result", result, "eventDate", now(),
                "receiverId", receiver.str("gangId"), "initiatorId", initiator == null ? 0 : initiator.str("gangId"),
                "initiatorName", initiator == null ? "" : initiator.str("name"), "type", type);
        world.list("news.items").add(news);
        return news;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
