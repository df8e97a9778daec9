/*
 * Per-row store for a message row's three text views and the item last bound to it.
 */
package com.zenlenix.streetracing.UI.Views;

import android.widget.TextView;

import com.melviren.roleplayinggame.model.GangGroupListItem;

public class MessageViewHolder {
	public TextView nameView;
	public TextView messageView;
	public TextView timeView;

	public GangGroupListItem item;
}
