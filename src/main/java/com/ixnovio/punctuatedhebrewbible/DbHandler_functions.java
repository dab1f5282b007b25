/*
 * Extends the base database handler with the app's queries over a SQLite Bible database: reloading
 * it from bundled SQL scripts, checking that the load is complete, listing bibles, books,
 * chapters, verses and parashot for list pages, searching verse text, and storing favorites. Every
 * method builds a SQL string and passes it to doSelectQuery or doUpdateQuery from the parent
 * class. Select results come back as lists of column-name-to-string maps, and numbers are read out
 * of them with SharedFunctions.convertStringToInteger. The read methods expect the tables to have
 * been filled by repopulateDb, and isDbOk reports whether that load left the expected row counts.
 * Favorites survive reloads, and each favorite row points at a chapter id, a parasha id or a range
 * of verse ids.
 */
package com.ixnovio.punctuatedhebrewbible;

import android.content.Context;
import android.util.Log;

import com.ixnovio.relib.ListviewAdapterToUniqueId;
import com.ixnovio.relib.SharedFunctions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Inherits ALL_TABLES, doSelectQuery and doUpdateQuery from DbHandler; the only state kept here is
 * the two public fields.
 */
public class DbHandler_functions extends DbHandler
{
	// Hebrew numerals of verse numbers, indexed by the in-chapter verse number
	public String[] versesLetters = 
	{	
		"-",
		"\u05d0",
		"\u05d1",
		"\u05d2",
		"\u05d3",
		"\u05d4",
		"\u05d5",
		"\u05d6",
		"\u05d7",
		"\u05d8",
		"\u05d9",
		"\u05d9\u05d0",
		"\u05d9\u05d1",
		"\u05d9\u05d2",
		"\u05d9\u05d3",
		"\u05d8\u05d5",
		"\u05d8\u05d6",
		"\u05d9\u05d6",
		"\u05d9\u05d7",
		"\u05d9\u05d8",
		"\u05db",
		"\u05db\u05d0",
		"\u05db\u05d1",
		"\u05db\u05d2",
		"\u05db\u05d3",
		"\u05db\u05d4",
		"\u05db\u05d5",
		"\u05db\u05d6",
		"\u05db\u05d7",
		"\u05db\u05d8",
		"\u05dc",
		"\u05dc\u05d0",
		"\u05dc\u05d1",
		"\u05dc\u05d2",
		"\u05dc\u05d3",
		"\u05dc\u05d4",
		"\u05dc\u05d5",
		"\u05dc\u05d6",
		"\u05dc\u05d7",
		"\u05dc\u05d8",
		"\u05de",
		"\u05de\u05d0",
		"\u05de\u05d1",
		"\u05de\u05d2",
		"\u05de\u05d3",
		"\u05de\u05d4",
		"\u05de\u05d5",
		"\u05de\u05d6",
		"\u05de\u05d7",
		"\u05de\u05d8",
		"\u05e0",
		"\u05e0\u05d0",
		"\u05e0\u05d1",
		"\u05e0\u05d2",
		"\u05e0\u05d3",
		"\u05e0\u05d4",
		"\u05e0\u05d5",
		"\u05e0\u05d6",
		"\u05e0\u05d7",
		"\u05e0\u05d8",
		"\u05e1",
		"\u05e1\u05d0",
		"\u05e1\u05d1",
		"\u05e1\u05d2",
		"\u05e1\u05d3",
		"\u05e1\u05d4",
		"\u05e1\u05d5",
		"\u05e1\u05d6",
		"\u05e1\u05d7",
		"\u05e1\u05d8",
		"\u05e2",
		"\u05e2\u05d0",
		"\u05e2\u05d1",
		"\u05e2\u05d2",
		"\u05e2\u05d3",
		"\u05e2\u05d4",
		"\u05e2\u05d5",
		"\u05e2\u05d6",
		"\u05e2\u05d7",
		"\u05e2\u05d8",
		"\u05e4",
		"\u05e4\u05d0",
		"\u05e4\u05d1",
		"\u05e4\u05d2",
		"\u05e4\u05d3",
		"\u05e4\u05d4",
		"\u05e4\u05d5",
		"\u05e4\u05d6",
		"\u05e4\u05d7",
		"\u05e4\u05d8",
		"\u05e6",
		"\u05e6\u05d0",
		"\u05e6\u05d1",
		"\u05e6\u05d2",
		"\u05e6\u05d3",
		"\u05e6\u05d4",
		"\u05e6\u05d5",
		"\u05e6\u05d6",
		"\u05e6\u05d7",
		"\u05e6\u05d8",
		"\u05e7",
		"\u05e7\u05d0",
		"\u05e7\u05d1",
		"\u05e7\u05d2",
		"\u05e7\u05d3",
		"\u05e7\u05d4",
		"\u05e7\u05d5",
		"\u05e7\u05d6",
		"\u05e7\u05d7",
		"\u05e7\u05d8",
		"\u05e7\u05d9",
		"\u05e7\u05d9\u05d0",
		"\u05e7\u05d9\u05d1",
		"\u05e7\u05d9\u05d2",
		"\u05e7\u05d9\u05d3",
		"\u05e7\u05d8\u05d5",
		"\u05e7\u05d8\u05d6",
		"\u05e7\u05d9\u05d6",
		"\u05e7\u05d9\u05d7",
		"\u05e7\u05d9\u05d8",
		"\u05e7\u05db",
		"\u05e7\u05db\u05d0",
		"\u05e7\u05db\u05d1",
		"\u05e7\u05db\u05d2",
		"\u05e7\u05db\u05d3",
		"\u05e7\u05db\u05d4",
		"\u05e7\u05db\u05d5",
		"\u05e7\u05db\u05d6",
		"\u05e7\u05db\u05d7",
		"\u05e7\u05db\u05d8",
		"\u05e7\u05dc",
		"\u05e7\u05dc\u05d0",
		"\u05e7\u05dc\u05d1",
		"\u05e7\u05dc\u05d2",
		"\u05e7\u05dc\u05d3",
		"\u05e7\u05dc\u05d4",
		"\u05e7\u05dc\u05d5",
		"\u05e7\u05dc\u05d6",
		"\u05e7\u05dc\u05d7",
		"\u05e7\u05dc\u05d8",
		"\u05e7\u05de",
		"\u05e7\u05de\u05d0",
		"\u05e7\u05de\u05d1",
		"\u05e7\u05de\u05d2",
		"\u05e7\u05de\u05d3",
		"\u05e7\u05de\u05d4",
		"\u05e7\u05de\u05d5",
		"\u05e7\u05de\u05d6",
		"\u05e7\u05de\u05d7",
		"\u05e7\u05de\u05d8",
		"\u05e7\u05e0",
		"\u05e7\u05e0\u05d0",
		"\u05e7\u05e0\u05d1",
		"\u05e7\u05e0\u05d2",
		"\u05e7\u05e0\u05d3",
		"\u05e7\u05e0\u05d4",
		"\u05e7\u05e0\u05d5",
		"\u05e7\u05e0\u05d6",
		"\u05e7\u05e0\u05d7",
		"\u05e7\u05e0\u05d8",
		"\u05e7\u05e1",
		"\u05e7\u05e1\u05d0",
		"\u05e7\u05e1\u05d1",
		"\u05e7\u05e1\u05d2",
		"\u05e7\u05e1\u05d3",
		"\u05e7\u05e1\u05d4",
		"\u05e7\u05e1\u05d5",
		"\u05e7\u05e1\u05d6",
		"\u05e7\u05e1\u05d7",
		"\u05e7\u05e1\u05d8",
		"\u05e7\u05e2",
		"\u05e7\u05e2\u05d0",
		"\u05e7\u05e2\u05d1",
		"\u05e7\u05e2\u05d2",
		"\u05e7\u05e2\u05d3",
		"\u05e7\u05e2\u05d4",
		"\u05e7\u05e2\u05d5",
		"\u05e7\u05e2\u05d6",
		"\u05e7\u05e2\u05d7",
		"\u05e7\u05e2\u05d8",
		"\u05e7\u05e4",
		"\u05e7\u05e4\u05d0",
		"\u05e7\u05e4\u05d1",
		"\u05e7\u05e4\u05d2",
		"\u05e7\u05e4\u05d3",
		"\u05e7\u05e4\u05d4",
		"\u05e7\u05e4\u05d5",
		"\u05e7\u05e4\u05d6",
		"\u05e7\u05e4\u05d7",
		"\u05e7\u05e4\u05d8",
		"\u05e7\u05e6",
		"\u05e7\u05e6\u05d0",
		"\u05e7\u05e6\u05d1",
		"\u05e7\u05e6\u05d2",
		"\u05e7\u05e6\u05d3",
		"\u05e7\u05e6\u05d4",
		"\u05e7\u05e6\u05d5",
		"\u05e7\u05e6\u05d6",
		"\u05e7\u05e6\u05d7",
		"\u05e7\u05e6\u05d8",
		"\u05e8",
	};
	/**
	 * Starts false and is set to true only by repopulateDb; nothing in this class resets it, so
	 * callers can read it to learn whether a reload ran on this object.
	 */
	public Boolean isThisFirstTimeUsage = false;
	
