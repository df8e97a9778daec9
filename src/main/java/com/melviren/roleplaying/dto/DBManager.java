/*
 * Caches news and message records in a private SQLite database named by CoreConstants.DB_NAME and
 * reads them back as NewsInfo and MessageInfo lists. Each public method first calls
 * openOrCreateDB, which opens the database and creates the requested table if it is absent. It
 * then runs its statements and closes the connection before returning. The connection and cursor
 * live in static fields that each method overwrites. After an insert batch, checkAndDeleteRecords
 * trims the table to 100 rows. When DB_NAME equals the WORLD_WAR game name, the message table
 * carries an extra senderArmyId column in its schema, its inserts and its reads.
 */
package com.melviren.roleplaying.dto;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import com.melviren.roleplayinggame.bo.MessageInfo;
import com.melviren.roleplayinggame.bo.NewsInfo;
import com.melviren.roleplayinggame.utils.CoreConstants;

import java.util.ArrayList;
import java.util.List;

public class DBManager
{
	private static final String table_news = "news";
	private static final String table_message = "message";
	private static final String DB_NAME = CoreConstants.DB_NAME;
	/**
	 * Shared by all methods; each one reassigns it from openOrCreateDB before use, and the catch
	 * blocks close whatever connection it holds at that moment.
	 */
	private static SQLiteDatabase DBConnector;
	/**
	 * Last cursor opened by a query; each read method resets it to null first and closes it once
	 * its rows are copied out.
	 */
	private static Cursor c;
	

	public static boolean saveNews(List<NewsInfo> newsList,Context context)
	{
		boolean response=false;
		try
		{
			// A null or empty list skips the insert batch and leaves response false, but the table
			// trim below still runs.
			if(newsList!=null && newsList.size()!=0)
			{
				
				DBConnector = openOrCreateDB(context, table_news);
				
				String qur;
				SQLiteStatement stmt;
				// Rows are inserted from the last list element to the first, so for a list [a, b,
				// c] the insert order is c, b, a.
				for(int i=newsList.size()-1; i>=0; i--)
				{
					// Entries with id 0 are skipped; newsId is the primary key, so inserting an id
					// already stored throws SQLiteConstraintException, a SQLiteException subclass,
					// which ends the loop, skips the trim and returns false.
					if(newsList.get(i).getId()!=0)
					{
						qur = "INSERT INTO "+table_news+"(newsId,event,result,eventDate, initiatorId, initiatorName, type) Values(?,?,?,?,?,?,?)";
						// A new statement is compiled for each row; parameters are bound by
						// 1-based position in the column list of the query.
						stmt = DBConnector.compileStatement(qur);
							
						stmt.bindLong(1, newsList.get(i).getId());
						stmt.bindString(2, newsList.get(i).getTitle());
						stmt.bindString(3, newsList.get(i).getDetail());
							
						stmt.bindString(4, newsList.get(i).getTime());
	
						stmt.bindLong(5, newsList.get(i).getInitiatorId());
							
						stmt.bindString(6,newsList.get(i).getInitiatorName());
						stmt.bindLong(7, newsList.get(i).getNewstype());
							
						stmt.execute();
					}
				}
				response=true;
				DBConnector.close();
			}
			
			// Runs outside the null check so the table is trimmed even when nothing was inserted;
			// it reopens the database because the connection was closed above, and any
			// SQLiteException it throws lands in the catch below and sets the result to false.
			checkAndDeleteRecords(context, table_news);
		}
		catch(SQLiteException se)
		{
			se.printStackTrace();
			response=false;
			DBConnector.close();
		}
		
		
		return response;
	}
	
