// stubs/cassandra: applies a CQL file to the local Cassandra node once it answers, with the
// driver that is on the node's classpath (there is no cqlsh here). Run by start.
import com.datastax.driver.core.Cluster;
import com.datastax.driver.core.Session;

import java.nio.file.Files;
import java.nio.file.Paths;

public class Schema {

	public static void main(String[] args) throws Exception {
		String cql = new String(Files.readAllBytes(Paths.get(args[0])));
		for (int tries = 1; ; tries++) {
			try (Cluster cluster = Cluster.builder().addContactPoint("127.0.0.1").withPort(9042).build()) {
				Session session = cluster.connect();
				for (String statement : cql.split(";")) {
					if (!statement.trim().isEmpty()) {
						session.execute(statement);
					}
				}
				return;
			} catch (Exception ex) {
				if (tries == 120) {
					throw ex;
				}
				Thread.sleep(1000);
			}
		}
	}
}