	public DbHandler_functions(Context cntxt)
	{
		super(cntxt);
	}
	
	/**
	 * Empties every table in ALL_TABLES except favorites and restarts each one's autoincrement
	 * counter, then replays the INSERT statements from six raw resources in array order and logs
	 * the elapsed time.
	 */
	public void repopulateDb()
	{
		// Set before any work starts, so the flag is already true even if a later step fails.
		isThisFirstTimeUsage = true; 
		
		// cleaning existing db
		// Favorites are left alone so the user's saved entries survive a reload of the Bible text.
		String[] skipTables = new String[] { "favorites" };
		
		for (String table : ALL_TABLES)
		{
			if (!Arrays.asList(skipTables).contains(table))
			{
				doUpdateQuery("DELETE FROM " + table + ";");
				// SQLITE_SEQUENCE stores the last AUTOINCREMENT value for each table; deleting the
				// table's row there makes rows inserted without explicit ids number from 1 again.
				doUpdateQuery("DELETE FROM SQLITE_SEQUENCE WHERE name='" + table + "';");
			}
		}
				
		// populating the tables from the raw insert scripts
		int[] raws = 
			{
				R.raw.union_phb01,
				R.raw.union_phb02,
				R.raw.union_phb03,
				R.raw.union_phb04,
				R.raw.union_phb05,
				R.raw.union_phb06
			};
		
		String[] allInQueries;
		
		// Holds the start time here and is reused below to hold the duration.
		Long queryStarted = System.currentTimeMillis();
		
		for (int currentRes : raws)
		{			
			// Each resource is read whole into one string and split on the word INSERT, which
			// removes that word from each piece; for example "INSERT INTO a ...;INSERT INTO b
			// ...;" splits into "", " INTO a ...;" and " INTO b ...;".
			allInQueries = readTextFile(MyApplication.appCtx.getResources().openRawResource(currentRes)).split("INSERT");
			// The empty piece produced by text that begins with INSERT is skipped; every other
			// piece gets the keyword back and runs as its own statement, in file order.
			for (String currentQuery : allInQueries)
				if(!currentQuery.equals("")) doUpdateQuery("INSERT " + currentQuery);
		}
		
		queryStarted = System.currentTimeMillis() - queryStarted;
		
		Log.d("DB", "Time to initialize app: " +  queryStarted + "ms");
	}
	
