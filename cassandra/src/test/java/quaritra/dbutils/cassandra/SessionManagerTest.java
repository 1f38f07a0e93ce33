/*
 * Checks against a running local Cassandra node that SessionManager.getSession returns a session
 * that answers queries, keeps a fixed connection count to its host, and is returned again for
 * identical arguments.
 */
package quaritra.dbutils.cassandra;

import static org.junit.Assert.*;

import org.junit.Test;

import com.datastax.driver.core.Host;
import com.datastax.driver.core.Session;

/**
 * stubs/cassandra 의 로컬 노드(127.0.0.1:9042)가 떠 있어야 한다
 */
public class SessionManagerTest {

	@Test
	public void getSessionRunsQueriesWithItsOwnPool() throws Exception {
		Session session = SessionManager.getSession("127.0.0.1", 9042, null, null, "pp");
		assertEquals(1, session.execute("SELECT release_version FROM system.local").all().size());
		Host host = session.getState().getConnectedHosts().iterator().next();
		// The test requires exactly 12 open connections to the first connected host.
		assertEquals(12, session.getState().getOpenConnections(host));
		assertSame(session, SessionManager.getSession("127.0.0.1", 9042, null, null, "pp"));
	}
}
