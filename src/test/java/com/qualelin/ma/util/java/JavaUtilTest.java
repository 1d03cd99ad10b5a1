/*
 * Checks the shared Java helpers, one area per test: polygon and segment clipping, a two-way
 * sorter, a case-insensitive multi-key map, date ranges, text parsing, a properties file round
 * trip, request-result JSON with Base64, and the file logger. The logger test uses the logger's
 * shared instance. The file tests write only under the temporary folder that the rule makes for
 * each test and deletes afterwards.
 */
package com.qualelin.ma.util.java;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qualelin.ma.util.java.bean.GDPoint;
import com.qualelin.ma.util.java.bean.KVMap;
import com.qualelin.ma.util.java.enums.DateRange;
import com.qualelin.ma.util.java.file.LDFile;
import com.qualelin.ma.util.java.req.ReqResult;
import com.qualelin.ma.util.java.str.LDStr;
import com.qualelin.ma.util.java.str.LDXml;
import com.ralletix.ma.util.tool.AppLog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class JavaUtilTest {
	/**
	 * A fresh folder per test, so saved properties and log files never meet across tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void cutPolygonByRectKeepsTheOverlap() {
		// Clip rectangle from (1,1) to (3,3), given as its four corners.
		double[][] rect = { { 1, 1 }, { 3, 1 }, { 3, 3 }, { 1, 3 } };
		double[][] inside = { { 1.5, 1.5 }, { 2, 1.5 }, { 2, 2 } };
		// A triangle wholly inside the rectangle comes back as four points, one more than its
		// three corners.
		assertEquals(4, LDGeometer.cutPolygonByRect(inside, rect).length);
		// The square from (0,0) to (2,2), closed by repeating its first corner, overlaps the
		// rectangle only in the unit square from (1,1) to (2,2).
		double[][] square = { { 0, 0 }, { 2, 0 }, { 2, 2 }, { 0, 2 }, { 0, 0 } };
		double[][] out = LDGeometer.cutPolygonByRect(square, rect);
		for (double[] p : out) {
			// isPointInRect takes the rectangle as min x, min y, max x, max y, so every clipped
			// point must lie in that overlap.
			assertTrue(Arrays.toString(p), LDGeometer.isPointInRect(new double[] { 1, 1, 2, 2 }, p));
		}
		assertTrue(out.length >= 4);
		double[][] away = { { 10, 10 }, { 12, 10 }, { 12, 12 } };
		// A polygon with no overlap gives two all-zero points, not an empty array.
		assertArrayEquals(new double[2][2], LDGeometer.cutPolygonByRect(away, rect));
		// an edge through the corner (3,1) that leaves by the left side at (1,2)
		List<GDPoint> cut = LDGeometer.cutLineSegByRect(new double[] { 4, 0.5 }, new double[] { 0, 2.5 }, 0, rect);
		// The slope is -0.5: at x = 3 the line is at y = 1, the corner, and at x = 1 it is at y =
		// 2, so two crossings are kept and the second is the exit on the left side.
		assertEquals(2, cut.size());
		assertArrayEquals(new double[] { 1, 2 }, cut.get(1).toArray(), 0);
	}

	@Test
	public void sorterSortsBothWays() {
		Comparator<Integer> c = new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				return a - b;
			}
		};
		List<Integer> list = new ArrayList<>(Arrays.asList(5, 1, 4, 1, 9, 2, 6));
		// The flag picks the order, true ascending and false descending, and the duplicate 1s stay
		// together.
		new LDSorter<>(c).sort(list, true);
		assertEquals(Arrays.asList(1, 1, 2, 4, 5, 6, 9), list);
		new LDSorter<>(c).sort(list, false);
		assertEquals(Arrays.asList(9, 6, 5, 4, 2, 1, 1), list);
		// Two elements is the smallest list that needs a swap.
		List<Integer> two = new ArrayList<>(Arrays.asList(2, 1));
		new LDSorter<>(c).sort(two, true);
		assertEquals(Arrays.asList(1, 2), two);
	}

	@Test
	public void kvMapJoinsKeysIgnoringCase() {
		KVMap<String, String> map = new KVMap<>();
		// The value comes first, then the key parts; they are joined with an underscore and
		// upper-cased, as keyList shows.
		map.puts("7", "Log", "limit");
		// getInt takes the fallback first, and any case of the parts finds the same key.
		assertEquals(7, map.getInt(0, "LOG", "Limit"));
		assertEquals(3, map.getInt(3, "Log", "missing"));
		assertTrue(map.getBoolean(true, "none"));
		assertEquals(Arrays.asList("LOG_LIMIT"), map.keyList());
		// Removing with a value other than the stored 7 returns false and leaves the key in place.
		assertFalse(map.remove("log_limit", "8"));
		assertEquals(Arrays.asList("LOG_LIMIT"), map.keyList());
		HashMap<String, String> plain = new HashMap<>();
		plain.put("server_ip", "127.0.0.1");
		// Lower-case keys copied from a plain map are found by mixed-case parts after putAll.
		map.putAll(plain);
		assertEquals("127.0.0.1", map.gets("Server", "IP"));
	}

	@Test
	public void dateRangesSpanTheirDays() {
		// A Wednesday; each range is taken around it.
		Date wed = LDConvert.parseDate("2024-02-14 10:00:00", null);
		Date[] week = LDDate.getStartEnd(DateRange.thisWeek, wed);
		// The week runs from Monday 00:00:00 to Sunday 23:59:59.
		assertEquals("2024-02-12 00:00:00", LDConvert.toStr(week[0]));
		assertEquals("2024-02-18 23:59:59", LDConvert.toStr(week[1]));
		Date[] month = LDDate.getStartEnd(DateRange.thisMonth, wed);
		// The month ends on day 29 because this February falls in a leap year.
		assertEquals("2024-02-29 23:59:59", LDConvert.toStr(month[1]));
		assertEquals("2024-02-14 00:00:00", LDConvert.toStr(LDDate.getStartEnd(DateRange.today, wed)[0]));
	}

	@Test
	public void xmlAndConvertParseText() {
		// The node comes back with its own tags, not just the text between them.
		assertEquals("<id>5</id>", LDXml.getNodeContent("<a><id>5</id></a>", "id"));
		assertEquals(12, LDConvert.parseInt("12", 0));
		// Unparseable text gives the fallback.
		assertEquals(-1, LDConvert.parseInt("x", -1));
		assertEquals(2.5, LDConvert.parseDouble("2.5", 0), 0);
		assertNull(LDConvert.parseDate("bad", null));
		// Rows split on semicolons and values on commas; the second row's third value is dropped,
		// so each row keeps the two columns of the first.
		assertArrayEquals(new double[][] { { 1, 2 }, { 3, 4 } }, LDStr.splitStrArray("1,2;3,4,5", ",", ";"));
	}

	@Test
	public void propertiesRoundTripInOrder() throws Exception {
		String path = new File(tmp.getRoot(), "dir/conf.txt").getPath();
		// A missing file reads as null, not as an empty map.
		assertNull(LDFile.readProperties(path));
		HashMap<String, String> props = new LinkedHashMap<>();
		props.put("server", "http://127.0.0.1:1/");
		// A non-ASCII key and an equals sign inside a value must both survive the round trip.
		props.put("名称", "值=1");
		// The parent folder does not exist yet, so saving has to create it.
		assertTrue(LDFile.saveProperties(path, props));
		HashMap<String, String> read = LDFile.readProperties(path);
		assertEquals(props, read);
		// Reading keeps the saved key order that the LinkedHashMap set. In the resource check
		// below, 400 three-byte characters make 1200 bytes, so the first 1024-byte read ends after
		// 341 whole characters plus one byte of the next; the count only reaches 400 if the bytes
		// are joined before decoding.
		assertEquals(new ArrayList<>(props.keySet()), new ArrayList<>(read.keySet()));
		// 400 three-byte characters, read 1024 bytes at a time
		assertEquals(400, com.ralletix.ma.util.tool.FileTool.getClassResource(JavaUtilTest.class, "/utf8-text.txt").length());
	}

	@Test
	public void reqResultParsesItsOwnJson() {
		// A result built from code 0 and a message is turned into JSON and parsed back; code 0
		// reads as success and the message becomes the data.
		ReqResult r = new ReqResult(new ReqResult(0, "ok").toJson().getBytes());
		assertTrue(r.isSuccess());
		assertEquals("ok", r.getData());
		// Null bytes and bytes that are not JSON both give a failed result, not an exception.
		assertFalse(new ReqResult((byte[]) null).isSuccess());
		assertFalse(new ReqResult("<html>".getBytes()).isSuccess());
		assertEquals("dXNlcjpwd2Q=", com.qualelin.ma.util.java.code.LDBase64.encode("user:pwd".getBytes()));
		// One input byte encodes to two characters plus two padding signs.
		assertEquals("YQ==", com.qualelin.ma.util.java.code.LDBase64.encode("a".getBytes()));
	}

	@Test
	public void appLogWritesItsFileByLevel() throws Exception {
		File log = new File(tmp.getRoot(), "log/app.log");
		// Logged before doInit, yet the test later finds it in the file, so lines from before
		// setup are held and written once the logger is set up.
		AppLog.debug(getClass(), "held before init");
		// The last argument sets the level to debug, which is why the test-level line below is
		// left out.
		AppLog.getInstance().doInit(log.getPath(), 1024000, 2, true, "debug");
		AppLog.test(getClass(), "below the level");
		AppLog.error(getClass(), "bad thing", new Exception("boom"));
		// The log is written to the given path with ".0" added.
		String text = new String(LDFile.readData(new File(log.getPath() + ".0")), "UTF-8");
		assertTrue(text, text.contains("[DEBUG] [JavaUtilTest] held before init"));
		assertTrue(text.contains("[ERROR] [JavaUtilTest] bad thing") && text.contains("boom"));
		assertFalse(text.contains("below the level"));
	}
}