	/**
	 * Copies the stream into memory in 1024-byte chunks until read returns -1, closes both
	 * streams, and decodes the bytes with the platform default charset through
	 * ByteArrayOutputStream.toString(). The catch block is empty, so an IOException ends the copy
	 * and the bytes read up to that point are returned.
	 */
	private String readTextFile(InputStream inputstream) 
	{
		  ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		  byte buf[] = new byte[1024];
		  int len;
		  try 
		  {
		      while ((len = inputstream.read(buf)) != -1) 
		      {
		          outputStream.write(buf, 0, len);
		      }
		      outputStream.close();
		      inputstream.close();
		  } 
		  catch (IOException e) 
		  {
		  }
		  
		  return outputStream.toString();
    }
		
	/**
	 * Returns true only when every table holds exactly its expected row count: 3 bible rows, 39
	 * books, 929 chapters, 54 parashot and 23213 verses, with content_plain set on all 23213. The
	 * outer COUNT(*) is 1 when the WHERE holds and 0 otherwise, so a partial load reports false.
	 */
	public Boolean isDbOk()
	{
		// Each of the six scalar subqueries yields exactly one row, so their cross join has one
		// row, and the WHERE either keeps it or removes it.
		String checkSql = 	"	SELECT COUNT(*) isDbOk " +
							"	FROM " +
							"	( " +
							"		(SELECT COUNT(*) bibleCnt FROM bible) bibleCnt, " +
							"		(SELECT COUNT(*) booksCnt FROM books) booksCnt, " +
							"		(SELECT COUNT(*) chaptersCnt FROM chapters) chaptersCnt, " +
							"		(SELECT COUNT(*) parashotCnt FROM parashot) parashotCnt, " +					
							"		(SELECT COUNT(*) versesCnt FROM verses) versesCnt, " +					
							"		(SELECT COUNT(*) versesNPCnt FROM verses WHERE content_plain != '' OR content_plain != NULL) versesNPCnt" +
							"	) " +
							"	WHERE " +
							"		bibleCnt = 3" +						
							"		AND " +
							"	booksCnt = 39" +									
							"		AND " +
							"	chaptersCnt = 929" +									
							"		AND " +
							"	parashotCnt = 54" +									
							"		AND " +
							"	versesCnt = 23213" +									
							"		AND " +
							"	versesNPCnt = 23213";
		
		ArrayList<Map<String, String>> results = doSelectQuery(checkSql);
		
		// Row values are strings, so the count is compared with the text "1".
		if( results.size() == 1 && results.get(0).get("isDbOk").equals("1")) return true;
		else return false;
	}
	
