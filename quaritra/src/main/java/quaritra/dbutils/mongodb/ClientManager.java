/*
 * Returns a MongoClient for a host, port and database, creating and caching it in
 * ClientCacheFactory the first time that combination is seen.
 */
package quaritra.dbutils.mongodb;

import com.mongodb.MongoClient;
import com.mongodb.MongoClientURI;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Client 매니저
 *
 */
public class ClientManager {

	private static final Log log = LogFactory.getLog(ClientManager.class);

	@SuppressWarnings("resource")
	public static MongoClient getClient(String host, int port, String user, String password, String db) throws Exception {
		MongoClient mongoClient = null;
		/**
		 * 클라이언트 키
		 */
		String client_key = host + port + db + ":" + "client";

		/**
		 * Client 캐시
		 */
		if (ClientCacheFactory.getInstance().getClient(client_key) != null) {
			mongoClient = ClientCacheFactory.getInstance().getClient(client_key);
		} else {
			log.info("MongoDB client building...");

				// With both user and password non-empty, the client connects through a URI that
				// authenticates against db as authSource; otherwise it connects to host and port
				// without credentials.
				if(StringUtils.isNotEmpty(user) && StringUtils.isNotEmpty(password)){
					log.info("Password authenticator mode ...");
					MongoClientURI uri = new MongoClientURI("mongodb://"+ user +":" + password + "@" + host + ":" + port + "/?authSource="+ db);
					mongoClient = new MongoClient(uri);
				}else{
					mongoClient = new MongoClient(host, port);
				}
				log.info("MongoDB client created.");
				// Later calls with the same values return this client instead of building another.
				ClientCacheFactory.getInstance().addClient(client_key, mongoClient);
				log.info("Client instance size in ClientCacheFactory = [" + ClientCacheFactory.getInstance().getSize() + "]");
		}
		return mongoClient;
	}
};
