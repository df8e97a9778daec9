/*
 * Looks up the device's Google accounts and returns the first one's name, or an empty string when
 * there is none or the lookup throws.
 */
package com.zenlenix.streetracing.lite5pp;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class GoogleAccountHelper {
	Context context;
	/**
	 * Holds the last result; each getAccountName call overwrites it.
	 */
	private String accountName;

	public GoogleAccountHelper(Context context) {
		this.context = context;
	}

	public String getAccountName() {
		try {
			Account mGoogleAccount = null;

			Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");

			// use the first found Google account
			if (accounts.length > 0) {
				mGoogleAccount = accounts[0];
			}
			if (mGoogleAccount != null) {
				accountName = mGoogleAccount.name;
			} else {
				accountName = "";
			}
		} catch (Exception e) {
			accountName = "";
		}
		return accountName;
	}
}