	public static boolean saveMessages(List<MessageInfo> messageList,Context context)
	{
		boolean response=false;
		try
		{
			if(messageList!=null && messageList.size()!=0)
			{
				
				DBConnector = openOrCreateDB(context, table_message);
				
				String qur;
				SQLiteStatement stmt;
				for(int i=messageList.size()-1; i>=0; i--)
				{
					// The column list depends on the game: WORLD_WAR inserts seven values
					// including senderArmyId, other games six, matching the table created in
					// openOrCreateDB.
					if(CoreConstants.DB_NAME.equals(CoreConstants.GamesNames.WORLD_WAR))
					{
						qur = "INSERT INTO "+table_message+"(msgId, senderId, senderName, dateSent, message, type,senderArmyId) Values(?,?,?,?,?,?,?)";
					}else
					{
						qur = "INSERT INTO "+table_message+"(msgId, senderId, senderName, dateSent, message, type) Values(?,?,?,?,?,?)";
					}
	                    stmt = DBConnector.compileStatement(qur);
							
						// Unlike saveNews, no entry is skipped, so an id of 0 is stored like any
						// other; a repeated msgId violates the primary key and throws into the
						// catch below.
						stmt.bindLong(1, messageList.get(i).getId());
						stmt.bindLong(2, messageList.get(i).getSenderId());
						stmt.bindString(3, messageList.get(i).getSenderName());
						stmt.bindString(4, messageList.get(i).getTime());
						stmt.bindString(5, messageList.get(i).getDetail());
						stmt.bindLong(6, messageList.get(i).getMessagetype());
					
						// Binding index 7 must follow the same condition as the query choice
						// above, since the six-column statement has no seventh parameter.
						if(CoreConstants.DB_NAME.equals(CoreConstants.GamesNames.WORLD_WAR))
							stmt.bindLong(7, messageList.get(i).getSenderArmyId());
							
						stmt.execute();
					}
					
				
				response=true;
				DBConnector.close();
			}
			
			checkAndDeleteRecords(context, table_message);
		}
		catch(SQLiteException se)
		{
			se.printStackTrace();
			response=false;
			DBConnector.close();
		}
		
		
		return response;
	}
	
	
	protected static SQLiteDatabase openOrCreateDB(Context context, String tablename)
	{
		 try
		 {
			 // MODE_PRIVATE keeps the database file readable only by this app; the same file holds
			 // both tables.
			 DBConnector = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
			 
			 // Only the two known table names get a CREATE TABLE IF NOT EXISTS; any other name
			 // just opens the database, so later queries on it depend on that table already
			 // existing.
			 if(tablename.equals(table_news))
			 {
				 DBConnector.execSQL("CREATE TABLE IF NOT EXISTS "+table_news+" (newsId BIGINT primary key, event TEXT, result TEXT, eventDate DATETIME, initiatorId BIGINT, initiatorName TEXT, type INT);");
			 }else if(tablename.equals(table_message))
			 {
				 if(CoreConstants.DB_NAME.equals(CoreConstants.GamesNames.WORLD_WAR))
				 {
					 DBConnector.execSQL("CREATE TABLE IF NOT EXISTS "+table_message+" (msgId BIGINT primary key, senderId BIGINT, senderName TEXT, dateSent DATETIME, message TEXT, type INT,senderArmyId INT );");
				 }else
				 {
					 DBConnector.execSQL("CREATE TABLE IF NOT EXISTS "+table_message+" (msgId BIGINT primary key, senderId BIGINT, senderName TEXT, dateSent DATETIME, message TEXT, type INT);");					 
				 }
				 
			 }

		 } 
		 catch(SQLiteException se)
		 {
	         // On failure the exception is only printed and the field is returned as it stands,
	         // which may be the just-opened database or whatever an earlier call left there.
	         se.printStackTrace();
	     }
		 
		 return DBConnector;
	}
	
	
	public static List<NewsInfo> getNews(Context context)
	{
		// No ORDER BY is given, so rows come back in whatever order SQLite scans them.
		String query="SELECT * FROM "+table_news+";";
		c=null;
		List<NewsInfo> newsList=new ArrayList<NewsInfo>();
		
		try
		{
			DBConnector=openOrCreateDB(context, table_news);
			c=DBConnector.rawQuery(query, null);
			if(c!=null)
			{
				if(c.moveToFirst())
				{
					do 
					{
						NewsInfo news = new NewsInfo();
						// Every column is read as text; Long.parseLong and Integer.parseInt below
						// turn the stored numbers back into ids and the type code.
						String newsId = c.getString(c.getColumnIndex("newsId"));
						String newsTitle = c.getString(c.getColumnIndex("event"));
						String newsDetail = c.getString(c.getColumnIndex("result"));
						String newsDateTime = c.getString(c.getColumnIndex("eventDate"));
						String initiatorId = c.getString(c.getColumnIndex("initiatorId"));
						String initiatorName = c.getString(c.getColumnIndex("initiatorName"));
						String newsType =c.getString(c.getColumnIndex("type"));
						
						news.setId(Long.parseLong(newsId));
						news.setTitle(newsTitle);
						news.setDetail(newsDetail);
						news.setInitiatorId(Long.parseLong(initiatorId));
						news.setInitiatorName(initiatorName);
						news.setnewsType(Integer.parseInt(newsType));
					
						news.setTime(newsDateTime);
						newsList.add(news);
					} 
					while (c.moveToNext());
				}
				c.close();
				DBConnector.close();
			}
		}
		catch(SQLiteException se)
		{
	         se.printStackTrace();
	         DBConnector.close();
	    }
		return newsList;
	}

