/*
 * Implements the imported interface e with an empty a(String) body, so any value passed to a is
 * discarded.
 */
package com.zenlenix.streetracing.activities;

import com.tapstream.sdk.e;

class StartGameTapstreamListener implements e {
    final StartGame owner;

    StartGameTapstreamListener(StartGame owner) {
        this.owner = owner;
    }

    @Override // com.tapstream.sdk.e
    public void a(String value) {
    }
}