	/**
	 * Row count of chapters; addToFavorites uses it as the upper bound when it checks a chapter
	 * id.
	 */
	public int getNumOfChapters()
	{
		String sql = "SELECT COUNT(id) numOfChapters FROM chapters";
		
		ArrayList<Map<String, String>> results = doSelectQuery(sql);
		
		// COUNT always returns one row, even on an empty table, so get(0) is present.
		return SharedFunctions.convertStringToInteger(results.get(0).get("numOfChapters"));
	}
	
	/**
	 * Row count of parashot; addToFavorites uses it as the upper bound for parasha ids.
	 */
	public int getNumOfParashot()
	{
		String sql = "SELECT COUNT(id) numOfParashot FROM parashot";
		
		ArrayList<Map<String, String>> results = doSelectQuery(sql);
		
		return SharedFunctions.convertStringToInteger(results.get(0).get("numOfParashot"));
	}

	/**
	 * Row count of verses; addToFavorites uses it as the upper bound for verse ids.
	 */
	public int getNumOfVerses()
	{
		String sql = "SELECT COUNT(id) numOfVerses FROM verses";
		
		ArrayList<Map<String, String>> results = doSelectQuery(sql);
		
		return SharedFunctions.convertStringToInteger(results.get(0).get("numOfVerses"));
	}