	public static List<NewsInfo> getTypeWiseNews(Context context,int received_type)
	{

		String query="";

		// Type 0 is the general feed, everything except 2, 3, 4, 6, 8 and 18; type 3 groups 3, 4,
		// 8 and 18 together; any other value matches exactly, e.g. 6 gives WHERE type = 6. Each
		// query returns the 30 highest newsId values, largest first.
		if(received_type==0)
			query="SELECT * FROM "+table_news+" WHERE type NOT IN(2,3,4,6,8,18) ORDER By newsId Desc LIMIT 30;";
		else if(received_type==3)
			query="SELECT * FROM "+table_news+" WHERE type IN(3,4,8,18) ORDER By newsId Desc LIMIT 30;";
		else
			query="SELECT * FROM "+table_news+" WHERE type = "+received_type+" ORDER By newsId Desc LIMIT 30;";


		c=null;
		List<NewsInfo> newsList=new ArrayList<NewsInfo>();

		try
		{
			DBConnector=openOrCreateDB(context, table_news);
			c=DBConnector.rawQuery(query, null);
			if(c!=null)
			{
				if(c.moveToFirst())
				{
					do
					{
						NewsInfo news = new NewsInfo();
						String newsId = c.getString(c.getColumnIndex("newsId"));
						String newsTitle = c.getString(c.getColumnIndex("event"));
						String newsDetail = c.getString(c.getColumnIndex("result"));
						String newsDateTime = c.getString(c.getColumnIndex("eventDate"));
						String initiatorId = c.getString(c.getColumnIndex("initiatorId"));
						String initiatorName = c.getString(c.getColumnIndex("initiatorName"));
						String newsType =c.getString(c.getColumnIndex("type"));

						news.setId(Long.parseLong(newsId));
						news.setTitle(newsTitle);
						news.setDetail(newsDetail);
						news.setInitiatorId(Long.parseLong(initiatorId));
						news.setInitiatorName(initiatorName);
						news.setnewsType(Integer.parseInt(newsType));

						news.setTime(newsDateTime);
						newsList.add(news);
					}
					while (c.moveToNext());
				}
				c.close();
				DBConnector.close();
			}
		}
		catch(SQLiteException se)
		{
			se.printStackTrace();
			DBConnector.close();
		}
		return newsList;
	}

	public static List<MessageInfo> getMessages(Context context)
	{
		String query="SELECT * FROM "+table_message+";";
		c=null;
		List<MessageInfo> messageList=new ArrayList<MessageInfo>();
		
		try
		{
			DBConnector=openOrCreateDB(context, table_message);
			c=DBConnector.rawQuery(query, null);
			if(c!=null)
			{
				if(c.moveToFirst())
				{
					do 
					{
						MessageInfo message = new MessageInfo();
						String msgId = c.getString(c.getColumnIndex("msgId"));
						String senderID = c.getString(c.getColumnIndex("senderId"));
						String senderName = c.getString(c.getColumnIndex("senderName"));
						String dateSent = c.getString(c.getColumnIndex("dateSent"));
						String messageText = c.getString(c.getColumnIndex("message"));
						String type = c.getString(c.getColumnIndex("type"));
						
						message.setId(Long.parseLong(msgId));
						message.setSenderId(Long.parseLong(senderID));
						message.setSenderName(senderName);
						message.setDetail(messageText);
						message.setTime(dateSent);
						message.setMessagetype(Integer.parseInt(type));

						// senderArmyId exists only in the WORLD_WAR schema, so it is read only
						// under the same condition that created the column.
						if(CoreConstants.DB_NAME.equals(CoreConstants.GamesNames.WORLD_WAR))
						{
							String senderArmyId = c.getString(c.getColumnIndex("senderArmyId"));
							message.setSenderArmyId(Integer.parseInt(senderArmyId));
						}

						messageList.add(message);
					} 
					while (c.moveToNext());
				}
				c.close();
				DBConnector.close();
			}
		}
		catch(SQLiteException se)
		{
	         se.printStackTrace();
	         DBConnector.close();
	    }
		return messageList;
	}
	
