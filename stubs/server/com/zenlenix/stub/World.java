package com.zenlenix.stub;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's in-memory state, shared by every area. Pages run one at a time (the server locks the world
 * while a page runs), so pages read and change it freely.
 * <ul>
 * <li>Players (accounts), keyed by gangId: a {@link Row} whose field names are the player model's field
 * names (model/Hero); {@link #newPlayer} sets the basic ones, areas set more as they need them.</li>
 * <li>Named lists ({@link #list}) for everything else an area keeps: gangs, jobs, items, messages, invitations...
 * Name them after the area ("gangs.groups", "news.messages") so areas do not collide.</li>
 * <li>Named single records ({@link #record}) for settings and counters.</li>
 * </ul>
 */
public final class World {
    private final String baseUrl;
    private final Map<String, Row> players = new LinkedHashMap<>();
    private final Map<String, List<Row>> lists = new LinkedHashMap<>();
    private final Map<String, Row> records = new LinkedHashMap<>();
    private int lastId = 1000;

    World(String baseUrl) { this.baseUrl = baseUrl; }

    /** The server's base URL, with a trailing slash (e.g. https://127.0.0.1:1014/). */
    public String baseUrl() { return baseUrl; }

    /** The URL of a placeholder PNG that this server serves (GET of any *.png path). */
    public String imageUrl(String name) { return baseUrl + "images/" + name + ".png"; }

    /** A new id, unique in this world (1001, 1002, ...). */
    public int nextId() { return ++lastId; }

    /**
     * Makes an account: gangId (new id), email, password, name, friendCode, level 1, experience 0, cash 1000,
     * energy/maxEnergy 20, stamina/maxStamina 10, health/maxHealth 100, gangSize 1.
     */
    public Row newPlayer(String email, String password, String name) {
        int id = nextId();
        Row p = new Row("gangId", id, "email", email, "password", password, "name", name, "friendCode", "FC" + id,
                "level", 1, "experience", 0, "cash", 1000, "energy", 20, "maxEnergy", 20, "stamina", 10,
                "maxStamina", 10, "health", 100, "maxHealth", 100, "gangSize", 1);
        players.put(String.valueOf(id), p);
        return p;
    }

    /** The player with this gangId, or null. */
    public Row player(String gangId) { return players.get(gangId == null ? "" : gangId.trim()); }

    /** The player named by the request's gangId parameter, or null. */
    public Row player(Request req) { return player(req.get("gangId")); }

    public Row playerByEmail(String email) { return findIn(players.values(), "email", email); }

    public Row playerByFriendCode(String code) { return findIn(players.values(), "friendCode", code); }

    public Collection<Row> players() { return players.values(); }

    /** A named list, created empty on first use. */
    public List<Row> list(String name) { return lists.computeIfAbsent(name, k -> new ArrayList<>()); }

    /** The first row of the list whose field equals value (compared as text), or null. */
    public Row find(String list, String field, Object value) { return findIn(list(list), field, value); }

    /** Every row of the list whose field equals value (compared as text). */
    public List<Row> findAll(String list, String field, Object value) {
        List<Row> out = new ArrayList<>();
        for (Row r : list(list)) if (String.valueOf(value).equals(r.get(field))) out.add(r);
        return out;
    }

    /** A named single record (settings, counters), created empty on first use. */
    public Row record(String name) { return records.computeIfAbsent(name, k -> new Row()); }

    private static Row findIn(Collection<Row> rows, String field, Object value) {
        for (Row r : rows) if (String.valueOf(value).equals(r.get(field))) return r;
        return null;
    }
}
