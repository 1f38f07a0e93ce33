/*
 * Holds one shared map of MongoClient instances keyed by string, which ClientManager uses to reuse
 * clients across calls. The map can be read, added to, removed from or swapped out.
 */
package quaritra.dbutils.mongodb;

import com.mongodb.MongoClient;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ClientCacheFactory
 * 
 *
 */
public class ClientCacheFactory {
	
	/**
	 * The holder class is initialized on the first getInstance() call, and the JVM's class
	 * initialization creates the instance only once.
	 */
	private static class ClientCacheFactoryHolder{
		static ClientCacheFactory instance = new ClientCacheFactory();
	}
	
	public static ClientCacheFactory getInstance(){
		return ClientCacheFactoryHolder.instance;
	}

	/**
	 * MongoClient 캐싱 Map
	 */
	private Map<String, MongoClient>map = Collections.synchronizedMap(new ConcurrentHashMap<String, MongoClient>());


	public MongoClient getClient(final String id) {
		return map.get(id);
	};

	public void addClient(final String id, final MongoClient connection) {
		map.put(id, connection);
	};

	public void removeClient(final String id) {
		map.remove(id);
	};

	public int getSize(){
		return map.size();
	};
	
	/**
	 * Returns the live map, so changes through it affect the cache directly.
	 */
	public Map<String, MongoClient> getMap() {
		return map;
	}

	/**
	 * Replaces the whole cache; entries in the old map are no longer found by getClient.
	 */
	public void setMap(Map<String, MongoClient> map) {
		this.map = map;
	}

	
};
