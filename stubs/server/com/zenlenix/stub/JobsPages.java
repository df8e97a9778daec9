package com.zenlenix.stub;

/** Pages of the Jobs area (jobs, fights, training, hitlist, doctor). How to add a page: see the comment of GameServer. */
final class JobsPages {
    private JobsPages() {}

    static void register(GameServer server) {
    }
}
