/*
 * Stores a game's news items and messages in a local SQLite database and reads them back, filtered
 * by the gang id of the property currently selected in GameState. Each public method opens the
 * database through openDatabase, does its work and closes it in a finally block. The methods share
 * one static database handle and one static cursor, so calls that overlap reuse and close the same
 * objects. The save methods insert rows and then call trimTable, which caps each table at 100
 * rows. The message table's extra column depends on which StorePackages value
 * GameState.pendingMessage equals.
 */
package com.melviren.roleplayinggame.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import com.melviren.roleplayinggame.model.Record;
import com.melviren.roleplayinggame.model.Profile;
import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.StorePackages;

import java.util.ArrayList;
import java.util.List;

public class NewsMessageDao {

	/**
	 * Shared handle that every method overwrites through openDatabase; trimTable closes and
	 * reopens it while a save is still under way, so the save's finally block closes the handle
	 * that trimTable opened.
	 */
	private static SQLiteDatabase database;
	/**
	 * Shared by the read methods and trimTable; each resets or replaces it before it runs a query.
	 */
	private static Cursor cursor;
	/**
	 * Read once when the class loads, so a later change to GameState.pendingMessage changes the
	 * schema branches below but not the database file they use.
	 */
	private final static String databaseName = GameState.pendingMessage;
	

	/**
	 * Returns the largest value of coluName among rows for the selected gang, or 0 when no row
	 * matches, because MAX then yields a single NULL row and maxId stays null.
	 */
	public static long getMaxColumnValue(Context context, String tableName, String coluName) {
		long max = 0;
		
		final String query = "SELECT " + 
				"MAX(" + coluName + ") AS " + coluName +
				" FROM " + tableName + " where receiverId = " + GameState.selectedProperty.getGangId() + ";";
		cursor = null;

		try {
			database = openDatabase(context, tableName);
			cursor = database.rawQuery(query, null);
			// An aggregate query returns exactly one row, so moveToLast lands on that row.
			if (cursor != null && cursor.moveToLast()) {
				String maxId = cursor.getString(cursor.getColumnIndex(coluName));
				if (maxId != null) {
					max = Long.parseLong(maxId);
				}
			}
		} catch(SQLiteException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			database.close();
		}
		
		return max;
	}

	/**
	 * Opens or creates the database file and creates the named table if it is missing; any other
	 * table name only opens the file. Because IF NOT EXISTS is used, a table created earlier under
	 * a different package layout keeps its old columns.
	 */
	protected static SQLiteDatabase openDatabase(Context context, String tableName) {

		try {
			
			database = context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
			if (tableName.equals("news_new")) {
				database.execSQL("CREATE TABLE IF NOT EXISTS "
						+ tableName + " (newsId BIGINT primary key, event TEXT, result "
						+ "TEXT, eventDate DATETIME, receiverId BIGINT, " + 
						"initiatorId BIGINT, initiatorName TEXT, type INT);");
			} else if (tableName.equals("message_new")) {

				// The eighth column is senderArmyId or senderAvatarId, depending on the package,
				// and saveMessages and getMessages pick the same column through the same test.
				if (GameState.pendingMessage.equals(StorePackages.nationsAtWarPackage)) {

					database.execSQL("CREATE TABLE IF NOT EXISTS "
							+ tableName
							+ " (msgId BIGINT primary key, receiverId BIGINT, "
							+ "senderId BIGINT, senderName TEXT, dateSent "
							+ "DATETIME, message TEXT, type INT,senderArmyId INT );");
				} else if (GameState.pendingMessage.equals(StorePackages.fantasyWarriorPackage)) {

					database.execSQL("CREATE TABLE IF NOT EXISTS "
							+ tableName
							+ " (msgId BIGINT primary key, receiverId BIGINT, "
							+ "senderId BIGINT, senderName TEXT, dateSent "
							+ "DATETIME, message TEXT, type INT,senderAvatarId INT );");
				} else {

					database.execSQL("CREATE TABLE IF NOT EXISTS "
							+ tableName
							+ " (msgId BIGINT primary key,  receiverId BIGINT, "
							+ "senderId BIGINT, senderName TEXT, dateSent "
							+ "DATETIME, message TEXT, type INT);");

				}
			}

		} catch (SQLiteException ex) {
			ex.printStackTrace();

		}
		return database;

	}

