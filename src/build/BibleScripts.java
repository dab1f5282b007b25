/*
 * Builds SQL insert scripts for the bible, books, chapters, verses and parashot tables from one
 * OSIS XML file per book. main first queues rows for the three parts and the books. It then
 * streams each book file through readBook, which adds chapter and verse rows and records each
 * verse's id under a "book.chapter.verse" key. The parashot rows come last because they look those
 * ids up. All rows gather in the shared tables map, and write turns them into UNION ALL inserts
 * spread over six files, so the books must be read in BOOKS order for the running ids to match.
 */
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Run by the build: writes the six raw insert scripts union_phb01 ... union_phb06 that
 * DbHandler_functions.repopulateDb replays, from the Open Scriptures Hebrew Bible (one OSIS file a
 * book). Arguments: the folder of the OSIS files, the folder to write the scripts to.
 */
public class BibleScripts
{
	// Book files in the Hebrew order, with their Hebrew names and their part of the bible
	static final String[][] BOOKS =
	{
		{"Gen", "בראשית", "1"}, {"Exod", "שמות", "1"}, {"Lev", "ויקרא", "1"}, {"Num", "במדבר", "1"}, {"Deut", "דברים", "1"},
		{"Josh", "יהושע", "2"}, {"Judg", "שופטים", "2"}, {"1Sam", "שמואל א", "2"}, {"2Sam", "שמואל ב", "2"},
		{"1Kgs", "מלכים א", "2"}, {"2Kgs", "מלכים ב", "2"}, {"Isa", "ישעיהו", "2"}, {"Jer", "ירמיהו", "2"},
		{"Ezek", "יחזקאל", "2"}, {"Hos", "הושע", "2"}, {"Joel", "יואל", "2"}, {"Amos", "עמוס", "2"},
		{"Obad", "עובדיה", "2"}, {"Jonah", "יונה", "2"}, {"Mic", "מיכה", "2"}, {"Nah", "נחום", "2"},
		{"Hab", "חבקוק", "2"}, {"Zeph", "צפניה", "2"}, {"Hag", "חגי", "2"}, {"Zech", "זכריה", "2"}, {"Mal", "מלאכי", "2"},
		{"Ps", "תהלים", "3"}, {"Prov", "משלי", "3"}, {"Job", "איוב", "3"}, {"Song", "שיר השירים", "3"},
		{"Ruth", "רות", "3"}, {"Lam", "איכה", "3"}, {"Eccl", "קהלת", "3"}, {"Esth", "אסתר", "3"},
		{"Dan", "דניאל", "3"}, {"Ezra", "עזרא", "3"}, {"Neh", "נחמיה", "3"},
		{"1Chr", "דברי הימים א", "3"}, {"2Chr", "דברי הימים ב", "3"}
	};
	/**
	 * The index plus one is the bible id that the third column of BOOKS refers to.
	 */
	static final String[] PARTS = {"תורה", "נביאים", "כתובים"};