	/**
	 * Builds the list query for one page type and returns rows keyed VALUE and TEXT. VALUE is a
	 * row id on navigation pages and the in-chapter verse number on verse pages. A pageType
	 * outside 0 to 7 keeps the initial bible query.
	 */
	public ArrayList<Map<String, String>> getTextAndValue(int pageType, int pageData)
	{
		String sql = "SELECT id VALUE, name TEXT FROM bible t";

		/*
		 * page types:
		 * 
		 * 0 - bible
		 * 1 - books, filter by bible_id = pageData
		 * 2 - chapters, filter by book_id = pageData
		 * 3 - verses, filter by chapter_id = pageData
		 * 4 - parashot
		 * 5 - verses of the parasha whose id = pageData
		 * 6 - one verse, where id = pageData
		 * 7 - just single favorite.
		 */
		/* nested - bible on first page, then:
		 * 1 - books
		 * 2 - chapters
		 * 3 - verses
		 * or
		 * 1 - parashot
		 * 2 - verses
		 */
		
		switch (pageType)
		{
			case 0: sql = "SELECT id VALUE, name TEXT FROM bible t";
				break;				
			case 1: sql = "SELECT id VALUE, name TEXT FROM books t WHERE t.bible_id = " + pageData + " ORDER BY t.ordering ASC";
				break;
			case 2: sql = "SELECT id VALUE, name TEXT FROM chapters t WHERE t.book_id = " + pageData + " ORDER BY t.ordering ASC";
				break;			
			// Lists one chapter's verses in their in-chapter order.
			case 3: sql = "SELECT inchapter_verse_num VALUE, content TEXT FROM verses t WHERE t.chapter_id = " + pageData + " ORDER BY t.inchapter_verse_num ASC";
				break;
			case 4: sql = "SELECT id VALUE, name TEXT FROM parashot t";
				break;
			// Takes every verse whose id lies between the parasha's verse_from and verse_to, so
			// the range can span chapters. It orders by id because the in-chapter number starts
			// over in each chapter.
			case 5: sql = 	"			SELECT" +
							"	inchapter_verse_num VALUE," +
							"			content TEXT" +
							"	FROM" +
							"	verses t" +
							"	WHERE" +
							"	id BETWEEN" +
							" (SELECT verse_from FROM parashot WHERE id = " + pageData + ")" +
							" AND" +
							" (SELECT verse_to FROM parashot WHERE id = " + pageData + ")" +
							"" +
							"	ORDER BY t.id ASC";
				break;			
			case 6: sql = "SELECT inchapter_verse_num VALUE, content TEXT FROM verses t WHERE t.id = " + pageData;
				break;			
				/*
				 * Just for viewing favorite, showing it according it type
				 */
			case 7: ArrayList<Map<String, String>> results = doSelectQuery("SELECT * FROM favorites WHERE id = " + pageData);
					if(results.size() < 1 || !results.get(0).containsKey("type"))
					{
						Map<String, String> tmpResultRow = new HashMap<String, String>();
						tmpResultRow.put("TEXT", "");
						tmpResultRow.put("VALUE", "");
						ArrayList<Map<String, String>> tmpArr = new ArrayList<Map<String, String>>();
						tmpArr.add(tmpResultRow);
						return tmpArr;
					}
					
					// Types 1 and 2 recurse with the stored id; for example, type 2 with
					// chapter_or_parasha_id 5 becomes getTextAndValue(5, 5). Type 3 builds a
					// verse-id range query. Any other type leaves sql at the bible list.
					switch (SharedFunctions.convertStringToInteger(results.get(0).get("type")))
					{
						case 1: // show a chapter
							return getTextAndValue(3, SharedFunctions.convertStringToInteger(results.get(0).get("chapter_or_parasha_id")));
						case 2: // show a parasha
							return getTextAndValue(5, SharedFunctions.convertStringToInteger(results.get(0).get("chapter_or_parasha_id")));
						case 3: // show a range of verses
							int fromVerse = SharedFunctions.convertStringToInteger(results.get(0).get("verse_from"));
							int toVerse = SharedFunctions.convertStringToInteger(results.get(0).get("verse_to"));
							sql = "SELECT inchapter_verse_num VALUE, content TEXT FROM verses t WHERE t.id BETWEEN " + fromVerse + " AND " + toVerse + " ORDER BY t.id ASC";
							break;
					}
					
					break;
		}
		
		return doSelectQuery(sql);
	}
	
	// books
	public String getMainBookNameByBookId(int bookId)
	{
		// Returns the name of the bible row that the given book belongs to, found through
		// books.bible_id. Math.abs makes a negative id look up the same row as a positive one, and
		// a missing row gives an empty string.
		String sql = 	"SELECT name FROM bible t " +
						"WHERE t.id = (SELECT bible_id FROM books WHERE id = " + Math.abs(bookId) + " LIMIT 1) " + 
						"LIMIT 1";
		
		ArrayList<Map<String, String>> results = doSelectQuery(sql);
				
		if(results.size() != 1) return "";
		else return results.get(0).get("name");
	}

	// chapters
	public int getBookIdByChapterId(int chapterId)
	{
		// Follows the chapter to its book and returns that book's bible_id column, not the book
		// id; returns 0 when no row matches.
		String sql = 	"SELECT bible_id FROM books t " +
						"WHERE t.id = (SELECT book_id FROM chapters WHERE id = " + Math.abs(chapterId) + " LIMIT 1) " +
						"LIMIT 1";
		
		ArrayList<Map<String, String>> results = doSelectQuery(sql);
		
		if(results.size() != 1) return 0;
		else return SharedFunctions.convertStringToInteger(results.get(0).get("bible_id"));
	}
	
