package com.zenlenix.stub;

/** Pages of the DashBoard area (dashboard, sync, purchases, events, offers). How to add a page: see the comment of GameServer. */
final class DashBoardPages {
    private DashBoardPages() {}

    static void register(GameServer server) {
    }
}
