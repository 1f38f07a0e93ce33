/*
 * Tests ClientManager.getClient against an in-process MongoDB server with an in-memory backend.
 * The server is bound before the tests and shut down after them. One test writes a document, reads
 * it back, and checks that identical arguments return the cached client. The other checks that a
 * user and password produce a credential whose source is the given database.
 */
package quaritra.dbutils.mongodb;

import static org.junit.Assert.*;

import java.net.InetSocketAddress;

import org.bson.Document;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.mongodb.MongoClient;
import com.mongodb.MongoCredential;
import com.mongodb.ServerAddress;
import com.mongodb.client.MongoCollection;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

public class ClientManagerTest {

	private static MongoServer server;
	private static InetSocketAddress address;

	@BeforeClass
	public static void setUp() {
		server = new MongoServer(new MemoryBackend());
		address = server.bind();
	}

	@AfterClass
	public static void tearDown() {
		server.shutdown();
	}

	@Test
	public void clientWithoutCredentialsReadsBackWhatItWroteAndIsCached() throws Exception {
		// Null user and password mean no credential, and the in-memory server requires none.
		MongoClient client = ClientManager.getClient(address.getHostString(), address.getPort(), null, null, "pp");
		MongoCollection<Document> points = client.getDatabase("pp").getCollection("tm_tag_point");
		points.insertOne(new Document("tag_id", "TAG_35469").append("value", 1.5));
		assertEquals(1.5, points.find(new Document("tag_id", "TAG_35469")).first().get("value"));
		assertSame(client, ClientManager.getClient(address.getHostString(), address.getPort(), null, null, "pp"));
	}

	@Test
	public void clientWithCredentialsCarriesUserAuthSourceAndAddress() throws Exception {
		MongoClient client = ClientManager.getClient(address.getHostString(), address.getPort(), "quaritra", "secret", "admin");
		MongoCredential credential = client.getCredential();
		assertEquals("quaritra", credential.getUserName());
		assertEquals("admin", credential.getSource());
		// The client's first address must be exactly the host and port the server was bound to.
		assertEquals(new ServerAddress(address.getHostString(), address.getPort()), client.getAllAddress().get(0));
	}
}