	public String getBookNameByChapterId(int chapterId)
	{
		// Returns the name of the book that owns the chapter; returns an empty string when no row
		// matches.
		String sql = 	"SELECT name FROM books t " +
						"WHERE t.id = (SELECT book_id FROM chapters WHERE id = " + Math.abs(chapterId) + " LIMIT 1) " +
						"LIMIT 1";
		
		ArrayList<Map<String, String>> results = doSelectQuery(sql);
		
		if(results.size() != 1) return "";
		else return results.get(0).get("name");
	}
	
	public int getInBookChapterIdByGeneralChapterId(int chapterId)
	{
		// Returns the chapter's ordering value, which type 2 pages use to sort a book's chapters;
		// returns 0 when the id is unknown.
		String sql = "SELECT ordering FROM chapters t WHERE t.id = " + Math.abs(chapterId) + " LIMIT 1";
		
		ArrayList<Map<String, String>> results = doSelectQuery(sql);
		
		if(results.size() != 1) return 0;
		else return SharedFunctions.convertStringToInteger(results.get(0).get("ordering"));
	}
	
	// verses
	public int getChapterIdByVerseId(int verseId)
	{
		// Unlike the lookups around it, the id is used as given, without Math.abs; an unknown
		// verse gives -1.
		String sql = "SELECT chapter_id FROM verses t WHERE t.id = " + verseId + " LIMIT 1";
		
		ArrayList<Map<String, String>> results = doSelectQuery(sql);
		
		if(results.size() != 1) return -1;
		else return SharedFunctions.convertStringToInteger(results.get(0).get("chapter_id"));
	}

	// parashot
	public String getParashaNameByParashaId(int parashaId)
	{
		// Returns an empty string when the parasha id matches no row.
		String sql = "SELECT name FROM parashot t WHERE t.id = " + Math.abs(parashaId) + " LIMIT 1";
		
		ArrayList<Map<String, String>> results = doSelectQuery(sql);
		
		if(results.size() != 1) return "";
		else return results.get(0).get("name");
	}
	
	public int getFirstVerseIdOfParasha(int parashaId)
	{
		// Returns the id of the parasha's first verse, or -1 when the parasha is missing.
		String sql = "SELECT verse_from FROM parashot WHERE id = " + Math.abs(parashaId) + " LIMIT 1";
		
		ArrayList<Map<String, String>> results = doSelectQuery(sql);
		
		if(results.size() != 1) return -1;
		else return SharedFunctions.convertStringToInteger(results.get(0).get("verse_from"));	
	}
	
	// search
	public ArrayList<Map<String, String>> getVerseListForQueryIntoHash(String query, int minimumChars, int maxCharsPerResult, boolean add3DotsAtTheEndOfEachResultText, int startValue, int maxResults)
	{
		// Returns null, not an empty list, both when the trimmed query is shorter than the
		// absolute value of minimumChars and when nothing matches, so callers must check for null.
		ArrayList<Map<String, String>> results = null;
		
		if(query.trim().length() >= Math.abs(minimumChars))
		{
			String add3DotsStr;
			
			if (add3DotsAtTheEndOfEachResultText) add3DotsStr = " || '...' ";
			else add3DotsStr = "";
			
			// Doubles single quotes for the SQL literal, then escapes backslash and percent so
			// they match literally under ESCAPE. It matches against content_plain but returns the
			// first maxCharsPerResult characters of content, with "..." appended to every row when
			// requested. LIMIT and OFFSET page the results: startValue 20 with maxResults 20
			// returns matches 21 to 40.
			results = 
				doSelectQuery("SELECT id VALUE, SUBSTR(content, 1, " + maxCharsPerResult + ") " + add3DotsStr + " TEXT" +
						" FROM verses WHERE content_plain LIKE '%" + query.replaceAll("'", "''").replace("\\", "\\\\").replace("%", "\\%").trim() + "%' ESCAPE '\\'" +						
						" LIMIT " + maxResults +					
						" OFFSET " + startValue);
			
			if(results.size() <= 0) results = null;
		}
		
		return results;
	}
	