	// Each parasha's name and first verse: Torah book, chapter, verse
	static final String[] PARASHOT_NAMES =
	{
		"בראשית", "נח", "לך לך", "וירא", "חיי שרה", "תולדות", "ויצא", "וישלח", "וישב", "מקץ", "ויגש", "ויחי",
		"שמות", "וארא", "בא", "בשלח", "יתרו", "משפטים", "תרומה", "תצוה", "כי תשא", "ויקהל", "פקודי",
		"ויקרא", "צו", "שמיני", "תזריע", "מצורע", "אחרי מות", "קדשים", "אמור", "בהר", "בחקתי",
		"במדבר", "נשא", "בהעלתך", "שלח לך", "קרח", "חקת", "בלק", "פינחס", "מטות", "מסעי",
		"דברים", "ואתחנן", "עקב", "ראה", "שופטים", "כי תצא", "כי תבוא", "נצבים", "וילך", "האזינו", "וזאת הברכה"
	};
	/**
	 * Each entry matches the name at the same index in PARASHOT_NAMES. A parasha ends on the verse
	 * before the next one starts. The book numbers are BOOKS ids 1 to 5.
	 */
	static final int[][] PARASHOT_STARTS =
	{
		{1, 1, 1}, {1, 6, 9}, {1, 12, 1}, {1, 18, 1}, {1, 23, 1}, {1, 25, 19}, {1, 28, 10}, {1, 32, 4}, {1, 37, 1},
		{1, 41, 1}, {1, 44, 18}, {1, 47, 28},
		{2, 1, 1}, {2, 6, 2}, {2, 10, 1}, {2, 13, 17}, {2, 18, 1}, {2, 21, 1}, {2, 25, 1}, {2, 27, 20}, {2, 30, 11},
		{2, 35, 1}, {2, 38, 21},
		{3, 1, 1}, {3, 6, 1}, {3, 9, 1}, {3, 12, 1}, {3, 14, 1}, {3, 16, 1}, {3, 19, 1}, {3, 21, 1}, {3, 25, 1}, {3, 26, 3},
		{4, 1, 1}, {4, 4, 21}, {4, 8, 1}, {4, 13, 1}, {4, 16, 1}, {4, 19, 1}, {4, 22, 2}, {4, 25, 10}, {4, 30, 2}, {4, 33, 1},
		{5, 1, 1}, {5, 3, 23}, {5, 7, 12}, {5, 11, 26}, {5, 16, 18}, {5, 21, 10}, {5, 26, 1}, {5, 29, 9}, {5, 31, 1},
		{5, 32, 1}, {5, 33, 1}
	};

	// SQLite takes at most 500 terms in one compound SELECT
	static final int ROWS_PER_STATEMENT = 500;
	/**
	 * Statements are split over the files by count, not by size.
	 */
	static final int SCRIPTS = 6;

	// Each table's rows, in the order the tables are first named
	Map<String, List<String>> tables = new LinkedHashMap<String, List<String>>();
	/**
	 * Verse id by "bookId.chapter.verse"; readBook fills it and verseIdOf reads it.
	 */
	Map<String, Integer> verseIds = new HashMap<String, Integer>();
	/**
	 * Running ids across all books: chapter and verse ids keep counting from one book into the
	 * next, and each new chapter or verse takes the next value.
	 */
	int chapterId = 0, verseId = 0;

	public static void main(String[] args) throws IOException, XMLStreamException
	{
		BibleScripts scripts = new BibleScripts();
		for (int i = 0; i < PARTS.length; i++)
			scripts.addRow("bible (id, ordering, name)", (i + 1) + ", " + (i + 1) + ", " + quote(PARTS[i]));
		int ordering = 0;
		for (int i = 0; i < BOOKS.length; i++)
		{
			// The ordering restarts at 1 when the part changes. Josh follows Deut with part "2"
			// after "1", so Josh gets 1 and Judg gets 2.
			ordering = (i > 0 && BOOKS[i][2].equals(BOOKS[i - 1][2])) ? ordering + 1 : 1;
			scripts.addRow("books (id, bible_id, ordering, name)", (i + 1) + ", " + BOOKS[i][2] + ", " + ordering + ", " + quote(BOOKS[i][1]));
		}
		// Each file is args[0]/<OSIS code>.xml. The book id is the index plus one, matching the
		// books rows queued above.
		for (int i = 0; i < BOOKS.length; i++)
			scripts.readBook(Paths.get(args[0], BOOKS[i][0] + ".xml"), i + 1);
		// This must run after every book is read, since verseIdOf needs verseIds filled. A missing
		// key unboxes null and throws NullPointerException.
		for (int i = 0; i < PARASHOT_NAMES.length; i++)
		{
			int from = scripts.verseIdOf(PARASHOT_STARTS[i]);
			// The last parasha has no next start, so it runs to Deuteronomy 34:12. Otherwise a
			// parasha ends one id before the next start; for example, the first ends just before
			// Genesis 6:9.
			int to = (i + 1 < PARASHOT_STARTS.length) ? scripts.verseIdOf(PARASHOT_STARTS[i + 1]) - 1 : scripts.verseIdOf(new int[] {5, 34, 12});
			scripts.addRow("parashot (id, name, verse_from, verse_to)", (i + 1) + ", " + quote(PARASHOT_NAMES[i]) + ", " + from + ", " + to);
		}
		scripts.write(Paths.get(args[1]));
	}

