// Stand-in for Google Cloud Messaging's helper com.google.android.gcm.GCMRegistrar: only the members
// the game calls. Registration is kept in memory; no push service is reached.
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {
	private static String registrationId = "";
	private static boolean registeredOnServer;
	private static int registrations;

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return registrationId;
	}

	/** Gives the device a new registration id at once. */
	public static void register(Context context, String... senderIds) {
		registrations++;
		registrationId = "gcm-" + registrations;
		registeredOnServer = false;
	}

	public static void unregister(Context context) {
		registrationId = "";
		registeredOnServer = false;
	}

	public static boolean isRegisteredOnServer(Context context) {
		return registeredOnServer;
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		registeredOnServer = flag;
	}
}
