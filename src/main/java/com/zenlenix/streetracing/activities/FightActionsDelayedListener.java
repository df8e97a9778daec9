/*
 * Keeps the target id and action byte from construction and passes them unchanged to performAction
 * on click, ignoring the dialog and button.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

/** "Yes" of the add-to-hit-list confirmation: runs the action. */
class FightActionsDelayedListener implements DialogInterface.OnClickListener {
	final FightActions owner;
	private final long targetId;
	private final byte action;

	FightActionsDelayedListener(FightActions q, long targetId, byte action) {
		owner = q;
		this.targetId = targetId;
		this.action = action;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.performAction(targetId, action);
	}
}