	// keeps at most 100 records in the given table
	private static void checkAndDeleteRecords(Context context, String tablename)
	{
		DBConnector=openOrCreateDB(context, tablename);
		String count="";
		// COUNT returns exactly one row, so the alias no_of_records is present; e.g. a table of
		// 130 rows gives count "130".
		String query="SELECT COUNT (*) AS no_of_records FROM "+tablename+";";
		c=DBConnector.rawQuery(query, null);
		if(c!=null)
		{
			if(c.moveToFirst())
			{
				count = c.getString(c.getColumnIndex("no_of_records"));
			}
			c.close();
		}
		int cnt = Integer.parseInt(count);
		
		if(cnt>100)
		{
			// With 130 rows, 30 are deleted, leaving 100; the rows chosen come from a subquery
			// with no ORDER BY, so which ids go follows SQLite's scan order.
			int noOfDeleteRecords= cnt-100;
			// Only the message table uses msgId; every other table name falls back to newsId.
			String idColumn = tablename.equals(table_message) ? "msgId" : "newsId";
			String qur = "DELETE FROM "+tablename+" WHERE "+idColumn+" IN(SELECT "+idColumn+" FROM "+tablename+" LIMIT "+noOfDeleteRecords+");";
			DBConnector.execSQL(qur);
		}
		DBConnector.close();
	}
	
	public static long getLastRecordId(Context context, String tablename, String idTitle)
	{
		long lastRecordId = 0;
		// Aliasing MAX to the column's own name lets getColumnIndex(idTitle) find the result
		// below.
		String query = "SELECT MAX("+idTitle+") AS "+idTitle+" FROM "+tablename+";";
		c = null;
		try
		{
			DBConnector=openOrCreateDB(context, tablename);
			c=DBConnector.rawQuery(query, null);
			if(c!=null)
			{
				// The aggregate yields one row; on an empty table MAX is NULL, so lastId is null
				// and the method returns 0.
				if(c.moveToLast())
				{
					String lastId = c.getString(c.getColumnIndex(idTitle));
					if(lastId != null)
						lastRecordId = Long.parseLong(lastId);
				}
				c.close();
				DBConnector.close();
			}			
		}
		catch(SQLiteException se)
		{
	         se.printStackTrace();
	         DBConnector.close();
	    }
		
		return lastRecordId;
	}
	
	public static void deleteMessage(Context context, String tablename, long messageId)
	{
		// The id column is fixed to msgId whatever table is passed, so the named table must have
		// that column.
		String query = "DELETE FROM "+tablename+" WHERE msgId = "+messageId+";";
		try
		{
			DBConnector=openOrCreateDB(context, tablename);
			DBConnector.execSQL(query);
			DBConnector.close();
		}
		catch(SQLiteException se)
		{
	         se.printStackTrace();
	         DBConnector.close();
	    }
	}
	
	public static void resetDB(Context context)
	{
		String qur = "DROP TABLE "+table_news+";";
		String qur1 = "DROP TABLE "+table_message+";";
		try
		{
			// Opening through openOrCreateDB creates each table first if missing, so the plain
			// DROP TABLE that follows finds a table to drop; the tables come back on the next call
			// that opens them.
			DBConnector = openOrCreateDB(context, table_news);
			DBConnector.execSQL(qur);
			DBConnector.close();
			DBConnector = openOrCreateDB(context, table_message);
			DBConnector.execSQL(qur1);
			DBConnector.close();
		}
		catch(SQLiteException se)
		{
			DBConnector.close();
			se.printStackTrace();
		}
	}
}
