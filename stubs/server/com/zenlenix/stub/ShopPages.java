package com.zenlenix.stub;

/** Pages of the Shop area (weapons, factory, bank, godfather, bundles). How to add a page: see the comment of GameServer. */
final class ShopPages {
    private ShopPages() {}

    static void register(GameServer server) {
    }
}