	int verseIdOf(int[] bookChapterVerse)
	{
		// The key must be built exactly as readBook builds it in its put call.
		return verseIds.get(bookChapterVerse[0] + "." + bookChapterVerse[1] + "." + bookChapterVerse[2]);
	}

	/**
	 * Adds the book's chapters and verses. A verse's content is its pointed words without the
	 * morpheme marks, joined by maqaf or space, without the notes and the pe and samekh signs.
	 */
	void readBook(Path file, int bookId) throws IOException, XMLStreamException
	{
		XMLInputFactory factory = XMLInputFactory.newInstance();
		// Coalescing hands each text run over as one CHARACTERS event. The seg branch below adds a
		// space per event, so split events would add stray spaces.
		factory.setProperty(XMLInputFactory.IS_COALESCING, true);
		try (InputStream in = new FileInputStream(file.toFile()))
		{
			XMLStreamReader r = factory.createXMLStreamReader(in);
			// noteDepth counts nested note elements, and all content inside them is skipped.
			// chapterNum restarts at 0 for each book.
			int noteDepth = 0, chapterNum = 0, verseNum = 0;
			// joined is set after a maqqef so that the next word gets no leading space.
			boolean inWord = false, joined = false;
			// The type of the seg open outside a word, or null when none is open.
			String segType = null;
			// Null outside a verse, so any text there is dropped.
			StringBuilder verse = null;
			while (r.hasNext())
			{
				int event = r.next();
				if (event == XMLStreamConstants.START_ELEMENT)
				{
					String name = r.getLocalName();
					if (name.equals("note"))
						noteDepth++;
					else if (noteDepth > 0)
						continue;
					else if (name.equals("chapter"))
					{
						chapterNum++;
						chapterId++;
						addRow("chapters (id, book_id, ordering, name)", chapterId + ", " + bookId + ", " + chapterNum + ", " + quote(hebrewNumber(chapterNum)));
					}
					else if (name.equals("verse"))
					{
						String osisId = r.getAttributeValue(null, "osisID");
						// The verse number is the part after the last dot of osisID; for example,
						// "Gen.1.3" gives 3. A non-numeric tail throws NumberFormatException.
						verseNum = Integer.parseInt(osisId.substring(osisId.lastIndexOf('.') + 1));
						verse = new StringBuilder();
					}
					else if (name.equals("w"))
					{
						// A space goes only between words: none before the first word and none
						// after a maqqef. This needs every w to lie inside a verse.
						if (verse.length() > 0 && !joined)
							verse.append(' ');
						// Reset here so that only the word right after the maqqef sticks to it.
						joined = false;
						inWord = true;
					}
					else if (name.equals("seg") && !inWord)
						segType = r.getAttributeValue(null, "type");
				}
				else if (event == XMLStreamConstants.CHARACTERS && noteDepth == 0 && verse != null)
				{
					// This branch only runs inside a verse and outside notes.
					String text = r.getText();
					if (inWord)
						verse.append(text.replace("/", ""));
					else if (segType == null || segType.equals("x-pe") || segType.equals("x-samekh"))
						continue;
					else if (segType.equals("x-maqqef"))
					{
						// The maqqef is appended without spaces around it.
						verse.append(text);
						joined = true;
					}
					else if (segType.equals("x-sof-pasuq"))
						verse.append(text);
					else
						verse.append(' ').append(text);
				}
				else if (event == XMLStreamConstants.END_ELEMENT)
				{
					String name = r.getLocalName();
					if (name.equals("note"))
						noteDepth--;
					else if (noteDepth > 0)
						continue;
					else if (name.equals("w"))
						inWord = false;
					else if (name.equals("seg") && !inWord)
						segType = null;
					else if (name.equals("verse"))
					{
						// Ids are given when a verse ends, so they follow document order across
						// all books.
						verseId++;
						verseIds.put(bookId + "." + chapterNum + "." + verseNum, verseId);
						// trim drops the leading space that the seg branch adds when a seg comes
						// before the first word.
						String content = verse.toString().trim();
						addRow("verses (id, chapter_id, inchapter_verse_num, content, content_plain)",
								verseId + ", " + chapterId + ", " + verseNum + ", " + quote(content) + ", " + quote(plain(content)));
						// Cleared so that text between this verse and the next is ignored.
						verse = null;
					}
				}
			}
		}
	}

