/*
 * Exercises the result-set handlers and the shared row processor against an in-memory H2 table of
 * two rows. TAG_1 has a timestamp and a double, and TAG_2 has both columns null. Each test gets
 * new result sets from query(), which orders them by tag_id so TAG_1 comes first.
 */
package quaritra.dbutils.handlers;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.json.simple.parser.JSONParser;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import quaritra.json.JSONArray;
import quaritra.json.JSONObject;

public class HandlersTest {

	private static Connection conn;

	@BeforeClass
	public static void setUp() throws SQLException {
		// The in-memory database lives only while this connection is open. The connection is
		// opened once for the class and closed after all tests.
		conn = DriverManager.getConnection("jdbc:h2:mem:handlers");
		conn.createStatement().execute("CREATE TABLE point (tag_id VARCHAR(20), point_time TIMESTAMP, val DOUBLE)");
		conn.createStatement().execute("INSERT INTO point VALUES ('TAG_1', TIMESTAMP '2026-01-02 03:04:05', 1.5), ('TAG_2', NULL, NULL)");
	}

	@AfterClass
	public static void tearDown() throws SQLException {
		conn.close();
	}

	/**
	 * The where text is pasted into the SQL. An empty string selects both rows, and "WHERE 1 = 0"
	 * selects none for the empty-result cases.
	 */
	private static ResultSet query(String where) throws SQLException {
		return conn.createStatement().executeQuery("SELECT tag_id, point_time, val FROM point " + where + " ORDER BY tag_id");
	}

	@Test
	public void jsonArrayHandlerGivesAllRowsAsValidJson() throws Exception {
		JSONArray array = new JSONArrayHandler().handle(query(""));
		// Parsing the serialized text back proves the output is valid JSON, not only that the
		// in-memory objects hold the right values.
		List<?> parsed = (List<?>) new JSONParser().parse(array.toJSONString());
		assertEquals(2, parsed.size());
		Map<?, ?> first = (Map<?, ?>) parsed.get(0);
		// H2 reports unquoted column labels in upper case, so the keys are TAG_ID, POINT_TIME and
		// VAL.
		assertEquals("TAG_1", first.get("TAG_ID"));
		assertEquals("2026-01-02 03:04:05.0", first.get("POINT_TIME"));
		assertEquals(1.5, first.get("VAL"));
		Map<?, ?> second = (Map<?, ?>) parsed.get(1);
		// A null column keeps its key with a null value instead of being dropped.
		assertTrue(second.containsKey("POINT_TIME"));
		assertNull(second.get("POINT_TIME"));
		assertEquals("[]", new JSONArrayHandler().handle(query("WHERE 1 = 0")).toString());
	}

	@Test
	public void jsonObjectHandlerGivesFirstRowOrNull() throws Exception {
		JSONObject json = new JSONObjectHandler().handle(query(""));
		assertEquals("TAG_1", json.get("TAG_ID"));
		assertNull(new JSONObjectHandler().handle(query("WHERE 1 = 0")));
	}

	@Test
	public void arrayHandlerGivesFirstRowAsArray() throws Exception {
		Object[] row = new ArrayHandler().handle(query(""));
		assertEquals("TAG_1", row[0]);
		assertEquals(1.5, row[2]);
		assertNull(new ArrayHandler().handle(query("WHERE 1 = 0")));
	}

	/**
	 * The bean property tag_id matches the column name directly, so bean mapping fills it.
	 * point_time has no matching property and is left out.
	 */
	public static class Point {
		private String tagId;
		private Double val;
		public String getTag_id() { return tagId; }
		public void setTag_id(String tagId) { this.tagId = tagId; }
		public Double getVal() { return val; }
		public void setVal(Double val) { this.val = val; }
	}

	@Test
	public void rowProcessorConvertsToMapAndBeans() throws Exception {
		ResultSet rs = query("");
		rs.next();
		Map<String, Object> map = ArrayHandler.ROW_PROCESSOR.toMap(rs);
		// The DbUtils map ignores key case, so both spellings find the same value.
		assertEquals("TAG_1", map.get("tag_id"));
		assertEquals("TAG_1", map.get("TAG_ID"));
		Point point = ArrayHandler.ROW_PROCESSOR.toBean(rs, Point.class);
		assertEquals("TAG_1", point.getTag_id());
		assertEquals(Double.valueOf(1.5), point.getVal());
		// toBeanList advances the cursor itself, so it needs a new result set that has not been
		// moved.
		List<Point> points = ArrayHandler.ROW_PROCESSOR.toBeanList(query(""), Point.class);
		assertEquals(2, points.size());
		assertEquals("TAG_2", points.get(1).getTag_id());
	}
}