	public ListviewAdapterToUniqueId getVerseListForQuery(String query, int minimumChars, int maxCharsPerResult, boolean add3DotsAtTheEndOfEachResultText, int startValue, int maxResults)
	{
		ArrayList<Map<String, String>> tmpR = getVerseListForQueryIntoHash(query, minimumChars, maxCharsPerResult, add3DotsAtTheEndOfEachResultText, startValue, maxResults);		
		ListviewAdapterToUniqueId tmpLv = new ListviewAdapterToUniqueId(null);

		// A null search result becomes an empty adapter rather than null.
		if (tmpR == null || tmpR.size() <= 0) return tmpLv;
        
        int itemsSize = tmpR.size();
        
        for (int i = 0; i < itemsSize; i++)	
        {		          
        	// The Java literals "\\r" and "\\n" are two-character sequences, a backslash followed
        	// by a letter, so this removes those sequences stored as text, not real line-break
        	// characters.
        	tmpLv.addValue
        	(
	        		tmpR.get(i).get("TEXT").replace("\\r", "").replace("\\n", ""),
	        		tmpR.get(i).get("VALUE")
        	);
        }
		
		return tmpLv;
	}
		
	// gets fields from verses, chapters, books: verses.inchapter_verse_num, chapters.name, books.name values are : v, c, b
	public String getVerseAddressByVerseId(int verseId)
	{
		// Joins verse, chapter and book to return "book name, chapter name, verse number"; it
		// returns an empty string unless exactly one row matches.
		String sql = 	"SELECT" +
						"			b.name book," +
						"			c.name chapter," +
						"			v.inchapter_verse_num verseNum" +
						" FROM" +
						"			verses v, chapters c, books b" +
						"	WHERE" +
						"			v.chapter_id = c.id" +
						"	AND" +
						"		c.book_id = b.id" +
						"	AND" +
						"		v.id = " + Math.abs(verseId);
		ArrayList<Map<String, String>> results = doSelectQuery(sql);
				
		if(results.size() != 1) return "";
		else return 	results.get(0).get("book") + 
						", " + results.get(0).get("chapter") + 
						", " + results.get(0).get("verseNum");
	}
	
	public ArrayList<Map<String, String>> getListOfVersesWithinChapter(int chapterId)
	{
		// getting first verse id
		String sql = "SELECT MIN(id) minVerseIdInChapter FROM verses t WHERE t.chapter_id = " + chapterId + " LIMIT 1";
		
		ArrayList<Map<String, String>> results = doSelectQuery(sql);
		
		if(results.size() != 1) return new ArrayList<Map <String,String>>();
		else return getListOfVersesWithinChapter(chapterId, SharedFunctions.convertStringToInteger(results.get(0).get("minVerseIdInChapter")));
	}
	
	/**
	 * Lists the chapter's verses from startingFromVerse onward in id order. Each row is reshaped
	 * into verseId and verseText, where verseText is the verse-number label.
	 */
	public ArrayList<Map<String, String>> getListOfVersesWithinChapter(int chapterId, int startingFromVerse)
	{
		// getting list of verses
		String sql = "SELECT id, inchapter_verse_num" + 
				" FROM verses t" + 
				" WHERE t.chapter_id = " + chapterId + " AND id >= " + startingFromVerse 
				+ " ORDER BY id";
		ArrayList<Map<String, String>> results = doSelectQuery(sql);	
				
		if(results.size() < 1) return new ArrayList<Map <String,String>>();
		else
		{				
			ArrayList<Map<String, String>> tmpArr = new ArrayList<Map <String,String>>();
			
			for (int i = 0; i < results.size(); i++)
			{
				Map<String, String> currentResultRow = new HashMap<String, String>();
				
				String verseId = results.get(i).get("id");				
				// versesLetters has 201 entries, indexes 0 to 200, with a dash at index 0; an
				// inchapter_verse_num outside that range throws ArrayIndexOutOfBoundsException.
				String verseText = versesLetters[SharedFunctions.convertStringToInteger(results.get(i).get("inchapter_verse_num"))];
				
				currentResultRow.put("verseId", verseId);
				currentResultRow.put("verseText", verseText);
				
				tmpArr.add(currentResultRow);
			}
			
			return tmpArr;
		}
	}
	
