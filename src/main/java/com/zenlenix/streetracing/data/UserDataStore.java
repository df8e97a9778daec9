package com.zenlenix.streetracing.data;

import android.content.Context;

import com.melviren.roleplayinggame.model.BlockedApps;
import com.melviren.roleplayinggame.model.PlayerProgress;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps the player's unsynced progress and the server's blocked-app list on the device, each as a
 * serialized object in the app's private files.
 */
public class UserDataStore {
	private static final String PROGRESS_FILE = "player_progress.dat";
	private static final String BLOCKED_APPS_FILE = "blocked_apps.dat";

	/** The saved progress, or null when none is saved or it cannot be read. */
	public static PlayerProgress loadPlayerProgress(Context context) {
		return (PlayerProgress) read(context, PROGRESS_FILE);
	}

	public static boolean savePlayerProgress(Context context, PlayerProgress progress) {
		return write(context, PROGRESS_FILE, progress);
	}

	/** The saved blocked-app list, or null when none is saved. */
	public static BlockedApps loadMyWall(Context context) {
		return (BlockedApps) read(context, BLOCKED_APPS_FILE);
	}

	public static boolean saveMyWall(Context context, BlockedApps blockedApps) {
		return write(context, BLOCKED_APPS_FILE, blockedApps);
	}

	/** The request key (GameState.countryCode); "" (requests sent plain) when none is stored. */
	public static String loadCountryCode(Context context) {
		return context.getSharedPreferences("md_userdata", Context.MODE_PRIVATE)
				.getString("countryCode", "");
	}

	private static Object read(Context context, String file) {
		try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(file))) {
			return in.readObject();
		} catch (Exception e) {
			return null;
		}
	}

	private static boolean write(Context context, String file, Object value) {
		if (value == null) {
			return context.deleteFile(file);
		}
		try (ObjectOutputStream out = new ObjectOutputStream(
				context.openFileOutput(file, Context.MODE_PRIVATE))) {
			out.writeObject(value);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