	/**
	 * Builds one Record per message row addressed to the selected gang; rows come back in the
	 * order SQLite returns them.
	 */
	public static List<Record> getMessages(Context context) {
		final String query = "SELECT * FROM message_new where receiverId = " + 
				GameState.selectedProperty.getGangId() + ";";
		cursor = null;

		List<Record> listOfMessages = new ArrayList<Record>();
		try {
			database = openDatabase(context, "message_new");
			cursor = database.rawQuery(query, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					// The per-row try lets one bad row be dropped without ending the loop; for
					// example, a NULL type makes Integer.parseInt throw, and only that row is
					// lost.
					try {
						Record r = new Record();
						String msgId = cursor.getString(cursor.getColumnIndex("msgId"));
						String receiverId = cursor.getString(cursor.getColumnIndex
								("receiverId"));
						String senderId = cursor.getString(cursor.getColumnIndex("senderId"));
						String senderName = cursor.getString(cursor.getColumnIndex
								("senderName"));
						String dateSent = cursor.getString(cursor.getColumnIndex("dateSent"));
						String messageText = cursor.getString(cursor.getColumnIndex("message"));
						String type = cursor.getString(cursor.getColumnIndex("type"));
						
						r.setMsgId(Long.parseLong(msgId));
						r.setReceiverId(Long.parseLong(receiverId));
						r.setSenderId(Long.parseLong(senderId));
						r.setSenderName(senderName);
						r.setMessage(messageText);
						r.setType(Integer.parseInt(type));
						// The stored dateSent value is read above but not copied; each returned
						// record carries an empty date.
						r.setDateSent("");
						if (GameState.pendingMessage.equals(StorePackages
								.nationsAtWarPackage)) {
						
							String senderArmyId = cursor.getString(cursor.getColumnIndex
									("senderArmyId"));
							
							r.setSenderArmyId(Integer.parseInt(senderArmyId));
						}else if (GameState.pendingMessage.equals(StorePackages
								.fantasyWarriorPackage)) {
							String senderAvatarId = cursor.getString(cursor.getColumnIndex(
									"senderAvatarId"));
							
							r.setSenderAvatarId(Integer.parseInt(senderAvatarId));
						}
						
						listOfMessages.add(r);
					} catch (Exception ex) {
						// a row that cannot be parsed is skipped
					}

				} while (cursor.moveToNext());
			}

		} catch (SQLiteException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		return listOfMessages;

	}
	
	
	/**
	 * Returns at most 30 news rows for the selected gang, newest newsId first. Type 0 means every
	 * type except 2, 3, 4, 6, 8 and 18; type 3 groups 3, 4, 8 and 18; any other value matches that
	 * exact type, for example 6 returns only type 6 rows.
	 */
	public static List<Profile> getNews(Context context, int type) {
		String query = "";
		
		if (type == 0) {
			query = "SELECT * FROM news_new WHERE type NOT IN(2,3,4,6,8,18) and receiverId = " + 
					GameState.selectedProperty.getGangId() + " ORDER By newsId Desc LIMIT 30;";
		} else if (type == 3) {
			query = "SELECT * FROM news_new WHERE type IN(3,4,8,18) and receiverId = " + 
					GameState.selectedProperty.getGangId() + "  ORDER By newsId Desc LIMIT 30;";
		} else {
			query = "SELECT * FROM news_new WHERE type = " + type + " and receiverId = " + 
					GameState.selectedProperty.getGangId() + "  ORDER By newsId Desc LIMIT 30;";
		}
	
		
		
		cursor = null;

		List<Profile> listOfNews = new ArrayList<Profile>();
		try {
			database = openDatabase(context, "news_new");
			cursor = database.rawQuery(query, null);
			if (cursor != null && cursor.moveToFirst()) {
				// There is no per-row catch here, so a row that fails to parse ends the loop
				// through the outer catch, and the rows read before it are still returned.
				do {
					Profile news = new Profile();
					
					String newsId = 
							cursor.getString(cursor.getColumnIndex("newsId"));
					String event = 
							cursor.getString(cursor.getColumnIndex("event"));
					String result = 
							cursor.getString(cursor.getColumnIndex("result"));
					String eventDate = 
							cursor.getString(cursor.getColumnIndex("eventDate"));
					String initiatorId = 
							cursor.getString(cursor.getColumnIndex("initiatorId"));
					String receiverId = 
							cursor.getString(cursor.getColumnIndex("receiverId"));
					String initiatorName = 
							cursor.getString(cursor.getColumnIndex("initiatorName"));
					String newsType = 
							cursor.getString(cursor.getColumnIndex("type"));
					
					// News columns are carried in Profile fields: event in username, result in
					// email, receiverId in level, initiatorId in createdAt, initiatorName in bio
					// and eventDate in avatar. saveNews reads them back through the same mapping.
					news.setNewsId(Long.parseLong(newsId));
					news.setUsername(event);
					news.setEmail(result);
					// The receiver id is narrowed to int here, so values beyond int range wrap.
					news.setLevel((int) Long.parseLong(receiverId));
					news.setCreatedAt(Long.parseLong(initiatorId));
					news.setBio(initiatorName);
					news.setType(Integer.parseInt(newsType));
					news.setAvatar(eventDate);
			
					listOfNews.add(news);

				} while (cursor.moveToNext());
			}

		} catch (SQLiteException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		return listOfNews;

	}
	

	/**
	 * Deletes by the msgId column whatever tableName is given, so it only matches rows in a table
	 * that has that column.
	 */
	public static void deleteRecord(Context context, String tableName, long msgId) {
		
		final String query = "DELETE FROM " + tableName + " WHERE msgId = " + msgId + ";";
		
		try {
			database = openDatabase(context, tableName);
			database.execSQL(query);

		} catch (SQLiteException ex) {
			ex.printStackTrace();
		} finally {
			database.close();
		}

	}

	/** Deletes the stored news of one receiver (News' Delete All). */
	public static void deleteNews(Context context, long receiverId) {
		try {
			database = openDatabase(context, "news_new");
			database.delete("news_new", "receiverId = ?", new String[] { String.valueOf(receiverId) });
		} catch (SQLiteException ex) {
			ex.printStackTrace();
		} finally {
			database.close();
		}
	}

	
	/**
	 * Inserts each news item with a non-zero newsId, then trims the table. It returns true only
	 * when the list was non-empty and every insert succeeded. It returns false for a null or empty
	 * list, although the table is still trimmed in that case.
	 */
	public static boolean saveNews(List<Profile> listOfNews, Context context) {

		SQLiteStatement stmt = null;
		boolean saveSucessfull = false;
		try {
			
			if (listOfNews != null && listOfNews.size() != 0) {
				database = openDatabase(context, "news_new");

				// The list is walked from its last element to its first, so the final element gets
				// the lowest rowid.
				for (int i = listOfNews.size() - 1; i >= 0; i--) {
					if (listOfNews.get(i).getNewsId() != 0) {
						if (stmt != null) {
							stmt.close();
						}
						// A fresh statement is compiled for every row and the previous one is
						// closed first, so only one statement is open at a time.
						stmt = database
								.compileStatement("INSERT INTO news_new(newsId,event,result,eventDate, receiverId, initiatorId, " +
												"initiatorName, type) Values(?,?,?,?,?,?,?,?)");
						stmt.bindLong(1, listOfNews.get(i).getNewsId());
						stmt.bindString(2, listOfNews.get(i).getUsername());
						stmt.bindString(3, listOfNews.get(i).getEmail());
						stmt.bindString(4, listOfNews.get(i).getAvatar());
						stmt.bindLong(5, listOfNews.get(i).getLevel());
						stmt.bindLong(6, listOfNews.get(i).getCreatedAt());
						stmt.bindString(7, listOfNews.get(i).getBio());
						stmt.bindLong(8, listOfNews.get(i).getType());
						
						// A newsId that is already stored breaks the primary key and throws. With
						// no enclosing transaction, rows inserted before it stay in the table and
						// the method returns false.
						stmt.execute();
					}
				}

				saveSucessfull = true;
				

			}
			
			trimTable(context, "news_new");
		} catch (SQLiteException ex) {
			ex.printStackTrace();
			return false;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			database.close();
		}
		return saveSucessfull;

	}

	/**
	 * Each table is opened through openDatabase before its DROP, which creates it if it is
	 * missing, so the plain DROP TABLE finds a table to remove.
	 */
	public static void dropTables(Context context) {

		try {
			database = openDatabase(context, "news_new");
			database.execSQL("DROP TABLE news_new;");
			database.close();
			database = openDatabase(context, "message_new");
			database.execSQL("DROP TABLE message_new;");

		} catch (SQLiteException ex) {
			ex.printStackTrace();
		} finally {
			database.close();
		}

	}

	/**
	 * Keeps at most 100 rows in the table by deleting the surplus. For example, 130 rows gives 30
	 * deletions, taken from the first 30 keys the unordered subquery yields.
	 */
	private static void trimTable(Context context, String tableName) {
		// The caller's handle is closed before reopening, because openDatabase replaces the shared
		// field.
		if (database != null) {
			database.close();
		}
		database = openDatabase(context, tableName);
        int records_to_keep = 100;
        String countQuery = "SELECT COUNT (*) AS no_of_records FROM " + tableName + ";";
        cursor = database.rawQuery(countQuery, null);
        String rowCount = "";
        
        if (cursor != null && cursor.moveToFirst()) 
		{
		 rowCount = cursor.getString(cursor.getColumnIndex("no_of_records"));
		}
        
        // COUNT always returns one row, so rowCount holds a number by this point.
        int rows = Integer.parseInt(rowCount);
        if (rows > records_to_keep) {
            int recordsToDelete = rows - records_to_keep;
            // each table is trimmed by its own primary key
            String keyColumn = tableName.equals("message_new") ? "msgId" : "newsId";
            final String query = "DELETE FROM " + tableName + " WHERE " + keyColumn + " IN(SELECT " + keyColumn + " FROM " +
        				 tableName + " LIMIT " + recordsToDelete + ");";
            database.execSQL(query);
        } 
        cursor.close();
        database.close();
    }
	
	/**
	 * Works like saveNews, but every message is inserted with no zero-id check, and the statement
	 * shape follows the package so it matches the columns openDatabase created. Only
	 * SQLiteException is caught here, so other exceptions reach the caller.
	 */
	public static boolean saveMessages(List<Record> listOfMessages, Context context) {

		SQLiteStatement stmt = null;
		boolean saveSucessfull = false;
		try {
			
			if (listOfMessages != null && listOfMessages.size() != 0) {
				database = openDatabase(context, "message_new");

				for (int i = listOfMessages.size() - 1; i >= 0; i--) {

					String sql = "";

					if (GameState.pendingMessage.equals(StorePackages.nationsAtWarPackage)) {

						sql = "INSERT INTO message_new(msgId, receiverId, "
								+ "senderId, senderName, dateSent, message, type,senderArmyId) Values(?,?,?,?,?,?,?,?)";
					}else if (GameState.pendingMessage.equals(StorePackages.fantasyWarriorPackage)) {

						sql = "INSERT INTO message_new(msgId, receiverId, "
								+ "senderId, senderName, dateSent, message, type,senderAvatarId) Values(?,?,?,?,?,?,?,?)";
					} else {

						sql = "INSERT INTO message_new(msgId, receiverId, "
								+ "senderId, senderName, dateSent, message, type) Values(?,?,?,?,?,?,?)";
					}

					if (stmt != null) {
						stmt.close();
					}
					stmt = database.compileStatement(sql);
					stmt.bindLong(1, listOfMessages.get(i).getMsgId());
					stmt.bindLong(2, listOfMessages.get(i).getReceiverId());
					stmt.bindLong(3, listOfMessages.get(i).getSenderId());
					stmt.bindString(4, listOfMessages.get(i).getSenderName());
					stmt.bindString(5, listOfMessages.get(i).getDateSent());
					stmt.bindString(6, listOfMessages.get(i).getMessage());
					stmt.bindLong(7, listOfMessages.get(i).getType());
					// Only these two packages have an eighth placeholder; the seven-column
					// statement binds nothing further.
					if (GameState.pendingMessage.equals(StorePackages.nationsAtWarPackage)) {
						stmt.bindLong(8, listOfMessages.get(i).getSenderArmyId());
					}
					if (GameState.pendingMessage.equals(StorePackages.fantasyWarriorPackage)) {
						stmt.bindLong(8, listOfMessages.get(i).getSenderAvatarId());
					}
					stmt.execute();

				}

				saveSucessfull = true;

			}
			trimTable(context, "message_new");
		} catch (SQLiteException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			database.close();
		}
		return saveSucessfull;
	}
	
}
