/*
 * Rebuilds the friends list on the FacebookFriends screen. It clears the friends_List layout,
 * creates a new FriendInviteLayout into friendsView, and adds it filling the container.
 */
package com.zenlenix.streetracing.activities;

import android.widget.LinearLayout;

import com.zenlenix.streetracing.UI.Views.FriendInviteLayout;
import com.zenlenix.streetracing.lite5pp.R;

class FriendsListRunnable implements Runnable {
    final FacebookFriends owner;

    FriendsListRunnable(FacebookFriends facebookFriends) {
        this.owner = facebookFriends;
    }

    @Override
    public void run() {
        try {
            ((LinearLayout) this.owner.findViewById(R.id.friends_List)).removeAllViews();
            // If building the layout fails, friendsView keeps its previous value. The outer catch
            // then swallows any failure from adding it.
            try {
                this.owner.friendsView = new FriendInviteLayout(this.owner);
            } catch (Throwable th) {
            }
            ((LinearLayout) this.owner.findViewById(R.id.friends_List)).addView(
                    this.owner.friendsView,
                    new LinearLayout.LayoutParams(-1, -1));
        } catch (Throwable th2) {
        }
    }
}