	// favorites
	public boolean addToFavorites(String name, int type, int chapterIdOrParashaId, int verseFrom, int verseTo)
	{
		boolean result = false;
		
		if(name.trim().equals("") || type < 0 || type > 3) return result;
		
		String sql;			
		// Doubling single quotes keeps a name such as "it's" from ending the SQL literal early.
		name = name.replace("'", "''");
		
		switch (type)
		{
			case 1: // chapters
			case 2: // parasha
				// Treats valid ids as running from 1 to the table's row count; each check runs a
				// fresh COUNT query.
				if(chapterIdOrParashaId < 1 || chapterIdOrParashaId > (type == 1 ? getNumOfChapters() : getNumOfParashot())) return result;
				
				sql = "INSERT INTO favorites (name, type, chapter_or_parasha_id, verse_from, verse_to) VALUES(" +
						"'" + name + "', " + type + ", " + chapterIdOrParashaId + ", 0, 0)";
				break;
			case 3: // verses
				int numOfVerses = getNumOfVerses();
				
				// Needs 1 <= verseFrom <= verseTo <= verse count; for example, verseFrom 10 with
				// verseTo 5 is rejected.
				if(verseFrom < 1 || verseFrom > numOfVerses || verseTo < verseFrom || verseTo > numOfVerses) return result;
				
				sql = "INSERT INTO favorites (name, type, chapter_or_parasha_id, verse_from, verse_to) VALUES(" +
						"'" + name + "', " + type + ", 0, " + verseFrom + ", " + verseTo + ")";
				break;
			default: return result;
		}
		
		result = doUpdateQuery(sql);		
		
		return result;
	}
	
	/**
	 * Returns the favorite ids in the order the query yields them; the array is empty when there
	 * are no favorites.
	 */
	public int[] getAllFavoritesIds()
	{
		String sql = "SELECT id VALUE FROM favorites";
		
		ArrayList<Map<String, String>> results = doSelectQuery(sql);
        
		int[] tmpFavs = new int[results.size()];
		
		for (int i = 0; i < results.size(); i++)
			tmpFavs[i] = SharedFunctions.convertStringToInteger(results.get(i).get("VALUE"));
		
		return tmpFavs;
	}
	
	public String getFavoriteTextById(int favoriteId)
	{
		// The id must exist: with no matching row, get(0) throws IndexOutOfBoundsException.
		return doSelectQuery("SELECT name TEXT FROM favorites WHERE id = " + favoriteId).get(0).get("TEXT");
	}
	
	public boolean isFavoriteExist(int favoriteId)
	{
		// COUNT returns one row even when nothing matches, so this returns false for an unknown id
		// instead of throwing.
		return SharedFunctions.convertStringToInteger(doSelectQuery("SELECT COUNT(id) isExist FROM favorites WHERE id = " + favoriteId).get(0).get("isExist")) > 0;		
	}
	
	public int getFavoriteType(int favoriteId)
	{
		// Runs the existence check first, so an unknown id gives 0 instead of throwing; this costs
		// two queries.
		return isFavoriteExist(favoriteId) ? SharedFunctions.convertStringToInteger(doSelectQuery("SELECT type FROM favorites WHERE id = " + favoriteId).get(0).get("type")) : 0;
	}
	
	public int getFavoriteChapterIdOrParashaId(int favoriteId)
	{
		return isFavoriteExist(favoriteId) ? SharedFunctions.convertStringToInteger(doSelectQuery("SELECT chapter_or_parasha_id cpId FROM favorites WHERE id = " + favoriteId).get(0).get("cpId")) : 0;
	}
	
	public int[] getFavoriteVerseFromTo(int favoriteId)
	{		
		// An unknown id yields {0, 0}, the default contents of a new int array.
		if(!isFavoriteExist(favoriteId)) return new int[2];
		
		ArrayList<Map<String, String>> results = doSelectQuery("SELECT verse_from, verse_to FROM favorites WHERE id = " + favoriteId);
			
		return new int[] {SharedFunctions.convertStringToInteger(results.get(0).get("verse_from")),
				SharedFunctions.convertStringToInteger(results.get(0).get("verse_to"))};
	}
	
	/**
	 * Success is judged by querying again after the delete, so an id of 1 or more that never
	 * existed also returns true; ids below 1 return false without a query.
	 */
	public boolean removeFromFavorites(int favoriteId)
	{
		if(favoriteId < 1) return false;
		
		doUpdateQuery("DELETE FROM favorites WHERE id = " + favoriteId);
		
		return !isFavoriteExist(favoriteId);		
	}
}