	/**
	 * Only the Hebrew letters and single spaces: points and accents go, other signs part words.
	 */
	static String plain(String content)
	{
		StringBuilder sb = new StringBuilder();
		for (char c : content.toCharArray())
		{
			// Letters U+05D0 to U+05EA are kept. Non-spacing marks (points, accents) vanish
			// without leaving a gap. Any other character, such as a space, maqaf or sof pasuq,
			// becomes a space.
			if (c >= '\u05d0' && c <= '\u05ea')
				sb.append(c);
			else if (Character.getType(c) != Character.NON_SPACING_MARK)
				sb.append(' ');
		}
		// Runs of spaces collapse to one; for example, a maqaf-joined pair comes out as two words
		// with a single space.
		return sb.toString().trim().replaceAll(" +", " ");
	}

	/**
	 * The number in Hebrew letters, as DbHandler_functions.versesLetters writes it (below 200).
	 */
	static String hebrewNumber(int n)
	{
		// Only one hundreds letter is added, which covers 100 to 199.
		String s = n >= 100 ? "ק" : "";
		n %= 100;
		// 15 and 16 are written with tet: 15 gives "טו" and 16 gives "טז".
		if (n == 15 || n == 16)
			return s + "ט" + (n == 15 ? "ו" : "ז");
		// Each digit indexes a letter string whose slot 0 is never used. 32 gives 'ל' then 'ב',
		// that is "לב", and 100 gives just "ק".
		if (n / 10 > 0)
			s += " יכלמנסעפצ".charAt(n / 10);
		if (n % 10 > 0)
			s += " אבגדהוזחט".charAt(n % 10);
		return s;
	}

	static String quote(String s)
	{
		// Single quotes are doubled for an SQL literal, so it's becomes 'it''s'.
		return "'" + s.replace("'", "''") + "'";
	}

	void addRow(String table, String values)
	{
		// Each row is kept as "SELECT values". The table key is the full "name (columns)" text, so
		// every row of a table must use the identical string.
		tables.computeIfAbsent(table, t -> new ArrayList<String>()).add("SELECT " + values);
	}

	void write(Path dir) throws IOException
	{
		List<String> statements = new ArrayList<String>();
		// Each table's rows are chunked by 500; for example, 1201 rows make three statements of
		// 500, 500 and 201 rows.
		for (Map.Entry<String, List<String>> table : tables.entrySet())
			for (int i = 0; i < table.getValue().size(); i += ROWS_PER_STATEMENT)
				statements.add("INSERT INTO " + table.getKey() + "\n"
						+ String.join("\nUNION ALL ", table.getValue().subList(i, Math.min(i + ROWS_PER_STATEMENT, table.getValue().size()))) + ";\n");
		Files.createDirectories(dir);
		for (int i = 0; i < SCRIPTS; i++)
		{
			try (Writer w = Files.newBufferedWriter(dir.resolve(String.format("union_phb%02d.sql", i + 1)), StandardCharsets.UTF_8))
			{
				// File i gets statements from n*i/6 up to n*(i+1)/6, so every statement lands in
				// exactly one file and none is split. With 10 statements the files get 1, 2, 2, 1,
				// 2 and 2.
				for (String statement : statements.subList(statements.size() * i / SCRIPTS, statements.size() * (i + 1) / SCRIPTS))
					w.write(statement);
			}
		}
	}
}
