/*
 * Reads and writes single settings in an Android SharedPreferences file, opened in private mode
 * under the name each caller passes. Each setter opens the file, puts one or two values through an
 * Editor and commits them synchronously. Each getter returns a fixed default when its key is
 * missing. A value only round-trips when the set and get calls use the same name. Every method
 * catches any exception: setters then return false, and getters return the value their local was
 * first given. In several getters that value differs from the missing-key default.
 */
package com.melviren.roleplayinggame.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.melviren.roleplayinggame.model.InAppResponse;
import com.google.gson.Gson;

/**
 * Helper class for settings saved in Shared preferences
 */
public class SharedPrefs {

	/**
	 * Keys inside the named preferences file. A getter and its setter must use the same constant,
	 * and a stored value keeps the type of the put call that wrote it: reading a boolean key with
	 * getString makes SharedPreferences throw ClassCastException, which these methods catch and
	 * turn into their fallback value.
	 */
	private static final String LIKE_DIALOG_KEY = "LikeDialog";
	private static final String GWAKE = "GameWake";
	private static final String GVISIT = "gamevisit";
	/**
	 * Shared by setHotlist and getIntrohot, so those two methods write and read one and the same
	 * boolean.
	 */
	private static final String HL = "ht";
	private static final String FACT = "factory";
	private static final String BK = "td";
	private static final String MP = "gf";
	private static final String SH = "ta";
	private static final String USERNAME = "username";
	/**
	 * Holds an InAppResponse serialized to one JSON string by Gson rather than as separate keys.
	 */
	private static final String IAR_KEY = "inapp_response";
	private static final String INTRO_KEY = "introScreen";
	/**
	 * Written by setCredentials and setPassword, read by getCredentials and getPassword, and
	 * removed by clearCredentials.
	 */
	private static final String PASSWORD = "password";
	private static final String SOUNDS_KEY = "sounds";
	private static final String LAST_SELECTED_KEY = "lastSelectedCount";
	private static final String LAST_SELECTED_W_KEY = "lastSelectedWeaponsCount";
	private static final String LAST_MESSAGE_KEY = "lastMessageId";
	private static final String EMAIL = "email";
	private static final String NOTIFICATION = "notification";
	
	
	// global settings
	public static boolean getLikeDialogShown(Context context, String name) {
		// Both a missing key and a caught failure give true, so callers read true until
		// setLikeDialogShown stores a value.
		boolean bol = true;
		try {

			SharedPreferences logininfo = context.getSharedPreferences(name,
					Context.MODE_PRIVATE);

			bol = logininfo.getBoolean(LIKE_DIALOG_KEY, true);
		} catch (Exception ex) {
		}

		return bol;
	}
	/**
	 * Like the other setters, this puts one value and calls commit, which writes on the calling
	 * thread. The boolean commit returns is ignored, so true only means no exception was thrown.
	 */
	public static boolean setNotification(Context context, String name, String notification) {
		boolean bol = false;
		try {

			SharedPreferences logininfo = context.getSharedPreferences(name,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edt = logininfo.edit();
			edt.putString(NOTIFICATION, notification);
			edt.commit();
			bol = true;
		} catch (Exception ex) {
		}

		return bol;
	}
	
	public static boolean setFactory(Context context, String name, boolean bol) {
		boolean b = false;
		try {

			SharedPreferences logininfo = context.getSharedPreferences(name,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edt = logininfo.edit();
			edt.putBoolean(FACT, bol);
			edt.commit();
			b = true;
		} catch (Exception ex) {
		}

		return b;
	}
	
	public static String getNotification(Context context, String name) {

		// A missing key and a failure both return an empty string, so a stored empty string cannot
		// be told apart from no value.
		String username = "";
		try {

			SharedPreferences logininfo = context.getSharedPreferences(name,
					Context.MODE_PRIVATE);

			username = logininfo.getString(NOTIFICATION, "");
		} catch (Exception ex) {
		}

		return username;
	}
	
	public static boolean setEmail(Context context, String name, String email) {
		boolean bol = false;
		try {

			SharedPreferences logininfo = context.getSharedPreferences(name,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edt = logininfo.edit();
			edt.putString(EMAIL, email);
			edt.commit();
			bol = true;
		} catch (Exception ex) {
		}

		return bol;
	}

	public static boolean getFactory(Context context, String name) {
		// The local starts at true but the missing-key default is false. A value that was never
		// set reads false, while a failure such as a null context (NullPointerException, caught)
		// reads true.
		boolean bol = true;
		try {

			SharedPreferences logininfo = context.getSharedPreferences(name,
					Context.MODE_PRIVATE);

			bol = logininfo.getBoolean(FACT, false);
		} catch (Exception ex) {
		}

		return bol;
	}
	
	public static String getEmail(Context context, String name) {

		// A missing key returns the text "empty", while a failure returns "", so callers can tell
		// the two cases apart.
		String username = "";
		try {

			SharedPreferences logininfo = context.getSharedPreferences(name,
					Context.MODE_PRIVATE);

			username = logininfo.getString(EMAIL, "empty");
		} catch (Exception ex) {
		}

		return username;
	}
	

	/**
	 * Pairs with getLikeDialogShown. Storing false is the only way to make that getter return
	 * false, since both of its fallbacks are true.
	 */
	public static boolean setLikeDialogShown(Context context, String name, boolean bol) {
		boolean b = false;
		try {

			SharedPreferences logininfo = context.getSharedPreferences(name,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edt = logininfo.edit();
			edt.putBoolean(LIKE_DIALOG_KEY, bol);
			edt.commit();
			b = true;
		} catch (Exception ex) {
		}

		return b;
	}

	public static boolean setGameWake(Context context, String name, boolean bol) {
		boolean b = false;
		try {

			SharedPreferences logininfo = context.getSharedPreferences(name,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edt = logininfo.edit();
			edt.putBoolean(GWAKE, bol);
			edt.commit();
			b = true;
		} catch (Exception ex) {
		}

		return b;
	}
	public static boolean setGfeat(Context context, String name, boolean bol) {
		boolean b = false;
		try {

			SharedPreferences logininfo = context.getSharedPreferences(name,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edt = logininfo.edit();
			edt.putBoolean(MP, bol);
			edt.commit();
			b = true;
		} catch (Exception ex) {
		}

		return b;
	}

	public static boolean getGfeat(Context context, String name) {
		// Same split as getFactory: an unset key reads false, and a caught failure reads true.
		boolean bol = true;
		try {

			SharedPreferences logininfo = context.getSharedPreferences(name,
					Context.MODE_PRIVATE);

			bol = logininfo.getBoolean(MP, false);
		} catch (Exception ex) {
		}

		return bol;
	}
	
	public static boolean setShout(Context context, String name, boolean bol) {
		boolean b = false;
		try {

			SharedPreferences logininfo = context.getSharedPreferences(name,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edt = logininfo.edit();
			edt.putBoolean(SH, bol);
			edt.commit();
			b = true;
		} catch (Exception ex) {
		}

		return b;
	}
	
	public static boolean getShout(Context context, String name) {
		// Both the missing-key default and the failure fallback are false here, unlike getBank or
		// getFactory.
		boolean bol = false;
		try {

			SharedPreferences logininfo = context.getSharedPreferences(name,
					Context.MODE_PRIVATE);

			bol = logininfo.getBoolean(SH, false);
		} catch (Exception ex) {
		}

		return bol;
	}
	
	public static boolean setBank(Context context, String name, boolean bol) {
		boolean b = false;
		try {

			SharedPreferences logininfo = context.getSharedPreferences(name,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edt = logininfo.edit();
			edt.putBoolean(BK, bol);
			edt.commit();
			b = true;
		} catch (Exception ex) {
		}

		return b;
	}
	
	public static boolean getBank(Context context, String name) {
		// Same split as getFactory: false when the key is unset, true when the read throws.
		boolean bol = true;
		try {

			SharedPreferences logininfo = context.getSharedPreferences(name,
					Context.MODE_PRIVATE);

			bol = logininfo.getBoolean(BK, false);
		} catch (Exception ex) {
		}

		return bol;
	}

	public static boolean getGameWake(Context context, String name) {
		// True both when the key is missing and when the read fails.
		boolean bol = true;
		try {

			SharedPreferences logininfo = context.getSharedPreferences(name,
					Context.MODE_PRIVATE);

			bol = logininfo.getBoolean(GWAKE, true);
		} catch (Exception ex) {
		}

		return bol;
	}
	public static boolean setGamevisit(Context context, String name, boolean bol) {
		boolean b = false;
		try {

			SharedPreferences logininfo = context.getSharedPreferences(name,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edt = logininfo.edit();
			edt.putBoolean(GVISIT, bol);
			edt.commit();
			b = true;
		} catch (Exception ex) {
		}

		return b;
	}
	
	public static boolean getGamevisit(Context context, String name) {
		// Same split as getFactory: false when unset, true on a caught failure.
		boolean bol = true;
		try {

			SharedPreferences logininfo = context.getSharedPreferences(name,
					Context.MODE_PRIVATE);

			bol = logininfo.getBoolean(GVISIT, false);
		} catch (Exception ex) {
		}

		return bol;
	}

	public static boolean setHotlist(Context context, String name, boolean bol) {
		boolean b = false;
		try {

			SharedPreferences logininfo = context.getSharedPreferences(name,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edt = logininfo.edit();
			edt.putBoolean(HL, bol);
			edt.commit();
			b = true;
		} catch (Exception ex) {
		}

		return b;
	}
	
	public static boolean getIntrohot(Context context, String name) {
		// Reads the HL key that setHotlist writes. It returns false when the key is unset and true
		// when the read fails.
		boolean bol = true;
		try {

			SharedPreferences logininfo = context.getSharedPreferences(name,
					Context.MODE_PRIVATE);

			bol = logininfo.getBoolean(HL, false);
		} catch (Exception ex) {
		}

		return bol;
	}
	
	/**
	 * Both strings go through one editor and a single commit, so they are written to the file
	 * together.
	 */
	public static boolean setCredentials(Context context, String name,
			String username, String password) {
		boolean save = false;
		try {
			SharedPreferences logininfo = context.getSharedPreferences(name,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edt = logininfo.edit();
			edt.putString(USERNAME, username);
			edt.putString(PASSWORD, password);
			edt.commit();
			save = true;
		} catch (Exception ex) {
		}
		return save;
	}
	
	/**
	 * Replaces only the password key and leaves any stored username as it is.
	 */
	public static boolean setPassword(Context context, String name,
			String password) {
		boolean save = false;
		try {
			SharedPreferences logininfo = context.getSharedPreferences(name,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edt = logininfo.edit();
			edt.putString(PASSWORD, password);
			edt.commit();
			save = true;
		} catch (Exception ex) {
		}
		return save;
	}

	/**
	 * Returns a new two-element array with the username at index 0 and the password at index 1,
	 * using "" for each missing key.
	 */
	public static String[] getCredentials(Context context, String name) {

		String username = "";
		String pass = "";
		try {

			SharedPreferences logininfo = context.getSharedPreferences(name,
					Context.MODE_PRIVATE);

			username = logininfo.getString(USERNAME, "");
			pass = logininfo.getString(PASSWORD, "");
		} catch (Exception ex) {
		}

		// If the username read succeeded and the password read then threw, index 0 keeps the
		// username and index 1 stays "".
		return new String[] { username, pass };
	}

	public static String getPassword(Context context, String name) {

		String username = "";
		try {

			SharedPreferences logininfo = context.getSharedPreferences(name,
					Context.MODE_PRIVATE);

			// Unlike getCredentials, a missing password here reads "empty" rather than "", while a
			// failure still gives "".
			username = logininfo.getString(PASSWORD, "empty");
		} catch (Exception ex) {
		}

		return username;
	}
	
	public static boolean clearCredentials(Context context, String name) {
		boolean save = false;
		try {
			SharedPreferences logininfo = context.getSharedPreferences(name,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edt = logininfo.edit();
			edt.remove(USERNAME);
			edt.remove(PASSWORD);
			// Returns commit's own result rather than a fixed true, so false can also mean the
			// write to disk did not succeed.
			save = edt.commit();
		} catch (Exception ex) {
		}
		return save;
	}

	public static InAppResponse getInAppResponse(Context context, String name) {
		InAppResponse response = null;
		try {
			SharedPreferences logininfo = context.getSharedPreferences(name,
					Context.MODE_PRIVATE);
			
			// A missing key yields the sentinel "empty", which maps to null without parsing. Any
			// other string goes to Gson, and a parse exception is caught, so that case also
			// returns null.
			String temp = logininfo.getString(IAR_KEY, "empty");
			
			response = temp.equals("empty") ? null : new Gson().fromJson(temp, InAppResponse.class);
		} catch (Exception ex) {
		}
		return response;
	}

	public static boolean setInAppResponse(Context context, String name,
			InAppResponse response) {
		boolean save = false;
		try {
			SharedPreferences logininfo = context.getSharedPreferences(name,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edt = logininfo.edit();
			// Gson turns the whole object into one JSON string, which getInAppResponse parses back
			// with the same class.
			edt.putString(IAR_KEY, new Gson().toJson(response));
			edt.commit();
			save = true;
		} catch (Exception ex) {
		}
		return save;
	}

	public static int getIntroScreen(Context context, String name) {
		int step = 1;
		try {

			SharedPreferences logininfo = context.getSharedPreferences(name,
					Context.MODE_PRIVATE);

			// A missing key reads 5 but a caught failure reads 1, so the two cases give different
			// steps.
			step = logininfo.getInt(INTRO_KEY, 5);
		} catch (Exception ex) {
		}

		return step;
	}

	public static boolean setSoundsEnabled(Context context, String name,
			boolean enabled) {
		boolean save = false;
		try {
			SharedPreferences logininfo = context.getSharedPreferences(name,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edt = logininfo.edit();
			edt.putBoolean(SOUNDS_KEY, enabled);
			edt.commit();
			save = true;
		} catch (Exception ex) {
		}
		return save;
	}

	public static boolean getSoundsEnabled(Context context, String name) {
		// Sounds count as on by default: both a missing key and a failure return true.
		boolean enabled = true;
		try {

			SharedPreferences logininfo = context.getSharedPreferences(name,
					Context.MODE_PRIVATE);

			enabled = logininfo.getBoolean(SOUNDS_KEY, true);
		} catch (Exception ex) {
		}

		return enabled;
	}

	public static boolean setLastSelectedCount(Context context, String name,
			int step) {
		boolean save = false;
		try {
			SharedPreferences logininfo = context.getSharedPreferences(name,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edt = logininfo.edit();
			edt.putInt(LAST_SELECTED_KEY, step);
			edt.commit();
			save = true;
		} catch (Exception ex) {
		}
		return save;
	}

	public static int getLastSelectedCount(Context context, String name) {
		// Returns 0 both when the key is unset and when the read fails.
		int step = 0;
		try {

			SharedPreferences logininfo = context.getSharedPreferences(name,
					Context.MODE_PRIVATE);

			step = logininfo.getInt(LAST_SELECTED_KEY, 0);
		} catch (Exception ex) {
		}

		return step;
	}
	
	public static boolean setLastSelectedWeaponsCount(Context context, String name,
			int step) {
		boolean save = false;
		try {
			SharedPreferences logininfo = context.getSharedPreferences(name,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edt = logininfo.edit();
			edt.putInt(LAST_SELECTED_W_KEY, step);
			edt.commit();
			save = true;
		} catch (Exception ex) {
		}
		return save;
	}

	public static int getLastSelectedWeaponsCount(Context context, String name) {
		int step = 0;
		try {

			SharedPreferences logininfo = context.getSharedPreferences(name,
					Context.MODE_PRIVATE);

			step = logininfo.getInt(LAST_SELECTED_W_KEY, 0);
		} catch (Exception ex) {
		}

		return step;
	}

	/**
	 * Stored with putLong, so getLastMessageId must read it with getLong. A getInt on this key
	 * would throw and be caught.
	 */
	public static boolean setLastMessageId(Context context, String name,
			long id) {
		boolean save = false;
		try {
			SharedPreferences logininfo = context.getSharedPreferences(name,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edt = logininfo.edit();
			edt.putLong(LAST_MESSAGE_KEY, id);
			edt.commit();
			save = true;
		} catch (Exception ex) {
		}
		return save;
	}

	public static long getLastMessageId(Context context, String name) {
		// Returns 0 when nothing is stored or the read fails, so an id of 0 cannot be told apart
		// from no stored id.
		long id = 0;
		try {

			SharedPreferences logininfo = context.getSharedPreferences(name,
					Context.MODE_PRIVATE);

			id = logininfo.getLong(LAST_MESSAGE_KEY, 0);
		} catch (Exception ex) {
		}

		return id;
	}
}
