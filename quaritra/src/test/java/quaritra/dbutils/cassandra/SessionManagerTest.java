package quaritra.dbutils.cassandra;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

import com.datastax.driver.core.PlainTextAuthProvider;
import com.datastax.driver.core.Session;

/**
 * stubs/cassandra 의 로컬 노드(127.0.0.1:9042)가 떠 있어야 한다
 */
public class SessionManagerTest {

	private static final String HOST = "127.0.0.1";
	private static final int PORT = 9042;

	@Test
	public void getSessionOpensReusesAndFallsBackToDefaultSession() throws Exception {
		Session session = SessionManager.getSession(HOST, PORT, null, null, "pp");
		assertEquals("pp", session.getLoggedKeyspace());
		assertNotNull(session.execute("SELECT * FROM tm_tag_point LIMIT 1"));
		assertSame(session, SessionManager.getSession(HOST, PORT, null, null, "pp"));

		// An unknown keyspace still yields a session, one with no logged keyspace, that can query
		// system tables by their qualified names.
		Session fallback = SessionManager.getSession(HOST, PORT, null, null, "no_such_keyspace");
		assertNull(fallback.getLoggedKeyspace());
		assertEquals(1, fallback.execute("SELECT release_version FROM system.local").all().size());

		// A user name and password must configure a PlainTextAuthProvider, and with keyspace
		// system the unqualified table name local resolves.
		Session password = SessionManager.getSession(HOST, PORT, "cassandra", "cassandra", "system");
		assertTrue(password.getCluster().getConfiguration().getProtocolOptions().getAuthProvider() instanceof PlainTextAuthProvider);
		assertEquals(1, password.execute("SELECT release_version FROM local").all().size());
	}

	@Test
	public void sessionMonitorLogsEachConnectedHost() throws Exception {
		List<String> lines = new CopyOnWriteArrayList<String>();
		// Captures SessionMonitor's java.util.logging records through a handler on its named
		// logger. The list is copy-on-write because records may be published from a thread other
		// than the test's.
		Logger logger = Logger.getLogger(SessionMonitor.class.getName());
		Handler handler = new Handler() {
			public void publish(LogRecord record) { lines.add(record.getMessage()); }
			public void flush() {}
			public void close() {}
		};
		logger.addHandler(handler);
		SessionManager.getSession(HOST, PORT, null, null, "pp");
		// Polls once a second, for at most 70 seconds, until the first record arrives.
		for (int i = 0; i < 70 && lines.isEmpty(); i++) {
			Thread.sleep(1000);
		}
		logger.removeHandler(handler);
		assertFalse(lines.isEmpty());
		// The first record must name the local host and report 4 connections.
		assertTrue(lines.get(0), lines.get(0).contains("host=[/127.0.0.1:9042], connections=[4]"));
	}

	@Test
	public void demoMainPrintsTheCountOfTheTagRows() throws Exception {
		Session session = SessionManager.getSession(HOST, PORT, null, null, "pp");
		// Inserts three TAG_35469 rows and one TAG_1 row, and the demo must print only the
		// TAG_35469 row, with a count of 3.
		for (int i = 0; i < 3; i++) {
			session.execute("INSERT INTO tm_tag_point (tag_id, point_time, value) VALUES ('TAG_35469', " + i + ", 1.5)");
		}
		session.execute("INSERT INTO tm_tag_point (tag_id, point_time, value) VALUES ('TAG_1', 0, 2.5)");
		// Host and port are passed to the demo through these system properties.
		System.setProperty("cassandra.host", HOST);
		System.setProperty("cassandra.port", String.valueOf(PORT));
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for an autoflushing buffer and restored in finally, so a demo that
		// fails still leaves normal output in place.
		System.setOut(new PrintStream(printed, true));
		try {
			quaritra.dbutils.cassandra.Test.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("[Row[TAG_35469, 3]]", printed.toString().trim());
	}
}
